/*
 * Plain mutable holder with two public int fields, both 0 until set.
 */
package com.elvalia.clone.network2;

/**
 * Settings the server hands the preview panel: the countdown in seconds and the version of its images.
 */
public class SessionConfig {

    public int countdownSeconds;
    public int versionCode;
}
