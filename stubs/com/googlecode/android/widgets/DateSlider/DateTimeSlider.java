// Stand-in for the DateSlider library, which no registry serves: the framework's DatePicker and
// TimePicker, set to the given time, and a button that hands the picked instant to the listener.
package com.googlecode.android.widgets.DateSlider;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TimePicker;

import java.util.Calendar;

public class DateTimeSlider extends DateSlider {

    public DateTimeSlider(Context context, final OnDateSetListener listener, Calendar initialTime) {
        super(context);
        setTitle("Set a reminder");
        final DatePicker datePicker = new DatePicker(context);
        datePicker.updateDate(initialTime.get(Calendar.YEAR), initialTime.get(Calendar.MONTH),
                initialTime.get(Calendar.DAY_OF_MONTH));
        final TimePicker timePicker = new TimePicker(context);
        timePicker.setIs24HourView(true);
        timePicker.setHour(initialTime.get(Calendar.HOUR_OF_DAY));
        timePicker.setMinute(initialTime.get(Calendar.MINUTE));
        Button set = new Button(context);
        set.setText("Set");
        set.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar picked = Calendar.getInstance();
                picked.clear();
                picked.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(),
                        timePicker.getHour(), timePicker.getMinute());
                listener.onDateSet(DateTimeSlider.this, picked);
                dismiss();
            }
        });
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(datePicker);
        layout.addView(timePicker);
        layout.addView(set);
        setContentView(layout);
    }
}
