/*
 * Shows the help layout. Each time the screen returns to the front, onResume sets up the
 * breadcrumbs, the action bar and its title again, as the other screens do.
 */
package com.Obbetec.TribalAndroid;

import android.os.Bundle;

public class HelpActivity extends ParentActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.help_activity);
    }

    @Override
    public void onResume() {
        super.onResume();
        //actionbar init from parent class
        ParentActivity.setActionBarBreadCrumbs(this);
        super.initActionBar();
        super.setActionBarTitle("Help");
    }
}
