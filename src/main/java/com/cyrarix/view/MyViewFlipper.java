/*
 * A ViewFlipper that runs every touch through a GestureDetector and turns long horizontal flings
 * into onSwipeLeft or onSwipeRight calls on its PageSwitchListener. It does not flip its own
 * children; what a swipe does is left to the listener. Touches that are not such a fling still
 * reach the children through normal dispatch.
 */
package com.cyrarix.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ViewFlipper;

import unnamed.PageSwitchListener;

/**
 * 书架浏览翻页
 */
public class MyViewFlipper extends ViewFlipper implements GestureDetector.OnGestureListener {
    /**
     * May be null; a long fling is then still consumed, but nothing happens.
     */
    private PageSwitchListener pageSwitchListener;

    public PageSwitchListener getPageSwitchListener() {
        return pageSwitchListener;
    }

    public void setPageSwitchListener(PageSwitchListener pageSwitchListener) {
        this.pageSwitchListener = pageSwitchListener;
    }

    private GestureDetector gestureDetector;

    public MyViewFlipper(Context context, AttributeSet attr) {
        super(context, attr);
        // The view is its own gesture listener, so the callbacks below receive the detector's
        // results.
        gestureDetector = new GestureDetector(this);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        // Every event goes to the detector first; when it reports a handled fling, the event is
        // not dispatched to the children.
        boolean handled = gestureDetector.onTouchEvent(ev);
        if (handled) {
            return handled;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent me) {

        return gestureDetector.onTouchEvent(me);
    }

    @Override
    public boolean onDown(MotionEvent arg0) {
        // Returning false lets DOWN continue to the children, while the detector still tracks the
        // gesture internally so a later fling is seen.
        return false;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        boolean swiped = false;
        Log.e("MyViewFilpper", e1.getX() + "**" + e2.getX());
        // e1 is the down event and e2 the one ending the fling; only horizontal distance counts,
        // not speed. A start at 400 and an end at 250 differ by 150, over 120, so this is a left
        // swipe.
        if ((e1.getX() - e2.getX()) > 120) {
            // 向左滑动
            if (getPageSwitchListener() != null) {
                getPageSwitchListener().onSwipeLeft();
            }
            swiped = true;
        } else if ((e1.getX() - e2.getX()) < -120) {
            // 向右滑动
            if (getPageSwitchListener() != null) {
                getPageSwitchListener().onSwipeRight();
            }
            swiped = true;
        }
        // False for moves within 120 pixels either way, which lets dispatch carry on as usual.
        return swiped;
    }

    @Override
    public void onLongPress(MotionEvent arg0) {

    }

    @Override
    public boolean onScroll(MotionEvent arg0, MotionEvent arg1, float arg2, float arg3) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent arg0) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent arg0) {
        return false;
    }

}
