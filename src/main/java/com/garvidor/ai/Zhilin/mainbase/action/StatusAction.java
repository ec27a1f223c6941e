package com.garvidor.ai.Zhilin.mainbase.action;

import com.garvidor.ai.Zhilin.mainbase.widget.StatusLayout;

/** A screen whose content sits in a StatusLayout. */
public interface StatusAction {
    StatusLayout getStatusLayout();
}
