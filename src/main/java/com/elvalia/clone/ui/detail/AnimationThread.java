/*
 * Loops on its own thread while running is set, stepping the owner's animation, requesting a
 * redraw, then sleeping for the owner's current frameDelay in ms.
 */
package com.elvalia.clone.ui.detail;

public class AnimationThread extends Thread {

    final PageCurlView owner;
    /**
     * Volatile so that a stop set from another thread ends the loop.
     */
    private volatile boolean running = false;

    public AnimationThread(PageCurlView owner) {
        super();
        this.owner = owner;
    }

    public void setRunning(boolean b) {
        running = b;
    }

    @Override
    public void run() {
        while (running) {
            try {
                owner.stepAnimation();
                owner.postInvalidate();
                Thread.sleep(owner.frameDelay);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        super.run();
    }

}
