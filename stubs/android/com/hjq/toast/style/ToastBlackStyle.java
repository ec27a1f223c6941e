/* Stand-in for the Toast library (com.hjq.toast), which no registry here serves: shows through android.widget.Toast. */
package com.hjq.toast.style;

import android.content.Context;
import android.util.TypedValue;

/** White text on a black rounded box. */
public class ToastBlackStyle {
    private final Context mContext;

    public ToastBlackStyle(Context context) {
        mContext = context;
    }

    public int getCornerRadius() {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, mContext.getResources().getDisplayMetrics());
    }

    public int getBackgroundColor() {
        return 0xB3000000;
    }

    public int getTextColor() {
        return 0xFFFFFFFF;
    }
}
