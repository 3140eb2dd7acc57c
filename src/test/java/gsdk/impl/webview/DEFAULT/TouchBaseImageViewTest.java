/*
 * Exercises TouchBaseImageView through a subclass that fades in and out, under Robolectric with
 * the main looper driven by hand. The tests check decoding of an EXIF-rotated JPEG, the fit-center
 * rect, and the thumbnail and disappear animations. They also check scale limits taken from the
 * view, the sharpest drawable and the suggestions, and that the ratio must be set first and only
 * on the main thread.
 */
package gsdk.impl.webview.DEFAULT;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AndroidRuntimeException;
import android.view.View;
import android.view.ViewGroup;

import androidx.exifinterface.media.ExifInterface;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class TouchBaseImageViewTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** The README's example: the view fading in and out. */
    static class FadingImageView extends TouchBaseImageView {
        FadingImageView(Context context) {
            super(context);
        }

        /**
         * The base view plays these two animators; the disappear test expects alpha 0 after the
         * fade-out.
         */
        @Override
        protected Animator getAlphaToOpacityAnimator() {
            return ObjectAnimator.ofFloat(this, View.ALPHA, 0f, 1f);
        }

        @Override
        protected Animator getAlphaToFullTransparentAnimator() {
            return ObjectAnimator.ofFloat(this, View.ALPHA, 1f, 0f);
        }
    }

    /**
     * A 300 x 300 view with its ratio set, enough for scale limits without a window.
     */
    private static FadingImageView laidOut(float ratio) {
        FadingImageView view = new FadingImageView(RuntimeEnvironment.getApplication());
        view.layout(0, 0, 300, 300);
        view.setImageAspectRatio(ratio);
        return view;
    }

    @Test
    public void showsAnExifRotatedJpegFitCenterAndAnimatesToTheEnd() throws Exception {
        File jpg = tmp.newFile("photo.jpg");
        ImageIO.write(new BufferedImage(200, 100, BufferedImage.TYPE_INT_RGB), "jpg", jpg);
        ExifInterface exif = new ExifInterface(jpg.getPath());
        // A 200 x 100 image tagged as rotated 90 degrees, so a correct decode is 100 wide and 200
        // high, ratio 0.5.
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        exif.saveAttributes();

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FadingImageView view = new FadingImageView(activity);
        activity.setContentView(view, new ViewGroup.LayoutParams(300, 300));
        shadowOf(getMainLooper()).idle();
        view.setImageAspectRatio(0.5f);
        view.setImageFile(jpg);
        // The drawable arrives later; this waits up to 500 rounds of 10 ms, draining the main
        // looper each round.
        for (int i = 0; i < 500 && view.getImageDrawables().isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(getMainLooper()).idle();
        }
        Bitmap bitmap = ((BitmapDrawable) view.getImageDrawables().get(0)).getBitmap();
        assertEquals(100, bitmap.getWidth());
        assertEquals(200, bitmap.getHeight());
        // Fit-center: a 0.5 image in 300 x 300 is 300 high and 150 wide, with (300 - 150) / 2 = 75
        // on each side.
        assertEquals(new RectF(75, 0, 225, 300), view.getCurrentDisplayRect());

        int[] at = new int[2];
        view.getLocationOnScreen(at);
        int[] ends = new int[1];
        Rect thumb = new Rect(50, 50, 150, 150);
        // The thumbnail is shifted from view to screen coordinates by the view's location.
        thumb.offset(at[0], at[1]);
        view.animateToRect(thumb, null, new Rect(thumb), false, 0, 0f, CenterRectMapper.INSTANCE, null, () -> ends[0]++);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(1, ends[0]);
        assertTrue(view.isAnimationIdle());
        // The image was sized to the thumbnail's 100-pixel width, so 200 high, and centred on the
        // thumbnail's centre (100, 100).
        assertEquals(new RectF(50, 0, 150, 200), view.getCurrentDisplayRect());

        view.animateDisappear(new Rect(thumb), () -> ends[0]++);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(2, ends[0]);
        assertEquals(0f, view.getAlpha(), 0f);
    }

    @Test
    public void scaleLimitsFollowTheViewTheSharpestTileAndTheSuggestions() {
        FadingImageView view = laidOut(0.5f);
        // fit-center scale 0.15: min is the view's fifth (60 / 1000), max 1.5 x twice the fit
        assertEquals(0.06f, view.getMinScaleValue(), 1e-4f);
        assertEquals(0.45f, view.getMaxScaleValue(), 1e-4f);

        view.setSuggestMaxScaleValue(3);
        view.setSuggestMinScaleValue(0.1f);
        // A minimum of 5 is rejected; 0.1 is set again after the throw.
        assertThrows(IllegalArgumentException.class, () -> view.setSuggestMinScaleValue(5));
        view.setSuggestMinScaleValue(0.1f);
        GradientDrawable sharp = new GradientDrawable();
        // A 4000 x 8000 tile, with the image's 0.5 ratio.
        sharp.setSize(4000, 8000);
        view.addDrawable(sharp);
        // one image unit is 4 pixels of the tile: max 4 x 3, min capped at 80% of the fit
        assertEquals(12f, view.getMaxScaleValue(), 1e-4f);
        // The current maximum stays at the suggested 3 while the absolute maximum is 12; 0.12 is
        // 0.8 x 0.15.
        assertEquals(3f, view.getCurrentMaxScaleValue(), 1e-4f);
        assertEquals(0.12f, view.getMinScaleValue(), 1e-4f);
    }

    @Test
    public void callsNeedTheRatioFirstAndTheMainThread() {
        FadingImageView view = new FadingImageView(RuntimeEnvironment.getApplication());
        // Without a ratio, adding a drawable or a placeholder colour throws; setting the ratio off
        // the main thread throws AndroidRuntimeException, wrapped by the future.
        assertThrows(IllegalArgumentException.class, () -> view.addDrawable(new ColorDrawable()));
        assertThrows(IllegalArgumentException.class, () -> view.setPlaceHolderBackgroundColor(Color.GRAY));
        ExecutionException error = assertThrows(ExecutionException.class,
                () -> CompletableFuture.runAsync(() -> view.setImageAspectRatio(1f)).get());
        assertTrue(error.getCause() instanceof AndroidRuntimeException);
    }
}
