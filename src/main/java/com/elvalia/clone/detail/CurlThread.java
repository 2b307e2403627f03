/*
 * Background loop that animates a PageCurlView: it advances the curl, requests a redraw from off
 * the UI thread and sleeps, until stopped.
 */
package com.elvalia.clone.detail;

public class CurlThread
  extends Thread
{
  final PageCurlView view;
  private volatile boolean running = false;
  
  public CurlThread(PageCurlView view)
  {
    this.view = view;
  }
  
  public void run()
  {
    while (this.running) {
      try
      {
        this.view.advance();
        this.view.postInvalidate();
        // frameDelay is read after advance, so the 3000 ms pause that a page swap sets applies to
        // this very sleep.
        sleep(this.view.frameDelay);
      }
      catch (InterruptedException e)
      {
        e.printStackTrace();
      }
    }
    super.run();
  }
  
  public void setRunning(boolean running)
  {
    this.running = running;
  }
}
