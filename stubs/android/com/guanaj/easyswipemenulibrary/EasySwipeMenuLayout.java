// Stand-in for the EasySwipeMenu library's row (served only by JitPack): menu (first child) under content (second); a left swipe reveals the menu.
package com.guanaj.easyswipemenulibrary;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class EasySwipeMenuLayout extends FrameLayout {
    private final int touchSlop;
    private boolean canLeftSwipe = true;
    private float downX;

    public EasySwipeMenuLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setCanLeftSwipe(boolean canLeftSwipe) {
        this.canLeftSwipe = canLeftSwipe;
    }

    public void resetStatus() {
        if (getChildCount() > 1) getChildAt(1).setTranslationX(0);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) downX = ev.getX();
        if (ev.getActionMasked() == MotionEvent.ACTION_UP && getChildCount() > 1) {
            float dx = ev.getX() - downX;
            if (dx < -touchSlop && canLeftSwipe) getChildAt(1).setTranslationX(-getChildAt(0).getWidth());
            else if (dx > touchSlop) resetStatus();
        }
        // Takes the whole gesture, so the swipe's end reaches this row.
        return super.dispatchTouchEvent(ev) || ev.getActionMasked() == MotionEvent.ACTION_DOWN;
    }
}
