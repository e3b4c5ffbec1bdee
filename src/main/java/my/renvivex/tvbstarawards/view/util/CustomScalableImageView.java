package my.renvivex.tvbstarawards.view.util;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * ImageView for full-screen photos that can be zoomed: pinch to zoom (1x to 4x of the fitted
 * size), drag to move a zoomed image, double tap to toggle between fitted and 2x. At 1x it shows
 * the image with whatever scale type was set (FIT_CENTER in the pagers); while zoomed it draws
 * with its own matrix. It reports horizontal scrolling while a zoomed image can still move, so
 * a ViewPager parent only turns the page once the image edge is reached.
 */
public class CustomScalableImageView extends ImageView {
    private static final float MAX_ZOOM = 4.0F;
    private static final float DOUBLE_TAP_ZOOM = 2.0F;

    private final Matrix mBaseMatrix = new Matrix();
    private final Matrix mZoomMatrix = new Matrix();
    private final Matrix mDrawMatrix = new Matrix();
    private final RectF mRect = new RectF();
    private float mZoom = 1.0F;
    private ScaleType mRestingScaleType;

    private ScaleGestureDetector mScaleDetector;
    private GestureDetector mGestureDetector;

    public CustomScalableImageView(Context context) {
        super(context);
        init(context);
    }

    public CustomScalableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        mRestingScaleType = getScaleType();
        mScaleDetector = new ScaleGestureDetector(context,
                new ScaleGestureDetector.SimpleOnScaleGestureListener() {
                    @Override
                    public boolean onScale(ScaleGestureDetector detector) {
                        zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                        return true;
                    }
                });
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (isZoomed()) {
                    mZoomMatrix.postTranslate(-distanceX, -distanceY);
                    applyZoom();
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (isZoomed()) {
                    resetZoom();
                } else {
                    zoomBy(DOUBLE_TAP_ZOOM, e.getX(), e.getY());
                }
                return true;
            }
        });
    }

    @Override
    public void setScaleType(ScaleType scaleType) {
        // The type set from outside is the one used at rest; MATRIX is only used while zoomed.
        if (scaleType != ScaleType.MATRIX) {
            mRestingScaleType = scaleType;
        }
        super.setScaleType(scaleType);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // A new image always starts fitted.
        if (mZoomMatrix != null) {
            resetZoom();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        resetZoom();
    }

    public boolean isZoomed() {
        return mZoom > 1.0F;
    }

    public float getZoom() {
        return mZoom;
    }

    public void resetZoom() {
        mZoom = 1.0F;
        mZoomMatrix.reset();
        if (mRestingScaleType != null && getScaleType() != mRestingScaleType) {
            super.setScaleType(mRestingScaleType);
        }
    }

    private void zoomBy(float factor, float focusX, float focusY) {
        Drawable d = getDrawable();
        if (d == null || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0
                || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        float target = Math.max(1.0F, Math.min(MAX_ZOOM, mZoom * factor));
        if (target == 1.0F) {
            resetZoom();
            return;
        }
        if (!isZoomed()) {
            // Start from the fitted position the resting scale type shows.
            mRect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            mBaseMatrix.setRectToRect(mRect, new RectF(0, 0, getWidth(), getHeight()),
                    Matrix.ScaleToFit.CENTER);
            mZoomMatrix.reset();
        }
        float step = target / mZoom;
        mZoom = target;
        mZoomMatrix.postScale(step, step, focusX, focusY);
        applyZoom();
    }

    /**
     * Keeps the zoomed image covering the view (or centred along an axis where it is smaller)
     * and draws it.
     */
    private void applyZoom() {
        Drawable d = getDrawable();
        if (d == null) {
            return;
        }
        mDrawMatrix.set(mBaseMatrix);
        mDrawMatrix.postConcat(mZoomMatrix);
        mRect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        mDrawMatrix.mapRect(mRect);

        float dx = 0, dy = 0;
        if (mRect.width() <= getWidth()) {
            dx = (getWidth() - mRect.width()) / 2 - mRect.left;
        } else if (mRect.left > 0) {
            dx = -mRect.left;
        } else if (mRect.right < getWidth()) {
            dx = getWidth() - mRect.right;
        }
        if (mRect.height() <= getHeight()) {
            dy = (getHeight() - mRect.height()) / 2 - mRect.top;
        } else if (mRect.top > 0) {
            dy = -mRect.top;
        } else if (mRect.bottom < getHeight()) {
            dy = getHeight() - mRect.bottom;
        }
        mZoomMatrix.postTranslate(dx, dy);
        mDrawMatrix.postTranslate(dx, dy);

        super.setScaleType(ScaleType.MATRIX);
        setImageMatrix(mDrawMatrix);
    }

    @Override
    public boolean canScrollHorizontally(int direction) {
        Drawable d = getDrawable();
        if (!isZoomed() || d == null) {
            return false;
        }
        mRect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        getImageMatrix().mapRect(mRect);
        // direction < 0: content to the left can come into view.
        return direction < 0 ? mRect.left < -0.5F : mRect.right > getWidth() + 0.5F;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_POINTER_DOWN && getParent() != null) {
            // A second finger means a pinch, which the parent pager must not take over.
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        mScaleDetector.onTouchEvent(event);
        mGestureDetector.onTouchEvent(event);
        return true;
    }
}
