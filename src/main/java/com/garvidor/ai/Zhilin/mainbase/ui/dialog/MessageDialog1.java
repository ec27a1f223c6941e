package com.garvidor.ai.Zhilin.mainbase.ui.dialog;

import android.content.Context;

/** The confirm and cancel dialog of the history and logout screens. */
public final class MessageDialog1 {

    public static final class Builder extends MessageDialog.CommonBuilder<Builder> {

        public Builder(Context context) {
            super(context);
        }

        public Builder setListener(OnListener listener) {
            return listener(listener);
        }
    }

    public interface OnListener extends MessageDialog.OnListener {
    }
}
