/*
 * Shared base for the app's screens. It opens the "TribalAndroidPrefs" preferences and the
 * database in onCreate, then builds a custom action bar from views in the subclass's layout
 * through initActionBar. The preference store, its editor, the up-button target and the logo live
 * in static fields, so every screen shares them and the last writer wins. Subclasses call
 * setActionBarBreadCrumbs(this) before initActionBar so the logo and up target match the current
 * screen. Each setPrefs call commits a value and then rebuilds the action bar, so it needs that
 * bar's views in place.
 */
package com.Obbetec.TribalAndroid;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.Obbetec.database.DatabaseAdapter;
import com.Obbetec.receivers.AlarmBroadcastReceiver;
import com.googlecode.android.widgets.DateSlider.DateSlider;
import com.googlecode.android.widgets.DateSlider.DateTimeSlider;
import com.googlecode.android.widgets.DateSlider.labeler.TimeLabeler;

import java.util.Calendar;

public abstract class ParentActivity extends Activity {

    /**
     * Static, so all subclass instances share it; it is reassigned in every onCreate and is null
     * before the first one runs.
     */
    protected static SharedPreferences settings;
    protected static SharedPreferences.Editor settings_edit;
    /**
     * Keys used with the preferences below; StartActivity writes url_start_url, url_base and
     * url_domain after a domain is picked.
     */
    public static final String url_base = "prefs://url_base";
    public static final String url_domain = "prefs://url_domain";
    public static final String url_start_url = "prefs://url_start_url";
    public static final String url_world = "prefs://url_world";
    public static final String url_village = "prefs://url_village";
    protected static final String login_username = "prefs://login_username";
    protected static final String login_password = "prefs://login_password";
    protected static final String login_server = "prefs://login_server";
    protected static final String login_link = "prefs://login_link";
    protected static final String notify_attack = "prefs://notify_attack";
    protected static final String notify_warehouse = "prefs://notify_warehouse";
    protected static final String notify_with_sound= "prefs://notify_with_sounds";
    protected static final String notify_reports = "prefs://notify_reports";
    protected static final String notify_time_min = "prefs://notify_time_min";
    /**
     * Set to the package name in onCreate; it is used for log tags and to build the up button's
     * component name.
     */
    protected static String TAG = "";
    /**
     * Dot-prefixed simple class name that the up button opens; filled in by
     * setActionBarBreadCrumbs.
     */
    private static String bc_activity = "";
    /**
     * Starts as the globe logo and changes only for the activity types matched in
     * setActionBarBreadCrumbs, so any other screen keeps whatever logo was set last.
     */
    private static int actionbar_logo_resource = R.drawable.actionbar_logo_globe;
    private TextView actionbar_tv_title;
    private RelativeLayout actionbar_up_layout;
    private ImageButton timer;
    private ImageView actionbar_logo;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //PREFERENCES
        TAG = this.getPackageName();
        // Every subclass opens the same private preference file, so a value saved on one screen is
        // visible on all of them.
        settings = getSharedPreferences("TribalAndroidPrefs", MODE_PRIVATE);
        // The one editor that the setPrefs overloads write and commit through.
        settings_edit = settings.edit();

        //SQLITE adapter instance
        new DatabaseAdapter(this).open();


    }

    /**
     * Needs setContentView to have run with a layout holding these ids, and settings must already
     * be set by onCreate. It runs again after every setPrefs call, so a changed "show_actionbar"
     * takes effect at once.
     */
    protected void initActionBar() {
        //Breadcrumb init
        actionbar_tv_title = (TextView) findViewById(R.id.actionbar_tv_title);
        actionbar_up_layout = (RelativeLayout) findViewById(R.id.actionbar_up_layout);
        actionbar_logo = (ImageView) findViewById(R.id.actionbar_logo);
        timer = (ImageButton) findViewById(R.id.actionbar_action_timer);
        final LinearLayout actionbar_layout = (LinearLayout) findViewById(R.id.action_bar);
        // Defaults to true, so the bar shows until the user clears the checkbox in
        // SettingsActivity.
        if (settings.getBoolean("show_actionbar", true)) {
            actionbar_layout.setVisibility(View.VISIBLE);

            //set the image in the actionbar
            Resources res = getResources();
            // Tiles the bar image across the width; only the X tile mode is set, so the vertical
            // direction keeps its default.
            BitmapDrawable TileMe = new BitmapDrawable(res, BitmapFactory.decodeResource(res, R.drawable.topbar_main));
            TileMe.setTileModeX(Shader.TileMode.REPEAT);
            actionbar_layout.setBackgroundDrawable(TileMe);


            //Set the actionbar_logo from the breadcrumbs
            actionbar_logo.setImageResource(actionbar_logo_resource);

            //onCreate for timer
            enableQuickActionTimer(true);

            actionbar_up_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    // For example, package "com.Obbetec.TribalAndroid" plus ".StartActivity"
                    // gives the class name. This only works while activities live in a Java
                    // package equal to the app package.
                    intent.setComponent(new ComponentName(TAG, TAG + bc_activity));
                    // If the target activity is already in the back stack, the activities above it
                    // are finished rather than a new copy being stacked.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }
            });

            timer.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The slider opens preset to the current date and time.
                    final Calendar c = Calendar.getInstance();
                    new DateTimeSlider(ParentActivity.this, mDateTimeSetListener, c).show();


                }
            });


        }else{
            actionbar_layout.setVisibility(LinearLayout.GONE);
        }
    }

    //Callback used to receive the user specified date
    private DateSlider.OnDateSetListener mDateTimeSetListener =
            new DateSlider.OnDateSetListener() {
                // Schedules a broadcast to AlarmBroadcastReceiver at the chosen moment, with
                // RTC_WAKEUP so the device wakes for it, then confirms the choice in a toast.
                public void onDateSet(DateSlider view, Calendar selectedDate) {
                    // Rounds the minute down to a multiple of the slider's interval; with an
                    // interval of 15, minute 37 gives 37/15=2 and 2*15=30. Only the toast text
                    // uses this value; the alarm time comes straight from selectedDate.
                    int minutes = selectedDate.get(Calendar.MINUTE) / TimeLabeler.MINUTEINTERVAL * TimeLabeler.MINUTEINTERVAL;

                    Intent intent = new Intent(ParentActivity.this, AlarmBroadcastReceiver.class);
                    // The request code and intent are the same on every call, so each call yields
                    // a matching PendingIntent, and AlarmManager.set replaces the earlier alarm.
                    // Only one timer is pending at a time.
                    PendingIntent sender = PendingIntent.getBroadcast(ParentActivity.this, 2011559, intent, 0);

                    AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);

                    am.set(AlarmManager.RTC_WAKEUP, selectedDate.getTimeInMillis(), sender);

                    // Each %t conversion takes the next argument, hence selectedDate four times:
                    // %te is the day of the month, %tB the full month name, %tY the year and %tH
                    // the 24-hour hour. %02d zero-pads the rounded minutes, and %n breaks the
                    // line.
                    Toast.makeText(ParentActivity.this,
                            String.format("The chosen date and time:%n%te. %tB %tY%n%tH:%02d",
                                    selectedDate,selectedDate,selectedDate,selectedDate,minutes),
                            Toast.LENGTH_LONG )
                            .show();
                }
            };


    /**
     * Sets the preferences based on a give value -> set to true for checkboxes
     * Refreshes the actionbar
     *
     * @param value
     * @param prefKey
     */
    protected void setPrefs(boolean value, String prefKey) {
        Log.d(TAG, "Save setting: " + prefKey + " as " + value);
        settings_edit.putBoolean(prefKey, value).commit();
        initActionBar();
    }

    /**
     * Sets the preferences based on a give value -> set to from editTexts
     * Refreshes the actionbar
     *
     * @param value
     * @param prefKey
     */
    protected void setPrefs(String value, String prefKey) {
        Log.d(TAG, "Save setting: " + prefKey + " as " + value);
        settings_edit.putString(prefKey, value).commit();
        initActionBar();
    }

    /**
     * Sets the preferences based on a give int value
     * Refreshes the actionbar
     *
     * @param value
     * @param prefKey
     */
    protected void setPrefs(int value, String prefKey) {
        Log.d(TAG, "Save setting: " + prefKey + " as " + value);
        settings_edit.putInt(prefKey, value).commit();
        initActionBar();
    }

    /**
     * Find the right preference string
     *
     * @param prefKey
     * @return String value
     */
    protected String getStringPrefs(String prefKey) {
        // A key that was never saved comes back as an empty string.
        return getStringPrefs(prefKey, "");
    }

    /**
     * Find the right preference string
     *
     * @param prefKey
     * @param defaultValue
     * @return String value
     */
    protected String getStringPrefs(String prefKey, String defaultValue) {
        // The value is logged under TAG before it is returned.
        String value = settings.getString(prefKey, defaultValue);
        Log.d(TAG, "Found pref: " + prefKey + " as " + value);
        return value;
    }

    /**
     * Methods callable by the implementing class
     */

    protected void enableQuickActionTimer(boolean boolVal) {
        if(boolVal){
            timer.setVisibility(ImageButton.VISIBLE);
        }else{
            timer.setVisibility(ImageButton.GONE);
        }

    }

    /**
     * Needs initActionBar to have found the title view first.
     */
    protected void setActionBarTitle(String titel) {
        actionbar_tv_title.setText(titel);
    }

    /**
     * Takes a string resource id rather than literal text.
     */
    protected void setActionBarTitle(int titel) {
        actionbar_tv_title.setText(titel);
    }

    /**
     * Set the breadcrumb from a define activity
     **/

    public static void setActionBarBreadCrumbs(Activity activity) {
        bc_activity = "." + HomeActivity.getMyActivityName();

        if (activity instanceof HomeActivity) {
            bc_activity = ".StartActivity";
            actionbar_logo_resource = R.drawable.actionbar_logo_village;
        } else if (activity instanceof TribalAndroidActivity) {
            actionbar_logo_resource = R.drawable.actionbar_logo_play;
        } else if (activity instanceof MyVillagesActivity) {
            actionbar_logo_resource = R.drawable.actionbar_logo_village;
        } else if (activity instanceof ScriptsActivity) {
            actionbar_logo_resource = R.drawable.actionbar_logo_scripts;
        } else if (activity instanceof SettingsActivity) {
            actionbar_logo_resource = R.drawable.actionbar_logo_settings;
        } else if (activity instanceof HelpActivity) {
            actionbar_logo_resource = R.drawable.actionbar_logo_help;
        }
        Log.d(TAG, "Setted bread crumb activity: " + bc_activity);
    }

}
