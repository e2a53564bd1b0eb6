/*
 * Responds to an alarm broadcast by posting a fixed reminder notification with sound, lights and
 * vibration. The alert repeats until the user handles it. Tapping the notification brings up
 * TribalAndroidActivity, clearing any activities above an existing instance.
 */
package com.Obbetec.receivers;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.Obbetec.TribalAndroid.R;
import com.Obbetec.TribalAndroid.TribalAndroidActivity;

public class AlarmBroadcastReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		NotificationManager mNM = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

		CharSequence from = "Attention!";
		CharSequence message = "You've set this reminder for yourself!";

		// The constructor sets icon, ticker text and time; setLatestEventInfo below adds the
		// title, text and tap action.
		Notification notif = new Notification(R.drawable.weapons, from, System.currentTimeMillis());

		// To use sounds, vibration or lights you need such perms
		// <uses-permission android:name="android.permission.VIBRATE"/>
		// <uses-permission android:name="android.permission.FLASHLIGHT"/>

		// Default sound, enable vibrate, default lights (blue)
		notif.defaults |= Notification.DEFAULT_SOUND;

		// Enable lights:
		notif.defaults |= Notification.DEFAULT_LIGHTS;

		// Enable vibrate after all:
		notif.defaults |= Notification.DEFAULT_VIBRATE;

		// Flag can be FLAG_ONLY_ALERT_ONCE
		notif.flags |= Notification.FLAG_AUTO_CANCEL;

		// Repeat the alert until the notification is handled
		notif.flags |= Notification.FLAG_INSISTENT;

		// Start new intent
		Intent i = new Intent(context, TribalAndroidActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// ^^^^^^ to make sure we bring only 1 instance of this activity to
		// foreground!

		PendingIntent contentIntent = PendingIntent.getActivity(context, 0, i, 0);
		// Request code 0 means repeated alarms share the same pending intent.
		notif.setLatestEventInfo(context, from, message, contentIntent);

		// The id is always 0, so each new reminder replaces the previous one instead of adding
		// another entry.
		mNM.notify(0, notif);
	}
}
