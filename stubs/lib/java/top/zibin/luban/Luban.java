// Stand-in for the Luban library (top.zibin.luban): Luban.with(context).load(path).ignoreBy(kb)
// .setCompressListener(l).launch() compresses a picture larger than ignoreBy kilobytes into a JPEG in the
// app's cache dir on a background thread; a smaller one is passed on as it is. The listener is called on
// the main thread.
package top.zibin.luban;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class Luban {
    private static final int MAX_SIDE = 1280;
    private static final int QUALITY = 60;

    public static Builder with(Context context) {
        return new Builder(context);
    }

    public static class Builder {
        private final Context context;
        private String path;
        private int ignoreSize = 100;
        private OnCompressListener listener;

        private Builder(Context context) {
            this.context = context.getApplicationContext();
        }

        public Builder load(String path) {
            this.path = path;
            return this;
        }

        // Size in kilobytes.
        public Builder ignoreBy(int size) {
            this.ignoreSize = size;
            return this;
        }

        public Builder setCompressListener(OnCompressListener listener) {
            this.listener = listener;
            return this;
        }

        public void launch() {
            final Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onStart();
                }
            });
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        final File file = compress();
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onSuccess(file);
                            }
                        });
                    } catch (final Exception e) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onError(e);
                            }
                        });
                    }
                }
            }).start();
        }

        /**
         * This stub ignores the picture's EXIF orientation and only halves the size until the long
         * side is at most 1280, unlike the library, which turns JPEGs upright and chooses its
         * scale by its own rule.
         */
        private File compress() throws IOException {
            File source = new File(path);
            if (source.length() <= ignoreSize * 1024L) {
                return source;
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            int longSide = Math.max(options.outWidth, options.outHeight);
            int sampleSize = 1;
            while (longSide / sampleSize > MAX_SIDE) {
                sampleSize *= 2;
            }
            options.inJustDecodeBounds = false;
            options.inSampleSize = sampleSize;
            Bitmap bitmap = BitmapFactory.decodeFile(path, options);
            if (bitmap == null) {
                throw new IOException("Cannot decode " + path);
            }
            File out = File.createTempFile("luban_", ".jpg", context.getCacheDir());
            FileOutputStream stream = new FileOutputStream(out);
            try {
                bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, stream);
            } finally {
                stream.close();
                bitmap.recycle();
            }
            return out;
        }
    }
}
