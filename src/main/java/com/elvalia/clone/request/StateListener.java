/*
 * Receives each change of a NetworkTask's state code from setState().
 */
package com.elvalia.clone.request;

public interface StateListener
{
  public void onStateChanged(NetworkTask task, int state);
}
