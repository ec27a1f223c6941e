/*
 * Keeps one overlay frame, made on first use, as a child of this FrameLayout and swaps its single
 * centred child between a progress spinner, an empty text and an error text. Every show call goes
 * through show, which creates the overlay if needed, clears it, adds the new content and listener,
 * makes it visible and raises it above the wrapped content. hide only sets it GONE, so later calls
 * reuse the same frame, and isShow is false before the first show.
 */
package com.garvidor.ai.Zhilin.mainbase.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.garvidor.ai.Zhilin.R;

/** Wraps a screen's content and can lay a loading, an empty or an error state over it. */
public class StatusLayout extends FrameLayout {

    /**
     * Null until the first show call; once added it stays a child and is reused.
     */
    private FrameLayout mStatusView;

    public StatusLayout(Context context) {
        super(context);
    }

    public StatusLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean isShow() {
        return mStatusView != null && mStatusView.getVisibility() == VISIBLE;
    }

    public void hide() {
        if (mStatusView != null) {
            mStatusView.setVisibility(GONE);
        }
    }

    public void showLoading() {
        show(new ProgressBar(getContext()), null);
    }

    public void showEmpty() {
        show(text(R.string.status_empty), null);
    }

    /** Shows the error state; a tap on it calls the listener, if any. */
    public void showError(OnClickListener retry) {
        show(text(R.string.status_error), retry);
    }

    private TextView text(int id) {
        TextView view = new TextView(getContext());
        view.setText(id);
        return view;
    }

    private void show(View content, OnClickListener listener) {
        if (mStatusView == null) {
            mStatusView = new FrameLayout(getContext());
            mStatusView.setBackgroundColor(getContext().getColor(R.color.white));
            addView(mStatusView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        // Without this clear, a spinner from showLoading would stay in the frame under a later
        // error text, and both would be drawn.
        mStatusView.removeAllViews();
        mStatusView.addView(content, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        mStatusView.setOnClickListener(listener);
        // setOnClickListener(null) does not reset clickability left by an earlier listener, so it
        // is set here from the listener.
        mStatusView.setClickable(listener != null);
        mStatusView.setVisibility(VISIBLE);
        // Views added to the layout after the overlay would be drawn over it; bringToFront moves
        // it to the end of the child list.
        mStatusView.bringToFront();
    }
}
