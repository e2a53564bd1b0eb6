/*
 * Records farm targets for the world stored in preferences and lists them. onCreate binds the form
 * and fills the troop-kind spinner from a string array. onResume reloads the world's villages into
 * village_ids and the village spinner in the same name order, then lists the farms. The add button
 * checks the form, writes one Farms row and lists again. village_ids and the village spinner must
 * stay index-aligned, because the add step turns the selected position back into an id through
 * that list.
 */
package com.Obbetec.TribalAndroid;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Toast;

import com.Obbetec.database.DatabaseAdapter;
import com.Obbetec.objects.Farm;

import java.util.ArrayList;

/**
 * Enters the farms of the current world, which Play's troops menu then runs.
 */
public class FarmScriptActivity extends ParentActivity implements View.OnClickListener {
    private EditText et_x;
    private EditText et_y;
    private EditText et_amount;
    private Spinner sp_troopkind;
    private Spinner sp_village;
    /**
     * Village ids at the same positions as the names in sp_village. The list is refilled on every
     * resume.
     */
    private ArrayList<String> village_ids = new ArrayList<String>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.farm_script_activity);
        et_x = (EditText) findViewById(R.id.farmscript_et_x);
        et_y = (EditText) findViewById(R.id.farmscript_et_y);
        et_amount = (EditText) findViewById(R.id.farmscript_et_amount);
        sp_troopkind = (Spinner) findViewById(R.id.farmscript_sp_troopkind);
        sp_village = (Spinner) findViewById(R.id.farmscript_sp_village);
        sp_troopkind.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item,
                getResources().getStringArray(R.array.troop_kinds)));
    }

    @Override
    public void onResume() {
        super.onResume();
        //actionbar init from parent class
        ParentActivity.setActionBarBreadCrumbs(this);
        super.initActionBar();
        super.setActionBarTitle("Farm script");

        // Cleared first, so that a second resume neither appends duplicates nor shifts the
        // positions against the new spinner.
        village_ids.clear();
        ArrayList<String> village_names = new ArrayList<String>();
        Cursor c = DatabaseAdapter.selectQueryArgs("SELECT _id, name FROM Villages WHERE world=? ORDER BY name",
                new String[] { getStringPrefs(url_world) });
        while (c.moveToNext()) {
            village_ids.add(c.getString(0));
            village_names.add(c.getString(1));
        }
        c.close();
        sp_village.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, village_names));
        showFarms();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() != R.id.farmscript_btn_add) {
            return;
        }
        String x = et_x.getText().toString().trim();
        String y = et_y.getText().toString().trim();
        String amount = et_amount.getText().toString().trim();
        // Fields are trimmed first, so input of only spaces counts as empty; it shows the
        // fill-all-fields toast and saves nothing.
        if (x.length() == 0 || y.length() == 0 || amount.length() == 0) {
            Toast.makeText(this, R.string.fill_all_fields, Toast.LENGTH_SHORT).show();
            return;
        }
        // With no village in this world there is no position to map to an id, so nothing is saved.
        if (village_ids.isEmpty()) {
            Toast.makeText(this, R.string.hint_add_villages, Toast.LENGTH_SHORT).show();
            return;
        }
        int village = sp_village.getSelectedItemPosition();
        ContentValues values = new ContentValues();
        values.put("x", x);
        values.put("y", y);
        // The amount is stored as a number; Integer.parseInt throws on text that is not an
        // integer.
        values.put("troopAmount", Integer.parseInt(amount));
        values.put("troopKind", sp_troopkind.getSelectedItem().toString());
        // The spinner position indexes village_ids: with Alpha and Beta listed, position 1 stores
        // Beta's id. The name is stored too, and showFarms reads it back.
        values.put("fromVillage", village_ids.get(village));
        values.put("fromVillageName", sp_village.getSelectedItem().toString());
        // Tagging the row with the current world is what lets showFarms select it again.
        values.put("world", getStringPrefs(url_world));
        DatabaseAdapter.insert("Farms", values);
        showFarms();
    }

    /**
     * Rebuilds the list from every Farms row of the current world. Columns are read by name, so
     * their order in the table does not matter. Each Farm's toString becomes the row text.
     */
    private void showFarms() {
        ArrayList<Farm> farms = new ArrayList<Farm>();
        Cursor c = DatabaseAdapter.selectQueryArgs("SELECT * FROM Farms WHERE world=?",
                new String[] { getStringPrefs(url_world) });
        while (c.moveToNext()) {
            farms.add(new Farm(c.getInt(c.getColumnIndex("_id")), c.getString(c.getColumnIndex("x")),
                    c.getString(c.getColumnIndex("y")), c.getInt(c.getColumnIndex("troopAmount")),
                    c.getString(c.getColumnIndex("troopKind")), c.getInt(c.getColumnIndex("fromVillage")),
                    c.getString(c.getColumnIndex("fromVillageName")), c.getString(c.getColumnIndex("world"))));
        }
        c.close();
        ListView listview = (ListView) findViewById(R.id.farmscript_listview);
        listview.setAdapter(new ArrayAdapter<Farm>(this, android.R.layout.simple_list_item_1, farms));
    }
}
