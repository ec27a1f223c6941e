package com.garvidor.ai.Zhilin.mainbase.other;

import android.content.Context;

import com.garvidor.ai.Zhilin.R;
import com.scwang.smart.refresh.footer.BallPulseFooter;

/** The app's load-more footer: pulsing balls in the accent colour. */
public class SmartBallPulseFooter extends BallPulseFooter {
    public SmartBallPulseFooter(Context context) {
        super(context);
        setAnimatingColor(context.getColor(R.color.common_accent_color));
    }
}
