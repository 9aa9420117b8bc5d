package com.rentevo.circle.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;
import java.net.URL;

/**
 * Downloads the images of a push notification. The caller runs off the UI thread.
 */
public class ImageDownloader {

    private static ImageDownloader instance = null;

    public static ImageDownloader getInstance() {
        if (instance == null) {
            instance = new ImageDownloader();
        }
        return instance;
    }

    /**
     * The image at url, scaled to width x height and mutable, so it can go into a custom layout.
     * Null when the url is null or the download or the decoding fails.
     */
    public Bitmap loadBitmap(String url, int width, int height) {
        if (url == null) {
            return null;
        }
        try {
            InputStream in = new URL(url).openStream();
            // Mutable, as is the scaled copy; an image already of the asked size is not copied.
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inMutable = true;
            Bitmap bitmap;
            try {
                bitmap = BitmapFactory.decodeStream(in, null, options);
            } finally {
                in.close();
            }
            if (bitmap == null) {
                return null;
            }
            return Bitmap.createScaledBitmap(bitmap, width, height, true);
        } catch (Exception e) {
            return null;
        }
    }
}
