// Stand-in for the offer-wall ad SDK's image loader (ImageLoader): images are looked up in its
// file cache only (one file per URL under the app's cache dir); there is no network, so a URL
// with no cached file leaves the view as it is. No threads.
package com.fenreren;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import java.io.File;

public class ImageLoader {

    private static ImageLoader sInstance;
    private static File sCacheDir;

    private ImageLoader() {
    }

    public static synchronized ImageLoader getInstance(Context context) {
        if (sInstance == null) {
            sCacheDir = new File(context.getApplicationContext().getCacheDir(), "gaoduan_images");
            sInstance = new ImageLoader();
        }
        return sInstance;
    }

    public static String getFilePath(String url) {
        return new File(sCacheDir, String.valueOf(url.hashCode())).getAbsolutePath();
    }

    public void displayImage(String url, ImageView imageView, boolean onlyWifi) {
        loadImage(url, imageView, onlyWifi);
    }

    public void loadImage(String url, ImageView imageView, boolean onlyWifi) {
        if (url == null) {
            return;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(getFilePath(url));
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
        }
    }
}
