/*
 * Width and height come from the first decoder, and decoder i decodes rows height × i / n to
 * height × (i + 1) / n of that size on the given executor, then is recycled. An AtomicInteger
 * counts the strips still pending; the thread that finishes last stitches them on a canvas,
 * rotates the result and hands it to the consumer. Since start recycles every decoder, a task can
 * start only once.
 */
package gsdk.impl.webview.DEFAULT;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Consumer;

/**
 * Decodes the whole image, one horizontal strip per decoder in parallel, and turns it by the rotation.
 */
class DecodeTask {
    private final List<RegionDecoder> decoders;
    private final int rotation;
    private final Bitmap.Config config;
    private final ExecutorService executor;

    DecodeTask(List<RegionDecoder> decoders, int rotation, Bitmap.Config config, ExecutorService executor) {
        this.decoders = decoders;
        this.rotation = rotation;
        this.config = config;
        this.executor = executor;
    }

    /** Width of the image as shown, after the rotation. */
    int getWidth() {
        RegionDecoder decoder = decoders.get(0);
        // e.g. a 4000×3000 image with rotation 90 gives 3000.
        return rotation % 180 == 0 ? decoder.getWidth() : decoder.getHeight();
    }

    /** Hands the bitmap (null when a strip failed) to done, on a pool thread. */
    void start(Consumer<Bitmap> done) {
        int n = decoders.size();
        int width = decoders.get(0).getWidth();
        int height = decoders.get(0).getHeight();
        Bitmap[] strips = new Bitmap[n];
        // The decrement that reaches zero belongs to the last strip, and only that thread calls
        // join; the atomic also makes the other threads' strips visible to it.
        AtomicInteger left = new AtomicInteger(n);
        for (int i = 0; i < n; i++) {
            final int index = i;
            executor.execute(() -> {
                RegionDecoder decoder = decoders.get(index);
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inPreferredConfig = config;
                // Integer division sets the strip bounds: a height of 1000 over 3 decoders gives
                // rows 0–333, 333–666 and 666–1000, so the strips meet and cover every row.
                strips[index] = decoder.decodeRegion(new Rect(0, height * index / n, width, height * (index + 1) / n), options);
                // Each decoder is recycled after its one strip.
                decoder.recycle();
                if (left.decrementAndGet() == 0) {
                    done.accept(join(strips, width, height));
                }
            });
        }
    }

    private Bitmap join(Bitmap[] strips, int width, int height) {
        Bitmap bitmap = strips[0];
        // With one decoder, the strip already is the whole image and is used as it is, null
        // included.
        if (strips.length > 1) {
            bitmap = Bitmap.createBitmap(width, height, config);
            Canvas canvas = new Canvas(bitmap);
            for (int i = 0; i < strips.length; i++) {
                if (strips[i] == null) {
                    // A missing strip makes the whole result null.
                    return null;
                }
                // Each strip is drawn at its own top row, the same height × i / n used to decode
                // it.
                canvas.drawBitmap(strips[i], 0, height * i / strips.length, null);
                strips[i].recycle();
            }
        }
        // With no rotation the stitched bitmap itself is returned.
        if (bitmap == null || rotation == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(rotation);
        // A copy turned by the rotation, e.g. a 4000×3000 bitmap turned 90 comes back 3000×4000.
        return Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
    }
}
