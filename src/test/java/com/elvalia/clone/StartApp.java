/*
 * A manual screenshot run rather than an assertion test. It resolves the app's launch intent from
 * the package manager and starts that activity by reflection. It then clicks capture once per
 * comma-separated shot and merge once. If merge starts another activity, that activity is built
 * too. The screen finally reached is rendered through its decor view into a PNG file.
 */
package com.elvalia.clone;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.FileOutputStream;

/**
 * Starts the launcher activity on the photos named by -Dcamera.shots, presses capture once per
 * photo and then merge, and writes the screen it reaches to -Dscreen (target/screen.png).
 * Run: mvn test -Dtest=StartApp -Dcamera.shots=a.jpg,b.jpg[,c.jpg]
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {
	@Test
	public void start() throws Exception {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		// The activity class is loaded from the launch intent's component name, so any launcher
		// activity the manifest declares is started.
		Activity screen = Robolectric.buildActivity(
				Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
		// The loop variable is unused; only the number of names matters. An unset property splits
		// into one empty element, so capture is still clicked once.
		for (String shot : System.getProperty("camera.shots", "").split(",")) {
			screen.findViewById(R.id.button_capture).performClick();
		}
		screen.findViewById(R.id.button_merge).performClick();
		Intent next = shadowOf(screen).getNextStartedActivity();
		// When merge starts nothing, the launcher screen itself is captured.
		if (next != null) {
			screen = Robolectric.buildActivity(
					Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
		}
		View root = screen.getWindow().getDecorView();
		// The bitmap takes the decor view's laid-out size, which the Config qualifiers fix at
		// 360x640 dp at xhdpi density.
		Bitmap png = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(png));
		FileOutputStream out = new FileOutputStream(System.getProperty("screen", "target/screen.png"));
		png.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("screen " + screen.getClass().getSimpleName() + " written to "
				+ System.getProperty("screen", "target/screen.png"));
	}
}
