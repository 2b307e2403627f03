package com.elvalia.clone.request;

/**
 * Called from setState() on whichever thread changes the state, which includes queue worker
 * threads.
 */
public abstract interface StateListener
{
  public abstract void onStateChanged(NetworkTask task, int state);
}
