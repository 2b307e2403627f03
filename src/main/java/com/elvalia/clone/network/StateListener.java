package com.elvalia.clone.network;

/**
 * Called synchronously from setState(), only when the state actually changes.
 */
public interface StateListener {
    /**
     * Called when the state of a connection changes.
     *
     * @param source Connection source.
     * @param state  State changed new state.
     */
    void onStateChanged(BaseConnection source, int state);
}
