/*
 * Plain mutable holder with two public int fields, both 0 until set.
 */
package com.elvalia.clone.net;

/**
 * Settings the server hands the item detail view: the countdown in seconds and the version of its images.
 */
public class EventRecord {

    public int countdownSeconds;
    public int versionCode;
}
