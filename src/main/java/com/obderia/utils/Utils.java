package com.obderia.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class Utils {

    /**
     * The file name that ends the URL, e.g. "7017.png" for "https://host/img/7017.png".
     */
    public static String GetFileNameFromUrl(String url) {
        return url.substring(url.lastIndexOf('/') + 1);
    }

    /**
     * Downloads the image at url; srcName names the drawable's source.
     */
    public static Drawable drawable_from_url(String url, String srcName) throws IOException {
        InputStream stream = new URL(url).openStream();
        try {
            return Drawable.createFromStream(stream, srcName);
        } finally {
            stream.close();
        }
    }

    public static Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }
}
