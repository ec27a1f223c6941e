/* Stand-in for the Toast library (com.hjq.toast), which no registry here serves: shows through android.widget.Toast. */
package com.hjq.toast;

import android.app.Application;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

import com.hjq.toast.style.ToastBlackStyle;

/**
 * Shows each non-empty text as an android.widget.Toast, on the main thread, and redraws it as a
 * padded, rounded box when a style was given; any text is dropped silently until init has set the
 * application.
 */
public final class ToastUtils {
    private static Application sApplication;
    private static ToastBlackStyle sStyle;
    private static ToastInterceptor sInterceptor = new ToastInterceptor();

    private ToastUtils() {
    }

    public static void init(Application application, ToastBlackStyle style) {
        sApplication = application;
        sStyle = style;
    }

    public static void setToastInterceptor(ToastInterceptor interceptor) {
        sInterceptor = interceptor;
    }

    public static void show(int id) {
        show(sApplication.getResources().getText(id));
    }

    public static void show(Object object) {
        show(object != null ? object.toString() : "null");
    }

    public static void show(CharSequence text) {
        if (sApplication == null || sInterceptor.intercept(text)) {
            return;
        }
        Runnable show = () -> {
            Toast toast = Toast.makeText(sApplication, text, text.length() > 20 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
            if (sStyle != null) {
                TextView view = new TextView(sApplication);
                int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, sApplication.getResources().getDisplayMetrics());
                view.setPadding(padding, padding / 2, padding, padding / 2);
                view.setGravity(Gravity.CENTER);
                view.setTextColor(sStyle.getTextColor());
                view.setText(text);
                GradientDrawable background = new GradientDrawable();
                background.setColor(sStyle.getBackgroundColor());
                background.setCornerRadius(sStyle.getCornerRadius());
                view.setBackground(background);
                toast.setView(view);
            }
            toast.show();
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            show.run();
        } else {
            new Handler(Looper.getMainLooper()).post(show);
        }
    }
}
