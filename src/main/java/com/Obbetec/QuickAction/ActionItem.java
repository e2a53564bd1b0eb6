/*
 * Holds the title and icon that QuickAction.addActionItem reads to build one row of its popup.
 */
package com.Obbetec.QuickAction;

import android.graphics.drawable.Drawable;

/**
 * One entry of a QuickAction popup: a title and an optional icon.
 */
public class ActionItem {
    String title;
    Drawable icon;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }
}
