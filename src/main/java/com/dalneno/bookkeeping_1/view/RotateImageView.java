/*
 * Draws an image view's bitmap itself, scaled and rotated about the view centre, and can run an
 * endless one-second animation that turns it half a revolution while it shrinks to half size and
 * grows back. The bitmap is taken the first time the drawable is a BitmapDrawable with a bitmap,
 * and later drawable changes do not replace it. Both measuring and drawing depend on that bitmap.
 * The animation works through its evaluator, which writes scale and rotation and requests a
 * redraw, so the animated value itself is not used.
 */
package com.dalneno.bookkeeping_1.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;

import androidx.appcompat.widget.AppCompatImageView;

import com.dalneno.bookkeeping_1.util.DensityUtils;

public class RotateImageView extends AppCompatImageView {
    Bitmap bitmap;
    ValueAnimator animator;
    /**
     * Read at each repeat so an animator that is still running ends at the boundary of a cycle.
     */
    boolean stopRequested;
    private float scale;
    private float rotation;
    private Paint paint;

    public RotateImageView(Context context) {
        super(context);
        bitmap = null;
        animator = null;
        stopRequested = false;
        scale = 1;
        rotation = 0;
        paint = new Paint();
        initPaint();
    }

    public RotateImageView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        bitmap = null;
        animator = null;
        stopRequested = false;
        scale = 1;
        rotation = 0;
        paint = new Paint();
        initPaint();
    }

    private void initPaint(){
        paint.setAntiAlias(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // super.onDraw is not called, so only this bitmap is drawn, and nothing at all until a
        // bitmap is found.
        loadBitmap();
        if(bitmap == null)
            return;
        canvas.save();
        // Filters the bitmap while it is scaled and rotated so edges stay smooth.
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0,
                Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        // 平移中心位图，旋转画布，然后变回
        canvas.translate(getWidth()/2, getHeight()/2);
        // The translations around these calls make scale and rotation pivot on the view centre;
        // the bitmap sits at the padding offset, so it is centred when the view has the size
        // onMeasure asks for.
        canvas.scale(scale, scale);
        canvas.rotate(rotation);
        canvas.translate(-getWidth()/2, -getHeight()/2);
        canvas.drawBitmap(bitmap, getPaddingLeft(), getPaddingTop(), paint);
        canvas.restore();
    }

    /**
     * Any earlier animator is ended first so two never drive the same fields.
     */
    public void startAnimation() {
        stopAnimation();
        stopRequested = false;
        animator = ValueAnimator.ofFloat(0, 1);
        animator.setEvaluator(new TypeEvaluator() {
            @Override
            public Object evaluate(float fraction, Object startValue, Object endValue) {
                // Example: fraction 0.25 gives scale 0.75 and rotation 45, fraction 0.5 gives 0.5
                // and 90, and fraction 1 gives 1 and 180, so each cycle turns 0 to 180 degrees
                // while shrinking then growing.
                float halfD = 0.5f;
                if(fraction < halfD){
                    float f = fraction / halfD;
                    scale = (1f - f) * halfD + halfD;
                    rotation = f * 90;
                }else {
                    float f1 = (fraction-halfD) / halfD;
                    scale = halfD + f1 * (1f-halfD);
                    rotation = 90 + f1 * 90;
                }
                // The view redraws from the fields set above; the returned fraction is not used.
                postInvalidate();
                return fraction;
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationRepeat(Animator animation) {
                super.onAnimationRepeat(animation);
                try{
                    if(stopRequested)
                        animation.end();
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
        animator.setInterpolator(new LinearInterpolator());
        // 每个周期1秒
        animator.setDuration(1000);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setRepeatMode(ValueAnimator.RESTART);
        animator.start();
    }

    /**
     * The flag is set before the animator is ended and the reference dropped, so the attach and
     * detach hooks no longer touch it.
     */
    public void stopAnimation() {
        stopRequested = true;
        if(animator != null) {
            animator.end();
            animator = null;
        }
    }

    /**
     * A running animator is paused while the view is detached and resumed when it is attached again.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if(animator != null)
            animator.pause();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if(animator != null)
            animator.resume();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The measure specs are ignored; the size is the bitmap plus padding, or a 50 dp square
        // plus padding while no bitmap is available.
        loadBitmap();
        int width,height;
        if(bitmap!=null){
            width = bitmap.getWidth() + getPaddingLeft() + getPaddingRight();
            height = bitmap.getHeight() + getPaddingTop() + getPaddingBottom();
        }else{
            width = DensityUtils.dip2px(getContext(), 50f) + getPaddingLeft() + getPaddingRight();
            height = DensityUtils.dip2px(getContext(), 50f) + getPaddingTop() + getPaddingBottom();
        }
        setMeasuredDimension(width, height);
    }

    private void loadBitmap(){
        if(bitmap == null){
            Drawable drawable = getDrawable();
            if(drawable instanceof BitmapDrawable){
                Bitmap b = ((BitmapDrawable) (drawable)).getBitmap();
                if(b != null)
                    bitmap = b;
            }
        }

    }
}
