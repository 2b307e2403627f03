/*
 * Animates a page-curl preview of two images loaded from files. A PageCurlThread calls
 * animateStep, which walks the drag point left and down from the page's top-right corner. onDraw
 * then rebuilds the curl geometry with calcPoints and composes a frame into an off-screen buffer:
 * the current side is drawn with the curl cut out, and the other side is drawn inside the fold
 * with a gradient shadow. The buffer is then copied onto the view. After each full sweep the two
 * sides swap and the thread pauses before the next sweep.
 */
package com.elvalia.clone.preview;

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

import com.elvalia.clone.download2.FloatingWindowController;
import com.elvalia.clone.network2.SessionConfig;
import com.elvalia.clone.download2.util.Constants;
import com.elvalia.clone.download2.util.Utils;

public class PageCurlView extends View {


    /**
     * Display size in pixels; it caps the page size and is used to centre the buffer in onDraw.
     */
    private int screenWidth = 0;
    private int screenHeight = 0;

    /**
     * The two faces of the page; sideIndex chooses which one lies flat and which one shows through
     * the fold.
     */
    Bitmap frontBitmap = null;
    Bitmap backBitmap = null;

    /**
     * Curl geometry in page coordinates. calcPoints recomputes it every frame from dragPoint and
     * the corner.
     */
    PointF originPoint = new PointF();
    PointF dragPoint = new PointF();
    PointF cornerPointA = new PointF();
    /**
     * The corner being peeled; both constructor branches set it to (bitmapWidth, 0), the
     * top-right.
     */
    private int cornerX = 0;
    private int cornerY = 0;
    PointF controlPointA = new PointF();
    PointF controlPointB = new PointF();
    PointF controlPointC = new PointF();
    PointF shadowPointA = new PointF();
    PointF cornerPointB = new PointF();
    PointF shadowPointB = new PointF();
    float[] matrixValues = new float[]{0, 0, 0, 0, 0, 0, 0, 0, 1};

    /**
     * midX and midY are the midpoint between the drag point and the corner, foldWidth is their
     * distance, and foldAngle is the rotation in degrees given to the fold shadow.
     */
    float midX, midY, foldWidth, foldAngle;
    boolean isLeftSide;

    int[] foldColors;
    int shadowColors[];

    /**
     * Built by initShadows; drawFoldShadow draws foldLeftShadow or foldRightShadow depending on
     * isLeftSide.
     */
    GradientDrawable foldLeftShadow, foldRightShadow;
    GradientDrawable cornerShadowLeft, cornerShadowRight;
    GradientDrawable leftEdgeShadow, rightEdgeShadow;
    GradientDrawable topShadow, bottomShadow;
    Paint shadowPaint;
    Paint fillPaint;
    ColorMatrixColorFilter grayFilter;
    Matrix matrix;

    /**
     * Screen diagonal, used as the fold shadow's length so the strip reaches across the page at
     * any angle.
     */
    float diagonal;

    private PageCurlThread animationThread = null;

    private Paint bitmapPaint;
    /**
     * Page-sized off-screen bitmap that each frame is composed into, through bufferCanvas, before
     * being copied onto the view.
     */
    private Bitmap buffer;
    private Canvas bufferCanvas;
    /**
     * 0 means frontBitmap lies flat and backBitmap shows through the fold; 1 means the reverse.
     */
    private int sideIndex = 0;

    /**
     * Destination rectangle that both bitmaps are scaled into, from (0, 0) to the page size.
     */
    Rect pageRect = null;

    private int bitmapWidth;
    private int bitmapHeight;

    /**
     * Sleep in ms between animation steps: 20 during a sweep, 3000 right after a sweep ends.
     */
    int frameDelay = 20;

    private Context context;

    public PageCurlView(Context context, SessionConfig config) {

        super(context);

        this.context = context;


        // Both images come from files chosen by a constant and config.versionCode; the page size
        // is taken from the front image only.
        frontBitmap = BitmapLoader.load(context,
                Utils.getFile(context, Constants.FRONT_IMAGE, config.versionCode).getAbsolutePath());
        backBitmap = BitmapLoader.loadAlternate(context,
                Utils.getFile(context, Constants.BACK_IMAGE, config.versionCode).getAbsolutePath());

        this.bitmapWidth = frontBitmap.getWidth();
        this.bitmapHeight = frontBitmap.getHeight();

        screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        screenHeight = context.getResources().getDisplayMetrics().heightPixels;
        diagonal = (float) Math.hypot(screenWidth, screenHeight);

        // A front image that fits the screen in both directions keeps its own size. Otherwise the
        // page becomes the whole screen: e.g. a 1200x800 image on a 1080x1920 display gives a
        // 1080x1920 page, and both images are later scaled into it. The else branch tests the
        // exact opposite condition, so one of the two branches always runs.
        if (bitmapWidth <= screenWidth && bitmapHeight <= screenHeight) {
            pageRect = new Rect(0, 0, bitmapWidth, bitmapHeight);

            cornerX = this.bitmapWidth;
            cornerY = 0;

            dragPoint.x = cornerX;
            dragPoint.y = cornerY;
        } else if (bitmapWidth > screenWidth || bitmapHeight > screenHeight) {


            this.bitmapWidth = screenWidth;
            this.bitmapHeight = screenHeight;


            pageRect = new Rect(0, 0, screenWidth, screenHeight);

            cornerX = this.bitmapWidth;
            cornerY = 0;

            dragPoint.x = cornerX;
            dragPoint.y = cornerY;
        }

        animationThread = new PageCurlThread(this);

        curlPath = new Path();
        foldPath = new Path();
        initShadows();

        // The buffer matches the page size, so pageRect fills it exactly.
        buffer = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
        bufferCanvas = new Canvas(buffer);
        bitmapPaint = new Paint(Paint.DITHER_FLAG);

        shadowPaint = new Paint();

        fillPaint = new Paint();
        fillPaint.setStyle(Paint.Style.FILL);

        // The matrix turns each colour channel c into 0.55·c + 80 and each alpha a into 0.2·a;
        // e.g. a channel of 255 becomes about 220.
        ColorMatrix cm = new ColorMatrix();

        float degree = 0.55f;
        float offset = 80;

        float[] colorMatrixValues = new float[]{
                degree, 0, 0, 0, offset, 0, degree, 0, 0, offset, 0, 0, degree, 0, offset, 0, 0, 0, 0.2f, 0};

        cm.set(colorMatrixValues);
        grayFilter = new ColorMatrixColorFilter(cm);

        matrix = new Matrix();

        // The thread starts last, so redraws it triggers find the paths, buffer and paints already
        // created.
        animationThread.setRunning(true);
        animationThread.start();
    }

    private Path curlPath;
    private Path foldPath;

    /**
     * isLeftSide is true only when the corner is the page's bottom-left (0, bitmapHeight) or
     * top-right (bitmapWidth, 0).
     */
    private void updateCornerState(float x, float y) {

        // The constructor fixes the corner at (bitmapWidth, 0), so this always sets isLeftSide to
        // true; the x and y arguments do not enter the test.
        if ((cornerX == 0 && cornerY == bitmapHeight) || (cornerX == bitmapWidth && cornerY == 0))
            this.isLeftSide = true;
        else
            this.isLeftSide = false;
    }

    /**
     * Rebuilds curlPath from the points set by calcPoints, then draws the bitmap scaled into
     * pageRect everywhere but inside clipPath.
     */
    private void drawPage(Canvas canvas, Bitmap bitmap, Path clipPath) {
        // drawFrame passes curlPath itself as clipPath, so the flat page is drawn with the freshly
        // rebuilt curl region cut away. drawFoldShadow later clips to this same path, so this
        // method must run first in each frame.
        curlPath.reset();

        // Start from the origin point, draw a quad curve to the control point A,
        // then the control point B, then the drag point
        curlPath.moveTo(originPoint.x, originPoint.y);
        curlPath.quadTo(controlPointA.x, controlPointA.y, controlPointB.x, controlPointB.y);
        curlPath.lineTo(dragPoint.x, dragPoint.y);

        // Then, draw a line to the corner point A, then a quad curve to the control
        // point C, then the corner point B
        curlPath.lineTo(cornerPointA.x, cornerPointA.y);
        curlPath.quadTo(controlPointC.x, controlPointC.y, cornerPointB.x, cornerPointB.y);

        // Last, draw a line to the corner, then close the path
        curlPath.lineTo(cornerX, cornerY);
        curlPath.close();


        // save and restore limit the DIFFERENCE clip to this one drawBitmap call.
        canvas.save();
        canvas.clipPath(clipPath, Region.Op.DIFFERENCE);
        canvas.drawBitmap(bitmap, null, pageRect, null);


        canvas.restore();
    }

    private void drawFoldShadow(Canvas canvas, Bitmap b) {
        // Region beyond the fold line: from the origin along both curve midpoints to cornerPointB
        // and the corner.
        foldPath.reset();
        foldPath.moveTo(originPoint.x, originPoint.y);
        foldPath.lineTo(shadowPointA.x, shadowPointA.y);
        foldPath.lineTo(shadowPointB.x, shadowPointB.y);
        foldPath.lineTo(cornerPointB.x, cornerPointB.y);
        foldPath.lineTo(cornerX, cornerY);
        foldPath.close();

        // Calculate the angle of the line with the y-axis
        foldAngle = (float) Math.toDegrees(Math.atan2(controlPointA.x - cornerX, controlPointC.y - cornerY));

        // Get the proper fold shadow and the shadow rect
        int left, right;
        GradientDrawable foldShadow;
        // The shadow strip is a quarter of foldWidth wide, to the right of originPoint when
        // isLeftSide is set and to its left otherwise; e.g. a foldWidth of 200 gives a 50 px
        // strip.
        if (this.isLeftSide) {
            left = (int) originPoint.x;
            right = (int) (originPoint.x + foldWidth / 4);
            foldShadow = foldLeftShadow;
        } else {
            left = (int) (originPoint.x - foldWidth / 4);
            right = (int) originPoint.x;
            foldShadow = foldRightShadow;
        }

        canvas.save();
        // b shows only where the curl uncovers it: inside curlPath and behind the fold line.
        canvas.clipPath(curlPath);
        canvas.clipPath(foldPath);
        canvas.drawBitmap(b, null, pageRect, null);

        // Rotating about originPoint tilts the vertical strip so that it lies along the fold line.
        canvas.rotate(foldAngle, originPoint.x, originPoint.y);

        foldShadow.setBounds(left, (int) originPoint.y, right, (int) (originPoint.y + diagonal));
        foldShadow.draw(canvas);
        canvas.restore();
    }

    /**
     * controlPointA and controlPointC are where the perpendicular bisector of the corner-to-drag
     * segment meets the top edge and the right edge. For example, with corner (600, 0) and drag
     * (500, 20), the midpoint is (550, 10). controlPointA.x = 550 − 100/50 = 548, and
     * controlPointC.y = 10 − 2500/(−10) = 260. originPoint then lands at x 522 and cornerPointB at
     * y 390, each half as far again from the corner, and foldWidth comes to about 102.
     */
    private void calcPoints() {

        midX = (dragPoint.x + cornerX) / 2;
        midY = (dragPoint.y + cornerY) / 2;
        controlPointA.x = midX - (cornerY - midY) * (cornerY - midY) / (cornerX - midX);
        controlPointA.y = cornerY;
        controlPointC.x = cornerX;
        controlPointC.y = midY - (cornerX - midX) * (cornerX - midX) / (cornerY - midY);

        originPoint.x = controlPointA.x - (cornerX - controlPointA.x) / 2;
        originPoint.y = cornerY;

        cornerPointB.x = cornerX;
        cornerPointB.y = controlPointC.y - (cornerY - controlPointC.y) / 2;

        foldWidth = (float) Math.hypot(dragPoint.x - cornerX, dragPoint.y - cornerY);

        // controlPointB and cornerPointA are where the lines from the drag point to each control
        // point cross the line from originPoint to cornerPointB. getIntersection returns new
        // PointF objects, which replace these fields.
        controlPointB = getIntersection(dragPoint, controlPointA, originPoint, cornerPointB);
        cornerPointA = getIntersection(dragPoint, controlPointC, originPoint, cornerPointB);


        // (P0 + 2·P1 + P2)/4 is a quadratic curve's point at t = 0.5. shadowPointA is therefore
        // the midpoint of drawPage's curve from originPoint to controlPointB, and shadowPointB the
        // midpoint of the curve from cornerPointA to cornerPointB.
        shadowPointA.x = (originPoint.x + controlPointA.x * 2 + controlPointB.x) / 4;
        shadowPointA.y = (originPoint.y + controlPointA.y * 2 + controlPointB.y) / 4;

        shadowPointB.x = (cornerPointB.x + controlPointC.x * 2 + cornerPointA.x) / 4;
        shadowPointB.y = (cornerPointB.y + controlPointC.y * 2 + cornerPointA.y) / 4;
    }

    /**
     * Each colour pair is built in two mirrored orientations, so a shadow can fade away from an
     * edge or a fold on either side.
     */
    private void initShadows() {

        int cornerShadowColors[] = new int[]{0x333333, 0xB0333333};
        cornerShadowRight = new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT, cornerShadowColors);
        cornerShadowRight.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        cornerShadowLeft = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, cornerShadowColors);
        cornerShadowLeft.setGradientType(GradientDrawable.LINEAR_GRADIENT);

        foldColors = new int[]{0xff111111, 0x111111};
        foldRightShadow = new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT, foldColors);
        foldRightShadow.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        foldLeftShadow = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, foldColors);
        foldLeftShadow.setGradientType(GradientDrawable.LINEAR_GRADIENT);

        shadowColors = new int[]{0x80111111, 0x111111};
        leftEdgeShadow = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, shadowColors);
        leftEdgeShadow.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        rightEdgeShadow = new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT, shadowColors);
        rightEdgeShadow.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        topShadow = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, shadowColors);
        topShadow.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        bottomShadow = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, shadowColors);
        bottomShadow.setGradientType(GradientDrawable.LINEAR_GRADIENT);
    }

    /**
     * Writes each line in the form y = a·x + b through its two points, then solves a1·x + b1 =
     * a2·x + b2. For example, the lines through (0,0),(2,2) and (0,2),(2,0) give a1 = 1, b1 = 0,
     * a2 = −1 and b2 = 2, so x = (0 − 2)/(−1 − 1) = 1 and y = 1.
     */
    public PointF getIntersection(PointF p1, PointF p2, PointF p3, PointF p4) {
        PointF result = new PointF();
        float a1, a2, b1, b2;

        a1 = (p2.y - p1.y) / (p2.x - p1.x);
        b1 = (p1.x * p2.y - p2.x * p1.y) / (p1.x - p2.x);

        a2 = (p4.y - p3.y) / (p4.x - p3.x);
        b2 = (p3.x * p4.y - p4.x * p3.y) / (p3.x - p4.x);

        result.x = (b1 - b2) / (a2 - a1);
        result.y = a1 * result.x + b1;

        return result;
    }


    /**
     * drawPage runs before drawFoldShadow because it rebuilds curlPath, which drawFoldShadow clips
     * to.
     */
    public void drawFrame() {
        if (sideIndex == 0) {
            drawPage(bufferCanvas, frontBitmap, curlPath);
            drawFoldShadow(bufferCanvas, backBitmap);
        } else {
            drawPage(bufferCanvas, backBitmap, curlPath);
            drawFoldShadow(bufferCanvas, frontBitmap);
        }
    }

    /**
     * Each step moves the drag point 10 px left and 2 px down with a 20 ms delay. Once x is no
     * longer greater than −bitmapWidth/2, it jumps back to the corner, the sides swap and the next
     * delay becomes 3000 ms. On a 600 px page the sweep takes 90 steps, from x 600 to −300, and
     * reaches y 180.
     */
    public void animateStep() {

        if (dragPoint.x > -bitmapWidth / 2) {
            frameDelay = 20;

            dragPoint.x -= 10;
            dragPoint.y += 2;
        } else {
            dragPoint.x = bitmapWidth;
            dragPoint.y = 0;

            if (sideIndex == 0) {
                frameDelay = 3000;
                sideIndex = 1;
            } else {
                frameDelay = 3000;
                sideIndex = 0;
            }
        }

        updateCornerState(dragPoint.x, dragPoint.y);

    }


    @Override
    protected void onDraw(Canvas canvas) {

        // The view and the buffer are both repainted with a solid colour before every frame, so
        // nothing of the previous curl remains.
        canvas.drawColor(0xE0000000);
        bufferCanvas.drawColor(0xFFAAAAAA);

        calcPoints();
        drawFrame();


        // The buffer is centred, using the page size, only when the window layout covers the
        // whole screen; e.g. a 600x800 bitmap on 1080x1920 lands at (240, 560). Every other case
        // draws it at the top-left.
        if (FloatingWindowController.getInstance(context).getLayoutParams() == null) {
            canvas.drawBitmap(buffer, 0, 0, bitmapPaint);
        } else if (FloatingWindowController.getInstance(context).getLayoutParams().width >= screenWidth &&
                FloatingWindowController.getInstance(context).getLayoutParams().height >= screenHeight) {
            canvas.drawBitmap(buffer, screenWidth / 2 - bitmapWidth / 2, screenHeight / 2 - bitmapHeight / 2, bitmapPaint);
        } else if (FloatingWindowController.getInstance(context).getLayoutParams().width < screenWidth &&
                FloatingWindowController.getInstance(context).getLayoutParams().height < screenHeight) {
            canvas.drawBitmap(buffer, 0, 0, bitmapPaint);
        } else {
            canvas.drawBitmap(buffer, 0, 0, bitmapPaint);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A view shown again after onDetachedFromWindow needs a new thread; the first attach
        // keeps the constructor's.
        if (animationThread == null) {
            animationThread = new PageCurlThread(this);
            animationThread.setRunning(true);
            animationThread.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stopping the loop and dropping the reference lets onAttachedToWindow start a fresh
        // thread if the view is attached again.
        animationThread.setRunning(false);
        animationThread = null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // The view always reports the page size and ignores the parent's measure specs.
        setMeasuredDimension(bitmapWidth, bitmapHeight);
    }
}
