/*
 * Lists every stored village across all worlds, grouped by world and sorted by name within each,
 * through VillageArrayAdapter and village_list_item. The query runs in onResume rather than
 * onCreate, so villages added elsewhere appear when the user comes back.
 */
package com.Obbetec.TribalAndroid;

import android.database.Cursor;
import android.os.Bundle;
import android.widget.ListView;

import com.Obbetec.adapters.VillageArrayAdapter;
import com.Obbetec.database.DatabaseAdapter;
import com.Obbetec.objects.Village;

import java.util.ArrayList;

public class MyVillagesActivity extends ParentActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_villages_activity);
    }

    @Override
    public void onResume() {
        super.onResume();
        //actionbar init from parent class
        ParentActivity.setActionBarBreadCrumbs(this);
        super.initActionBar();
        super.setActionBarTitle("My villages");

        ArrayList<Village> villages = new ArrayList<Village>();
        Cursor c = DatabaseAdapter.selectQuery("SELECT * FROM Villages ORDER BY world, name");
        while (c.moveToNext()) {
            // Columns are read by name. The cursor is closed once its rows are copied into Village
            // objects, so the adapter never holds it.
            villages.add(new Village(c.getString(c.getColumnIndex("_id")),
                    c.getString(c.getColumnIndex("name")), c.getString(c.getColumnIndex("world"))));
        }
        c.close();
        ListView listview = (ListView) findViewById(R.id.my_villages_listview);
        listview.setAdapter(new VillageArrayAdapter(this, R.layout.village_list_item, villages));
    }
}
