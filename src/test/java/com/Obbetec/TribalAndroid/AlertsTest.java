/*
 * Robolectric tests for three alert paths. NotificationSettingsActivity schedules AlertService.
 * AlertService logs into the game through a WebView and turns the page's console messages into
 * notifications. The action bar timer sets a reminder alarm, which AlarmBroadcastReceiver turns
 * into a notification that opens Play. Alarms and notifications are read from the shadow managers,
 * and page actions from RecordingWebView's URL log. Nothing fires alarms here: each test takes the
 * saved intent of a scheduled PendingIntent and calls the receiver's onReceive itself.
 */
package com.Obbetec.TribalAndroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.webkit.ConsoleMessage;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TimePicker;

import com.Obbetec.receivers.AlarmBroadcastReceiver;
import com.Obbetec.receivers.AlertService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

public class AlertsTest extends AppTest {

    private ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    }

    private List<Notification> notifications() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    /**
     * Reads a notification's body text, and throws if it has none.
     */
    private static String text(Notification notification) {
        return notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString();
    }

    /**
     * Ticks or clears the attack box, types the interval and presses save. All other boxes and
     * fields stay as loaded.
     */
    private static void save(NotificationSettingsActivity screen, boolean attack, String minutes) {
        ((CheckBox) screen.findViewById(R.id.notification_cb_attack)).setChecked(attack);
        ((EditText) screen.findViewById(R.id.notification_et_interval)).setText(minutes);
        screen.findViewById(R.id.notification_btn_save).performClick();
    }

    @Test
    public void notificationSettingsScheduleAlertService() {
        NotificationSettingsActivity screen = Robolectric.buildActivity(NotificationSettingsActivity.class).setup().get();
        // An empty interval must leave no alarm behind, even with attack ticked.
        save(screen, true, "");
        assertEquals(app.getString(R.string.notify_interval_missing), ShadowToast.getTextOfLatestToast());
        assertTrue(alarms().getScheduledAlarms().isEmpty());

        ((EditText) screen.findViewById(R.id.notification_et_username)).setText("o'neil");
        save(screen, true, "15");
        assertTrue(prefs().getBoolean("prefs://notify_attack", false));
        assertEquals(15, prefs().getInt("prefs://notify_time_min", 0));
        assertEquals("o'neil", prefs().getString("prefs://login_username", null));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms().getNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
        assertEquals(15 * 60000L, alarm.getIntervalMs());
        assertEquals(AlertService.class.getName(),
                shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());

        // No world is stored before the first game: the alarm still logs in.
        new AlertService().onReceive(app, shadowOf(alarm.operation).getSavedIntent());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(RecordingWebView.urls.contains("javascript:Index.submit_login('server_');"));

        // Attack was the only check ever ticked, so clearing it turns all three off and save
        // cancels the alarm.
        save(screen, false, "15");
        assertTrue(alarms().getScheduledAlarms().isEmpty());
    }

    @Test
    public void alertServiceLogsInAndPostsWhatItReads() throws Exception {
        // Every check is on, and the login holds a quote and a backslash so that escaping can be
        // checked.
        prefs().edit().putString("prefs://url_start_url", "http://www.game.net/").putString("prefs://url_world", "http://en1")
                .putString("prefs://login_username", "o'neil").putString("prefs://login_password", "a\\b")
                .putBoolean("prefs://notify_attack", true).putBoolean("prefs://notify_warehouse", true).putBoolean("prefs://notify_reports", true)
                .putBoolean("prefs://notify_with_sounds", true).commit();
        AlertService service = new AlertService();
        service.onReceive(app, new Intent());
        // Before idling, four URLs are loaded: the start page, the user name, the password and the
        // submit call.
        assertEquals(4, RecordingWebView.urls.size()); // the world is chosen once the login has had time
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(Arrays.asList("http://www.game.net/", "javascript:login_form.user.value='o\\'neil'",
                "javascript:login_form.password.value='a\\\\b'", "javascript:Index.login_submit();",
                "javascript:Index.submit_login('server_en1');"), RecordingWebView.urls);

        // webview is private in AlertService, so reflection is used to reach it and drive its
        // clients directly.
        Field field = AlertService.class.getDeclaredField("webview");
        field.setAccessible(true);
        WebView webview = (WebView) field.get(service);
        RecordingWebView.urls.clear();
        shadowOf(webview).getWebViewClient().onPageFinished(webview, "http://en1.game.net/game.php?screen=overview&intro");
        assertEquals(8, RecordingWebView.urls.size());
        assertTrue(RecordingWebView.urls.get(7).contains("prefix://attack"));

        // Worked through: attack2 gives a notification for 2 attacks. storage1000 with wood999
        // posts nothing, while wood1000 reaching the storage of 1000 posts the storage warning.
        // reports0 posts nothing and reports1 posts the unread-report note, so three notifications
        // in all.
        for (String message : new String[] { "prefix://attack2", "prefix://storage1000", "prefix://wood999",
                "prefix://done_storage", "prefix://wood1000", "prefix://done_storage", "prefix://reports0",
                "prefix://done_reports", "prefix://reports1", "prefix://done_reports" }) {
            shadowOf(webview).getWebChromeClient().onConsoleMessage(
                    new ConsoleMessage(message, "", 1, ConsoleMessage.MessageLevel.LOG));
        }
        List<Notification> posted = notifications();
        assertEquals(3, posted.size());
        assertEquals("You've got 2 attacks incomming!", text(posted.get(0)));
        assertEquals("Your storage is running full!", text(posted.get(1)));
        assertEquals("You've got an unread report!", text(posted.get(2)));
        // Only the storage notification's sound is checked. It must be a URI to an app resource
        // that opens and yields at least one byte.
        Uri sound = posted.get(1).sound;
        assertEquals("android.resource://com.Obbetec.TribalAndroid/2131099649", sound.toString());
        assertTrue(app.getContentResolver().openInputStream(sound).read() >= 0);
    }

    @Test
    public void timerSetsAReminderThatOpensPlay() {
        // Opens the timer dialog from the home screen's action bar, fills its date and time
        // pickers, and confirms with the dialog's last button.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.actionbar_action_timer).performClick();
        View slider = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        find(slider, DatePicker.class).get(0).updateDate(2027, Calendar.MARCH, 5);
        find(slider, TimePicker.class).get(0).setHour(10);
        find(slider, TimePicker.class).get(0).setMinute(37);
        find(slider, Button.class).get(find(slider, Button.class).size() - 1).performClick();

        // clear() zeroes the seconds and milliseconds, so the expected trigger is the exact minute
        // chosen, in the default time zone.
        Calendar when = Calendar.getInstance();
        when.clear();
        when.set(2027, Calendar.MARCH, 5, 10, 37);
        ShadowAlarmManager.ScheduledAlarm alarm = alarms().getNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
        assertEquals(when.getTimeInMillis(), alarm.getTriggerAtMs());
        assertEquals(String.format("The chosen date and time:%n5. March 2027%n10:30"), ShadowToast.getTextOfLatestToast());

        // The alarm's intent targets AlarmBroadcastReceiver. Delivering it by hand must post one
        // notification whose tap opens TribalAndroidActivity.
        Intent fired = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(AlarmBroadcastReceiver.class.getName(), fired.getComponent().getClassName());
        new AlarmBroadcastReceiver().onReceive(app, fired);
        Notification reminder = notifications().get(0);
        assertEquals("Attention!", reminder.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("You've set this reminder for yourself!", text(reminder));
        assertEquals(TribalAndroidActivity.class.getName(),
                shadowOf(reminder.contentIntent).getSavedIntent().getComponent().getClassName());
    }
}
