/*
 * Tests the first screen in two parts. One test resolves the launcher activity from the manifest
 * instead of naming a class, checks its domain list, bar and changelog dialog, then writes a PNG
 * of the drawn window. The other taps list rows and checks the URL parts stored in preferences and
 * the move to HomeActivity. Rows must match the countries string array one to one and in order,
 * and row positions decide which domain is stored, so reordering that array changes what rows 0
 * and 3 store.
 */
package com.Obbetec.TribalAndroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

public class StartActivityTest extends AppTest {

    /** Boots the manifest's launcher, checks its screen and saves a picture of it. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void launcherListsDomainsAndShowsChangelog() throws Exception {
        // Resolving ACTION_MAIN with the launcher category inside this package finds whichever
        // activity the manifest marks as the entry point, so the test follows the manifest if that
        // changes.
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        String name = app.getPackageManager().resolveActivity(main, 0).activityInfo.name;
        // asSubclass throws ClassCastException if the resolved class is not an Activity.
        Activity start = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class)).setup().get();

        ListView list = (ListView) start.findViewById(R.id.start_activity_listview);
        String[] countries = app.getResources().getStringArray(R.array.countries);
        // The count is checked first and then the text at every position, so an extra, missing or
        // swapped domain fails.
        assertEquals(countries.length, list.getAdapter().getCount());
        for (int i = 0; i < countries.length; i++) {
            assertEquals(countries[i], ((TextView) list.getAdapter().getView(i, null, list)).getText().toString());
        }
        assertEquals("Domains", ((TextView) start.findViewById(R.id.actionbar_tv_title)).getText().toString());
        assertEquals(View.GONE, start.findViewById(R.id.actionbar_up_btn).getVisibility());
        assertEquals(View.GONE, start.findViewById(R.id.actionbar_action_timer).getVisibility());
        // getLatestDialog returns the last dialog shown; setup() is expected to have left it open.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        ShadowDialog.getLatestDialog().dismiss();
        View root = start.getWindow().getDecorView();
        // The bitmap takes the laid-out size of the decor view, and createBitmap throws if either
        // side is zero. The NATIVE graphics mode above is what makes drawing produce real pixels.
        Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(picture));
        // The path comes from the screen system property and defaults to target/start-screen.png.
        // Its folder must already exist, or FileOutputStream throws.
        try (FileOutputStream out = new FileOutputStream(new File(System.getProperty("screen", "target/start-screen.png")))) {
            // PNG is lossless, so the quality value 100 has no effect.
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    @Test
    public void tappingADomainStoresItsPartsAndOpensHome() {
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        ListView list = (ListView) start.findViewById(R.id.start_activity_listview);

        shadowOf(list).performItemClick(0);
        assertEquals("http://www.game.net/", prefs().getString(ParentActivity.url_start_url, null));
        assertEquals(".game.", prefs().getString(ParentActivity.url_base, null));
        assertEquals("net", prefs().getString(ParentActivity.url_domain, null));
        // Only the first tap's started activity is checked; the start caused by the second tap is
        // left unread.
        assertEquals(HomeActivity.class.getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());

        shadowOf(list).performItemClick(3);
        assertEquals("http://www.game.co.uk/", prefs().getString(ParentActivity.url_start_url, null));
        assertEquals(".game.", prefs().getString(ParentActivity.url_base, null));
        assertEquals("co.uk", prefs().getString(ParentActivity.url_domain, null));
    }
}
