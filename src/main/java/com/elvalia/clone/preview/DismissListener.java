/*
 * Callback that CountdownDialog runs after a permitted back press has dismissed it.
 */
package com.elvalia.clone.preview;

public interface DismissListener 
{
	public void onDismiss();
}
