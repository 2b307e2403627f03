/*
 * Public mutable fields with no logic, both 0 until set.
 */
package com.elvalia.clone.remote;

/**
 * Settings the server hands the detail screen: the countdown in seconds and the version of its images.
 */
public class SessionRecord {

    public int countdownSeconds;
    public int imageVersion;
}
