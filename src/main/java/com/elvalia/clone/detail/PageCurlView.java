/*
 * Animated page curl that peels one page's top-right corner across to reveal a second page; both
 * images are loaded for the session record's image version. A CurlThread repeatedly calls advance,
 * which moves the drag point, and then invalidates the view. onDraw rebuilds the curl geometry
 * from the drag point and the corner. It draws the current page outside the fold and the other
 * page, with a shadow strip, inside it, into an offscreen bitmap, then copies that bitmap to the
 * view. After each full curl the pages swap and the thread pauses three seconds. The thread is
 * stopped on detach and recreated on reattach.
 */
package com.elvalia.clone.detail;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.Region;
import android.graphics.drawable.GradientDrawable;
import android.view.View;

import com.elvalia.clone.core.OverlayManager;
import com.elvalia.clone.remote.SessionRecord;
import com.elvalia.clone.core.util.Constants;
import com.elvalia.clone.core.util.Utils;

public class PageCurlView
  extends View
{
  GradientDrawable backShadowLeft;
  GradientDrawable backShadowRight;
  int[] backColors;
  Bitmap backPage = null;
  PointF bottomCtrl = new PointF();
  PointF bottomCurveEnd = new PointF();
  PointF bottomMid = new PointF();
  PointF bottomPoint = new PointF();
  PointF bottomTouch = new PointF();
  float[] colorMatrixValues = { 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 1.0F };
  private Context context;
  /**
   * Distance from the drag point to the corner; a quarter of it is the width of the fold shadow
   * strip.
   */
  float cornerDistance;
  /**
   * The corner being curled; both constructor branches set it to the top-right, (pageWidth, 0).
   */
  private int cornerX = 0;
  private int cornerY = 0;
  /**
   * Screen diagonal, used as the strip length so a rotated shadow still crosses the whole page.
   */
  float diagonal;
  PointF dragPoint = new PointF();
  Paint fillPaint;
  float foldAngle;
  int[] foldColors;
  GradientDrawable foldShadowLeft;
  GradientDrawable foldShadowRight;
  /**
   * Offscreen frame at page size; each onDraw repaints it completely and then copies it to the
   * view's canvas.
   */
  private Bitmap frameBitmap;
  private Canvas frameCanvas;
  /**
   * Milliseconds CurlThread sleeps after each step: 20 while curling, 3000 right after a page
   * swap.
   */
  int frameDelay = 20;
  Bitmap frontPage = null;
  ColorMatrixColorFilter grayFilter;
  boolean isLeftSide;
  Matrix matrix;
  float midX;
  float midY;
  Paint shadowPaint;
  GradientDrawable shadowBottomUp;
  GradientDrawable shadowLeft;
  GradientDrawable shadowRight;
  GradientDrawable shadowTopDown;
  private Paint bitmapPaint;
  private CurlThread animThread = null;
  private Path clipPath;
  /**
   * 0 curls frontPage away to reveal backPage, and 1 does the reverse.
   */
  private int currentPage = 0;
  private Path foldPath;
  /**
   * Destination rectangle that both page bitmaps are scaled into inside the offscreen frame.
   */
  Rect pageRect = null;
  private int pageWidth;
  private int pageHeight;
  PointF rightCtrl = new PointF();
  PointF rightMid = new PointF();
  PointF rightPoint = new PointF();
  private int screenWidth = 0;
  private int screenHeight = 0;
  
  public PageCurlView(Context context, SessionRecord record)
  {
    super(context);
    this.context = context;
    // Both images come from files chosen by Utils.getImageFile with the record's imageVersion, but
    // the page size is taken from the front image alone.
    this.frontPage = BitmapLoader.loadFrontBitmap(context, Utils.getImageFile(context, Constants.FRONT_IMAGE, record.imageVersion).getAbsolutePath());
    this.backPage = BitmapLoader.loadBackBitmap(context, Utils.getImageFile(context, Constants.BACK_IMAGE, record.imageVersion).getAbsolutePath());
    this.pageWidth = this.frontPage.getWidth();
    this.pageHeight = this.frontPage.getHeight();
    this.screenWidth = context.getResources().getDisplayMetrics().widthPixels;
    this.screenHeight = context.getResources().getDisplayMetrics().heightPixels;
    this.diagonal = (float)Math.hypot(this.screenWidth, this.screenHeight);
    // A page that fits on the screen keeps its own size; otherwise both dimensions become the
    // screen's, even if only one was too large. For example, a 1200x600 image on a 720x1280 screen
    // gives a 720x1280 page.
    if ((this.pageWidth <= this.screenWidth) && (this.pageHeight <= this.screenHeight))
    {
      this.pageRect = new Rect(0, 0, this.pageWidth, this.pageHeight);
      this.cornerX = this.pageWidth;
      this.cornerY = 0;
      this.dragPoint.x = this.pageWidth;
      this.dragPoint.y = 0.0F;
    }
    else if ((this.pageWidth > this.screenWidth) || (this.pageHeight > this.screenHeight))
    {
      // pages larger than the screen are shown at screen size
      this.pageWidth = this.screenWidth;
      this.pageHeight = this.screenHeight;
      this.pageRect = new Rect(0, 0, this.screenWidth, this.screenHeight);
      this.cornerX = this.pageWidth;
      this.cornerY = 0;
      this.dragPoint.x = this.pageWidth;
      this.dragPoint.y = 0.0F;
    }
    // The thread is created here but started only at the end, after the paths, frame bitmap and
    // paints that onDraw uses are in place.
    this.animThread = new CurlThread(this);
    this.foldPath = new Path();
    this.clipPath = new Path();
    initShadows();
    // Allocated at the final page size, so it matches pageRect exactly.
    this.frameBitmap = Bitmap.createBitmap(this.pageWidth, this.pageHeight, Bitmap.Config.ARGB_8888);
    this.frameCanvas = new Canvas(this.frameBitmap);
    // Smooths scaled bitmap draws.
    this.bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    this.shadowPaint = new Paint();
    this.fillPaint = new Paint();
    this.fillPaint.setStyle(Paint.Style.FILL);
    ColorMatrix colorMatrix = new ColorMatrix();
    colorMatrix.set(new float[] { 0.55F, 0.0F, 0.0F, 0.0F, 80.0F, 0.0F, 0.55F, 0.0F, 0.0F, 80.0F, 0.0F, 0.0F, 0.55F, 0.0F, 80.0F, 0.0F, 0.0F, 0.0F, 0.2F, 0.0F });
    this.grayFilter = new ColorMatrixColorFilter(colorMatrix);
    this.matrix = new Matrix();
    this.animThread.setRunning(true);
    this.animThread.start();
  }
  
  /**
   * Builds the fold geometry from the drag point and the corner. The control points are where the
   * perpendicular bisector of the drag-corner segment meets the corner's two edges, and
   * bottomPoint and rightPoint lie half as far again past them. For example, with corner (400,0)
   * and drag point (300,20) the midpoint is (350,10). bottomCtrl.x is 350 - 100/50 = 348,
   * rightCtrl.y is 10 + 2500/10 = 260, bottomPoint.x is 348 - 26 = 322 and rightPoint.y is 260 +
   * 130 = 390.
   */
  private void calculateCurlPoints()
  {
    this.midX = ((this.dragPoint.x + this.cornerX) / 2.0F);
    this.midY = ((this.dragPoint.y + this.cornerY) / 2.0F);
    this.bottomCtrl.x = (this.midX - (this.cornerY - this.midY) * (this.cornerY - this.midY) / (this.cornerX - this.midX));
    this.bottomCtrl.y = this.cornerY;
    this.rightCtrl.x = this.cornerX;
    this.rightCtrl.y = (this.midY - (this.cornerX - this.midX) * (this.cornerX - this.midX) / (this.cornerY - this.midY));
    this.bottomPoint.x = (this.bottomCtrl.x - (this.cornerX - this.bottomCtrl.x) / 2.0F);
    this.bottomPoint.y = this.cornerY;
    this.rightPoint.x = this.cornerX;
    this.rightPoint.y = (this.rightCtrl.y - (this.cornerY - this.rightCtrl.y) / 2.0F);
    this.cornerDistance = ((float)Math.hypot(this.dragPoint.x - this.cornerX, this.dragPoint.y - this.cornerY));
    // bottomTouch and bottomCurveEnd are where the lines from the drag point through each control
    // point cross the bottomPoint-rightPoint line; the two quadratic curves in foldPath end at
    // them.
    this.bottomTouch = intersect(this.dragPoint, this.bottomCtrl, this.bottomPoint, this.rightPoint);
    this.bottomCurveEnd = intersect(this.dragPoint, this.rightCtrl, this.bottomPoint, this.rightPoint);
    // bottomMid and rightMid are the points halfway along each quadratic curve, (start + 2*control
    // + end) / 4, and serve as corners of the shadow clip.
    this.bottomMid.x = ((this.bottomPoint.x + 2.0F * this.bottomCtrl.x + this.bottomTouch.x) / 4.0F);
    this.bottomMid.y = ((2.0F * this.bottomCtrl.y + this.bottomPoint.y + this.bottomTouch.y) / 4.0F);
    this.rightMid.x = ((this.rightPoint.x + 2.0F * this.rightCtrl.x + this.bottomCurveEnd.x) / 4.0F);
    this.rightMid.y = ((2.0F * this.rightCtrl.y + this.rightPoint.y + this.bottomCurveEnd.y) / 4.0F);
  }
  
  private void drawCurrentPageShadow(Canvas canvas, Bitmap bitmap)
  {
    // Polygon through bottomPoint, both curve midpoints, rightPoint and the corner.
    this.clipPath.reset();
    this.clipPath.moveTo(this.bottomPoint.x, this.bottomPoint.y);
    this.clipPath.lineTo(this.bottomMid.x, this.bottomMid.y);
    this.clipPath.lineTo(this.rightMid.x, this.rightMid.y);
    this.clipPath.lineTo(this.rightPoint.x, this.rightPoint.y);
    this.clipPath.lineTo(this.cornerX, this.cornerY);
    this.clipPath.close();
    // Angle that turns the shadow strip to lie along the fold line. In the example above,
    // atan2(348 - 400, 260 - 0) is about -11.3 degrees.
    this.foldAngle = ((float)Math.toDegrees(Math.atan2(this.bottomCtrl.x - this.cornerX, this.rightCtrl.y - this.cornerY)));
    int left;
    int right;
    GradientDrawable shadow;
    // The strip is a quarter of cornerDistance wide, to the right of bottomPoint when isLeftSide
    // is set and to its left otherwise; a cornerDistance of 102 gives 25 pixels.
    if (this.isLeftSide)
    {
      left = (int)this.bottomPoint.x;
      right = (int)(this.bottomPoint.x + this.cornerDistance / 4.0F);
      shadow = this.backShadowRight;
    }
    else
    {
      left = (int)(this.bottomPoint.x - this.cornerDistance / 4.0F);
      right = (int)this.bottomPoint.x;
      shadow = this.backShadowLeft;
    }
    canvas.save();
    // Only where the curl has uncovered the page below: inside the fold and behind the fold line.
    canvas.clipPath(this.foldPath);
    canvas.clipPath(this.clipPath);
    canvas.drawBitmap(bitmap, null, this.pageRect, null);
    canvas.rotate(this.foldAngle, this.bottomPoint.x, this.bottomPoint.y);
    // The strip runs diagonal pixels down from bottomPoint, so after the rotation it reaches
    // across the whole page.
    shadow.setBounds(left, (int)this.bottomPoint.y, right, (int)(this.diagonal + this.bottomPoint.y));
    shadow.draw(canvas);
    canvas.restore();
  }
  
  /**
   * Rebuilds foldPath from the current points, then draws the page bitmap over pageRect except
   * inside it.
   */
  private void drawCurrentPageArea(Canvas canvas, Bitmap bitmap, Path path)
  {
    // foldPath is rebuilt here, and drawCurrentPageShadow then clips to it, so drawPages must call
    // this method first.
    this.foldPath.reset();
    this.foldPath.moveTo(this.bottomPoint.x, this.bottomPoint.y);
    this.foldPath.quadTo(this.bottomCtrl.x, this.bottomCtrl.y, this.bottomTouch.x, this.bottomTouch.y);
    this.foldPath.lineTo(this.dragPoint.x, this.dragPoint.y);
    this.foldPath.lineTo(this.bottomCurveEnd.x, this.bottomCurveEnd.y);
    this.foldPath.quadTo(this.rightCtrl.x, this.rightCtrl.y, this.rightPoint.x, this.rightPoint.y);
    this.foldPath.lineTo(this.cornerX, this.cornerY);
    this.foldPath.close();
    canvas.save();
    // The path passed in is foldPath itself, so the page is drawn everywhere except the curled
    // region.
    canvas.clipPath(path, Region.Op.DIFFERENCE);
    canvas.drawBitmap(bitmap, null, this.pageRect, null);
    canvas.restore();
  }
  
  /**
   * Creates the gradient drawables once; on each frame drawCurrentPageShadow picks backShadowLeft
   * or backShadowRight and sets its bounds.
   */
  private void initShadows()
  {
    this.shadowLeft = new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT, new int[] { 3355443, -1338821837 });
    this.shadowLeft.setGradientType(GradientDrawable.LINEAR_GRADIENT);
    this.shadowRight = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[] { 3355443, -1338821837 });
    this.shadowRight.setGradientType(GradientDrawable.LINEAR_GRADIENT);
    this.backColors = new int[] { -15658735, 1118481 };
    this.backShadowLeft = new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT, this.backColors);
    this.backShadowLeft.setGradientType(GradientDrawable.LINEAR_GRADIENT);
    this.backShadowRight = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, this.backColors);
    this.backShadowRight.setGradientType(GradientDrawable.LINEAR_GRADIENT);
    this.foldColors = new int[] { -2146365167, 1118481 };
    this.foldShadowRight = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, this.foldColors);
    this.foldShadowRight.setGradientType(GradientDrawable.LINEAR_GRADIENT);
    this.foldShadowLeft = new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT, this.foldColors);
    this.foldShadowLeft.setGradientType(GradientDrawable.LINEAR_GRADIENT);
    this.shadowTopDown = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, this.foldColors);
    this.shadowTopDown.setGradientType(GradientDrawable.LINEAR_GRADIENT);
    this.shadowBottomUp = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, this.foldColors);
    this.shadowBottomUp.setGradientType(GradientDrawable.LINEAR_GRADIENT);
  }
  
  private void updateCurlState(float x, float y)
  {
    // True only when the corner is at the page's bottom-left or top-right.
    if (((this.cornerX == 0) && (this.cornerY == this.pageHeight)) || ((this.cornerX == this.pageWidth) && (this.cornerY == 0))) {
      this.isLeftSide = true;
    } else {
      this.isLeftSide = false;
    }
  }
  
  // Moves the drag point one animation step; after a full curl it resets and swaps the pages.
  public void advance()
  {
    // Each step moves the drag point 10 pixels left and 2 down, and the curl ends when x is no
    // longer above -pageWidth / 2. For a 400-pixel page that takes 60 steps from 400 down to -200,
    // about 1.2 s at 20 ms a step.
    if (this.dragPoint.x > -this.pageWidth / 2)
    {
      this.frameDelay = 20;
      this.dragPoint.x -= 10.0F;
      this.dragPoint.y += 2.0F;
    }
    else
    {
      // The reset returns the drag point to the corner and flips currentPage, so the page that was
      // underneath becomes the one curled next; the 3000 ms delay holds it first.
      this.dragPoint.x = this.pageWidth;
      this.dragPoint.y = 0.0F;
      if (this.currentPage == 0)
      {
        this.frameDelay = 3000;
        this.currentPage = 1;
      }
      else
      {
        this.frameDelay = 3000;
        this.currentPage = 0;
      }
    }
    updateCurlState(this.dragPoint.x, this.dragPoint.y);
  }
  
  /**
   * Draws only into frameCanvas: the page being curled everywhere outside the fold, then the other
   * page inside it.
   */
  public void drawPages()
  {
    if (this.currentPage == 0)
    {
      drawCurrentPageArea(this.frameCanvas, this.frontPage, this.foldPath);
      drawCurrentPageShadow(this.frameCanvas, this.backPage);
    }
    else
    {
      drawCurrentPageArea(this.frameCanvas, this.backPage, this.foldPath);
      drawCurrentPageShadow(this.frameCanvas, this.frontPage);
    }
  }
  
  // Intersection of the line through the first two points with the line through the last two.
  public PointF intersect(PointF p1, PointF p2, PointF p3, PointF p4)
  {
    PointF point = new PointF();
    // Each line is put in the form y = slope * x + intercept, and x is where the two agree. For
    // example, (0,0)-(2,2) and (0,2)-(2,0) give slopes 1 and -1 and intercepts 0 and 2, so x = 2 /
    // 2 = 1 and y = 1.
    float f1 = (p2.y - p1.y) / (p2.x - p1.x);
    float f2 = (p1.x * p2.y - p2.x * p1.y) / (p1.x - p2.x);
    float f3 = (p4.y - p3.y) / (p4.x - p3.x);
    point.x = (((p3.x * p4.y - p4.x * p3.y) / (p3.x - p4.x) - f2) / (f1 - f3));
    point.y = (f1 * point.x + f2);
    return point;
  }
  
  /**
   * calculateCurlPoints must run before drawPages, because both drawing methods read every point
   * it sets.
   */
  protected void onDraw(Canvas canvas)
  {
    canvas.drawColor(-536870912);
    this.frameCanvas.drawColor(-5592406);
    calculateCurlPoints();
    drawPages();
    // The frame is centred on the screen only when OverlayManager's layout params are at least
    // screen size in both directions; otherwise, including when there are no params, it is drawn
    // at the top-left.
    if (OverlayManager.getInstance(this.context).getLayoutParams() == null) {
      canvas.drawBitmap(this.frameBitmap, 0.0F, 0.0F, this.bitmapPaint);
    } else if ((OverlayManager.getInstance(this.context).getLayoutParams().width >= this.screenWidth) && (OverlayManager.getInstance(this.context).getLayoutParams().height >= this.screenHeight)) {
      canvas.drawBitmap(this.frameBitmap, this.screenWidth / 2 - this.pageWidth / 2, this.screenHeight / 2 - this.pageHeight / 2, this.bitmapPaint);
    } else if ((OverlayManager.getInstance(this.context).getLayoutParams().width < this.screenWidth) && (OverlayManager.getInstance(this.context).getLayoutParams().height < this.screenHeight)) {
      canvas.drawBitmap(this.frameBitmap, 0.0F, 0.0F, this.bitmapPaint);
    } else {
      canvas.drawBitmap(this.frameBitmap, 0.0F, 0.0F, this.bitmapPaint);
    }
  }
  
  protected void onAttachedToWindow()
  {
    super.onAttachedToWindow();
    // A view shown again after onDetachedFromWindow needs a new thread; the first attach keeps the
    // constructor's.
    if (this.animThread == null)
    {
      this.animThread = new CurlThread(this);
      this.animThread.setRunning(true);
      this.animThread.start();
    }
  }
  
  protected void onDetachedFromWindow()
  {
    super.onDetachedFromWindow();
    // The thread leaves its loop after its current sleep; clearing the reference lets
    // onAttachedToWindow start a new one.
    this.animThread.setRunning(false);
    this.animThread = null;
  }
  
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
  {
    // The view is always exactly page size, whatever the parent's measure specs say.
    setMeasuredDimension(this.pageWidth, this.pageHeight);
  }
}
