package com.hyphenate.chat;

/**
 * Stand-in for the Hyphenate (Easemob) IM SDK's EMOptions: the in-memory IM has no options to
 * set, so this only names the type EaseUI.init takes.
 */
public class EMOptions {
}
