/*
 * Main menu screen: onClick starts Play, My villages, Scripts, Settings or Help from the matching
 * button, and ignores any other view. onResume sets up the shared action bar again each time the
 * screen comes back.
 */
package com.Obbetec.TribalAndroid;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

public class HomeActivity extends ParentActivity implements View.OnClickListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_activity);
    }

    @Override
    public void onResume() {
        super.onResume();
        //actionbar init from parent class
        ParentActivity.setActionBarBreadCrumbs(this);
        super.initActionBar();
        super.setActionBarTitle("Home");
    }

    @Override
    public void onClick(View v) {
        // Each case only starts the new screen without finishing this one, so Home stays on the
        // back stack and Back returns here.
        switch (v.getId()) {
            case R.id.home_btn_play:
                startActivity(new Intent(this, TribalAndroidActivity.class));
                break;
            case R.id.home_btn_villages:
                startActivity(new Intent(this, MyVillagesActivity.class));
                break;
            case R.id.home_btn_scripts:
                startActivity(new Intent(this, ScriptsActivity.class));
                break;
            case R.id.home_btn_settings:
                startActivity(new Intent(this, SettingsActivity.class));
                break;
            case R.id.home_btn_help:
                startActivity(new Intent(this, HelpActivity.class));
                break;

            default:
                break;
        }
    }

    /**
     * A constant string, so callers get "HomeActivity" without needing an instance.
     */
    public static String getMyActivityName() {
        return "HomeActivity";
    }
}
