/* Stand-in for the Toast library (com.hjq.toast), which no registry here serves: shows through android.widget.Toast. */
package com.hjq.toast;

import android.text.TextUtils;

/** Decides whether a toast is dropped: an empty text is. */
public class ToastInterceptor {
    public boolean intercept(CharSequence text) {
        return TextUtils.isEmpty(text);
    }
}
