package com.elvalia.clone.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Gallery;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.elvalia.clone.core.OverlayManager;
import com.elvalia.clone.core.util.Constants;
import com.elvalia.clone.core.util.Utils;
import com.elvalia.clone.remote.SessionRecord;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

@RunWith(RobolectricTestRunner.class)
public class DetailViewTest {

    /** Two screenshots, written as PNG files and read back as a host would. */
    public static List<Bitmap> screenshots(Context context) throws Exception {
        List<Bitmap> shots = new ArrayList<Bitmap>();
        for (int color : new int[]{0xFF3366CC, 0xFFCC6633}) {
            Bitmap shot = Bitmap.createBitmap(90, 160, Bitmap.Config.ARGB_8888);
            shot.eraseColor(color);
            File file = new File(context.getCacheDir(), color + ".png");
            writePng(shot, file);
            shots.add(android.graphics.BitmapFactory.decodeFile(file.getPath()));
        }
        return shots;
    }

    public static void writePng(Bitmap bitmap, File file) throws Exception {
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
    }

    /** Shows the view in a plain activity and returns the views of the given class, in layout order. */
    public static <T extends View> List<T> show(Activity activity, View view, Class<T> type) {
        activity.setContentView(view);
        ShadowLooper.idleMainLooper();
        List<T> found = new ArrayList<T>();
        collect(view, type, found);
        return found;
    }

    public static <T extends View> void collect(View view, Class<T> type, List<T> found) {
        if (type.isInstance(view)) {
            found.add(type.cast(view));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), type, found);
            }
        }
    }

    /** Taps the strip's second shot, which opens the screen's one gallery there. */
    public static void openSecondShot(Activity activity, View screen, Class<? extends LinearLayout> strip) {
        LinearLayout bar = show(activity, screen, strip).get(0);
        assertEquals(2, bar.getChildCount());
        bar.getChildAt(1).performClick();
        ShadowLooper.idleMainLooper();
        List<Gallery> galleries = new ArrayList<Gallery>();
        collect(screen, Gallery.class, galleries);
        assertEquals(1, galleries.size());
        assertEquals(View.VISIBLE, galleries.get(0).getVisibility());
        assertEquals(1, galleries.get(0).getSelectedItemPosition());
    }

    public static final int FRONT = 0xFF3366CC, BACK = 0xFFCC6633;

    /** Front and back page of the given version and size, in the colours checkCurl reads. */
    public static void writePages(Context context, int version, int width, int height) throws Exception {
        Bitmap page = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        page.eraseColor(FRONT);
        writePng(page, Utils.getImageFile(context, Constants.FRONT_IMAGE, version));
        page.eraseColor(BACK);
        writePng(page, Utils.getImageFile(context, Constants.BACK_IMAGE, version));
    }

    /** A context whose assets lack the screen's images, as on a host that ships none. */
    public static Context withoutImages(Context context) {
        return new ContextWrapper(context) {
            @Override
            public AssetManager getAssets() {
                return Resources.getSystem().getAssets();
            }
        };
    }

    /** The curl view's animation thread, or null while it has none. */
    public static Thread animation(View curl) throws Exception {
        for (Field field : curl.getClass().getDeclaredFields()) {
            if (Thread.class.isAssignableFrom(field.getType())) {
                field.setAccessible(true);
                return (Thread) field.get(curl);
            }
        }
        return null;
    }

    /** Cuts the thread's sleep short; a thread told to stop then ends. */
    public static void assertStops(Thread thread) throws Exception {
        thread.interrupt();
        thread.join(1000);
        assertFalse(thread.isAlive());
    }

    /**
     * Back closes the dialog only after its 3 s; the close button shows after the 3 s countdown and removes the
     * window.
     */
    public static void checkCountdowns(Activity activity, Dialog dialog, boolean[] closed, View overlay,
            OverlayManager manager, Runnable startCountdown) throws Exception {
        dialog.show();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        dialog.onBackPressed();
        assertTrue(dialog.isShowing());
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        dialog.onBackPressed();
        assertTrue(closed[0] && !dialog.isShowing());

        manager.showView(overlay, 2);
        ShadowLooper.idleMainLooper();
        startCountdown.run();
        ShadowWindowManagerImpl windows = Shadow.extract(
                activity.getApplicationContext().getSystemService(Context.WINDOW_SERVICE));
        assertTrue(windows.getViews().contains(overlay));
        List<ImageView> found = new ArrayList<ImageView>();
        collect(overlay, ImageView.class, found);
        ImageView close = found.get(0);
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(View.GONE, close.getVisibility());
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(View.VISIBLE, close.getVisibility());
        close.performClick();
        assertFalse(windows.getViews().contains(overlay));
    }

    /**
     * Hiding the overlay stops its curl thread and showing it again starts one. Each turn shows the page beneath
     * and the fold's shadow, and at rest the view is the front page at its own size. A page larger than the screen,
     * reloaded, fills a full-screen window.
     */
    public static <T extends View> void checkCurl(Activity activity, View overlay, OverlayManager manager,
            Class<T> curlType, Consumer<T> step, Runnable reload, int version) throws Exception {
        for (int i = 0; i < 2; i++) {
            manager.showView(overlay, 2);
            ShadowLooper.idleMainLooper();
            List<T> curl = new ArrayList<T>();
            collect(overlay, curlType, curl);
            Thread thread = animation(curl.get(0));
            assertTrue(thread.isAlive());
            manager.hideView(2);
            ShadowLooper.idleMainLooper();
            assertStops(thread);
        }
        List<T> curl = new ArrayList<T>();
        collect(overlay, curlType, curl);
        T view = curl.get(0);
        boolean both = false, shadow = false, front = false;
        for (int i = 0; i < 20; i++) {
            step.accept(view);
            Bitmap drawn = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
            view.draw(new Canvas(drawn));
            int[] pixels = new int[drawn.getWidth() * drawn.getHeight()];
            drawn.getPixels(pixels, 0, drawn.getWidth(), 0, 0, drawn.getWidth(), drawn.getHeight());
            Set<Integer> colours = new HashSet<Integer>();
            for (int pixel : pixels) {
                colours.add(pixel);
                shadow |= Color.red(pixel) + Color.green(pixel) + Color.blue(pixel) < 300;
            }
            both |= colours.contains(FRONT) && colours.contains(BACK);
            front |= colours.size() == 1 && colours.contains(FRONT);
        }
        assertTrue(both);
        assertTrue(shadow);
        assertTrue(front);

        int width = activity.getResources().getDisplayMetrics().widthPixels;
        int height = activity.getResources().getDisplayMetrics().heightPixels;
        writePages(activity, version, width + 80, height + 80);
        reload.run();
        manager.showView(overlay, 2);
        WindowManager.LayoutParams params = manager.getLayoutParams();
        params.width = width;
        params.height = height;
        ((WindowManager) activity.getApplicationContext().getSystemService(Context.WINDOW_SERVICE))
                .updateViewLayout(overlay, params);
        ShadowLooper.idleMainLooper();
        curl.clear();
        collect(overlay, curlType, curl);
        Bitmap drawn = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        curl.get(0).draw(new Canvas(drawn));
        assertEquals(0xFF, Color.alpha(drawn.getPixel(width - 1, height - 1)));
        manager.hideView(2);
    }

    @Test
    public void showsScreenshotsFullScreenAndBackClosesThem() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DetailView view = new DetailView(activity);
        final List<Object> tags = new ArrayList<Object>();
        view.setClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                tags.add(v.getTag());
            }
        });
        view.setTitle("App");
        view.setSizeInfo(2000);
        view.setThumbnails(screenshots(activity));
        openSecondShot(activity, view, ThumbnailBar.class);
        assertEquals(2, view.previewGallery.getAdapter().getCount());
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, view.previewGallery.getVisibility());
        assertNotNull(((ImageView) view.previewGallery.getSelectedView()).getDrawable());
        assertEquals(1, view.previewGallery.getSelectedItemPosition());
        assertTrue(view.hidePreview());
        assertEquals(View.GONE, view.previewGallery.getVisibility());
        assertFalse(view.hidePreview());

        view.findViewWithTag(Integer.valueOf(3)).performClick();
        assertEquals(Integer.valueOf(3), tags.get(0));
        view.descriptionView.performClick();
        assertEquals(Integer.MAX_VALUE, view.descriptionView.getMaxLines());
    }

    @Test
    public void screenWithoutItsImagesAndStripWithAMissingShot() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DetailView view = new DetailView(withoutImages(activity));
        view.setThumbnails(screenshots(activity));
        openSecondShot(activity, view, ThumbnailBar.class);

        ThumbnailBar bar = new ThumbnailBar(activity);
        bar.setBitmaps(Arrays.asList(null, screenshots(activity).get(0)));
        assertEquals(2, show(activity, bar, ImageButton.class).size());
    }

    @Test
    public void countdownHoldsBackCloseForItsSeconds() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SessionRecord record = new SessionRecord();
        record.countdownSeconds = 3;
        final boolean[] closed = new boolean[1];
        CountdownDialog dialog = new CountdownDialog(activity, true, null, record);
        dialog.setCloseListener(new DialogCloseListener() {
            public void onClose() {
                closed[0] = true;
            }
        });
        record.imageVersion = 7;
        writePages(activity, record.imageVersion, 60, 80);
        OverlayView overlay = OverlayView.getInstance(activity, record, 2);
        checkCountdowns(activity, dialog, closed, overlay, OverlayManager.getInstance(activity),
                overlay::startCloseTimer);
        checkCurl(activity, overlay, OverlayManager.getInstance(activity), PageCurlView.class, PageCurlView::advance,
                () -> overlay.reloadCurlView(1), record.imageVersion);
    }
}
