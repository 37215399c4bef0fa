package top.zibin.luban;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Luban image compression library (not served), with the members the app calls:
 * an image larger than the ignoreBy size (KB) that the filter accepts is decoded at a reduced
 * sample size (longer side at most 1280 px) and written again, as PNG when alpha is kept, else as
 * JPEG at quality 60, into the target folder (by default in the app's cache). Other images come
 * back as they are.
 */
public class Luban {

    private static final int MAX_SIDE = 1280;

    public static Builder with(Context context) {
        return new Builder(context);
    }

    public static class Builder {
        private final Context context;
        private String path;
        private int ignoreByKb = 100;
        private CompressionPredicate predicate;
        private boolean focusAlpha;
        private String targetDir;
        private List<Uri> uris;

        Builder(Context context) {
            this.context = context;
        }

        public Builder load(String path) {
            this.path = path;
            return this;
        }

        /**
         * Several images, by Uri (file or content), for {@link #get()}.
         */
        public Builder load(List<Uri> uris) {
            this.uris = uris;
            return this;
        }

        public Builder setTargetDir(String targetDir) {
            this.targetDir = targetDir;
            return this;
        }

        public Builder ignoreBy(int sizeKb) {
            this.ignoreByKb = sizeKb;
            return this;
        }

        public Builder filter(CompressionPredicate predicate) {
            this.predicate = predicate;
            return this;
        }

        public Builder setFocusAlpha(boolean focusAlpha) {
            this.focusAlpha = focusAlpha;
            return this;
        }

        /**
         * Compresses the images loaded by Uri now, on the calling thread; a content Uri is copied to
         * the target folder first.
         */
        public List<File> get() throws IOException {
            List<File> files = new ArrayList<>();
            for (Uri uri : uris) {
                String path = uri.getPath();
                if (!"file".equals(uri.getScheme()) && uri.getScheme() != null) {
                    File copy = new File(targetDir(), "src_" + System.nanoTime() + "_" + uri.getLastPathSegment());
                    try (InputStream in = context.getContentResolver().openInputStream(uri)) {
                        Files.copy(in, copy.toPath(), StandardCopyOption.REPLACE_EXISTING);
                    }
                    path = copy.getPath();
                }
                files.add(get(path));
            }
            return files;
        }

        private File targetDir() throws IOException {
            File dir = targetDir != null ? new File(targetDir) : new File(context.getCacheDir(), "luban_disk_cache");
            if (!dir.isDirectory() && !dir.mkdirs()) {
                throw new IOException("no target dir " + dir);
            }
            return dir;
        }

        /**
         * Compresses the loaded image now, on the calling thread.
         */
        public File get(String path) throws IOException {
            File source = new File(path != null ? path : this.path);
            if (!source.isFile()) {
                throw new IOException("no image at " + source);
            }
            if (source.length() <= ignoreByKb * 1024L
                    || (predicate != null && !predicate.apply(source.getAbsolutePath()))) {
                return source;
            }
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(source.getAbsolutePath(), bounds);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 1;
            while (Math.max(bounds.outWidth, bounds.outHeight) / options.inSampleSize > MAX_SIDE) {
                options.inSampleSize *= 2;
            }
            Bitmap bitmap = BitmapFactory.decodeFile(source.getAbsolutePath(), options);
            if (bitmap == null) {
                throw new IOException("not an image: " + source);
            }
            File target = new File(targetDir(), System.nanoTime() + (focusAlpha ? ".png" : ".jpg"));
            try (OutputStream out = new FileOutputStream(target)) {
                bitmap.compress(focusAlpha ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 60, out);
            } finally {
                bitmap.recycle();
            }
            return target;
        }
    }
}
