/*
 * Tests the game screen, TribalAndroidActivity, by driving its WebView clients by hand. Page
 * starts, page finishes and URL overrides go through the WebViewClient, and console output goes
 * through the WebChromeClient. Results are read from RecordingWebView's URL log, the preferences,
 * the database and the popups. Header buttons open QuickAction popups, whose rows are found as
 * TextViews in the top window.
 */
package com.Obbetec.TribalAndroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.Obbetec.database.DatabaseAdapter;
import com.Obbetec.objects.Village;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

public class PlayTest extends AppTest {
    /**
     * Built from AppTest.world(): the world, base and domain, then the village query.
     */
    private static final String GAME = "http://en1.game.net/game.php?village=";
    private TribalAndroidActivity play;
    private WebView webview;

    /**
     * Must run before the other helpers, because it sets play and webview.
     */
    private WebViewClient open() {
        play = Robolectric.buildActivity(TribalAndroidActivity.class).setup().get();
        webview = (WebView) play.findViewById(R.id.webView);
        return shadowOf(webview).getWebViewClient();
    }

    /**
     * Returns every TextView of the newest window, which after the click is the popup, so index i
     * is the i-th item.
     */
    private List<TextView> popup(int button) {
        play.findViewById(button).performClick();
        return find(topWindow(), TextView.class);
    }

    private void console(String message) {
        shadowOf(webview).getWebChromeClient().onConsoleMessage(
                new ConsoleMessage(message, "", 1, ConsoleMessage.MessageLevel.LOG));
    }

    private String lastUrl() {
        return RecordingWebView.urls.get(RecordingWebView.urls.size() - 1);
    }

    @Test
    public void loginPageSetsTheWorldOnce() {
        prefs().edit().putString(ParentActivity.url_start_url, "http://www.game.net/").commit();
        WebViewClient client = open();
        assertEquals("http://www.game.net/", RecordingWebView.urls.get(0));

        client.shouldOverrideUrlLoading(webview, "http://en1.game.net/login.php?sid=x");
        client.shouldOverrideUrlLoading(webview, "http://en1.game.net/login.php?sid=y");
        assertEquals("http://en1", prefs().getString(ParentActivity.url_world, null));
        assertEquals(1, DatabaseUtils.queryNumEntries(DatabaseAdapter.getDatabase(), "Worlds"));
        // The activity loads the overridden URL itself, so the last URL seen is the second login
        // page.
        assertEquals("http://en1.game.net/login.php?sid=y", lastUrl());
    }

    @Test
    public void headerOpensScreensAndMenus() {
        world();
        open();
        play.findViewById(R.id.map).performClick();
        assertEquals(GAME + "11&screen=map", lastUrl());

        // The troops menu has seven items; item 2 is barracks, and it opens that screen of village
        // 11.
        List<TextView> troops = popup(R.id.troops);
        assertEquals(7, troops.size());
        assertEquals(app.getString(R.string.ai_barracks), troops.get(2).getText().toString());
        troops.get(2).performClick();
        assertEquals(GAME + "11&screen=barracks", lastUrl());

        play.findViewById(R.id.villages).performClick();
        // No village is stored yet, so the villages button shows a hint instead of a popup.
        assertEquals(app.getString(R.string.hint_add_villages), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void villagesAreReadFromThePageAndSwitched() {
        world();
        WebViewClient client = open();
        // Finishing the villages overview injects a script that logs the links under the
        // VILLAGE_LINK prefix.
        client.onPageFinished(webview, GAME + "11&screen=overview_villages");
        assertTrue(lastUrl().contains("console.log('VILLAGE_LINK'"));

        // Links arrive joined by @ after the prefix and undefined. Of village 11, 21, a help page
        // and 22, the popup keeps two villages, and Beta is the one that maps to 22.
        console("VILLAGE_LINKundefined" + GAME + "11&screen=overview@" + GAME + "21&screen=overview@"
                + "http://en1.game.net/help.php@" + GAME + "22&screen=overview@");
        console("VILLAGE_NAMEAlpha");
        console("VILLAGE_NAMEBeta");

        List<TextView> villages = popup(R.id.villages);
        assertEquals(2, villages.size());
        assertEquals("Beta", villages.get(1).getText().toString());
        villages.get(1).performClick();
        assertEquals("22", prefs().getString(ParentActivity.url_village, null));
        assertEquals(GAME + "22&screen=overview", lastUrl());

        // A second read-out pairs its own ids and names.
        console("VILLAGE_LINKundefined" + GAME + "11&screen=overview@" + GAME + "23&screen=overview@");
        console("VILLAGE_NAMEGamma");
        assertEquals("23", DatabaseUtils.stringForQuery(DatabaseAdapter.getDatabase(),
                "SELECT _id FROM Villages WHERE name = ?", new String[] { "Gamma" }));
    }

    @Test
    public void insertedScriptRunsInThePage() {
        open();
        // The menu item starts the script dialog for a result. The test builds that dialog from
        // the same intent and hands its result back.
        shadowOf(play).clickMenuItem(R.id.menu_insert_script);
        Intent request = shadowOf(play).getNextStartedActivityForResult().intent;
        Activity dialog = Robolectric.buildActivity(InsertScriptActivityDialog.class, request).setup().get();
        ((TextView) dialog.findViewById(R.id.insert_script_et)).setText("alert(1)");
        dialog.findViewById(R.id.insert_script_btn).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(dialog).getResultCode());
        shadowOf(play).receiveResult(request, Activity.RESULT_OK, shadowOf(dialog).getResultIntent());
        // The returned script runs by being loaded as a javascript: URL.
        assertEquals("javascript:alert(1)", lastUrl());
    }

    @Test
    public void headerHidesByTheSetting() {
        prefs().edit().putBoolean("show_header", false).commit();
        open();
        assertEquals(View.GONE, play.findViewById(R.id.header).getVisibility());
    }

    @Test
    public void farmRunWalksEveryFarmOfTheWorld() {
        world();
        Village.addVillage(new Village("21", "Alpha", "http://en1"));
        for (String x : new String[] { "500", "501" }) {
            ContentValues farm = new ContentValues();
            farm.put("x", x);
            farm.put("y", "400");
            farm.put("troopAmount", 5);
            farm.put("troopKind", "Scout");
            farm.put("fromVillage", 21);
            farm.put("fromVillageName", "Alpha");
            farm.put("world", "http://en1");
            DatabaseAdapter.insert("Farms", farm);
        }
        WebViewClient client = open();
        // The first troops item starts the run at the place screen of the farms' village 21.
        popup(R.id.troops).get(0).performClick();
        assertEquals(GAME + "21&screen=place", lastUrl());

        for (String x : new String[] { "500", "501" }) {
            RecordingWebView.urls.clear();
            client.onPageFinished(webview, GAME + "21&screen=place");
            // Each place page gets the troop count, x, y and the attack click; Scout is entered in
            // unit_input_spy.
            assertEquals(Arrays.asList("javascript:insertUnit($('#unit_input_spy'), 5)", "javascript:inputx.value=" + x,
                    "javascript:inputy.value=400", "javascript:target_attack.click();"), RecordingWebView.urls);
            client.onPageFinished(webview, GAME + "21&try=confirm");
            assertEquals("javascript:troop_confirm_go.click();", lastUrl());
            // Once a command URL starts loading, the run moves on to the next farm.
            client.onPageStarted(webview, GAME + "21&screen=place&action=command&h=ab", null);
        }
        // After the last farm, the run returns to the overview of the stored village 11, and its
        // dialog is closed.
        assertEquals(GAME + "11&screen=overview", lastUrl());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
