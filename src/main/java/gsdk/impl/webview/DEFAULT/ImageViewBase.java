package gsdk.impl.webview.DEFAULT;

import android.animation.Animator;
import android.animation.RectEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

/**
 * A view that draws its content clipped to bounds that an animator can move.
 */
public abstract class ImageViewBase extends View {
    private Rect clipBounds;

    public ImageViewBase(Context context) {
        super(context);
    }

    public ImageViewBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ImageViewBase(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    protected abstract void drawContent(Canvas canvas);

    @Override
    protected void onDraw(Canvas canvas) {
        int save = canvas.save();
        if (clipBounds != null) {
            canvas.clipRect(clipBounds);
        }
        drawContent(canvas);
        canvas.restoreToCount(save);
    }

    /**
     * Animates the clip between the whole view and source moved boundsFraction of the way to target:
     * from the view to that rect when reverse, else back.
     */
    protected Animator createBoundsAnimator(Rect source, Rect target, float boundsFraction, boolean reverse) {
        Rect rect = new RectEvaluator().evaluate(boundsFraction, source, target);
        Rect view = new Rect(0, 0, getWidth(), getHeight());
        ValueAnimator animator = ValueAnimator.ofObject(new RectEvaluator(new Rect()), reverse ? view : rect, reverse ? rect : view);
        animator.addUpdateListener(animation -> {
            clipBounds = (Rect) animation.getAnimatedValue();
            invalidate();
        });
        return animator;
    }
}
