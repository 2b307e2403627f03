/*
 * Renders a looping page turn between two images loaded for the settings' version code.
 * AnimationThread calls stepAnimation to slide the touch point left and down from the top-right
 * corner, then requests a redraw. onDraw recomputes the fold geometry in calcPoints, paints into
 * an offscreen buffer with drawFront and drawShadow, and copies that buffer to the view. Once the
 * touch point is half a page width past the left edge, it resets to the corner, the two images
 * swap roles and the next frame waits three seconds.
 */
package com.elvalia.clone.ui.detail;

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
import android.graphics.drawable.GradientDrawable.Orientation;
import android.view.View;

import com.elvalia.clone.install.FloatingWindowManager;
import com.elvalia.clone.net.EventRecord;
import com.elvalia.clone.ui.util.AssetPaths;
import com.elvalia.clone.ui.util.DimensionUtil;

/**
 * Curls a front and a back image over each other in turn, under a rotated shadow that sweeps with
 * an animated touch point, on its own thread, and sizes itself to the page.
 */
public class PageCurlView extends View {

    private Context context;
    /**
     * Page size: the front image's size, replaced by the screen size if either side is larger.
     */
    private int bitmapWidth, bitmapHeight;
    private int screenWidth = 0;
    private int screenHeight = 0;

    Bitmap frontBitmap = null;
    Bitmap backBitmap = null;

    PointF origin = new PointF();
    /**
     * The point the corner is pulled to; stepAnimation moves it on the animation thread and
     * calcPoints reads it while drawing.
     */
    PointF touch = new PointF();
    PointF bottomCtrl = new PointF();
    float midX, midY;
    private Path frontPath;
    private Path backPath;
    private Bitmap buffer;
    private Canvas bufferCanvas;
    private Paint bitmapPaint;

    /**
     * The curled corner; both constructor branches place it at the top right, (bitmapWidth, 0).
     */
    private int cornerX = 0;
    private int cornerY = 0;
    PointF topCtrl = new PointF();
    PointF topFoldPoint = new PointF();
    PointF rightCtrl = new PointF();
    PointF topPoint = new PointF();
    PointF rightPoint = new PointF();
    PointF bottomPoint = new PointF();

    GradientDrawable shadowUp, shadowDown;
    GradientDrawable foldShadowLeft, foldShadowRight;
    GradientDrawable edgeShadowLeft, edgeShadowRight;
    GradientDrawable curlShadowLeft, curlShadowRight;

    Paint shadowPaint;
    Paint foldPaint;

    int[] backColors;
    int[] foldColors;

    boolean isCornerRight;
    /**
     * Distance from touch to the corner, set in calcPoints; a quarter of it is the width of the
     * shadow strip.
     */
    float diagonal;

    float[] matrixValues = new float[]{0, 0, 0, 0, 0, 0, 0, 0, 1.0f};
    Matrix matrix;

    ColorMatrixColorFilter dimFilter;

    float angle;
    /**
     * Screen diagonal, used as the shadow strip's length so the strip spans the page at any
     * rotation.
     */
    float maxCurlRadius;

    private AnimationThread animThread = null;
    /**
     * 0 curls the front image over the back one; 1 swaps the two.
     */
    private int side = 0;

    Rect pageRect = null;

    /**
     * Sleep in ms after each step, read by AnimationThread: 20 while curling, 3000 right after a
     * reset.
     */
    int frameDelay = 20;

    public PageCurlView(Context context, EventRecord settings) {
        super(context);
        this.context = context;

        // Both images are chosen by settings.versionCode; the front image decides the page size.
        frontBitmap = BitmapLoader.loadFrontBitmap(context, DimensionUtil.getFile(context, AssetPaths.FRONT_IMAGE, settings.versionCode).getAbsolutePath());
        backBitmap = BitmapLoader.loadBackBitmap(context, DimensionUtil.getFile(context, AssetPaths.BACK_IMAGE, settings.versionCode).getAbsolutePath());

        bitmapWidth = frontBitmap.getWidth();
        bitmapHeight = frontBitmap.getHeight();

        screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        screenHeight = context.getResources().getDisplayMetrics().heightPixels;
        maxCurlRadius = (float) Math.hypot(screenWidth, screenHeight);

        // pages larger than the screen are clipped to the screen size
        if (bitmapWidth <= screenWidth && bitmapHeight <= screenHeight) {
            pageRect = new Rect(0, 0, bitmapWidth, bitmapHeight);
            cornerX = bitmapWidth;
            cornerY = 0;
            touch.x = bitmapWidth;
            touch.y = 0;
        } else if (bitmapWidth > screenWidth || bitmapHeight > screenHeight) {
            // The page takes the full screen size and the image is scaled into it, so a 1200x800
            // image on a 1080x1920 screen fills 1080x1920.
            bitmapWidth = screenWidth;
            bitmapHeight = screenHeight;
            pageRect = new Rect(0, 0, screenWidth, screenHeight);
            cornerX = bitmapWidth;
            cornerY = 0;
            touch.x = bitmapWidth;
            touch.y = 0;
        }

        animThread = new AnimationThread(this);
        frontPath = new Path();
        backPath = new Path();
        initShadows();
        buffer = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
        bufferCanvas = new Canvas(buffer);
        bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
        shadowPaint = new Paint();
        foldPaint = new Paint();
        foldPaint.setStyle(Paint.Style.FILL);
        ColorMatrix colorMatrix = new ColorMatrix();
        colorMatrix.set(
            new float[]
            {
                0.55F, 0.0F, 0.0F, 0.0F, 80.0F,
                0.0F, 0.55F, 0.0F, 0.0F, 80.0F,
                0.0F, 0.0F, 0.55F, 0.0F, 80.0F,
                0.0F, 0.0F, 0.0F, 0.2F, 0.0F
            }
        );
        dimFilter = new ColorMatrixColorFilter(colorMatrix);
        matrix = new Matrix();
        // The thread starts before the view is attached; onAttachedToWindow only starts another
        // after a detach has cleared this one.
        animThread.setRunning(true);
        animThread.start();
    }

    /**
     * With the corner fixed at (bitmapWidth, 0), this sets isCornerRight to true, so the
     * right-hand curl shadow is used.
     */
    private void updateCornerSide(float x, float y) {
        // Right-hand when the corner is the page's bottom-left or top-right.
        if (cornerX == 0 && cornerY == bitmapHeight || cornerX == bitmapWidth && cornerY == 0) {
            isCornerRight = true;
        }
        else {
            isCornerRight = false;
        }
    }

    /**
     * Draws the back image where the fold uncovers it, then a shadow a quarter of the diagonal
     * wide, rotated about origin to follow the fold.
     */
    private void drawShadow(Canvas canvas, Bitmap back) {
        // Outline of the strip behind the curl: origin, the midpoints of the two fold curves,
        // rightPoint and then the corner.
        backPath.reset();
        backPath.moveTo(origin.x, origin.y);
        backPath.lineTo(topPoint.x, topPoint.y);
        backPath.lineTo(bottomPoint.x, bottomPoint.y);
        backPath.lineTo(rightPoint.x, rightPoint.y);
        backPath.lineTo(cornerX, cornerY);
        backPath.close();

        // Fold angle in degrees, from the corner's offsets to the two control points. For example,
        // offsets of -100 in x and 100 in y give atan2(-100, 100) = -45.
        angle = (float) Math.toDegrees(Math.atan2(topCtrl.x - cornerX, rightCtrl.y - cornerY));

        int left, right;
        GradientDrawable currentShadow;
        // The strip starts at origin and extends a quarter of the diagonal to the right for a
        // right-hand corner, or to the left otherwise; a diagonal of 400 gives 100 px.
        if (isCornerRight) {
            left = (int) origin.x;
            right = (int) (origin.x + diagonal / 4);
            currentShadow = curlShadowRight;
        } else {
            left = (int) (origin.x - diagonal / 4);
            right = (int) origin.x;
            currentShadow = curlShadowLeft;
        }

        canvas.save();
        // The clips intersect, so drawing stays where both outlines overlap; drawFront must run
        // first in the frame so that frontPath holds this frame's outline.
        canvas.clipPath(frontPath);
        canvas.clipPath(backPath);
        // draw back
        canvas.drawBitmap(back, null, pageRect, null);

        canvas.rotate(angle, origin.x, origin.y);

        currentShadow.setBounds(left, (int) origin.y, right, (int) (origin.y + maxCurlRadius));
        currentShadow.draw(canvas);
        canvas.restore();
    }

    /**
     * Builds the fold outline from the calcPoints results and draws the bitmap scaled into
     * pageRect outside that outline.
     */
    private void drawFront(Canvas canvas, Bitmap bitmap, Path path) {
        // Runs from origin along a curve bent toward topCtrl to topFoldPoint, out to the touch
        // point, back to bottomCtrl, along a curve bent toward rightCtrl to rightPoint, and then
        // to the corner.
        frontPath.reset();
        frontPath.moveTo(origin.x, origin.y);
        frontPath.quadTo(topCtrl.x, topCtrl.y, topFoldPoint.x, topFoldPoint.y);
        frontPath.lineTo(touch.x, touch.y);
        frontPath.lineTo(bottomCtrl.x, bottomCtrl.y);
        frontPath.quadTo(rightCtrl.x, rightCtrl.y, rightPoint.x, rightPoint.y);
        frontPath.lineTo(cornerX, cornerY);
        frontPath.close();

        canvas.save();
        // DIFFERENCE draws the whole page except this outline, leaving the folded corner for
        // drawShadow; drawPages passes the frontPath just rebuilt above.
        canvas.clipPath(path, Region.Op.DIFFERENCE);
        canvas.drawBitmap(bitmap, null, pageRect, null);
        canvas.restore();
    }

    // Computes the curl geometry from the current touch point and the page corner.
    private void calcPoints() {
        midX = (touch.x + cornerX) / 2;
        midY = (touch.y + cornerY) / 2;
        // topCtrl and rightCtrl are where the perpendicular bisector of touch and corner meets the
        // corner's horizontal and vertical edges. Touch (300, 20) and corner (400, 0) give
        // midpoint (350, 10), topCtrl (348, 0) and rightCtrl (400, 260).
        topCtrl.x = midX - (cornerY - midY) * (cornerY - midY) / (cornerX - midX);
        topCtrl.y = cornerY;
        rightCtrl.x = cornerX;
        rightCtrl.y = midY - (cornerX - midX) * (cornerX - midX) / (cornerY - midY);

        // origin and rightPoint lie beyond each control point by half its distance from the
        // corner; the example gives origin (322, 0) and rightPoint (400, 390).
        origin.x = topCtrl.x - (cornerX - topCtrl.x) / 2;
        origin.y = cornerY;
        rightPoint.x = cornerX;
        rightPoint.y = rightCtrl.y - (cornerY - rightCtrl.y) / 2;
        diagonal = (float) Math.hypot(touch.x - cornerX, touch.y - cornerY);
        // Each fold curve ends where the line from touch to a control point crosses the line from
        // origin to rightPoint.
        topFoldPoint = intersect(touch, topCtrl, origin, rightPoint);
        bottomCtrl = intersect(touch, rightCtrl, origin, rightPoint);

        // Midpoints of the two quadratic fold curves, each computed as (start + 2 * control + end)
        // / 4.
        topPoint.x = (origin.x + (topCtrl.x * 2) + topFoldPoint.x) / 4;
        topPoint.y = ((topCtrl.y * 2) + origin.y + topFoldPoint.y) / 4;

        bottomPoint.x = (rightPoint.x + (rightCtrl.x * 2) + bottomCtrl.x) / 4;
        bottomPoint.y = ((rightCtrl.y * 2) + rightPoint.y + bottomCtrl.y) / 4;
    }

    /**
     * Builds linear gradient drawables that each fade between the two colours of their array in
     * the given direction; drawShadow uses the curl pair, which runs from opaque dark to
     * transparent.
     */
    private void initShadows() {
        int[] shadowColor = {0x333333, 0xb0333333};

        edgeShadowLeft = new GradientDrawable(Orientation.RIGHT_LEFT, shadowColor);
        edgeShadowLeft.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        edgeShadowRight = new GradientDrawable(Orientation.LEFT_RIGHT, shadowColor);
        edgeShadowRight.setGradientType(GradientDrawable.LINEAR_GRADIENT);

        backColors = new int[]{0xff111111, 0x00111111};
        curlShadowLeft = new GradientDrawable(Orientation.RIGHT_LEFT, backColors);
        curlShadowLeft.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        curlShadowRight = new GradientDrawable(Orientation.LEFT_RIGHT, backColors);
        curlShadowRight.setGradientType(GradientDrawable.LINEAR_GRADIENT);

        foldColors = new int[]{0x80111111, 0x00111111};
        foldShadowLeft = new GradientDrawable(Orientation.LEFT_RIGHT, foldColors);
        foldShadowLeft.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        foldShadowRight = new GradientDrawable(Orientation.RIGHT_LEFT, foldColors);
        foldShadowRight.setGradientType(GradientDrawable.LINEAR_GRADIENT);

        shadowDown = new GradientDrawable(Orientation.TOP_BOTTOM, foldColors);
        shadowDown.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        shadowUp = new GradientDrawable(Orientation.BOTTOM_TOP, foldColors);
        shadowUp.setGradientType(GradientDrawable.LINEAR_GRADIENT);
    }

    // Intersection of line p1-p2 with line p3-p4.
    public PointF intersect(PointF p1, PointF p2, PointF p3, PointF p4) {
        PointF ret = new PointF();
        // Slope-intercept form of each line: for the line through (0, 1) and (2, 5), m is 2 and b
        // is (0*5 - 2*1) / (0 - 2) = 1.
        float m1 = (p2.y - p1.y) / (p2.x - p1.x);
        float m2 = (p4.y - p3.y) / (p4.x - p3.x);

        float b1 = (p1.x * p2.y - p2.x * p1.y) / (p1.x - p2.x);
        float b2 = (p3.x * p4.y - p4.x * p3.y) / (p3.x - p4.x);

        // Solves m1 x + b1 = m2 x + b2 for x. Equal x values or equal slopes divide by zero, which
        // in float arithmetic gives infinity or NaN rather than an exception.
        ret.x = (b2 - b1) / (m1 - m2);
        ret.y = m1 * ret.x + b1;
        return ret;
    }

    /**
     * Draws into the offscreen buffer. drawFront must run before drawShadow, because drawShadow
     * clips with the frontPath that drawFront rebuilds.
     */
    public void drawPages() {
        if (side == 0) {
            drawFront(bufferCanvas, frontBitmap, frontPath);
            drawShadow(bufferCanvas, backBitmap);
        } else {
            drawFront(bufferCanvas, backBitmap, frontPath);
            drawShadow(bufferCanvas, frontBitmap);
        }
    }

    /**
     * Each step moves touch 10 px left and 2 px down. For a 400 px page, 60 steps take x from 400
     * to -200, about 1.2 s at 20 ms each; the next step snaps touch back to the corner, flips side
     * and pauses 3000 ms.
     */
    public void stepAnimation() {
        if (touch.x > -(bitmapWidth / 2)) {
            frameDelay = 20;
            touch.x -= 5 * 2;
            touch.y += 1 * 2;
        } else {
            touch.x = bitmapWidth;
            touch.y = 0;
            // switch side
            if (side == 0) {
                frameDelay = 3000;
                side = 1;
            } else {
                frameDelay = 3000;
                side = 0;
            }
        }
        updateCornerSide(touch.x, touch.y);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(0xe0000000);
        bufferCanvas.drawColor(0xffaaaaaa);
        calcPoints();
        drawPages();
        // When the floating window's params are at least the screen size both ways, the buffer is
        // centred, so a 600x400 page on a 1080x1920 screen goes to (240, 760). With no params, or
        // in any other case, it is drawn at the top left.
        if (FloatingWindowManager.getInstance(context).getLayoutParams() == null) {
            canvas.drawBitmap(buffer, 0, 0, bitmapPaint);
        }
        else if (FloatingWindowManager.getInstance(context).getLayoutParams().width >= screenWidth && FloatingWindowManager.getInstance(context).getLayoutParams().height >= screenHeight) {
            canvas.drawBitmap(buffer, screenWidth / 2 - (bitmapWidth / 2), screenHeight / 2 - (bitmapHeight / 2), bitmapPaint);
        }
        else if (FloatingWindowManager.getInstance(context).getLayoutParams().width < screenWidth && FloatingWindowManager.getInstance(context).getLayoutParams().height < screenHeight) {
            canvas.drawBitmap(buffer, 0, 0, bitmapPaint);
        }
        else {
            canvas.drawBitmap(buffer, 0, 0, bitmapPaint);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A view shown again after onDetachedFromWindow needs a new thread; the first attach
        // keeps the constructor's.
        if (animThread == null) {
            animThread = new AnimationThread(this);
            animThread.setRunning(true);
            animThread.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The loop ends at its next check after the current sleep; clearing the field lets the
        // next attach start a new thread.
        animThread.setRunning(false);
        animThread = null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(bitmapWidth, bitmapHeight);
    }

}
