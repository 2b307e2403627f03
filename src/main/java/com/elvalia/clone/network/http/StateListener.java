/*
 * Receives each real state change that a NetworkTask makes through setState.
 */
package com.elvalia.clone.network.http;

public interface StateListener {

    public void onStateChanged(NetworkTask task, int state);

}
