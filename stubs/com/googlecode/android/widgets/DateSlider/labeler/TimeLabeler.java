// Stand-in for the DateSlider library, which no registry serves: only the minute step that
// ParentActivity reads.
package com.googlecode.android.widgets.DateSlider.labeler;

public class TimeLabeler {
    public static final int MINUTEINTERVAL = 15;
}
