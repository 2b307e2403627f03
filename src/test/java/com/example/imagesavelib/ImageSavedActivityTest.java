/*
 * Builds ImageSavedActivity with a full set of share extras, checks the preview's size against the
 * activity's sample factor, then clicks every list row in order. Each click is reduced to one
 * string and compared with the expected entry for that row. The string comes from a toast, the
 * started intent's data, its stream, a chooser's first address, or the target class with one
 * extra.
 */
package com.example.imagesavelib;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cr.facebook.FacebookActivity;
import com.cr.facebook.FacebookLike;
import com.elvalia.clone.CameraPreviewActivityTest;
import com.elvalia.twitter.FollowUsActivity;
import com.elvalia.twitter.TwitterMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ImageSavedActivityTest {

	@Test
	public void eachRowStartsWhatItNames() throws Exception {
		String image = CameraPreviewActivityTest.photos(1)[0];
		// the extras of CloneMainActivity's share button, with should_show_ads on so the pro-version row shows
		Intent intent = new Intent().putExtra("imagePath", image)
				.putExtra("urlFacebookLike", "https://www.example.com/like")
				.putExtra("proVersionUrl", "com.elvalia.clone").putExtra("folder", "/Pictures/Clone")
				.putExtra("twitter_message", "#cloneyourself ").putExtra("should_show_ads", true)
				.putExtra("FacebookLikeActivity", FacebookLike.class).putExtra("FacebookActivity", FacebookActivity.class)
				.putExtra("TwitterMainActivity", TwitterMainActivity.class).putExtra("FollowUsActivity", FollowUsActivity.class);
		ImageSavedActivity saved = Robolectric.buildActivity(ImageSavedActivity.class, intent).setup().get();
		// Width times insampleSize must equal 400 whatever factor the activity chose: a 100-pixel
		// bitmap with insampleSize 4 passes, as does a 400-pixel one with 1.
		assertEquals(400, ((BitmapDrawable) ((ImageView) saved.findViewById(R.id.saveImageImageView)).getDrawable())
				.getBitmap().getWidth() * saved.insampleSize);

		ListView list = (ListView) saved.findViewById(R.id.listview_saved_image);
		// There is one entry per row. Row 0 starts nothing, so it is read as a toast, and the two
		// ACTION_SEND rows give the same string. The FollowUs entry ends in null because its
		// intent carries none of the extras the loop reads.
		String[] expected = { "toast Image saved in /SDCARD/Pictures/Clone folder.",
				FacebookActivity.class.getName() + " " + image, TwitterMainActivity.class.getName() + " #cloneyourself ",
				Intent.ACTION_SEND + " file://" + image, Intent.ACTION_SEND + " file://" + image,
				"market://details?id=com.elvalia.clone", FacebookLike.class.getName() + " https://www.example.com/like",
				FollowUsActivity.class.getName() + " null", Intent.ACTION_CHOOSER + " support@example.com",
				"market://details?id=com.example.hdr", "market://details?id=com.example.tinyplanet",
				"market://search?q=pub:Sample Apps", "market://details?id=com.elvalia.clone" };
		assertEquals(expected.length, list.getAdapter().getCount());
		assertEquals("Share on Facebook",
				((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.image_saved_name)).getText());
		for (int i = 0; i < expected.length; i++) {
			list.performItemClick(null, i, i);
			// getNextStartedActivity removes what it returns, so each row sees only the activity
			// its own click started, or null.
			Intent started = shadowOf(saved).getNextStartedActivity();
			String seen;
			if (started == null) {
				seen = "toast " + ShadowToast.getTextOfLatestToast();
			} else if (started.getData() != null) {
				seen = started.getData().toString();
			} else if (Intent.ACTION_SEND.equals(started.getAction())) {
				seen = started.getAction() + " " + started.getParcelableExtra(Intent.EXTRA_STREAM);
			} else if (Intent.ACTION_CHOOSER.equals(started.getAction())) {
				Intent mail = started.getParcelableExtra(Intent.EXTRA_INTENT);
				// The chooser wraps the mail intent, and the first EXTRA_EMAIL address of that
				// inner intent is what gets compared.
				seen = started.getAction() + " " + mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0];
			} else {
				String detail = started.hasExtra("twitter_message") ? started.getStringExtra("twitter_message")
						: started.hasExtra("imagePath") ? started.getStringExtra("imagePath") : started.getStringExtra("url");
				seen = started.getComponent().getClassName() + " " + detail;
			}
			assertEquals("row " + i, expected[i], seen);
		}
	}
}
