/*
 * Tests the farm form and the villages list against a real database. Villages of two worlds are
 * stored, and FarmScriptActivity must offer only those of the stored world, save valid farms and
 * refuse incomplete or impossible ones. The last test checks the two text lines that
 * VillageArrayAdapter renders for a village.
 */
package com.Obbetec.TribalAndroid;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.Obbetec.database.DatabaseAdapter;
import com.Obbetec.objects.Village;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class FarmsTest extends AppTest {

    /**
     * Fills in a farm with y 400 and 5 troops, sets x, the village position and the troop-kind
     * position from the arguments, then presses add.
     */
    private static void enter(FarmScriptActivity screen, String x, int village, int kind) {
        ((EditText) screen.findViewById(R.id.farmscript_et_x)).setText(x);
        ((EditText) screen.findViewById(R.id.farmscript_et_y)).setText("400");
        ((EditText) screen.findViewById(R.id.farmscript_et_amount)).setText("5");
        ((Spinner) screen.findViewById(R.id.farmscript_sp_village)).setSelection(village);
        ((Spinner) screen.findViewById(R.id.farmscript_sp_troopkind)).setSelection(kind);
        screen.findViewById(R.id.farmscript_btn_add).performClick();
    }

    @Test
    public void farmsAreEnteredForTheWorldsVillages() {
        world();
        Village.addVillage(new Village("21", "Alpha", "http://en1"));
        Village.addVillage(new Village("22", "Beta", "http://en1"));
        Village.addVillage(new Village("31", "Other", "http://en2"));
        FarmScriptActivity screen = Robolectric.buildActivity(FarmScriptActivity.class).setup().get();
        assertEquals(2, ((Spinner) screen.findViewById(R.id.farmscript_sp_village)).getCount());

        // Kind positions 4 and 7 are expected to read Scout and Heavy cavalry from troop_kinds, as
        // the list rows below show.
        enter(screen, "500", 0, 4);
        enter(screen, "501", 1, 7);
        // An empty x is refused, so the list keeps two rows.
        enter(screen, "", 1, 7);
        assertEquals(screen.getString(R.string.fill_all_fields), ShadowToast.getTextOfLatestToast());

        ListView list = (ListView) screen.findViewById(R.id.farmscript_listview);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Farm village [500:400] in world [http://en1] attacked from [Alpha] with [5 Scout]",
                list.getAdapter().getItem(0).toString());
        assertEquals("Farm village [501:400] in world [http://en1] attacked from [Beta] with [5 Heavy cavalry]",
                list.getAdapter().getItem(1).toString());
    }

    @Test
    public void noVillageOfTheWorldSavesNothing() {
        world();
        Village.addVillage(new Village("31", "Other", "http://en2"));
        FarmScriptActivity screen = Robolectric.buildActivity(FarmScriptActivity.class).setup().get();
        enter(screen, "500", 0, 0);
        assertEquals(screen.getString(R.string.hint_add_villages), ShadowToast.getTextOfLatestToast());
        assertEquals(0, ((ListView) screen.findViewById(R.id.farmscript_listview)).getAdapter().getCount());
    }

    @Test
    public void myVillagesListsStoredVillages() {
        Village.addVillage(new Village("21", "Alpha", "http://en1"));
        new DatabaseAdapter(app).close(); // the screen opens it again
        MyVillagesActivity screen = Robolectric.buildActivity(MyVillagesActivity.class).setup().get();
        ListView list = (ListView) screen.findViewById(R.id.my_villages_listview);
        View item = list.getAdapter().getView(0, null, list);
        // Rows read "Village: name (id)" on top and "World:" followed by the world underneath.
        assertEquals("Village: Alpha (21)", ((TextView) item.findViewById(R.id.village_list_item_tv_top)).getText().toString());
        assertEquals("World:http://en1", ((TextView) item.findViewById(R.id.village_list_item_tv_bottom)).getText().toString());
    }
}
