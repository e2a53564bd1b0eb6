/*
 * Builds a popup list of tappable rows from ActionItem titles and icons. The constructor puts a
 * vertical LinearLayout inside a ScrollView, and that inside a focusable PopupWindow that closes
 * on outside touches. addActionItem appends one TextView per item, and show drops the popup below
 * an anchor. Each row reads the listener field only when tapped, so the listener may be set before
 * or after items are added.
 */
package com.Obbetec.QuickAction;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * A popup menu anchored to a view: its items show their title and icon in the order added, and a
 * tap on one tells the listener its position and closes the popup.
 */
public class QuickAction {

    public interface OnActionItemClickListener {
        void onItemClick(int pos);
    }

    private final Context context;
    private final PopupWindow popup;
    private final LinearLayout list;
    private OnActionItemClickListener listener;

    public QuickAction(Context context) {
        this.context = context;
        list = new LinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);
        ScrollView scroller = new ScrollView(context);
        scroller.addView(list);
        popup = new PopupWindow(scroller, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popup.setBackgroundDrawable(new ColorDrawable(Color.rgb(60, 40, 20)));
        popup.setOutsideTouchable(true);
    }

    public void addActionItem(ActionItem item) {
        // The row's position is the child count before it is added, so the first item gets 0 and
        // the second gets 1. Each click handler keeps its own copy of that number.
        final int pos = list.getChildCount();
        TextView view = new TextView(context);
        view.setText(item.title);
        view.setTextColor(Color.WHITE);
        view.setTextSize(18);
        view.setPadding(16, 12, 32, 12);
        view.setCompoundDrawablePadding(12);
        // A null icon leaves the row with text only.
        view.setCompoundDrawablesWithIntrinsicBounds(item.icon, null, null, null);
        view.setBackgroundResource(android.R.drawable.list_selector_background);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, a tap only closes the popup.
                if (listener != null) {
                    listener.onItemClick(pos);
                }
                popup.dismiss();
            }
        });
        list.addView(view);
    }

    public void setOnActionItemClickListener(OnActionItemClickListener listener) {
        this.listener = listener;
    }

    public void show(View anchor) {
        popup.showAsDropDown(anchor);
    }

    /**
     * Style 3 lets the popup grow from its centre like a dialog; any other keeps the plain popup
     * animation.
     */
    public void setAnimStyle(int animStyle) {
        // -1 selects PopupWindow's default animation. update applies the change to a popup that is
        // already showing.
        popup.setAnimationStyle(animStyle == 3 ? android.R.style.Animation_Dialog : -1);
        popup.update();
    }
}
