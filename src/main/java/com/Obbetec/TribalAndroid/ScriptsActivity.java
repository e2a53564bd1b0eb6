/*
 * Menu screen for scripts. It loads its layout and a banner ad once in onCreate, and on every
 * resume it reapplies the breadcrumb, rebuilds the shared action bar and sets the title. A click
 * on the farm-script button opens FarmScriptActivity.
 */
package com.Obbetec.TribalAndroid;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class ScriptsActivity extends ParentActivity implements View.OnClickListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.scripts_activity);
        
        // Look up the AdView as a resource and load a request.
		AdView mAdView = (AdView) this.findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		mAdView.loadAd(adRequest);

    }

    @Override
    public void onResume() {
        super.onResume();
        //actionbar init from parend class
        ParentActivity.setActionBarBreadCrumbs(this);
        super.initActionBar();
        super.setActionBarTitle("Scripts");
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Any other view id falls through to default and does nothing.
            case R.id.scripts_btn_farmscript:
                startActivity(new Intent(this, FarmScriptActivity.class));
                break;


            default:
                break;
        }
    }
}
