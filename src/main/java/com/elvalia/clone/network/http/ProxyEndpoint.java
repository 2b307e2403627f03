/*
 * Subclass of ProxyHost that adds nothing beyond its constructor.
 */
package com.elvalia.clone.network.http;

import com.elvalia.clone.network.ProxyHost;

public class ProxyEndpoint extends ProxyHost {

    public ProxyEndpoint(String host, int port) {
        super(host, port);
    }
}
