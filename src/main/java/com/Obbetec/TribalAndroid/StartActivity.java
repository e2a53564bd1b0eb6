/*
 * Entry screen for choosing a game domain. Country domains from a string array fill a list; a tap
 * stores the start URL, then splits the domain by its dot count into a base and a top-level part,
 * and opens HomeActivity. onResume builds the shared action bar without the up button or the
 * timer, since this is the first screen. A changelog dialog shows when the ChangeLog library
 * reports a first run.
 */
package com.Obbetec.TribalAndroid;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;

import com.Obbetec.adapters.DomainArrayAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import de.cketti.library.changelog.ChangeLog;

public class StartActivity extends ParentActivity {
    /**
     * This field hides ParentActivity's TAG inside this class; both end up holding the package
     * name.
     */
    private static String TAG = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.start_activity);
        //set TAG form package
        TAG = this.getPackageName();
        
        // Look up the AdView as a resource and load a request.
		AdView mAdView = (AdView) this.findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		mAdView.loadAd(adRequest);
		
        //show changelog on first run, or after an update
        ChangeLog cl = new ChangeLog(this);
        // isFirstRun is true on the first launch and after an update, so the dialog appears only
        // then.
        if (cl.isFirstRun()) {
           cl.getLogDialog().show();
        }
        
        //country domains from resources
        final String[] countries = getResources().getStringArray(R.array.countries);
        //listview
        final ListView listview = (ListView) findViewById(R.id.start_activity_listview);
        final DomainArrayAdapter adapter = new DomainArrayAdapter(this,
                R.layout.domain_list_item, countries);
        listview.setAdapter(adapter);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, final View view,
                                    int position, long id) {
                char dot = ".".charAt(0);
                String link = countries[position];
                // The dot count decides how the domain is split below.
                int aantal = countOccurrences(link, dot);


                //save start url
                setPrefs("http://www." + link + "/", ParentActivity.url_start_url);

                //save base to sharedPrefs base 1 dot url
                if (aantal == 1) {
                    // One dot: "example.com" gives base ".example." and domain "com".
                    String[] urlsplit = link.split("\\.");
                    setPrefs("." + urlsplit[0] + ".", ParentActivity.url_base);
                    setPrefs(urlsplit[1], ParentActivity.url_domain);
                    Log.d(TAG, "Found base url: " + urlsplit[0] + " and domain: " + urlsplit[1]);
                } else if (aantal == 2) {
                    //save base to sharedPrefs base 2 dots url
                    String[] urlsplit = link.split("\\.");
                    setPrefs("." + urlsplit[0] + ".", ParentActivity.url_base);
                    setPrefs(urlsplit[1] + "." + urlsplit[2], ParentActivity.url_domain);
                    Log.d(TAG, "Found base url: " + urlsplit[0] + ". and domain: " + urlsplit[1] + "." + urlsplit[2]);
                }

                //Start HomeActivity
                startActivity(new Intent(StartActivity.this, HomeActivity.class));

            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        //actionbar init from parent class
        ParentActivity.setActionBarBreadCrumbs(this);
        super.initActionBar();

        // The up button is looked up inside the action bar layout and hidden, because this screen
        // is the top of navigation.
        ImageButton btn = (ImageButton) findViewById(R.id.action_bar).findViewById(R.id.actionbar_up_btn);
        btn.setVisibility(ImageButton.GONE);

        // Called after initActionBar, which always shows the timer, so it overrides that choice.
        super.enableQuickActionTimer(false);

        //futher initiations
        super.setActionBarTitle("Domains");
    }

    /**
     * Linear scan that counts the exact matches; an empty string gives 0.
     */
    private int countOccurrences(String haystack, char needle) {
        int count = 0;
        for (int i = 0; i < haystack.length(); i++) {
            if (haystack.charAt(i) == needle) {
                count++;
            }
        }
        return count;
    }

    /**
     * Returns this class's simple name as a plain string.
     */
    public static String getMyActivityName() {
        return "StartActivity";
    }


}
