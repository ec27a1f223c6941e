/*
 * Builds a dialog anchored to the bottom edge, full width, from the menu_dialog layout, with a
 * vertical list of text rows and a cancel row. setList fills the rows. Each tap, on a row or on
 * cancel, first dismisses the dialog and then reports to the listener given to setListener: the
 * row's index and original item, or a cancel. The listener is read when the tap happens, so
 * setListener may be called before or after setList.
 */
package com.garvidor.ai.Zhilin.ui.dialog;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.base.BaseDialog;
import com.example.base.action.AnimAction;
import com.garvidor.ai.Zhilin.R;

import java.util.List;

/** A list at the bottom of the screen to pick one item from. */
public final class MenuDialog {

    public static final class Builder extends BaseDialog.Builder<Builder> {

        private final LinearLayout mListView;
        private final TextView mCancelView;
        /**
         * Kept raw so one field can hold an OnListener of any item type; the unchecked call in
         * setList then passes each item as a plain Object.
         */
        @SuppressWarnings("rawtypes")
        private OnListener mListener;

        public Builder(Context context) {
            super(context);
            setContentView(R.layout.menu_dialog);
            setAnimStyle(AnimAction.ANIM_BOTTOM);
            setGravity(Gravity.BOTTOM);
            setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            mListView = findViewById(R.id.ll_menu_list);
            mCancelView = findViewById(R.id.tv_menu_cancel);
            mCancelView.setOnClickListener(view -> {
                dismiss();
                if (mListener != null) {
                    mListener.onCancel(getDialog());
                }
            });
        }

        public Builder setCancel(String text) {
            mCancelView.setText(text);
            return this;
        }

        @SuppressWarnings("unchecked")
        public Builder setList(List<?> items) {
            // A second setList replaces the rows instead of appending to them.
            mListView.removeAllViews();
            // Each row is 50 dp tall, turned into pixels for this screen: at a density of 3.0 that
            // is 150 px.
            int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, getResources().getDisplayMetrics());
            for (int i = 0; i < items.size(); i++) {
                Object item = items.get(i);
                // A per-iteration copy the click lambda can capture, since the loop counter i
                // changes and so cannot be captured.
                int position = i;
                TextView view = new TextView(getContext());
                // String.valueOf shows a null item as the text "null" and uses toString for the
                // rest.
                view.setText(String.valueOf(item));
                view.setGravity(Gravity.CENTER);
                view.setTextColor(getContext().getColor(R.color.black));
                view.setOnClickListener(v -> {
                    // As with the cancel row, the dialog is dismissed before the listener runs.
                    dismiss();
                    if (mListener != null) {
                        mListener.onSelected(getDialog(), position, item);
                    }
                });
                mListView.addView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
            }
            return this;
        }

        public Builder setListener(OnListener<?> listener) {
            mListener = listener;
            return this;
        }
    }

    public interface OnListener<T> {
        void onSelected(BaseDialog dialog, int position, T data);

        void onCancel(BaseDialog dialog);
    }
}
