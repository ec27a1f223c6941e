/*
 * Uses the base dialog theme with the bottom animation and, each time a layout id is set, pins the
 * window to the bottom at full width and wrapped height.
 */
package com.example.base;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

import androidx.annotation.LayoutRes;

/** A dialog that spans the width of the screen at its bottom. */
public class BottomSheetDialog extends BaseDialog {

    private View mContentView;

    public BottomSheetDialog(Context context) {
        super(context, R.style.BaseDialogStyle);
        getWindow().setWindowAnimations(R.style.BottomAnimStyle);
    }

    @Override
    public void setContentView(@LayoutRes int layoutResID) {
        // Inflating into a throwaway FrameLayout keeps the root's layout parameters; the view is
        // kept for getContentView.
        mContentView = LayoutInflater.from(getContext()).inflate(layoutResID, new FrameLayout(getContext()), false);
        super.setContentView(mContentView);
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public View getContentView() {
        return mContentView;
    }
}
