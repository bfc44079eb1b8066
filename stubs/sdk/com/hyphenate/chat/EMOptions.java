/*
 * Stand-in for the Hyphenate (Easemob) IM SDK's EMOptions: the in-memory IM has no options to
 * set, so this only names the type EaseUI.init takes.
 */
package com.hyphenate.chat;

public class EMOptions {
}
