/*
 * Host and port pair; both fields are final, set once in the constructor, and neither is
 * validated.
 */
package com.elvalia.clone.network;

public class ProxyHost {

    private final String host;
    private final int port;

    public ProxyHost(String host, int port) {
        this.host = host;
        this.port = port;
    }

    public String getHost() {
        return host;
    }

    public int getPort() {
        return port;
    }
}
