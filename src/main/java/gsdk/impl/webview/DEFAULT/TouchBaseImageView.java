/*
 * Lays out an image inside the view, loads it as tiles, and animates it between on-screen rects.
 * setImageAspectRatio sets up imageRect and clears earlier state. Drawables and image sources
 * added afterwards become tiles in tileManager. File sources are read on a shared thread pool,
 * which reads the EXIF rotation and builds region decoders, then posts the result back to the main
 * thread. Size, configuration and rotation changes rebuild baseRectMatrix and currentMatrix from
 * the TileConfiguration and recompute the zoom limits, and drawContent draws every tile through
 * currentMatrix. animateToRect combines matrix, bounds, inset, alpha and mask animators in
 * appearAnimatorSet, and MatrixAnimationHelper feeds each animated frame back through
 * setImageMatrix.
 */
package gsdk.impl.webview.DEFAULT;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.util.AndroidRuntimeException;
import android.util.AttributeSet;
import android.util.Log;
import android.util.Property;

import androidx.core.view.ViewCompat;
import androidx.exifinterface.media.ExifInterface;
import androidx.interpolator.view.animation.FastOutSlowInInterpolator;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Subclasses provide the two alpha animators. getAlphaToFullTransparentAnimator may return null,
 * and the animation paths then run without an alpha track.
 */
public abstract class TouchBaseImageView extends ImageViewBase {

    /* 是否debug*/
    private boolean debug = false;

    /* 图片区域*/
    private RectF imageRect;
    /* 显示图片时旋转的角度*/
    private ImageRotation imageRotateDegrees = ImageRotation.ROTATE_NORMAL;
    /* 根据 imageRect 和 configuration 计算的 Matrix*/
    private Matrix baseRectMatrix = new Matrix();
    /* 当前显示的 Matrix - 初始使用baseRectMatrix，动画过程中会动态改变*/
    private Matrix currentMatrix = new Matrix();

    /* rectTile和整个图片的提供者*/
    private final TileManager tileManager = new TileManager();

    /* 最大缩放限制*/
    private float maxScale = 1;
    /* 最小缩放限制*/
    private float minScale = 1;

    /* 整个图片展示形态的配置管理类*/
    public TileConfiguration configuration = new DefaultTileConfiguration();

    /* 动画插值器*/
    private TimeInterpolator interpolator = new FastOutSlowInInterpolator();

    /* 待执行任务*/
    private Runnable pendingRunnable;
    /**
     * Non-null while an appear or disappear animation is in flight, and set back to null by its
     * end listener. animateToRect will not start another animation while this one runs, and
     * isAnimationIdle treats a non-null set that is not running as an illegal state.
     */
    private AnimatorSet appearAnimatorSet;
    /**
     * Ended and cleared by cancelAnimations and checked by isAnimationIdle in the same way as
     * appearAnimatorSet.
     */
    private Animator ratioSwitchAnimator;

    /* 推荐最大缩放比*/
    private float suggestMaxScaleValue = -1;//-1代表无效值
    /* 推荐最小缩放比*/
    private float suggestMinScaleValue = -1;//-1代表无效值

    /* 是否使用多线程解码*/
    private boolean multiThreadDecodeEnabled = false;
    /* 图片解码器工厂*/
    private RegionDecoderFactory regionDecoderFactory = RegionDecoderFactory.DEFAULT;


    /**
     * Names pool threads with a counter that starts at 1, giving "#1", "#2" and so on; the counter
     * is shared by the single static pool.
     */
    private static final ThreadFactory threadFactory = new ThreadFactory() {
        private final AtomicInteger threadNumber = new AtomicInteger(1);

        @Override
        public Thread newThread(Runnable runnable) {
            return new Thread(runnable, "TouchTileImageViewExecutor #" + threadNumber.getAndIncrement());
        }
    };

    /**
     * Shared by every instance of the view. It runs the EXIF and decoder setup in
     * setImageFileInternal and is also handed to each DecodeTask.
     */
    private static final ExecutorService executor;
    private final List<Runnable> pendingRunnables = new ArrayList<>();

    static {
        // Core size and maximum size are both six and the queue is an unbounded
        // LinkedBlockingQueue, so at most six jobs run at once and the rest wait in the queue.
        ThreadPoolExecutor threadPool = new ThreadPoolExecutor(
                6,
                6,
                30, TimeUnit.SECONDS,
                new LinkedBlockingQueue<>(),
                threadFactory);
        // Idle core threads end after 30 seconds, so a pool with no work shrinks to zero threads.
        threadPool.allowCoreThreadTimeOut(true);
        executor = threadPool;
    }

    /**
     * 可视区域，为null时表示可视区域就是View本身
     */
    private RectF viewVisibleRect = null;
    /**
     * Read by showDecodedTiles when decode results reach the main thread. A change made after
     * setImageFile but before decoding ends still applies to that image.
     */
    private Bitmap.Config preferredBitmapConfig = Bitmap.Config.ARGB_8888;

    public TouchBaseImageView(Context context) {
        super(context);
        init();
    }

    public TouchBaseImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TouchBaseImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
    }

    /**
     * The flag also goes to tileManager; here it only controls whether logDebug writes to Log.d.
     */
    public void setDebug(boolean debug) {
        this.debug = debug;
        tileManager.setDebug(debug);
    }

    /**
     * 是否初始化图片时赋值给了inBitmap字段
     */
    public void setUseInBitmap(boolean useInBitmap) {
        // Below Jelly Bean the request is ignored and tileManager keeps its current setting.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            return;
        }
        tileManager.setUseInBitmap(useInBitmap);
    }

    /**
     * 是否使用LRU缓存
     */
    public void setUseLruCache(boolean useLruCache) {
        tileManager.setUseLruCache(useLruCache);
    }

    /**
     * 是否使用预取
     */
    public void setUsePrefetch(boolean usePrefetch) {
        tileManager.setUsePrefetch(usePrefetch);
    }

    public void setPreferredBitmapConfig(Bitmap.Config config) {
        preferredBitmapConfig = config;
    }

    public Bitmap.Config getPreferredBitmapConfig() {
        return preferredBitmapConfig;
    }

    /**
     * 初始化图片的显示区域
     */
    private void setImageRect(RectF rect) {
        // resetState drops every tile and replaces imageRect and both matrices. A decode result
        // still in flight then fails the identity check in showDecodedTiles and is discarded.
        resetState();
        imageRect = rect;
        // updateBaseMatrix returns early until the view has a size; onSizeChanged repeats it once
        // the view is laid out.
        updateBaseMatrix();
        ViewCompat.postInvalidateOnAnimation(TouchBaseImageView.this);
    }

    /**
     * 作用同 setImageRect，告诉控件长宽比
     */
    public void setImageAspectRatio(float imageRatio) {
        checkMainThread();
        // The virtual height is fixed at 2000 units and the width follows the ratio, so a ratio of
        // 1.5 gives a 3000 x 2000 rect. Only the proportion matters, because the configuration
        // maps this rect onto the view.
        float size = 2000;

        RectF rect = new RectF(0, 0, size * imageRatio, size);
        setImageRect(rect);
    }

    /**
     * 设置配置格式化规则
     */
    public void setConfiguration(TileConfiguration configuration) {
        // A null configuration is rejected before the main-thread check, from any thread.
        if (configuration == null) {
            throw new NullPointerException("setConfiguration can't be null");
        }
        checkMainThread();
        // Passing the instance already held recomputes nothing.
        if (this.configuration == configuration) {
            return;
        }
        this.configuration = configuration;
        // The base matrix is rebuilt first; refreshTiles then passes the tiles to the new
        // configuration and recomputes the scale limits from its matrices.
        updateBaseMatrix();
        refreshTiles();
        ViewCompat.postInvalidateOnAnimation(TouchBaseImageView.this);
    }

    public TileConfiguration getConfiguration() {
        return configuration;
    }

    /**
     * 图片区域的宽高比，未设置时返回-1
     */
    public float getImageAspectRatio() {
        // Returns width over height of the virtual rect. For example, after
        // setImageAspectRatio(0.75) it returns 1500 / 2000 = 0.75.
        if (imageRect == null) {
            return -1;
        }

        return imageRect.width() / imageRect.height();
    }

    /**
     * 设置占位的颜色
     */
    public void setPlaceHolderBackgroundColor(int color) {
        // The placeholder is sized to imageRect, so the aspect ratio must be set first. Unlike
        // addDrawable, this method does not call refreshTiles.
        if (imageRect == null) {
            throw new IllegalArgumentException("call setImageAspectRatio first");
        }
        checkMainThread();
        tileManager.addDrawable(new DrawableWrapper<Drawable>(new PlaceHolderDrawable(color, imageRect)));
        ViewCompat.postInvalidateOnAnimation(TouchBaseImageView.this);
    }

    public void addDrawable(Drawable drawable) {
        addDrawable(drawable, ImageFillMode.NONE);
    }


    /**
     * 添加任意的drawable作为一个rectTile
     */
    public void addDrawable(Drawable drawable, ImageFillMode imageFillMode) {
        // A null drawable is ignored before the imageRect check, so it never throws.
        if (drawable == null) {
            return;
        }

        if (imageRect == null) {
            throw new IllegalArgumentException("call setImageAspectRatio first");
        }

        checkMainThread();
        // The tile is tied to this view, the current imageRect and the fill mode. refreshTiles
        // then gives the configuration the updated tile list.
        DrawableTile drawableTile = new DrawableTile(drawable, this, imageRect, imageFillMode);
        tileManager.addDrawable(drawableTile);
        refreshTiles();
        ViewCompat.postInvalidateOnAnimation(TouchBaseImageView.this);
    }

    /**
     * 获取当前展示的Drawables
     */
    public List<Drawable> getImageDrawables() {
        // Only valid on the main thread, where tileManager is changed.
        checkMainThread();
        return tileManager.getDrawables();
    }

    /**
     * 添加图片路径
     */
    public void setImageFile(String imageFilePath) {
        setImageFile(new File(imageFilePath));
    }

    /**
     * 添加图片文件
     */
    public void setImageFile(final File imageFile) {
        // Opens a new stream on each call. A missing file logs the trace and returns null, which
        // makes setImageFileInternal stop the load. close has nothing to do, because each opened
        // stream is closed by its reader.
        setImageFileInternal(new ImageSource() {
            @Override
            public InputStream openStream() {
                try {
                    return new FileInputStream(imageFile);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            public void close() {

            }
        });
    }

    /**
     * 添加FD
     */
    public void setImageFile(final FileDescriptor fd) {
        setImageFileInternal(new ImageSource() {
            @Override
            public InputStream openStream() {
                // Every stream on fd shares its offset, so each one starts by rewinding it.
                FileInputStream stream = new FileInputStream(fd);
                try {
                    stream.getChannel().position(0);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return stream;
            }

            @Override
            public void close() {
            }
        });
    }

    /**
     * Each call opens the Uri again through the content resolver. A FileNotFoundException becomes
     * null, which stops the load.
     */
    public void setImageFile(final Uri uri) {
        setImageFileInternal(new ImageSource() {
            @Override
            public InputStream openStream() {
                try {
                    return getContext().getContentResolver().openInputStream(uri);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    return null;
                }
            }

            @Override
            public void close() {
            }
        });
    }

    public void setImageFile(final ImageSource imageSource) {
        setImageFileInternal(imageSource);
    }

    /**
     * Compares by identity. If setImageAspectRatio replaced imageRect after the load began, these
     * decoders are not shown.
     */
    private void showDecodedTiles(final RectF imageRect, final List<RegionDecoder> images, int rotation) {
        if (this.imageRect != imageRect) {
            return;
        }
        // The DecodeTask gets every decoder that was created (one or two), the EXIF rotation, the
        // preferred bitmap config and the shared pool. The DecodeResultTask wrapping it is the
        // tile that gets drawn.
        DecodeTask decodeTask = new DecodeTask(images, rotation, preferredBitmapConfig, executor);
        DecodeResultTask decodeResultTask = new DecodeResultTask(decodeTask, this, this.imageRect);
        tileManager.addDrawable(decodeResultTask);
        refreshTiles();
        ViewCompat.postInvalidateOnAnimation(TouchBaseImageView.this);
    }

    /**
     * 设置是否开启多线程解码
     */
    public void setMultiThreadDecodeEnabled(boolean enabled) {
        // Read on the worker thread when a load runs, where it chooses between one and two
        // decoders.
        multiThreadDecodeEnabled = enabled;
    }

    /**
     * 设置TILE解码器
     *
     * @param regionDecoderFactory 解码器工厂
     */
    public void setPictureRegionDecoderFactory(RegionDecoderFactory regionDecoderFactory) {
        // Read on the worker thread for each load, so a change affects loads that have not yet
        // reached decoder creation.
        this.regionDecoderFactory = regionDecoderFactory;
    }

    private void setImageFileInternal(final ImageSource source) {
        // Captured on the calling thread so that showDecodedTiles can tell whether imageRect
        // changed during the load. setImageAspectRatio therefore has to be called before
        // setImageFile.
        final RectF rect = imageRect;
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // The first stream is used only to read the EXIF orientation; decoders get their
                // own streams below.
                InputStream inputStream = source.openStream();
                // If the source cannot open, the load ends quietly, but the source is still
                // closed.
                if (inputStream == null) {
                    source.close();
                    return;
                }
                int finalDegrees = 0;
                try {
                    ExifInterface exifInterface = new ExifInterface(inputStream);
                    int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
                    int degrees = 0;
                    // Only the three plain rotations map to degrees. Mirrored, transposed or
                    // unknown orientations leave the rotation at 0.
                    switch (orientation) {
                        case ExifInterface.ORIENTATION_ROTATE_90:
                            degrees = 90;
                            break;
                        case ExifInterface.ORIENTATION_ROTATE_180:
                            degrees = 180;
                            break;
                        case ExifInterface.ORIENTATION_ROTATE_270:
                            degrees = 270;
                            break;
                    }

                    finalDegrees = degrees;
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (StackOverflowError error) {
                    error.printStackTrace();
                } finally {
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                final int rotation = finalDegrees;
                List<RegionDecoder> decoders = new ArrayList<>();
                // Each decoder reads its own newly opened stream. Two decoders are created when
                // multi-thread decoding is on, otherwise one.
                int count = multiThreadDecodeEnabled ? 2 : 1;
                for (int i = 0; i < count; ++i) {
                    inputStream = source.openStream();
                    // If any reopen fails, the whole load is abandoned and decoders already
                    // created are not shown.
                    if (inputStream == null) {
                        source.close();
                        return;
                    }
                    try {
                        RegionDecoder decoder = regionDecoderFactory.create(inputStream);
                        decoders.add(decoder);
                    } catch (IOException e) {
                        e.printStackTrace();
                    } finally {
                        try {
                            inputStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
                final List<RegionDecoder> list = decoders;
                // Results are posted only if there is at least one decoder and the first one
                // reports a positive width and height.
                if (list.size() > 0 && list.get(0).getWidth() > 0 && list.get(0).getHeight() > 0) {
                    // The post moves to the main thread, where imageRect and tileManager may be
                    // touched.
                    post(new Runnable() {
                        @Override
                        public void run() {
                            showDecodedTiles(rect, list, rotation);
                        }
                    });
                }
                // Runs on every path that gets this far, whether or not anything was posted.
                source.close();
            }
        });
    }

    private void resetState() {
        tileManager.clear();
        imageRect = null;
        baseRectMatrix = new Matrix();
        currentMatrix = new Matrix();
        cancelAnimations();
    }

    /**
     * 结束正在进行的动画
     */
    public void cancelAnimations() {
        // end() rather than cancel() jumps each animation to its final value and fires its end
        // listeners. A pending endRunnable from animateToRect therefore still runs.
        if (appearAnimatorSet != null) {
            appearAnimatorSet.end();
            appearAnimatorSet = null;
        }
        if (ratioSwitchAnimator != null) {
            ratioSwitchAnimator.end();
            ratioSwitchAnimator = null;
        }
    }

    public TimeInterpolator getInterpolator() {
        return interpolator;
    }

    /**
     * 设置动画过程使用的插值器
     */
    public void setInterpolator(TimeInterpolator interpolator) {
        this.interpolator = interpolator;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // A new size rebuilds the base matrix for the new view rect, which resets currentMatrix to
        // the default and drops any zoom or pan.
        super.onSizeChanged(w, h, oldw, oldh);
        updateBaseMatrix();
        refreshTiles();
    }

    private void refreshTiles() {
        // Does nothing until the view is laid out and an image rect exists.
        if (getWidth() <= 0 || getHeight() <= 0 || imageRect == null) {
            return;
        }

        if (configuration != null) {
            // The configuration receives the current tile list before the limits are recomputed,
            // because the limits depend on the tile scales.
            configuration.setTileList(tileManager.getTiles());
            updateScaleLimits();
        }
    }

    /**
     * 设置推荐的最大缩放比，不能小于推荐的最小缩放比
     */
    public void setSuggestMaxScaleValue(float scaleValue) {
        // Checked against the current min, and both fields start at -1. A positive min set while
        // the max is still -1 therefore throws, so set the max before the min.
        suggestMaxScaleValue = scaleValue;
        if (suggestMinScaleValue > suggestMaxScaleValue) {
            throw new IllegalArgumentException("SuggestMinScaleValue > SuggestMaxScaleValue, error");
        }
    }

    public float getSuggestMaxScaleValue() {
        return suggestMaxScaleValue;
    }

    /**
     * 设置推荐的最小缩放比，不能大于推荐的最大缩放比
     */
    public void setSuggestMinScaleValue(float scaleValue) {
        suggestMinScaleValue = scaleValue;
        if (suggestMinScaleValue > suggestMaxScaleValue) {
            throw new IllegalArgumentException("SuggestMinScaleValue > SuggestMaxScaleValue, error");
        }
    }

    public float getSuggestMinScaleValue() {
        return suggestMinScaleValue;
    }

    /**
     * Returns -1 when there are no tiles. Otherwise it returns maxScale times the smallest tile
     * scale, so maxScale 3 with a smallest scale of 0.5 gives 1.5.
     */
    public float getCurrentMaxScaleValue() {
        float scaleBase = getCurrentMaxPreviewRectToDrawableScaleValue();
        if (scaleBase < 0) {
            return -1;
        }
        return maxScale / scaleBase;
    }

    public float getCurrentMinScaleValue() {
        float scaleBase = getCurrentMaxPreviewRectToDrawableScaleValue();
        if (scaleBase < 0) {
            return -1;
        }
        return minScale / scaleBase;
    }

    /**
     * 获取当前最高清的Tile图像相对整个视图窗口的缩放比例，没有Tile时返回-1
     */
    private float getCurrentMaxPreviewRectToDrawableScaleValue() {
        // Finds the smallest tile scale and returns its reciprocal. Scales [0.5, 0.25, 1] give 1 /
        // 0.25 = 4, and an empty list gives -1.
        List<Float> scales = tileManager.getScales();
        if (scales.size() > 0) {
            float smallScale = scales.get(0);
            for (Float scale : scales) {
                if (scale < smallScale) {
                    smallScale = scale;
                }
            }
            return 1.0f / smallScale;
        } else {
            return -1;
        }
    }

    /**
     * 根据 suggestMaxScaleValue/suggestMinScaleValue 更新最大最小缩放值
     */
    private void updateScaleLimits() {
        // Suggested values are converted into matrix scale by multiplying with the reciprocal.
        // With a base of 4 and suggestMaxScaleValue 2, finalMax is 8. Each result stays -1 when
        // its suggestion is unset or there are no tiles.
        float bigScaleSuggestScale = getCurrentMaxPreviewRectToDrawableScaleValue();
        float finalMax = -1;
        if (suggestMaxScaleValue > 0 && bigScaleSuggestScale > 0) {
            finalMax = bigScaleSuggestScale * suggestMaxScaleValue;
        }
        float finalMin = -1;
        if (suggestMinScaleValue > 0 && bigScaleSuggestScale > 0) {
            finalMin = bigScaleSuggestScale * suggestMinScaleValue;
        }

        // The scale range comes from the configuration's max and min matrices for the current
        // rotation, as read by ScaleUtil.getScale.
        float maximumScale = ScaleUtil.getScale(configuration.getMaxMatrix(getImageRotateDegrees()));
        float minimumScale = ScaleUtil.getScale(configuration.getMiniMatrix(getImageRotateDegrees()));
        minimumScale *= 0.8f;//最多缩小到最小矩阵的80%
        // With a suggestion, minScale is the smaller of the suggested value and 80% of the matrix
        // minimum, so a suggestion can only lower it.
        if (finalMin > 0) {
            // 有传值，使用传值的最小值
            minScale = Math.min(finalMin, minimumScale);
        } else {
            // 长边取1/4，短边取1/5作为最小显示尺寸
            int width = getWidth();
            int height = getHeight();
            float limitWidth;
            float limitHeight;
            // The limits use integer division. A 1080 x 1920 portrait view gives limitWidth 270
            // and limitHeight 384; a square 1000 x 1000 view gives 200 x 200.
            if (height > width) {
                limitWidth = getWidth() / 4;
                limitHeight = getHeight() / 5;
            } else if (height < width) {
                limitWidth = getWidth() / 5;
                limitHeight = getHeight() / 4;
            } else {
                limitWidth = getWidth() / 5;
                limitHeight = getHeight() / 5;
            }
            RectF baseDisplayRect = getBaseOriginDisplayRect();
            // Uses the unmapped imageRect. For 3000 x 2000: 270 / 3000 = 0.09 and 384 / 2000 =
            // 0.192, the larger is 0.192, and minScale becomes min(0.192, 0.8 times the matrix
            // minimum).
            minScale = Math.min(Math.max(limitWidth / baseDisplayRect.width(), limitHeight / baseDisplayRect.height()), minimumScale);
        }

        // A suggestion can only raise the maximum above the configuration's. Without one, the
        // maximum is the configuration's scale with 1.5 times headroom.
        if (finalMax > 0) {
            maxScale = Math.max(maximumScale, finalMax);
        } else {
            maxScale = maximumScale * 1.5f;
        }
        // Makes sure maxScale is never below minScale, even when the inputs cross.
        maxScale = Math.max(maxScale, minScale);
    }

    @Override
    protected void drawContent(Canvas canvas) {
        // Nothing is drawn before an aspect ratio exists. Tiles are drawn through currentMatrix
        // and limited to viewVisibleRect when one is set.
        if (imageRect != null) {
            tileManager.drawTiles(canvas, imageRect, getViewRect(), viewVisibleRect, currentMatrix);
        }
    }

    /**
     * Stores the given matrix itself rather than a copy. Callers in this class always pass a new
     * Matrix, so later edits by an outside caller would change what is drawn.
     */
    public void setImageMatrix(Matrix matrix) {
        currentMatrix = matrix;
        ViewCompat.postInvalidateOnAnimation(TouchBaseImageView.this);
    }

    public TouchImageCallback callback;

    public void setCallback(TouchImageCallback callback) {
        this.callback = callback;
    }

    private Animator createRectAnimator(final Matrix current, final Rect target, final boolean reverse) {
        // Maps imageRect through the given matrix to get the image's on-screen rect.
        final RectF displayRect = new RectF(imageRect);
        current.mapRect(displayRect, displayRect);

        // These are the target's insets inside the displayed image, positive when the target lies
        // inside it. With the display spanning 0..1000 and the target 100..900, l and r are both
        // 100 and their ratios are 0.1.
        float l = target.left - displayRect.left;
        float t = target.top - displayRect.top;
        float r = displayRect.right - target.right;
        float b = displayRect.bottom - target.bottom;

        final float leftRatio = l / displayRect.width();
        final float topRatio = t / displayRect.height();
        final float rightRatio = r / displayRect.width();
        final float bottomRatio = b / displayRect.height();

        // f runs from 1 to 0, and reverse flips it to run from 0 to 1. Halfway through, a 0.1 left
        // ratio gives a left fraction of 0.05, which is passed to tileManager.setMapping with f.
        final ValueAnimator rectInsetAnimator = ValueAnimator.ofFloat(1, 0);
        rectInsetAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float f = (float) animation.getAnimatedValue();
                if (reverse) {
                    f = 1 - f;
                }

                float leftFraction = leftRatio * f;
                float topFraction = topRatio * f;
                float rightFraction = rightRatio * f;
                float bottomFraction = bottomRatio * f;
                tileManager.setMapping(leftFraction, topFraction, rightFraction, bottomFraction, true, f);
            }
        });
        return rectInsetAnimator;
    }

    private Animator createMatrixAnimator(Matrix start, Matrix end,
                                          AnimationOptions config) {
        // Reads all nine values of both matrices. The evaluator blends them all, but
        // MatrixAnimationHelper replaces the blended translation with the position on the path.
        float[] startNonTranslations = new float[9];
        start.getValues(startNonTranslations);
        float[] endNonTranslations = new float[9];
        end.getValues(endNonTranslations);

        // A new helper is created for each animation and replaces any earlier one. Its constructor
        // applies the start values immediately.
        matrixAnimationHelper = new MatrixAnimationHelper(this, startNonTranslations);

        PropertyValuesHolder nonTranslations =
                PropertyValuesHolder.ofObject(
                        nonTranslationsProperty,
                        new MatrixEvaluator(new float[9]),
                        new float[][]{startNonTranslations, endNonTranslations});
        ObjectAnimator nonTranslationsAnimator = ObjectAnimator.ofPropertyValuesHolder(
                matrixAnimationHelper, nonTranslations);

        if (config != null) {
            nonTranslationsAnimator.setDuration(config.getMatrixDuration());
            nonTranslationsAnimator.setInterpolator(config.getMatrixInterpolator());
        }

        // The path the image's centre follows. The default provider is used when config or its
        // path is null.
        PathProvider pathProvider = null;
        if (config != null) {
            pathProvider = config.getMatrixPath();
        }
        if (pathProvider == null) {
            pathProvider = AnimationOptions.DEFAULT_PATH_PROVIDER;
        }

        // The centres of imageRect under the start matrix and the end matrix are the path's two
        // endpoints.
        RectF baseRect = new RectF(getBaseOriginDisplayRect());
        RectF startRect = new RectF();
        RectF endRect = new RectF();

        start.mapRect(startRect, baseRect);
        end.mapRect(endRect, baseRect);

        float startX = startRect.centerX();
        float startY = startRect.centerY();
        float endX = endRect.centerX();
        float endY = endRect.centerY();

        Path path = pathProvider.getPath(startX, startY, endX, endY);
        PropertyValuesHolder translations =
                PathAnimatorFactory.create(translationsProperty, path);
        ObjectAnimator translationsAnimator = ObjectAnimator.ofPropertyValuesHolder(
                matrixAnimationHelper, translations);

        // Without config, both child animators keep their own durations. animateToRect then sets
        // the whole set to 200 ms.
        if (config != null) {
            translationsAnimator.setDuration(config.getRectDuration());
            translationsAnimator.setInterpolator(config.getRectInterpolator());
        }

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(nonTranslationsAnimator, translationsAnimator);
        // Releases the helper once the paired animation finishes.
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                matrixAnimationHelper = null;
            }
        });
        return animatorSet;
    }

    protected abstract Animator getAlphaToOpacityAnimator();

    protected abstract Animator getAlphaToFullTransparentAnimator();

    /**
     * Fades the view's own alpha from 1 to 0. Used when animateToRect has no usable rects.
     */
    public ValueAnimator getDefaultDisappearFallbackAnimator() {
        final ValueAnimator animator = ValueAnimator.ofFloat(1f, 0f);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setAlpha((float) animation.getAnimatedValue());
            }
        });
        return animator;
    }

    /**
     * Uses the same Rect as source and target, with no mask insets, no intermediate step, zero
     * bounds fraction, centred mapping and default options.
     */
    public void animateDisappear(Rect targetRect, final Runnable endRunnable) {
        animateToRect(targetRect, null, targetRect, false, 0, 0f, CenterRectMapper.INSTANCE, null, endRunnable);
    }

    public void animateToRect(
            Rect fromRect, int[] maskInsetPixel, Rect targetRect, boolean intermediate, final int intermediatePadding,
            float boundsFraction, final RectMapper rectMapper, AnimationOptions config, final Runnable endRunnable) {
        // A call made while an animation is running is dropped entirely, and its endRunnable is
        // never run.
        if (appearAnimatorSet != null && appearAnimatorSet.isRunning()) {
            // already running, skip
            return;
        }

        // A detached view gets no animation, and endRunnable runs synchronously.
        if (!ViewCompat.isAttachedToWindow(this)) {
            endRunnable.run();
            return;
        }

        prepareDraw();

        boolean isInvalidDst = fromRect == null || fromRect.isEmpty();
        boolean isInvalidTarget = targetRect == null || targetRect.isEmpty();
        // Any missing input, including an unset aspect ratio, leads to a 200 ms fade. endRunnable
        // runs from the fade's own end listener.
        if (imageRect == null || isInvalidDst || isInvalidTarget || rectMapper == null) {
            Animator animateDisappearFallback = getDefaultDisappearFallbackAnimator();
            animateDisappearFallback.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animator) {
                    super.onAnimationEnd(animator);
                    endRunnable.run();
                }
            });

            appearAnimatorSet = new AnimatorSet();
            appearAnimatorSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    appearAnimatorSet = null;
                }
            });

            Animator alphaAnimator = getAlphaToFullTransparentAnimator();
            if (alphaAnimator != null) {
                appearAnimatorSet.playTogether(animateDisappearFallback, alphaAnimator);
            } else {
                appearAnimatorSet.play(animateDisappearFallback);
            }

            appearAnimatorSet.setInterpolator(getInterpolator());
            appearAnimatorSet.setDuration(200);

            appearAnimatorSet.start();
            return;
        }

        int[] of = new int[2];
        // Converts screen coordinates into view coordinates by shifting the caller's Rects in
        // place. When the same Rect is passed as both arguments, it is shifted only once.
        getLocationOnScreen(of);

        // 屏幕坐标转换为View内坐标，同一个Rect只转换一次
        fromRect.offset(-of[0], -of[1]);
        if (targetRect != fromRect) {
            targetRect.offset(-of[0], -of[1]);
        }

        // rectMapper gives the matrix that places imageRect inside fromRect. The matrix animation
        // runs from a copy of currentMatrix to this one.
        final Matrix newMatrix = rectMapper.map(imageRect, fromRect);

        Animator matrixAnimator = createMatrixAnimator(new Matrix(
                currentMatrix), new Matrix(newMatrix), config);

        Rect sourceRect = new Rect(fromRect);
        // The insets are given in order left, top, right, bottom and shrink the source bounds. For
        // example, {0, 10, 0, 10} trims 10 px from the top and the bottom.
        if (maskInsetPixel != null) {
            if (maskInsetPixel.length != 4) {
                throw new IllegalArgumentException("maskInsetPixel length must equal 4");
            }

            sourceRect.left += maskInsetPixel[0];
            sourceRect.top += maskInsetPixel[1];
            sourceRect.right -= maskInsetPixel[2];
            sourceRect.bottom -= maskInsetPixel[3];
        }

        Animator rectAnimator = createBoundsAnimator(sourceRect, targetRect, boundsFraction, true);
        Animator intermediateAnimator = null;
        // The intermediate rect is fromRect shrunk by the padding on every side, animated in
        // reverse so its insets grow from zero.
        if (intermediate) {
            Rect intermediateRect = new Rect(fromRect);
            intermediateRect.inset(intermediatePadding, intermediatePadding);
            intermediateAnimator = createRectAnimator(newMatrix, intermediateRect, true);
        }

        AnimatorSet mAnimatorSet = new AnimatorSet();

        // dispatch different animation order for different scenario
        boolean sequential = true;
        // Whether the current display rect fits inside the view decides the timing. If it sticks
        // out, sequential becomes false and the bounds animator is delayed below.
        if (intermediateAnimator != null) {
            final RectF backgroundRect = getCurrentDisplayRect();
            if (backgroundRect.left >= 0 && backgroundRect.top >= 0
                    && backgroundRect.right <= getWidth() && backgroundRect.bottom <= getHeight()) {
                mAnimatorSet.playTogether(rectAnimator, intermediateAnimator);
            } else {
                mAnimatorSet.playTogether(intermediateAnimator, rectAnimator);
                sequential = false;
            }
        } else {
            mAnimatorSet.playTogether(rectAnimator);
        }

        if (config != null) {
            mAnimatorSet.setDuration(config.getSetDuration());
            mAnimatorSet.setInterpolator(config.getSetInterpolator());
        }

        Animator alphaAnimator = getAlphaToFullTransparentAnimator();
        if (config != null && alphaAnimator != null) {
            alphaAnimator.setDuration(config.getAlphaDuration());
            alphaAnimator.setInterpolator(config.getAlphaInterpolator());
        }

        // Tiles are prepared before any animator starts.
        tileManager.prepareTilesForAnimation();

        appearAnimatorSet = new AnimatorSet();

        if (alphaAnimator != null) {
            appearAnimatorSet
                    .playTogether(matrixAnimator, mAnimatorSet, alphaAnimator);
        } else {
            appearAnimatorSet.playTogether(matrixAnimator, mAnimatorSet);
        }

        // With mask animation on, the placeholder's alpha fades from 255 to 0 alongside the other
        // animators.
        if (config != null && config.isAnimateMask()) {
            ValueAnimator maskAnimator = ValueAnimator.ofInt(255, 0);
            maskAnimator.setDuration(config.getMaskDuration());
            maskAnimator.setInterpolator(config.getMaskInterpolator());
            maskAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int alpha = (int) animation.getAnimatedValue();
                    Drawable drawable = tileManager.getPlaceHolderDrawable();
                    if (drawable != null) {
                        drawable.setAlpha(alpha);
                    }
                }
            });
            appearAnimatorSet.playTogether(maskAnimator);
        }
        appearAnimatorSet.setInterpolator(getInterpolator());

        // With no config, the whole set gets 200 ms, which AnimatorSet applies to its children.
        if (config == null) {
            appearAnimatorSet.setDuration(200);
        }

        // When not sequential, the bounds animator is delayed and shortened to half the longest of
        // the three durations. With 400 ms it starts at 200 ms and lasts 200 ms, so the
        // intermediate inset plays first.
        if (!sequential) {
            long maskAnimDuration = mAnimatorSet.getDuration();
            long rectAnimDuration = intermediateAnimator.getDuration();
            long matrixDuration = appearAnimatorSet.getDuration();
            long duration = Math.max(Math.max(maskAnimDuration, rectAnimDuration), matrixDuration);
            duration /= 2;
            rectAnimator.setStartDelay(duration);
            rectAnimator.setDuration(duration);
        }

        // Clears the field and runs endRunnable on completion, also when cancelAnimations ends the
        // set early.
        appearAnimatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                appearAnimatorSet = null;
                endRunnable.run();
            }
        });
        appearAnimatorSet.start();
    }

    /**
     * 根据 ImageDegrees等参数将获得的原始provider图片 转换了展示需要的矩阵
     */
    private void updateBaseMatrix() {
        // Needs a laid-out view, an image rect and a configuration; otherwise it is retried on the
        // next size change.
        if (getWidth() <= 0 || getHeight() <= 0 || imageRect == null || configuration == null) {
            return;
        }

        RectF baseRect = new RectF(imageRect);
        // The configuration learns the view rect and the image rect before the default matrix is
        // requested.
        configuration.setBaseRect(getViewRect(), baseRect);

        // The copy keeps the configuration's matrix separate. Both base and current are set to the
        // default, which drops any zoom.
        Matrix defaultMatrix = new Matrix(configuration.getDefaultMatrix(getImageRotateDegrees()));
        baseRectMatrix.set(defaultMatrix);
        currentMatrix.set(defaultMatrix);
        // setImageMatrix gets another copy, so currentMatrix becomes an object separate from
        // baseRectMatrix.
        setImageMatrix(new Matrix(currentMatrix));

        updateScaleLimits();

        runPendingRunnable();
    }

    public ImageRotation getImageRotateDegrees() {
        return imageRotateDegrees;
    }

    /**
     * 设置图片参考旋转角度
     */
    public void setImageRotateDegrees(final ImageRotation degrees) {
        // The same rotation returns early. A new rotation is stored even before layout and applied
        // by the next updateBaseMatrix.
        checkMainThread();
        if (imageRotateDegrees == degrees) {
            return;
        }

        imageRotateDegrees = degrees;

        if (getWidth() <= 0 || getHeight() <= 0 || imageRect == null || configuration == null) {
            return;
        }

        // Animations are ended first, because their updates would overwrite currentMatrix.
        cancelAnimations();

        // 记录旋转前可见区域中心点在图片坐标系中的位置
        float[] visibleCenter = null;
        // An identity matrix is taken as a view never placed, so no anchor is kept.
        if (!currentMatrix.isIdentity()) {
            RectF oldRect = getCurrentDisplayRect();
            float[] center;
            // intersect clips the displayed rect to the view, and the anchor is the centre of the
            // visible part. With no overlap there is no anchor, and the default matrix stays.
            if (oldRect.intersect(getViewRect())) {
                center = new float[]{oldRect.centerX(), oldRect.centerY()};
            } else {
                center = null;
            }
            if (center != null) {
                // Mapping through the inverse turns the view point into image coordinates, which
                // stay valid after the matrix is rebuilt.
                Matrix inverse = new Matrix();
                currentMatrix.invert(inverse);
                inverse.mapPoints(center);
                visibleCenter = center;
            }
        }

        // Rebuilding resets currentMatrix to the default for the new rotation.
        updateBaseMatrix();
        refreshTiles();

        if (visibleCenter != null) {
            // 将原可见中心移到View中心，并修正边界
            RectF containerRect = getViewRect();

            // The image-space anchor is mapped through the new matrix back into view coordinates.
            currentMatrix.mapPoints(visibleCenter);

            float diffX = containerRect.centerX() - visibleCenter[0];
            float diffY = containerRect.centerY() - visibleCenter[1];
            currentMatrix.postTranslate(diffX, diffY);

            RectF currentDisplayRect = getCurrentDisplayRect();

            // If the image is narrower than the view, it is centred; otherwise a gap at the left
            // or right edge is closed. With a 1080 px view and a 2000 px image whose left edge is
            // at 50, it moves by -50.
            if (currentDisplayRect.width() <= containerRect.width()) {
                float diff = containerRect.centerX() - currentDisplayRect.centerX();
                currentMatrix.postTranslate(diff, 0);
            } else if (currentDisplayRect.left > 0) {
                currentMatrix.postTranslate(-currentDisplayRect.left, 0);
            } else if (currentDisplayRect.right < containerRect.right) {
                currentMatrix
                        .postTranslate(containerRect.right - currentDisplayRect.right, 0);
            }

            // Same rule vertically. The rect measured before the horizontal fix is still valid
            // here, because that fix moves only x.
            if (currentDisplayRect.height() <= containerRect.height()) {
                float diff = containerRect.centerY() - currentDisplayRect.centerY();
                currentMatrix.postTranslate(0, diff);
            } else if (currentDisplayRect.top > 0) {
                currentMatrix.postTranslate(0, -currentDisplayRect.top);
            } else if (currentDisplayRect.bottom < containerRect.bottom) {
                currentMatrix.postTranslate(0,
                        containerRect.bottom - currentDisplayRect.bottom);
            }
        }
        ViewCompat.postInvalidateOnAnimation(TouchBaseImageView.this);
    }

    private void runPendingRunnable() {
        if (pendingRunnable != null) {
            pendingRunnable.run();
        }
    }

    public void prepareDraw() {
    }

    /**
     * Throws if either field is set but not running; the view counts as idle only when both are
     * null.
     */
    public boolean isAnimationIdle() {
        if (appearAnimatorSet != null && !appearAnimatorSet.isRunning()) {
            throw new IllegalStateException(
                    "mAppearOrDisAppearAnimator is not null but not running");
        }
        if (ratioSwitchAnimator != null && !ratioSwitchAnimator.isRunning()) {
            throw new IllegalStateException(
                    "mImageRatioSwitchAnimator is not null but not running");
        }

        boolean first = appearAnimatorSet == null;
        boolean second = ratioSwitchAnimator == null;

        return first && second;
    }

    /**
     * Returns a copy, so callers cannot change the matrix being drawn.
     */
    public Matrix getCurrentDisplayMatrix() {
        return new Matrix(currentMatrix);
    }

    protected Matrix getBaseRectMatrix() {
        return new Matrix(baseRectMatrix);
    }

    /**
     * 获取底图原始展示区域，这个区域的尺寸是等于传入 imageRect 尺寸的
     *
     * @return 展示区域
     */
    protected RectF getBaseOriginDisplayRect() {
        if (imageRect != null) {
            return new RectF(imageRect);
        } else {
            return null;
        }
    }

    /**
     * 底图展示区域， 是底图原始区域经过baseRectMatrix映射后的区域
     *
     * @return 展示区域
     */
    protected RectF getBaseDisplayRect() {
        // Maps the copy of imageRect in place through a copy of baseRectMatrix.
        RectF baseRect = new RectF(getBaseOriginDisplayRect());
        Matrix baseMatrix = getBaseRectMatrix();
        RectF sourceRect = baseRect;
        RectF targetRect = baseRect;
        baseMatrix.mapRect(sourceRect, targetRect);
        return baseRect;
    }

    /**
     * 底图展示区域， 是底图原始区域经过最小值映射后的区域
     *
     * @return 展示区域
     */
    protected RectF getMiniBaseDisplayRect() {
        // Same as getBaseDisplayRect, but through the configuration's min matrix for the current
        // rotation.
        RectF baseRect = new RectF(getBaseOriginDisplayRect());
        Matrix baseMatrix = getMiniMatrix();
        RectF sourceRect = baseRect;
        RectF targetRect = baseRect;
        baseMatrix.mapRect(sourceRect, targetRect);
        return baseRect;
    }

    protected Matrix getMiniMatrix() {
        return configuration.getMiniMatrix(getImageRotateDegrees());
    }

    protected RectF getViewRect() {
        return new RectF(0, 0, getWidth(), getHeight());
    }

    /**
     * 获取图像显示区域，底图原始区域经过currentMatrix映射后的结果
     *
     * @return 展示区域
     */
    public RectF getCurrentDisplayRect() {
        // mapRect with one argument maps in place, giving imageRect as it is drawn now.
        RectF baseRect = new RectF(getBaseOriginDisplayRect());
        Matrix baseMatrix = getCurrentDisplayMatrix();
        baseMatrix.mapRect(baseRect);
        return baseRect;
    }

    /**
     * Uses the configuration's default matrix for the current rotation, ignoring any zoom or pan.
     */
    protected RectF getDefaultDisplayRect() {
        RectF baseRect = new RectF(getBaseOriginDisplayRect());
        Matrix defaultMatrix = new Matrix(
                configuration.getDefaultMatrix(getImageRotateDegrees()));
        defaultMatrix.mapRect(baseRect);
        return baseRect;
    }

    protected float getMaxScaleValue() {
        return maxScale;
    }

    public float getMinScaleValue() {
        return minScale;
    }

    public void logDebug(String info) {
        if (debug) {
            Log.d("TouchBaseImageView", info);
        }
    }

    @Override
    public void invalidateDrawable(Drawable dr) {
        // Tile drawables count as this view's own, so their invalidations redraw the whole view.
        if (verifyDrawable(dr)) {
            invalidate();
        } else {
            super.invalidateDrawable(dr);
        }
    }

    @Override
    protected boolean verifyDrawable(Drawable who) {
        if (super.verifyDrawable(who)) {
            return true;
        }
        return tileManager.containsDrawable(who);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Tile resources are released when the view leaves the window.
        tileManager.recycle();
    }

    /**
     * 检查是否主线程
     */
    private void checkMainThread() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new AndroidRuntimeException("TouchTileImageView method can only be call on main thread");
        }
    }

    /**
     * 传入 ViewVisibleRect 即可。
     *
     * @param viewVisibleRect 传空即表示可视区域就是View本身。
     */
    public void setViewVisibleRect(RectF viewVisibleRect) {
        checkMainThread();
        // Stores a copy, so later edits by the caller have no effect. Redraws only when the value
        // actually changes, and null means the whole view is visible.
        if (viewVisibleRect != null) {
            if (!viewVisibleRect.equals(this.viewVisibleRect)) {
                this.viewVisibleRect = new RectF(viewVisibleRect);
                invalidate();
            }
        } else if (this.viewVisibleRect != null) {
            this.viewVisibleRect = null;
            invalidate();
        }
    }


    public RectF getViewVisibleRect() {
        // 返回一份拷贝
        if (viewVisibleRect == null) {
            return null;
        }
        return new RectF(viewVisibleRect);
    }

    /**
     * The target of both matrix animators. It combines the blended nine values from one animator
     * with the centre position from the path animator.
     */
    static class MatrixAnimationHelper {

        private final TouchBaseImageView owner;
        private final float[] baseValues;
        private float translateX;
        private float translateY;

        private final Matrix tempMatrix = new Matrix();
        private final RectF mappedRect = new RectF();
        private final RectF originRect;

        MatrixAnimationHelper(TouchBaseImageView imageView, float[] baseValues) {
            this.owner = imageView;
            originRect = new RectF(owner.getBaseOriginDisplayRect());
            // Cloned so that later writes from setValues never touch the caller's start array.
            this.baseValues = baseValues.clone();
            applyMatrix();
        }

        void setValues(float[] values) {
            System.arraycopy(values, 0, baseValues, 0, values.length);
            applyMatrix();
        }

        void setTranslation(PointF point) {
            translateX = point.x;
            translateY = point.y;
            applyMatrix();
        }

        /**
         * Moves the mapped centre onto the path point. A centre of (500, 400) with a path point of
         * (300, 200) gives a post-translate of (-200, -200).
         */
        private void applyMatrix() {
            tempMatrix.setValues(baseValues);
            tempMatrix.mapRect(mappedRect, originRect);

            float deltaX = translateX - mappedRect.centerX();
            float deltaY = translateY - mappedRect.centerY();

            tempMatrix.postTranslate(deltaX, deltaY);

            // Passes a new Matrix each frame, because setImageMatrix keeps the reference it is
            // given.
            owner.setImageMatrix(new Matrix(tempMatrix));
        }

    }

    private MatrixAnimationHelper matrixAnimationHelper;
    /**
     * Only the setter carries data here; both holders are built with explicit start and end
     * values.
     */
    private static final Property<MatrixAnimationHelper, float[]> nonTranslationsProperty =
            new Property<MatrixAnimationHelper, float[]>(float[].class, "nonTranslations") {
                @Override
                public float[] get(MatrixAnimationHelper object) {
                    return null;
                }

                @Override
                public void set(MatrixAnimationHelper object, float[] value) {
                    object.setValues(value);
                }
            };

    private static final Property<MatrixAnimationHelper, PointF> translationsProperty =
            new Property<MatrixAnimationHelper, PointF>(PointF.class, "translations") {
                @Override
                public PointF get(MatrixAnimationHelper object) {
                    return null;
                }

                @Override
                public void set(MatrixAnimationHelper object, PointF value) {
                    object.setTranslation(value);
                }
            };

}
