/*
 * Edits the alert settings: which checks AlertService runs (attacks, warehouse, reports), whether
 * alerts make a sound, the game login, and the interval in minutes. onResume loads these from
 * shared preferences into the form. The save button writes them back, then schedules or cancels
 * the repeating alarm that delivers an intent to AlertService.
 */
package com.Obbetec.TribalAndroid;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import com.Obbetec.receivers.AlertService;

/**
 * Stores what AlertService checks and the game login it uses, and schedules it.
 */
public class NotificationSettingsActivity extends ParentActivity implements View.OnClickListener {
    private CheckBox cb_attack;
    private CheckBox cb_warehouse;
    private CheckBox cb_reports;
    private CheckBox cb_sound;
    private EditText et_username;
    private EditText et_password;
    private EditText et_interval;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.notification_settings_activity);
        cb_attack = (CheckBox) findViewById(R.id.notification_cb_attack);
        cb_warehouse = (CheckBox) findViewById(R.id.notification_cb_warehouse);
        cb_reports = (CheckBox) findViewById(R.id.notification_cb_reports);
        cb_sound = (CheckBox) findViewById(R.id.notification_cb_sound);
        et_username = (EditText) findViewById(R.id.notification_et_username);
        et_password = (EditText) findViewById(R.id.notification_et_password);
        et_interval = (EditText) findViewById(R.id.notification_et_interval);
    }

    @Override
    public void onResume() {
        super.onResume();
        //actionbar init from parent class
        ParentActivity.setActionBarBreadCrumbs(this);
        super.initActionBar();
        super.setActionBarTitle("Notifications");

        cb_attack.setChecked(settings.getBoolean(notify_attack, false));
        cb_warehouse.setChecked(settings.getBoolean(notify_warehouse, false));
        cb_reports.setChecked(settings.getBoolean(notify_reports, false));
        cb_sound.setChecked(settings.getBoolean(notify_with_sound, false));
        et_username.setText(getStringPrefs(login_username));
        et_password.setText(getStringPrefs(login_password));
        // With no stored interval, the field keeps its layout default instead of showing 0.
        if (settings.contains(notify_time_min)) {
            et_interval.setText(String.valueOf(settings.getInt(notify_time_min, 0)));
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() != R.id.notification_btn_save) {
            return;
        }
        String interval = et_interval.getText().toString().trim();
        // A blank interval stops the whole save: no preference changes and no alarm change, as
        // AlertsTest checks.
        if (interval.length() == 0) {
            Toast.makeText(this, R.string.notify_interval_missing, Toast.LENGTH_SHORT).show();
            return;
        }
        // Integer.parseInt throws on text that is not an integer, and that happens before any
        // preference is written.
        int minutes = Integer.parseInt(interval);
        setPrefs(cb_attack.isChecked(), notify_attack);
        setPrefs(cb_warehouse.isChecked(), notify_warehouse);
        setPrefs(cb_reports.isChecked(), notify_reports);
        setPrefs(cb_sound.isChecked(), notify_with_sound);
        setPrefs(et_username.getText().toString(), login_username);
        setPrefs(et_password.getText().toString(), login_password);
        setPrefs(minutes, notify_time_min);

        // Same request code and intent each time, so a new schedule replaces the old one.
        PendingIntent sender = PendingIntent.getBroadcast(this, 0, new Intent(this, AlertService.class), 0);
        AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
        // Scheduling depends only on the three checks, so the sound box alone never keeps an
        // alarm. With any check on, the first alarm fires one interval from now and then repeats
        // at that interval. For example, 15 minutes gives 15 × 60000 = 900000 ms for both the
        // offset and the period. The L suffix makes the product a long, so large intervals do not
        // overflow int.
        if (cb_attack.isChecked() || cb_warehouse.isChecked() || cb_reports.isChecked()) {
            am.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + minutes * 60000L,
                    minutes * 60000L, sender);
        } else {
            // Cancelling matches the PendingIntent built above, so it removes the schedule set by
            // an earlier save.
            am.cancel(sender);
        }
    }
}
