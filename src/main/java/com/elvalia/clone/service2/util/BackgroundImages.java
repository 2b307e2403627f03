package com.elvalia.clone.service2.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

/**
 * The list's images, assets/list/&lt;index&gt;.png: 1 and 5 the left and right handle, 2 the loading
 * background, 3 and 6 the left and right panel background, 7 the spin button.
 */
public class BackgroundImages {
    public static Bitmap getImage(Context context, int index) {
        try {
            InputStream in = context.getAssets().open("list/" + index + ".png");
            try {
                return BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
        } catch (IOException e) {
            return null;
        }
    }
}
