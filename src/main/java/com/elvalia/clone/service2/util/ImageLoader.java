package com.elvalia.clone.service2.util;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

public class ImageLoader {
    public static Drawable loadDrawable(Context context, String path) {
        return new BitmapDrawable(context.getResources(), BitmapFactory.decodeFile(path));
    }
}
