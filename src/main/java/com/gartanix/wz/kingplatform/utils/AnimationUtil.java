/*
 * Builds view animations that are ready to start: slides measured in multiples of the view's own
 * size, scales and rotations around the center, fades, fade-and-slide sets, and a staggered layout
 * animation for grid or recycler children. Each call returns a new, unstarted object with its
 * interpolator and duration already set. Callers can therefore adjust the result without affecting
 * other callers.
 */
package com.gartanix.wz.kingplatform.utils;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.AnticipateInterpolator;
import android.view.animation.LayoutAnimationController;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.GridView;

import com.gartanix.wz.kingplatform.R;

public class AnimationUtil {
    private static final String TAG = AnimationUtil.class.getSimpleName();

    public AnimationUtil() {

    }

    public static TranslateAnimation moveToViewBottom() {
        // Slides the view down by its own full height over 600 ms, ending at toY 1.0 relative to
        // itself. A view 200 px tall ends 200 px lower.
        TranslateAnimation mHiddenAction = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
                0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 1.0f);
        mHiddenAction.setInterpolator(new AccelerateDecelerateInterpolator());
        mHiddenAction.setDuration(600);
        return mHiddenAction;
    }

    public static TranslateAnimation RightIn(int endXpoit, int endYpoit) {
        // Every value is a RELATIVE_TO_SELF multiple, so the ints count whole view widths or
        // heights. X moves from one width right of place to endXpoit widths, and Y starts and ends
        // at endYpoit, so there is no vertical motion. RightIn(0, 0) slides the view in from the
        // right to its place in 300 ms.
        TranslateAnimation mHiddenAction = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF,
                endXpoit, Animation.RELATIVE_TO_SELF, endYpoit,
                Animation.RELATIVE_TO_SELF, endYpoit);
        mHiddenAction.setInterpolator(new AccelerateDecelerateInterpolator());
        mHiddenAction.setDuration(300);
        return mHiddenAction;
    }

    public static TranslateAnimation LeftOut(int startXpoit, int endYpoit) {
        // X goes from startXpoit widths to one width right of place, with Y held at endYpoit.
        // LeftOut(0, 0) slides the view from its place out to the right over 300 ms.
        TranslateAnimation mHiddenAction = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, startXpoit, Animation.RELATIVE_TO_SELF,
                1.0f, Animation.RELATIVE_TO_SELF, endYpoit,
                Animation.RELATIVE_TO_SELF, endYpoit);
        mHiddenAction.setInterpolator(new AccelerateDecelerateInterpolator());
        mHiddenAction.setDuration(300);
        return mHiddenAction;
    }

    public static TranslateAnimation moveToViewLocation() {
        // The reverse of moveToViewBottom: the view starts one height below its place and rises to
        // its laid-out position over 600 ms.
        TranslateAnimation mHiddenAction = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
                0.0f, Animation.RELATIVE_TO_SELF, 1.0f,
                Animation.RELATIVE_TO_SELF, 0.0f);
        mHiddenAction.setInterpolator(new AccelerateDecelerateInterpolator());
        mHiddenAction.setDuration(600);
        return mHiddenAction;
    }
 
    public static ScaleAnimation poppingViewLocation() {
        // Grows from 10% to full size around the center. AnticipateInterpolator first pulls
        // backward, so the scale dips below 0.1 before growing.
        ScaleAnimation mHiddenAction = new ScaleAnimation(0.1f, 1.0f, 0.1f,
                1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        mHiddenAction.setInterpolator(new AnticipateInterpolator());
        mHiddenAction.setDuration(400);
        return mHiddenAction;
    }

    public static ScaleAnimation shrinkViewLocation() {
        // Shrinks to nothing around the center. The anticipation at the start briefly pushes the
        // scale above full size first.
        ScaleAnimation mHiddenAction = new ScaleAnimation(1.0f, 0.0f, 1.0f,
                0.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        mHiddenAction.setInterpolator(new AnticipateInterpolator());
        mHiddenAction.setDuration(400);
        return mHiddenAction;
    }

    public static RotateAnimation RotateAnimationSet(int start, int end) {
        // Rotates from start to end degrees around the center. setFillAfter keeps the final angle,
        // so RotateAnimationSet(0, 180) leaves the view upside down after 300 ms.
        RotateAnimation mUpAnim = new RotateAnimation(start, end,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                0.5f);
        mUpAnim.setDuration(300);
        mUpAnim.setFillAfter(true);
        mUpAnim.setInterpolator(new AccelerateDecelerateInterpolator());
        return mUpAnim;
    }

    public static AlphaAnimation disappearAniation() {
        AlphaAnimation disappearAniation = new AlphaAnimation(1.0f, 0.0f);
        disappearAniation.setDuration(200);
        return disappearAniation;
    }

    public static AlphaAnimation appearAniation() {
        AlphaAnimation appearAnimation = new AlphaAnimation(0.0f, 1.0f);
        appearAnimation.setDuration(200);
        return appearAnimation;
    }

    /**
     * 相当于appearAniation + moveToViewLocation合集
     * @return
     */
    public static AnimationSet appearAnimationSet() {
        // With shareInterpolator true, both children use the set's interpolator instead of their
        // own. They start together: the fade ends at 200 ms while the slide runs for 600 ms.
        AnimationSet appearAs = new AnimationSet(true);
        appearAs.addAnimation(moveToViewLocation());
        appearAs.addAnimation(appearAniation());
        return appearAs;
    }

    /**
     * 相当于disappearAniation+moveToViewBottom合集
     * @return
     */
    public static AnimationSet disappearAnimationSet() {
        // Shares the interpolator in the same way as appearAnimationSet. The view is fully faded
        // by 200 ms while it keeps sliding down until 600 ms.
        AnimationSet disappearAs = new AnimationSet(true);
        disappearAs.addAnimation(moveToViewBottom());
        disappearAs.addAnimation(disappearAniation());
        return disappearAs;
    }

    public static void setLayoutAnimation(Context mContext,GridView view) {
        Animation animation= AnimationUtils.loadAnimation(mContext, R.anim.list_item_anim);
        LayoutAnimationController lac = new LayoutAnimationController(animation);
        // The delay 0.5 is a fraction of the item animation's duration. Under ORDER_NORMAL, each
        // child therefore starts half an item duration after the one before it, from first to
        // last.
        lac.setDelay(0.5f);
        lac.setOrder(LayoutAnimationController.ORDER_NORMAL);
        view.setLayoutAnimation(lac);
    }
    /**
     * Builds the same controller as the GridView overload, set on a RecyclerView instead.
     */
    public static void setLayoutAnimation(Context mContext,RecyclerView view) {
        Animation animation= AnimationUtils.loadAnimation(mContext, R.anim.list_item_anim);
        LayoutAnimationController lac = new LayoutAnimationController(animation);
        lac.setDelay(0.5f);
        lac.setOrder(LayoutAnimationController.ORDER_NORMAL);
        view.setLayoutAnimation(lac);
    }
}
