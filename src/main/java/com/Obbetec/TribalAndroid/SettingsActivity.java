/*
 * Settings screen. Two checkboxes store "show_actionbar" and "show_header" through setPrefs, which
 * commits each change and rebuilds the action bar, so clearing the action bar box hides the bar at
 * once. onResume reapplies the breadcrumb and bar, then syncs the checkboxes from the stored
 * values with the same true defaults that initActionBar uses. The notification-settings button
 * opens NotificationSettingsActivity.
 */
package com.Obbetec.TribalAndroid;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class SettingsActivity extends ParentActivity implements View.OnClickListener {
    private CheckBox settings_cb_actionbar;
    private CheckBox settings_cb_header;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings_activity);

        //Initiate settings View
        settings_cb_actionbar = (CheckBox) findViewById(R.id.settings_cb_actionbar);
        settings_cb_header = (CheckBox) findViewById(R.id.settings_cb_header);
        
        // Look up the AdView as a resource and load a request.
		AdView mAdView = (AdView) this.findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		mAdView.loadAd(adRequest);


        //****ONCLICK'S***//
        //Set the actiobar around the page.
        settings_cb_actionbar.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean active) {
                // This key must match the literal that initActionBar reads, or the checkbox would
                // have no effect on the bar.
                setPrefs(active, "show_actionbar");
            }
        });
        //Set the header visible on page
        settings_cb_header.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean active) {
                setPrefs(active, "show_header");
            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();

        //actionbar init from parent class
        ParentActivity.setActionBarBreadCrumbs(this);
        super.initActionBar();

        //futher on create and resume initiations
        super.setActionBarTitle("Settings");
        // If the stored value differs from the box's current state, the listener fires and writes
        // that same value back, which rebuilds the action bar once more.
        settings_cb_actionbar.setChecked(settings.getBoolean("show_actionbar", true));
        settings_cb_header.setChecked(settings.getBoolean("show_header", true));

    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_notification_settings:
                startActivity(new Intent(this, NotificationSettingsActivity.class));
                break;

            default:
                break;
        }
    }

}
