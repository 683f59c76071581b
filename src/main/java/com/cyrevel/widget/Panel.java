/*
 * A sliding drawer layout made of a handle view and a content view, which opens and closes by
 * translating its drawing along one axis. Touches on the handle pass through a GestureDetector.
 * Its callbacks toggle the open flag, record a clamped drag offset or a fling velocity, move the
 * shared State value and notify the panel listener. startAnimation() posts a runnable that turns
 * that state, the offsets and the cached content size into a TranslateAnimation, while
 * dispatchDraw reads the same state to shift the children. The animation listener returns the
 * state to READY and swaps the handle drawable, and the content size cached in onLayout must exist
 * before any of this math is meaningful.
 */
package com.cyrevel.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;

import com.cyrevel.R;

public class Panel extends LinearLayout implements OnPanelAnimationListener{
    // 方向
    public static final int TOP = 0;
    public static final int BOTTOM = 1;
    public static final int LEFT = 2;
    public static final int RIGHT = 3;

    // 状态
    private enum State {
        /**
         * READY accepts a new press, and ABOUT_TO_ANIMATE makes dispatchDraw pre-shift opening
         * content. TRACKING and FLYING make dispatchDraw apply the drag offset, and ANIMATING
         * makes the handle ignore touches.
         */
        ABOUT_TO_ANIMATE, ANIMATING, READY, TRACKING, FLYING;
    }

    private Drawable mOpenedHandle;
    private Drawable mClosedHandle;

    /**
     * When true, a fling animates at constant speed with a duration taken from the fling velocity
     * instead of from mDuration.
     */
    private boolean mLinearFlying;
    private int mPosition;
    /**
     * Used as an inverted open flag: isOpen() returns its negation, onDown toggles it on each
     * press from READY, and a fling recomputes it from the velocity sign.
     */
    private boolean mIsShrinking;
    /**
     * Animation time in ms for a full content length; shorter moves get a proportional share.
     */
    private int mDuration;

    private State mState;
    /**
     * Drag offsets in px applied to the canvas while TRACKING or FLYING, clamped in onScroll to
     * the content size and reset to 0 once an animation is set up.
     */
    private float mTrackX;
    private float mTrackY;
    /**
     * Fling speed along the panel's axis in px per second as given by GestureDetector; the
     * runnable uses its sign for direction and its size for linear durations.
     */
    private float mVelocity;

    /**
     * Cached in onLayout and zero before the first layout.
     */
    private int mContentHeight;
    private int mContentWidth;
    private Interpolator mInterpolator;

    private int mOrientation;

    private View mHandle;
    private View mContent;
    private GestureDetector mGestureDetector;
    private PanelOnGestureListener mGestureListener;

    private OnPanelListener panelListener;

    public interface OnPanelListener {
        void onPanelClosed(Panel panel);

        void onPanelOpened(Panel panel);
    }

    /**
     * Returns the panel itself, whose startAnimation() posts the animation runnable.
     */
    public OnPanelAnimationListener getAnimationListener() {
        return this;
    }

    public Panel(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Attributes fall back to 750 ms, BOTTOM, non-linear flings and no handle drawables; the
        // array is recycled once read.
        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.WgPanel);

        // 属性依次为: 动画时长、位置、线性滑动、打开时的把手、关闭时的把手
        mDuration = a.getInteger(R.styleable.WgPanel_wp_a_animationDuration, 750);
        mPosition = a.getInteger(R.styleable.WgPanel_wp_b_position, BOTTOM);
        mLinearFlying = a.getBoolean(R.styleable.WgPanel_wp_c_linearFlying, false);
        mOpenedHandle = a.getDrawable(R.styleable.WgPanel_wp_d_openedHandle);
        mClosedHandle = a.getDrawable(R.styleable.WgPanel_wp_e_closedHandle);

        a.recycle();

        // TOP and BOTTOM slide vertically and lay the children out as a column; LEFT and RIGHT
        // slide horizontally as a row.
        mOrientation = (mPosition == TOP || mPosition == BOTTOM) ? VERTICAL
                : HORIZONTAL;
        setOrientation(mOrientation);
        mState = State.READY;

        mGestureListener = new PanelOnGestureListener();
        mGestureDetector = new GestureDetector(mGestureListener);
        // Long press is disabled so a press held still before dragging is still reported through
        // onScroll.
        mGestureDetector.setIsLongpressEnabled(false);

        // The pop_up animation is attached with fill-after, so its final transformation stays
        // applied when it ends.
        Animation animation = AnimationUtils.loadAnimation(context,
                R.anim.pop_up);
        animation.setFillAfter(true);
        setAnimation(animation);
    }

    public void setOnPanelListener(OnPanelListener onPanelListener) {
        panelListener = onPanelListener;
    }

    public View getHandle() {
        return mHandle;
    }

    public View getContent() {
        return mContent;
    }

    public void setInterpolator(Interpolator interpolator) {
        mInterpolator = interpolator;
    }

    public boolean isOpen() {
        return !mIsShrinking;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Both children are required; inflation fails with a RuntimeException if either id is
        // missing.
        mHandle = findViewById(R.id.panelHandle);
        if (mHandle == null) {
            throw new RuntimeException(
                    "Your Panel must have a View whose id attribute is 'R.id.panelHandle'");
        }

        mHandle.setOnTouchListener(touchListener);

        mContent = findViewById(R.id.panelContent);
        if (mContent == null) {
            throw new RuntimeException(
                    "Your Panel must have a View whose id attribute is 'R.id.panelContent'");
        }

        // Re-adding fixes the child order: for BOTTOM and RIGHT the handle comes first, and for
        // TOP and LEFT the content comes first and the handle last.
        removeView(mHandle);
        removeView(mContent);

        if (mPosition == BOTTOM || mPosition == RIGHT) {
            addView(mHandle);
            addView(mContent);
        } else {
            addView(mContent);
            addView(mHandle);
        }

        if (mClosedHandle != null) {
            mHandle.setBackgroundDrawable(mClosedHandle);
        }

        // Starts in the open state and reports it to a listener only if one is already registered.
        mIsShrinking = false;
        postCloseOrOpen();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        // Cached for the pre-shift in dispatchDraw, the scroll clamping and the animation
        // distances; these are content sizes, without the handle.
        mContentWidth = mContent.getWidth();
        mContentHeight = mContent.getHeight();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Before an opening animation the children are drawn a full content length toward the
        // anchored edge, so they stay out of view until the TranslateAnimation takes over. For
        // example, with 200 px of content a BOTTOM panel shifts by +200 and a TOP panel by -200.
        if (mState == State.ABOUT_TO_ANIMATE && !mIsShrinking) {
            int dw = mContentWidth, dh = mContentHeight;
            dw = mOrientation == VERTICAL ? dh : dw;
            dw = (mPosition == LEFT || mPosition == TOP) ? -dw : dw;
            if (mOrientation == VERTICAL) {
                canvas.translate(0, dw);
            } else {
                canvas.translate(dw, 0);
            }
        }

        // While dragging or after a fling the children follow the clamped drag offset.
        if (mState == State.TRACKING || mState == State.FLYING) {
            canvas.translate(mTrackX, mTrackY);
        }

        super.dispatchDraw(canvas);
    }

    /**
     * Handle touch listener; it returns false on every path.
     */
    OnTouchListener touchListener = new OnTouchListener() {
        float touchX, touchY;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Touches are ignored while a TranslateAnimation runs.
            if (mState == State.ANIMATING) {
                return false;
            }

            int action = event.getAction();
            // The down point is kept for the release distance check, and bringToFront keeps the
            // panel above its siblings while it moves.
            if (action == MotionEvent.ACTION_DOWN) {
                bringToFront();
                touchX = event.getX();
                touchY = event.getY();
            }
            // When a gesture callback claims the event (down from READY, tap, scroll step or
            // fling), the release handling below is skipped, and those callbacks notify the
            // listener themselves.
            if (mGestureDetector.onTouchEvent(event)) {
                return false;
            }

            // Reached on a release that GestureDetector treated as neither tap nor fling, such as
            // the end of a slow drag. The Manhattan distance from the down point resets the state
            // to ABOUT_TO_ANIMATE only when it equals a content dimension exactly, e.g. a down at
            // (10,10) and an up at (10,210) with 200 px of content.
            if (action == MotionEvent.ACTION_UP) {
                int upDistance = (int) (Math.abs(touchX - event.getX()) + Math
                        .abs(touchY - event.getY()));
                if (upDistance == mContentWidth
                        || upDistance == mContentHeight) {
                    mState = State.ABOUT_TO_ANIMATE;
                }
                postCloseOrOpen();
            }

            return false;
        }
    };

    /**
     * Clamps v into [min, max]; for example, 250 with 0..200 gives 200, and -30 gives 0.
     */
    private float ensureRange(float v, int min, int max) {
        return Math.min(Math.max(v, min), max);
    }

    /**
     * Applies the closed drawable when mIsShrinking is false and the opened one when it is true; a
     * missing drawable leaves the current background.
     */
    private void postProcess() {
        if (!mIsShrinking && mClosedHandle != null) {
            mHandle.setBackgroundDrawable(mClosedHandle);
        } else if (mIsShrinking && mOpenedHandle != null) {
            mHandle.setBackgroundDrawable(mOpenedHandle);
        }
    }

    /**
     * Only reports the current flag to the listener and starts no animation itself.
     */
    private void postCloseOrOpen() {
        if (panelListener != null) {
            if (mIsShrinking) {
                panelListener.onPanelClosed(this);
            } else {
                panelListener.onPanelOpened(this);
            }
        }
    }

    /**
     * Runs on the UI thread through post(). With mIsShrinking already set it only finishes the
     * state. Otherwise it works out the start and end offsets and a duration, after any direction
     * change from a fling, and then starts a TranslateAnimation on the panel.
     */
    Runnable startAnimation = new Runnable() {
        @Override
        public void run() {
            if (mIsShrinking) {
                mState = State.READY;
                postProcess();
            } else {
                int dx = 0, dy = 0, duration, fromXDelta = 0, toXDelta = 0, fromYDelta = 0, toYDelta = 0;
                try {
                    // A fling sets the flag from the velocity sign: positive means shrinking,
                    // except that the XOR flips this for TOP and LEFT. For example, a BOTTOM panel
                    // flung downward at 1500 px/s shrinks, and a TOP panel flung the same way
                    // opens.
                    if (mState == State.FLYING) {

                        boolean topOrLeft = mPosition == TOP
                                || mPosition == LEFT;
                        mIsShrinking = (mVelocity > 0) ^ topOrLeft;
                    }

                    // Shrinking moves from 0 to a full content height away (negative for TOP), and
                    // opening moves from there back to 0.
                    if (mOrientation == VERTICAL) {
                        dy = mContentHeight;
                        toYDelta = mIsShrinking ? mPosition == TOP ? -dy : dy
                                : 0;
                        fromYDelta = mIsShrinking ? 0 : mPosition == TOP ? -dy
                                : dy;

                        // After a drag the animation starts from the drag offset, and an offset
                        // closer to the start than to the end abandons the move by flipping the
                        // flag and returning to the start. For example, opening a 200 px BOTTOM
                        // panel (from 200 to 0) dragged to 150 animates from 150 back to 200.
                        if (mState == State.TRACKING) {
                            if (Math.abs(mTrackY - fromYDelta) < Math
                                    .abs(mTrackY - toYDelta)) // 未切换状态
                            {
                                // change mIsShrinking state and move back
                                // to the start position
                                mIsShrinking = !mIsShrinking;
                                toYDelta = fromYDelta;
                            }
                            fromYDelta = (int) mTrackY;
                        } else if (mState == State.FLYING) {
                            fromYDelta = (int) mTrackY;
                        }

                        // Linear flings last |distance| / velocity seconds but at least 20 ms,
                        // e.g. 200 px at 2000 px/s gives 100 ms. Otherwise mDuration is scaled by
                        // the share of the height travelled, e.g. 750 * 50 / 200 = 187 ms in
                        // integer math.
                        duration = mState == State.FLYING && mLinearFlying ? Math
                                .max((int) (1000 * Math.abs((toYDelta - fromYDelta)
                                        / mVelocity)), 20) : mDuration
                                * Math.abs(toYDelta - fromYDelta)
                                / mContentHeight;
                    } else {
                        // The same computation along x, with LEFT taking the negative side.
                        dx = mContentWidth;
                        toXDelta = mIsShrinking ? mPosition == LEFT ? -dx : dx
                                : 0;
                        fromXDelta = mIsShrinking ? 0 : mPosition == LEFT ? -dx
                                : dx;

                        if (mState == State.TRACKING) {
                            if (Math.abs(mTrackX - fromXDelta) < Math
                                    .abs(mTrackX - toXDelta)) {
                                // change mIsShrinking state and move back
                                // to the start position
                                mIsShrinking = !mIsShrinking;
                                toXDelta = fromXDelta;
                            }
                            fromXDelta = (int) mTrackX;
                        } else if (mState == State.FLYING) {
                            fromXDelta = (int) mTrackX;
                        }

                        duration = mState == State.FLYING && mLinearFlying ? Math
                                .max((int) (1000 * Math.abs((toXDelta - fromXDelta)
                                        / mVelocity)), 20) : mDuration
                                * Math.abs(toXDelta - fromXDelta)
                                / mContentWidth;
                    }

                    // Cleared so the drag translation in dispatchDraw becomes zero while the
                    // animation supplies the offset.
                    mTrackX = mTrackY = 0;

                    // With nothing to travel, e.g. a release exactly at the end point, the move
                    // finishes at once without an animation.
                    if (duration == 0) {
                        mState = State.READY;
                        if (!mIsShrinking) {
                        }
                        postProcess();
                        return;
                    }


                    TranslateAnimation anim = new TranslateAnimation(fromXDelta, toXDelta,
                            fromYDelta, toYDelta);
                    anim.setDuration(duration);
                    anim.setAnimationListener(animationListener);
                    // Linear flings force a linear interpolator; otherwise a custom one from
                    // setInterpolator is used if set.
                    if (mState == State.FLYING && mLinearFlying) {
                        anim.setInterpolator(new LinearInterpolator());
                    } else if (mInterpolator != null) {
                        anim.setInterpolator(mInterpolator);
                    }
                    startAnimation(anim);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * Posts the runnable instead of running it, so it runs after the current event is handled and
     * sees the state the gesture callbacks left.
     */
    @Override
    public void startAnimation() {
        post(startAnimation);
    }

    /**
     * Marks the panel ANIMATING for the whole animation, which blocks handle touches, then returns
     * it to READY and updates the handle drawable.
     */
    private Animation.AnimationListener animationListener = new Animation.AnimationListener() {

        @Override
        public void onAnimationStart(Animation animation) {
            mState = State.ANIMATING;
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            mState = State.READY;
            if (!mIsShrinking) {
            }
            postProcess();
        }
    };

    /**
     * Turns GestureDetector callbacks into panel state; scrollX and scrollY accumulate the drag
     * displacement since the last down.
     */
    class PanelOnGestureListener implements GestureDetector.OnGestureListener {
        float scrollX;
        float scrollY;

        public void setScroll(int initScrollX, int initScrollY) {
            scrollX = initScrollX;
            scrollY = initScrollY;
        }

        @Override
        public boolean onDown(MotionEvent e) {
            scrollX = scrollY = 0;

            if (mState == State.READY) {
                mState = State.ABOUT_TO_ANIMATE;
                mIsShrinking = !mIsShrinking;
                if (!mIsShrinking) {
                }
                return true;
            }
            return false;
        }

        @Override
        public void onShowPress(MotionEvent e) {
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            postCloseOrOpen();
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2,
                                float distanceX, float distanceY) {
            // distanceX and distanceY are the previous position minus the current one, so
            // subtracting them sums the displacement since the down. That sum is clamped to the
            // content size on the sliding side, e.g. a 200 px BOTTOM panel dragged down 250 px
            // tracks at 200.
            mState = State.TRACKING;

            float tmpX = 0, tmpY = 0;

            if (mOrientation == VERTICAL) {
                scrollY -= distanceY;
                if (mPosition == TOP) {
                    tmpY = ensureRange(scrollY, -mContentHeight, 0);
                } else {
                    tmpY = ensureRange(scrollY, 0, mContentHeight);
                }
            } else {
                scrollX -= distanceX;
                if (mPosition == LEFT) {
                    tmpX = ensureRange(scrollX, -mContentWidth, 0);
                } else {
                    tmpX = ensureRange(scrollX, 0, mContentWidth);
                }
            }

            // Redraws only when the clamped offset actually changed.
            if (tmpX != mTrackX || tmpY != mTrackY) {
                mTrackX = tmpX;
                mTrackY = tmpY;
                invalidate();
            }
            return true;
        }

        @Override
        public void onLongPress(MotionEvent e) {
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                               float velocityY) {
            // Only the velocity along the panel's axis is kept; the runnable reads its sign for
            // direction.
            mState = State.FLYING;
            mVelocity = mOrientation == VERTICAL ? velocityY : velocityX;
            postCloseOrOpen();
            return true;
        }
    }
}
