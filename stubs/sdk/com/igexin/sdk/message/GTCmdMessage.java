/*
 * Stand-in for the GeTui (igexin) push SDK's GTCmdMessage, the type of command results
 * (tag, alias). The stand-in sends none: its commands take effect at once.
 */
package com.igexin.sdk.message;

public class GTCmdMessage {
}
