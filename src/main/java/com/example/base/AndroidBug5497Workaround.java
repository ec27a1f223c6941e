/*
 * Listens to layout passes of the first child in an activity's content frame and, whenever the
 * bottom of the window's visible frame moves, sets that child's height to it or back to
 * match-parent.
 */
package com.example.base;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Keeps a full-screen activity's content above the soft keyboard: when the visible height changes,
 * the content's height follows it.
 */
public final class AndroidBug5497Workaround {

    private final View mChildOfContent;
    private int mUsableHeightPrevious;

    private AndroidBug5497Workaround(Activity activity) {
        FrameLayout content = activity.findViewById(android.R.id.content);
        mChildOfContent = content.getChildAt(0);
        if (mChildOfContent != null) {
            mChildOfContent.getViewTreeObserver().addOnGlobalLayoutListener(this::possiblyResizeChildOfContent);
        }
    }

    /**
     * The instance is not stored; the listener's method reference is what holds it.
     */
    public static void assistActivity(Activity activity) {
        new AndroidBug5497Workaround(activity);
    }

    private void possiblyResizeChildOfContent() {
        Rect rect = new Rect();
        mChildOfContent.getWindowVisibleDisplayFrame(rect);
        int usableHeight = rect.bottom;
        // Unchanged or non-positive values are skipped, so the layout requested below does not
        // resize again on its own pass.
        if (usableHeight != mUsableHeightPrevious && usableHeight > 0) {
            ViewGroup.LayoutParams params = mChildOfContent.getLayoutParams();
            int fullHeight = mChildOfContent.getRootView().getHeight();
            // Example: root 2000 tall, bottom 1200; 800 exceeds 500, so the child gets height
            // 1200. With bottom 1900, 100 does not, so it fills its parent again.
            params.height = fullHeight - usableHeight > fullHeight / 4 ? usableHeight : ViewGroup.LayoutParams.MATCH_PARENT;
            mChildOfContent.requestLayout();
            mUsableHeightPrevious = usableHeight;
        }
    }
}
