/*
 * Background loop that drives PageCurlView. While running, it advances the animation one step,
 * asks for a redraw from off the UI thread with postInvalidate, and then sleeps for the view's
 * current frameDelay.
 */
package com.elvalia.clone.preview;

public class PageCurlThread extends Thread {

    /**
     * Volatile so that setRunning(false) from the UI thread is seen by the loop, which then exits
     * after its current sleep.
     */
    private volatile boolean running = false;

    final PageCurlView view;

    public PageCurlThread(PageCurlView view) {

        super();
        this.view = view;
    }

    public void setRunning(boolean running) {
        this.running = running;
    }

    public void run() {

        while (this.running) {
            try {
                this.view.animateStep();
                this.view.postInvalidate();
                Thread.sleep(this.view.frameDelay);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        super.run();
    }
}
