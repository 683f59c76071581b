package com.privano.ui;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;

/**
 * Flips a card container in two 500 ms halves about the vertical axis; the faces swap while the
 * container is edge-on, at 90 or 270 degrees.
 */
public class RotateAnimUtil {
    /**
     * 动画进行中的锁，防止重复启动
     */
    private static boolean animLock = false;
    /**
     * SwapViews reads this to pick the second half's angles. It cannot change mid-flip because the
     * lock blocks new starts.
     */
    private static boolean beBack = false;

    /**
     * 启动卡片旋转动画
     *
     * @param beBack 是否是反面
     */
    public static void startAnim (final ViewGroup layout, final View mcard, final View hideCard, boolean beBack){
        // Calls made while a flip is running are dropped silently.
        if (!animLock) {
            animLock=true;
            RotateAnimUtil.beBack = beBack;
            if (!beBack) { // 正面
                // INVISIBLE rather than GONE keeps its size, which applyRotation reads for the
                // pivot.
                mcard.setVisibility(View.INVISIBLE);
                applyRotation(layout, mcard, hideCard, 0, 90);
            } else { // 背面
                hideCard.setVisibility(View.INVISIBLE);
                // From the back the card turns the other way: 360 to 270, then 90 to 0.
                applyRotation(layout, hideCard, mcard, 360, 270);
            }
        }
    }

    /**
     * Setup a new 3D rotation on the container view.
     *
     * @param mcard     the front view
     * @param hideCard  the back view
     * @param start     the start angle at which the rotation must begin
     * @param end       the end angle of the rotation
     */
    private static void applyRotation(ViewGroup layout, View mcard, View hideCard, float start, float end) {
        // Find the center of the container
        final float centerX = mcard.getWidth() / 2.0f;
        final float centerY = mcard.getHeight() / 2.0f;

        // Create a new 3D rotation with the supplied parameter
        // The animation listener is used to trigger the next animation
        final Rotate3dAnimation rotation =
                new Rotate3dAnimation(start, end, centerX, centerY, 310.0f, true);
        rotation.setDuration(500);
        rotation.setFillAfter(true);
        rotation.setInterpolator(new AccelerateInterpolator());
        // mcard here is the face shown after the swap; the other view ends GONE.
        rotation.setAnimationListener(new DisplayNextView(layout, mcard, hideCard));
        layout.startAnimation(rotation);
    }

    /**
     * This class listens for the end of the first half of the animation.
     * It then posts a new action that effectively swaps the views when the container
     * is rotated 90 degrees and thus invisible.
     */
    private static final class DisplayNextView implements Animation.AnimationListener {
        private View card;
        private View hideCard;
        private ViewGroup mlayout;

        private DisplayNextView(ViewGroup layout, View mcard, View mhideCard) {
            this.card = mcard;
            this.hideCard = mhideCard;
            this.mlayout = layout;
        }

        public void onAnimationStart(Animation animation) {
        }

        public void onAnimationEnd(Animation animation) {
            // Posted rather than run here, so the swap and the next animation start after this end
            // callback returns.
            this.card.post(new SwapViews(mlayout, card, hideCard));
        }

        public void onAnimationRepeat(Animation animation) {
        }
    }

    /**
     * This class is responsible for swapping the views and start the second
     * half of the animation.
     */
    private static final class SwapViews implements Runnable {
        private View mCard;
        private View hideCard;
        private ViewGroup mlayout;
        public SwapViews(ViewGroup layout, View mcard, View mhideCard) {
            this.mCard = mcard;
            this.hideCard = mhideCard;
            this.mlayout = layout;
        }

        public void run() {
            final float centerX = mCard.getWidth() / 2.0f;
            final float centerY = mCard.getHeight() / 2.0f;
            Rotate3dAnimation rotation;

            if (!beBack) {
                // 270 to 360 looks the same as -90 to 0, so the front flip keeps turning in one
                // direction.
                rotation = new Rotate3dAnimation(270, 360, centerX, centerY, 310.0f, false);
                mCard.setVisibility(View.VISIBLE);
                hideCard.setVisibility(View.GONE);
            } else {
                rotation = new Rotate3dAnimation(90, 0, centerX, centerY, 310.0f, false);
                mCard.setVisibility(View.VISIBLE);
                hideCard.setVisibility(View.GONE);
            }
            rotation.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // The only place the lock is released.
                    animLock = false;
                }
            });
            rotation.setDuration(500);
            rotation.setFillAfter(true);
            rotation.setInterpolator(new DecelerateInterpolator());

            mlayout.startAnimation(rotation);
        }
    }
}
