/*
 * Fetches an image from its URL on a low-priority background task, decodes it with BitmapFactory
 * and hands the bitmap to the UI thread for the view, so any failure leaves the view unchanged.
 */
package image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.evveza.common.YYHandler;
import com.evveza.common.executor.DefaultExecutorSupplier;
import com.evveza.common.executor.Priority;
import com.evveza.common.executor.PriorityRunnable;

import java.io.InputStream;
import java.net.URL;

/**
 * Loads an image from its address in the background and shows it in the view.
 */
public class ImageLoader {
    public static void loadImage(Context context, String url, ImageView view) {
        DefaultExecutorSupplier.getInstance().forBackgroundTasks().submit(new PriorityRunnable(Priority.LOW) {
            @Override
            public void run() {
                // The try-with-resources closes the network stream once decoding is done,
                // including when decoding throws.
                try (InputStream in = new URL(url).openStream()) {
                    Bitmap bitmap = BitmapFactory.decodeStream(in);
                    // decodeStream gives null for data it cannot decode, and the view is then left
                    // alone.
                    if (bitmap != null) {
                        // This code runs on a background thread, so the view is updated through
                        // YYHandler.runOnUi instead of directly.
                        YYHandler.getInstance().runOnUi(() -> view.setImageBitmap(bitmap));
                    }
                } catch (Exception e) {
                    // The view keeps what it shows.
                }
            }
        });
    }
}
