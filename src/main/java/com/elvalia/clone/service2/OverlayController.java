/*
 * A single global flag shared by all rows, false until set.
 */
package com.elvalia.clone.service2;

public class OverlayController {
    /**
     * Set when the rows should show the installed packages' own labels and icons.
     */
    public static boolean showInstalledApps = false;
}
