/*
 * core3.NetworkUtil's members, reachable under this package's name.
 */
package com.elvalia.clone.service;

import com.elvalia.clone.core3.NetworkUtil;

public class NetworkUtils extends NetworkUtil {
}
