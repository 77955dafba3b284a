/*
 * Cover flow drawing on top of Gallery. For each child, drawChild takes how far its centre lies
 * from the view's centre and works out a turn about the vertical axis, a scale about a pivot, an
 * alpha and a saturation. It then draws the child into an offscreen layer with that matrix and a
 * colour-filtering paint. getChildDrawingOrder moves the selected child to the end, so it is drawn
 * over its neighbours. drawReflection adds the mirrored, fading copy inside the same layer. The
 * setters only store values; the two reflection setters also redraw.
 */
package com.velrono.android.activity.widget;

import android.content.Context;
import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Transformation;
import android.widget.Gallery;

/**
 * Cover flow on a Gallery: the item in the middle is drawn as it is, items towards the sides are
 * turned (up to maxRotation degrees), scaled down, faded and desaturated. With reflection on,
 * the lower reflectionRatio part of each item (left empty by the adapter) shows a fading mirror
 * image of the item.
 */
@SuppressWarnings("deprecation")
public class FancyCoverFlow extends Gallery {

    /**
     * Degrees of turn an item gets at the very edge of the view; the centre item gets none.
     */
    private int mMaxRotation = 75;
    private float mUnselectedAlpha = 0.3f;
    private float mUnselectedSaturation = 0f;
    private float mUnselectedScale = 0.75f;
    private float mScaleDownGravity = 0.5f;
    private boolean mReflectionEnabled;
    private float mReflectionRatio = 0.4f;

    private final Camera mCamera = new Camera();
    private final Matrix mMatrix = new Matrix();
    private final Paint mLayerPaint = new Paint();
    private final Paint mFadePaint = new Paint();
    private final ColorMatrix mColorMatrix = new ColorMatrix();

    public FancyCoverFlow(Context context) {
        super(context);
        init();
    }

    public FancyCoverFlow(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FancyCoverFlow(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // Static transformations are off; all per-child effects come from drawChild instead.
        setStaticTransformationsEnabled(false);
        setChildrenDrawingOrderEnabled(true);
        // DST_IN keeps what is already drawn only as far as the painted source is opaque, which is
        // how the gradient fades the reflection.
        mFadePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
    }

    public void setMaxRotation(int maxRotation) {
        mMaxRotation = maxRotation;
    }

    @Override
    public void setUnselectedAlpha(float unselectedAlpha) {
        super.setUnselectedAlpha(unselectedAlpha);
        // Stored as well as passed to Gallery, since drawChild uses it for its own fade.
        mUnselectedAlpha = unselectedAlpha;
    }

    public void setUnselectedSaturation(float unselectedSaturation) {
        mUnselectedSaturation = unselectedSaturation;
    }

    public void setUnselectedScale(float unselectedScale) {
        mUnselectedScale = unselectedScale;
    }

    /** 0 scales items towards their top, 1 towards their bottom. */
    public void setScaleDownGravity(float scaleDownGravity) {
        mScaleDownGravity = scaleDownGravity;
    }

    public void setReflectionEnabled(boolean reflectionEnabled) {
        mReflectionEnabled = reflectionEnabled;
        invalidate();
    }

    /** Share of an item's height taken by its reflection. */
    public void setReflectionRatio(float reflectionRatio) {
        mReflectionRatio = reflectionRatio;
        invalidate();
    }

    @Override
    protected boolean getChildStaticTransformation(View child, Transformation t) {
        return false;
    }

    /** The selected item is drawn last, so the overlapping neighbours lie below it. */
    @Override
    protected int getChildDrawingOrder(int childCount, int i) {
        // Index of the selected item among the attached children; when it is out of range, the
        // normal order is kept.
        int selected = getSelectedItemPosition() - getFirstVisiblePosition();
        if (selected < 0 || selected >= childCount) {
            return i;
        }
        if (i == childCount - 1) {
            return selected;
        }
        // Example: with 5 children and selected 2, i from 0 to 4 maps to 0, 1, 3, 4, 2, so the
        // selected child comes last and the others keep their order.
        return i >= selected ? i + 1 : i;
    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        int width = getWidth();
        // Before layout there is nothing to measure the offset against, so the child is drawn
        // without effects.
        if (width == 0 || child.getWidth() == 0) {
            return super.drawChild(canvas, child, drawingTime);
        }
        float center = width / 2f;
        float childCenter = child.getLeft() + child.getWidth() / 2f;
        float offset = (childCenter - center) / (width / 2f);
        // offset is -1 at the left edge, 0 at the centre and 1 at the right; children farther out
        // are clamped and get the full effect.
        offset = Math.max(-1f, Math.min(1f, offset));
        float effect = Math.abs(offset);

        // Each effect goes linearly from 1 at the centre to its unselected value at the edge.
        // Example with the defaults, width 1000 and a child centred at 750: offset 0.5, scale
        // 0.875, alpha 0.65, saturation 0.5, rotation -37.5 degrees.
        float scale = 1f - (1f - mUnselectedScale) * effect;
        float alpha = 1f - (1f - mUnselectedAlpha) * effect;
        float saturation = 1f - (1f - mUnselectedSaturation) * effect;
        float rotation = -mMaxRotation * offset;

        float pivotX = childCenter;
        float pivotY = child.getTop() + child.getHeight() * mScaleDownGravity;

        mMatrix.reset();
        mCamera.save();
        mCamera.rotateY(rotation);
        // Camera rotates about the origin, so the translations below move the rotation and the
        // scale onto the pivot.
        mCamera.getMatrix(mMatrix);
        mCamera.restore();
        mMatrix.preTranslate(-pivotX, -pivotY);
        mMatrix.postScale(scale, scale);
        mMatrix.postTranslate(pivotX, pivotY);

        mColorMatrix.setSaturation(saturation);
        // A new filter is made on each draw, because the filter copies the matrix values when it
        // is created.
        mLayerPaint.setColorFilter(new ColorMatrixColorFilter(mColorMatrix));
        mLayerPaint.setAlpha((int) (alpha * 255));

        RectF bounds = new RectF(child.getLeft(), child.getTop(), child.getRight(), child.getBottom());
        // The paint's alpha and colour filter are applied when the layer is restored, so the child
        // and its reflection fade and desaturate as one image.
        int count = canvas.saveLayer(0, 0, getWidth(), getHeight(), mLayerPaint);
        canvas.concat(mMatrix);
        boolean result = super.drawChild(canvas, child, drawingTime);
        // The reflection is drawn inside the transformed layer, so it turns and scales with its
        // item.
        if (mReflectionEnabled && mReflectionRatio > 0f) {
            drawReflection(canvas, child, drawingTime, bounds);
        }
        canvas.restoreToCount(count);
        return result;
    }

    private void drawReflection(Canvas canvas, View child, long drawingTime, RectF bounds) {
        // Example: a 500-high item with ratio 0.4 keeps 300 for the picture, puts mirrorY at top +
        // 300 and leaves a 200-high reflection area below it.
        float contentHeight = bounds.height() * (1f - mReflectionRatio);
        float mirrorY = bounds.top + contentHeight;
        RectF area = new RectF(bounds.left, mirrorY, bounds.right, bounds.bottom);

        // A separate layer, so DST_IN fades only the reflection and not the item drawn before it.
        int layer = canvas.saveLayer(area, null);
        canvas.save();
        canvas.clipRect(area);
        // mirror the item around the lower edge of its picture
        canvas.translate(0, 2 * mirrorY);
        // Together with the translation this maps y to 2 * mirrorY - y, so the picture's lower
        // part lands in the area below mirrorY.
        canvas.scale(1f, -1f);
        super.drawChild(canvas, child, drawingTime);
        canvas.restore();
        // The gradient runs from partly opaque at the mirror line to fully transparent at the
        // bottom, and DST_IN multiplies the mirrored pixels' alpha by it.
        mFadePaint.setShader(new LinearGradient(0, area.top, 0, area.bottom, 0x70FFFFFF,
                0x00FFFFFF, Shader.TileMode.CLAMP));
        canvas.drawRect(area, mFadePaint);
        canvas.restoreToCount(layer);
    }
}
