/*
 * Extends SwipeRefreshLayout to track how far the nested scrolling child is pulled past its bottom
 * or top edge, draws a band with hint text growing from that edge, and reports the direction to a
 * listener when the pull is released past 70% of the refresh distance. onNestedScroll turns
 * leftover or consumed scroll into pull distances and then into rates of 0..1, which dispatchDraw
 * uses for the band height. onStopNestedScroll animates the rate back to zero and may fire the
 * listener. Once a pull is reported, refreshing stays true and blocks tracking until
 * setPullRefreshing(false) is called.
 */
package com.dalneno.bookkeeping_1.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dalneno.bookkeeping_1.R;
import com.dalneno.bookkeeping_1.util.DensityUtils;

public class VerticalSwipeRefreshLayout extends SwipeRefreshLayout {
    /**
     * DIRECTION_UP is the band at the bottom, driven by pullUpDistance; DIRECTION_DOWN is the band
     * at the top, driven by pullDownDistance.
     */
    public static final int DIRECTION_UP = 0;
    public static final int DIRECTION_DOWN = 1;
    /**
     * Pull distances in pixels; at most one is ever above zero, because each update first shrinks
     * the opposite distance and only grows its own once that is zero.
     */
    private int pullUpDistance,pullDownDistance;
    /**
     * Both are set to 100 dp in initView: refreshDistance is the pull that gives a rate of 1, and
     * indicatorHeight is the band height at that rate.
     */
    private float indicatorHeight,refreshDistance;
    private Paint paint = new Paint();
    private boolean pullUpEnabled = true;
    private boolean refreshing = false;
    private float textHeight,textAscent;
    private float textOffset;
    private VerticalSwipeRefreshLayout.PullRefreshListener listener;
    private ValueAnimator resetAnimator;
    private int releaseDirection;
    private float releaseStartRate;
    private float pullRateTop,pullRateBottom;
    /**
     * A release only counts as a refresh when the rate is strictly above this value.
     */
    private float refreshRateThreshold;
    private float downX;
    private boolean pendingFlag;
    private int touchSlop;

    private int upperColor,textColor;

    public VerticalSwipeRefreshLayout(Context context) {
        super(context);
        pullUpDistance = 0;
        pullDownDistance = 0;
        indicatorHeight = 1;
        refreshDistance = 1;
        textHeight = 0;
        textAscent = 0;
        textOffset = 0;
        releaseDirection = DIRECTION_UP;
        refreshRateThreshold = 0.7f;
        pendingFlag = false;

        upperColor = 0xFFFDF2E6;
        textColor = 0xFFFE8B4C;

        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

        initView();
    }

    public VerticalSwipeRefreshLayout(Context context, AttributeSet attributeSet) {
        super(context,attributeSet);
        pullUpDistance = 0;
        pullDownDistance = 0;
        indicatorHeight = 1;
        refreshDistance = 1;
        textHeight = 0;
        textAscent = 0;
        textOffset = 0;
        releaseDirection = DIRECTION_UP;
        refreshRateThreshold = 0.7f;
        pendingFlag = false;

        upperColor = 0xFFFDF2E6;
        textColor = 0xFFFE8B4C;

        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

        initView();
    }

    public void setPullRefreshListener(PullRefreshListener listener){
        this.listener = listener;
    }

    public void setPullRefreshing(boolean flag){
        refreshing = flag;
    }

    private void initView(){
        setProgressViewOffset(true, -20, 100);
        setSize(DEFAULT);
        setColorSchemeResources(R.color.colorPrimary);
        setProgressBackgroundColor(R.color.white);
        // This runs in the constructor, so only children the base class has already added are
        // checked, and ImageView children among them are hidden.
        for(int i = 0; i < getChildCount(); ++i){
            View child = getChildAt(i);
            if(child instanceof ImageView){
                child.setVisibility(INVISIBLE);
            }
        }

        indicatorHeight = DensityUtils.dip2px(getContext(), 100f);
        refreshDistance = DensityUtils.dip2px(getContext(), 100f);
        paint.setAntiAlias(true);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(DensityUtils.dip2px(getContext(), 14f));

        // Distance between the band's moving edge and the hint text.
        textOffset = DensityUtils.dip2px(getContext(), 17f);

        Paint.FontMetrics metrics = paint.getFontMetrics();
        textHeight = metrics.descent - metrics.ascent;
        textAscent = metrics.ascent;
    }


    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // ACTION_DOWN clears both pulls and records x; a later move that drifts sideways more than
        // the touch slop plus 60 px, e.g. 24 + 60 = 84 px, is not intercepted, so the children
        // keep horizontal gestures.
        switch (ev.getAction()){
            case MotionEvent.ACTION_DOWN:
                pullDownDistance = 0;
                pullUpDistance  = 0;

                downX = ev.getX();
                break;
            case MotionEvent.ACTION_MOVE:
                if(Math.abs((ev.getX() - downX)) > touchSlop + 60)
                    return false;
                break;
        }

        return super.onInterceptTouchEvent(ev);
    }

    public void setEnablePullUpRefresh(boolean flag){
        pullUpEnabled = flag;
    }

    @Override
    public void onNestedScroll(View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int type, int[] consumed) {
        Log.e("devtag", "dyConsumed:" + dyConsumed + " dyUnconsumed" + dyUnconsumed);
        if(pullUpEnabled && !refreshing) {
            // Positive dy scrolls toward the end of the content. Leftover positive scroll grows
            // the bottom band and leftover negative scroll grows the top band; when the child
            // consumed the scroll, the band on the side being scrolled away from shrinks.
            if (dyUnconsumed > 0) {
                updatePullUp(dyUnconsumed);
            } else if (dyUnconsumed < 0) {
                updatePullDown(-dyUnconsumed);
            } else if (dyConsumed > 0) {
                releasePullDown(dyConsumed);
            } else if (dyConsumed < 0) {
                releasePullUp(-dyConsumed);
            }

            // Example: with refreshDistance 300 px, a 150 px pull gives a rate of 0.5 and a 400 px
            // pull is clamped to 1.
            pullRateTop = pullUpDistance / refreshDistance;
            pullRateTop = pullRateTop > 1? 1 : pullRateTop;

            pullRateBottom = pullDownDistance / refreshDistance;
            pullRateBottom = pullRateBottom > 1? 1: pullRateBottom;
            Log.e("devtag", "rate:" + pullRateBottom + "total:" + pullDownDistance);
            invalidate();
        }

        // The whole leftover vertical scroll is reported as consumed by this layout, whether or
        // not it was tracked above.
        consumed[1] = dyUnconsumed;
    }

    /**
     * Example: with pullDownDistance 30 and distance 50, pullDownDistance becomes -20 and is
     * clamped to 0; the extra 20 px is dropped, not moved into pullUpDistance.
     */
    private void updatePullUp(int distance){
        if(pullDownDistance > 0){
            pullDownDistance -= distance;
        }else{
            pullUpDistance += distance;
        }
        pullDownDistance = pullDownDistance < 0? 0: pullDownDistance;
        pullUpDistance = pullUpDistance < 0? 0: pullUpDistance;
    }

    /**
     * 页面显示从上到下滚动
     */
    private void releasePullDown(int distance){
        // Only shrinks this band; scroll past zero is clamped away.
        if(pullDownDistance > 0){
            pullDownDistance -= distance;
        }
        pullDownDistance = pullDownDistance < 0? 0: pullDownDistance;
    }

    /**
     * 页面显示从下到上滚动
     */
    private void releasePullUp(int distance){
        // Only shrinks this band; scroll past zero is clamped away.
        if(pullUpDistance > 0){
            pullUpDistance -= distance;
        }
        pullUpDistance = pullUpDistance < 0? 0: pullUpDistance;
    }

    /**
     * Mirror of updatePullUp: the bottom band is reduced first, and leftover beyond zero is
     * dropped.
     */
    private void updatePullDown(int distance){
        if(pullUpDistance > 0){
            pullUpDistance -= distance;
        }else{
            pullDownDistance += distance;
        }
        pullDownDistance = pullDownDistance < 0? 0: pullDownDistance;
        pullUpDistance = pullUpDistance < 0? 0: pullUpDistance;
    }

    @Override
    public boolean onStartNestedScroll(View child, View target, int axes) {
        // Each nested scroll gesture starts with no pull, and a release still animating stops
        // writing the rates.
        pullUpDistance = 0;
        pullDownDistance = 0;
        if(resetAnimator != null){
            resetAnimator.cancel();
        }
        return super.onStartNestedScroll(child, target, axes);
    }

    @Override
    public void onStopNestedScroll(View target) {
        super.onStopNestedScroll(target);
        // The distances are left as they are; the band shrinks only because the animator scales
        // the rate down, and the next gesture clears the distances. Example: a bottom rate of 0.8
        // is above 0.7, so refreshing turns on and the listener gets DIRECTION_UP, which
        // animateRelease has just stored.
        if(pullUpEnabled && !refreshing && pullUpDistance>0) {
            animateRelease(DIRECTION_UP);
            if(listener != null && pullRateTop > refreshRateThreshold) {
                refreshing = true;
                listener.onPullRelease(releaseDirection);
            }
        }else if(pullUpEnabled && !refreshing && pullDownDistance > 0){
            animateRelease(DIRECTION_DOWN);
            if(listener != null && pullRateBottom > refreshRateThreshold) {
                refreshing = true;
                listener.onPullRelease(releaseDirection);
            }
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // Drawn after the children so the band covers them. Example: a rate of 0.5 with a 300 px
        // indicatorHeight gives a 150 px band at the bottom, with the text hanging textOffset
        // below its top edge; the text changes once the rate reaches the threshold.
        if(pullUpEnabled && pullUpDistance>0){
            int height = getHeight();
            float cutHeight = pullRateTop * indicatorHeight;
            paint.setColor(upperColor);
            canvas.drawRect(0, height-cutHeight, getWidth(), height, paint);
            paint.setColor(textColor);
            if(pullRateTop < refreshRateThreshold)
                canvas.drawText("上拉查看下个月数据", getWidth()/2, height - cutHeight - textAscent + textOffset, paint);
            else
                canvas.drawText("放手查看下个月数据", getWidth()/2, height - cutHeight - textAscent + textOffset, paint);
        }else if(pullUpEnabled && pullDownDistance>0){
            // Starting from -textHeight puts the text's bottom (the baseline plus descent)
            // textOffset above the band's lower edge.
            float offset = -textHeight;
            float cutHeight = pullRateBottom * indicatorHeight;
            paint.setColor(upperColor);
            canvas.drawRect(0, 0, getWidth(), cutHeight, paint);
            paint.setColor(textColor);
            if(pullRateBottom < refreshRateThreshold)
                canvas.drawText("下拉查看上个月数据", getWidth()/2, cutHeight + offset - textAscent - textOffset, paint);
            else
                canvas.drawText("松开查看上个月数据", getWidth()/2, cutHeight + offset - textAscent - textOffset, paint);
        }
    }

    /**
     * One animator is reused: a run still in progress is ended and then started again from
     * releaseStartRate. Each frame reads releaseDirection, so that field decides which rate
     * shrinks; e.g. a start rate of 0.8 gives 0.4 when the animated value is 0.5.
     */
    private void animateRelease(int direction){
        releaseDirection = direction;
        if(releaseDirection == DIRECTION_UP){
            releaseStartRate = pullRateTop;
        }else{
            releaseStartRate = pullRateBottom;
        }
        if(resetAnimator == null) {
            resetAnimator = ValueAnimator.ofFloat(1, 0);
            resetAnimator.setDuration(500);
            resetAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float value = (float) animation.getAnimatedValue();
                    if(releaseDirection == DIRECTION_UP){
                        pullRateTop = releaseStartRate * value;
                    }else{
                        pullRateBottom = releaseStartRate * value;
                    }
                    invalidate();
                }
            });
        }else{
            resetAnimator.end();
        }
        resetAnimator.start();
    }

    public interface PullRefreshListener{
        void onPullRelease(int direction);
    }
}
