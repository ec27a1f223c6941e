/*
 * Dialog animation values: a default marker and two style resources.
 */
package com.example.base.action;

import com.example.base.R;

/** Window animations for dialogs. */
public interface AnimAction {
    int ANIM_DEFAULT = -1;
    int ANIM_IOS = R.style.IOSAnimStyle;
    int ANIM_BOTTOM = R.style.BottomAnimStyle;
}
