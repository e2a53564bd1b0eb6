// Stand-in for the DateSlider library, which no registry serves: a dialog that hands the picked
// date and time to its listener.
package com.googlecode.android.widgets.DateSlider;

import android.app.Dialog;
import android.content.Context;

import java.util.Calendar;

public class DateSlider extends Dialog {

    public interface OnDateSetListener {
        void onDateSet(DateSlider view, Calendar selectedDate);
    }

    public DateSlider(Context context) {
        super(context);
    }
}
