/*
 * Drives each menu screen under Robolectric and checks where its controls lead. The clicked helper
 * taps a view and reads back the class of the activity that the tap asked to start, so each
 * assertion pairs a view id with its expected target screen. The settings test also checks three
 * things about unticking the action-bar box: the bar hides at once, false is stored under
 * show_actionbar, and a HomeActivity built afterwards starts with its bar hidden, so the stored
 * choice must outlast the screen that set it.
 */
package com.Obbetec.TribalAndroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ScreensTest extends AppTest {

    /**
     * Taps the view with the given id and returns the class name of the next activity the shadow
     * recorded as started. Each call takes one recorded start off the queue, so calls in a row
     * read their own taps in order. If a tap starts nothing, getNextStartedActivity gives null and
     * the chain throws, which fails the test.
     */
    private static String clicked(Activity activity, int id) {
        activity.findViewById(id).performClick();
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void homeButtonsOpenTheirScreensAndUpGoesToStart() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        assertEquals(TribalAndroidActivity.class.getName(), clicked(home, R.id.home_btn_play));
        assertEquals(MyVillagesActivity.class.getName(), clicked(home, R.id.home_btn_villages));
        assertEquals(ScriptsActivity.class.getName(), clicked(home, R.id.home_btn_scripts));
        assertEquals(SettingsActivity.class.getName(), clicked(home, R.id.home_btn_settings));
        assertEquals(HelpActivity.class.getName(), clicked(home, R.id.home_btn_help));
        assertEquals(StartActivity.class.getName(), clicked(home, R.id.actionbar_up_layout));
    }

    @Test
    public void scriptsOpensFarmScriptAndUpGoesHome() {
        ScriptsActivity scripts = Robolectric.buildActivity(ScriptsActivity.class).setup().get();
        assertEquals(FarmScriptActivity.class.getName(), clicked(scripts, R.id.scripts_btn_farmscript));
        assertEquals(HomeActivity.class.getName(), clicked(scripts, R.id.actionbar_up_layout));
    }

    @Test
    public void settingsHideTheBarAndOpenNotificationSettings() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // Checked first so that the later GONE result can only come from unticking the box and not
        // from the starting state.
        assertEquals(View.VISIBLE, settings.findViewById(R.id.action_bar).getVisibility());

        ((CheckBox) settings.findViewById(R.id.settings_cb_actionbar)).setChecked(false);
        assertEquals(View.GONE, settings.findViewById(R.id.action_bar).getVisibility());
        // The default of true means this passes only if false was actually written.
        assertFalse(prefs().getBoolean("show_actionbar", true));
        assertEquals(NotificationSettingsActivity.class.getName(), clicked(settings, R.id.btn_notification_settings));

        // Built after the preference was stored, so its hidden bar shows that the setting carries
        // over to screens created later.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        assertEquals(View.GONE, home.findViewById(R.id.action_bar).getVisibility());
    }

    @Test
    public void helpShowsItsText() {
        HelpActivity help = Robolectric.buildActivity(HelpActivity.class).setup().get();
        assertEquals(app.getString(R.string.help_text), ((TextView) help.findViewById(R.id.help_tv_text)).getText().toString());
        // The title is compared to a literal, so changing the help screen's title text breaks this
        // assertion.
        assertEquals("Help", ((TextView) help.findViewById(R.id.actionbar_tv_title)).getText().toString());
    }
}
