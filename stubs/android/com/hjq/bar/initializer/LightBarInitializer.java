/* Stand-in for the TitleBar library (com.hjq.bar), which no registry here serves: only the members the app calls. */
package com.hjq.bar.initializer;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.widget.TextView;

/** The default look of a title bar: a light background, a back icon and a centred title. */
public class LightBarInitializer {
    public Drawable getBackgroundDrawable(Context context) {
        return new ColorDrawable(Color.WHITE);
    }

    public Drawable getBackIcon(Context context) {
        return context.getDrawable(android.R.drawable.ic_media_previous);
    }

    public TextView getTitleView(Context context) {
        TextView view = createTextView(context);
        view.setGravity(Gravity.CENTER);
        view.setTextSize(17);
        view.setSingleLine(true);
        view.setTextColor(Color.BLACK);
        return view;
    }

    public TextView createTextView(Context context) {
        return new TextView(context);
    }
}
