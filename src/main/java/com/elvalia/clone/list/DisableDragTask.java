/*
 * Clears the overlay's drag flag when run, 100 ms after a touch release.
 */
package com.elvalia.clone.list;

class DisableDragTask implements Runnable {
    final DragTouchListener owner;
    DisableDragTask(DragTouchListener owner) { this.owner = owner; }
    public void run() {
      owner.overlay.dragEnabled = false;
    }
}
