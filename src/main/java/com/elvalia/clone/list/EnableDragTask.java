/*
 * Sets the overlay's drag flag when run, 100 ms after a touch press.
 */
package com.elvalia.clone.list;

class EnableDragTask implements Runnable {
	final DragTouchListener owner;
	EnableDragTask(DragTouchListener owner) {
		this.owner = owner;
	}

	public void run() {
		owner.overlay.dragEnabled = true;
	}
}
