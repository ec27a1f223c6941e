/*
 * Holds only the listener contract for soft keyboard changes; the opened event carries the
 * keyboard's height.
 */
package com.garvidor.ai.Zhilin.mainbase.other;

/** Soft keyboard events. */
public final class KeyboardWatcher {

    private KeyboardWatcher() {
    }

    public interface SoftKeyboardStateListener {
        void onSoftKeyboardOpened(int keyboardHeight);

        void onSoftKeyboardClosed();
    }
}
