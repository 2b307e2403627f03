/*
 * Adds nothing of its own. NetworkUtil's static helpers are reached through this name.
 */
package com.elvalia.clone.core2;

import com.elvalia.clone.core3.NetworkUtil;

public class NetworkHelper extends NetworkUtil {
}
