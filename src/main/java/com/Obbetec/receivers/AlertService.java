/*
 * Runs background checks in a hidden WebView when its broadcast arrives. It loads the saved start
 * URL, fills and submits the login form with stored credentials, and two seconds later picks the
 * saved world. When the logged-in overview page finishes loading, the WebViewClient injects a
 * script for each enabled check. Those scripts print prefixed values to the console, and the
 * WebChromeClient parses them and calls the matching check, which may push a status-bar
 * notification. Results pass between these callbacks only through the fields storage, wood, clay,
 * iron, incomingAttacks and unreadReport.
 */
package com.Obbetec.receivers;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.Obbetec.TribalAndroid.R;
import com.Obbetec.TribalAndroid.StartActivity;

public class AlertService extends BroadcastReceiver {
	/** The sharedPreferences to read user specific settings */
	protected static SharedPreferences settings;
	/** The sharedPreferences to set user specific settings */
	protected static SharedPreferences.Editor settings_edit;
	/* Preferences keys */
	protected static final String notify_with_sound = "prefs://notify_with_sounds";
	/**
	 * Keys into the shared preferences; changing a string makes any value stored under the old key
	 * unreachable.
	 */
	protected static final String notify_warehouse = "prefs://notify_warehouse";
	protected static final String notify_reports = "prefs://notify_reports";
	protected static final String notify_attack = "prefs://notify_attack";
	protected static final String login_username = "prefs://login_username";
	protected static final String login_password = "prefs://login_password";
	public static final String url_domain = "prefs://url_domain";
	public static final String url_base = "prefs://url_base";
	public static final String url_start_url = "prefs://url_start_url";
	public static final String url_world = "prefs://url_world";
	public static final String url_village = "prefs://url_village";
	private static final String TAG = "com.Obbetec.receivers.AlertService";
	/**
	 * Static counter for notification ids, so this class's notifications stack rather than replace
	 * each other while the process lives.
	 */
	private static int notificationId = 0;
	/**
	 * Prefixes that tag each value the injected scripts print. No prefix is the start of another,
	 * so the order of the tests in onConsoleMessage does not affect which branch matches.
	 */
	private static final String PREFIX_ATTACK = "prefix://attack";
	private static final String PREFIX_CLAY = "prefix://clay";
	private static final String PREFIX_IRON = "prefix://iron";
	private static final String PREFIX_STORAGE = "prefix://storage";
	private static final String PREFIX_STORAGE_DONE = "prefix://done_storage";
	private static final String PREFIX_WOOD = "prefix://wood";
	private static final String PREFIX_REPORTS_DONE = "prefix://done_reports";
	private static final String PREFIX_REPORTS = "prefix://reports";
	private Context context;
	private WebView webview;
	private NotificationManager mNotificationManager;
	/**
	 * Storage starts at 1000 and the resources at 0. If the done marker arrives without the
	 * values, the check compares 0 against 1000 and stays silent.
	 */
	private int storage = 1000;
	private int iron;
	private int clay;
	private int wood;
	private int incomingAttacks = 0;

	private boolean unreadReport = false;

	@Override
	public void onReceive(Context context,
			Intent intent) {
		Log.d(TAG, "Background service for notifications called to work!");
		Log.d(TAG, "Setting up the background-webview...");

		this.context = context;

		// Reloaded on every broadcast into static fields that all instances share.
		settings = context.getSharedPreferences("TribalAndroidPrefs", Context.MODE_PRIVATE);
		settings_edit = settings.edit();

		setUpWebView();
		logInUser();
	}

	private void setUpWebView() {
		// The WebView and its clients are built once per instance, but the start URL is loaded on
		// every call.
		if (webview == null) {
			webview = new WebView(context);
			LinkWebViewClient linkWebClient = new LinkWebViewClient();
			webview.setWebViewClient(linkWebClient);
			WebSettings webSettings = webview.getSettings();
			webSettings.setJavaScriptEnabled(true);
			webSettings.setSaveFormData(false);
			webSettings.setSavePassword(false);
			// The page reports its values back through console.log
			webview.setWebChromeClient(new WebChromeClient() {
				@Override
				public boolean onConsoleMessage(ConsoleMessage cmsg) {
					// Try to match the gotten object

					// storage
					if (cmsg.message().startsWith(PREFIX_STORAGE)) {
						// The text after the prefix must be a plain integer; anything else makes
						// parseInt throw NumberFormatException.
						storage = Integer.parseInt(cmsg.message().substring(PREFIX_STORAGE.length()));
						Log.d(TAG, "Saving storage as: " + storage);
					}

					// wood
					else if (cmsg.message().startsWith(PREFIX_WOOD)) {
						wood = Integer.parseInt(cmsg.message().substring(PREFIX_WOOD.length()));
						Log.d(TAG, "Saving wood as: " + wood);
					}

					// clay
					else if (cmsg.message().startsWith(PREFIX_CLAY)) {
						clay = Integer.parseInt(cmsg.message().substring(PREFIX_CLAY.length()));
						Log.d(TAG, "Saving clay as: " + clay);
					}

					// iron
					else if (cmsg.message().startsWith(PREFIX_IRON)) {
						iron = Integer.parseInt(cmsg.message().substring(PREFIX_IRON.length()));
						Log.d(TAG, "Saving iron as: " + iron);
					}

					// done storage
					else if (cmsg.message().startsWith(PREFIX_STORAGE_DONE)) {
						Log.d(TAG, "Done reading storage and resources!");
						// The done marker comes from the script loaded after the four value
						// scripts, so the values are read before checkStorage runs.
						checkStorage();
					}

					// attacks
					else if (cmsg.message().startsWith(PREFIX_ATTACK)) {
						incomingAttacks = Integer.parseInt(cmsg.message().substring(PREFIX_ATTACK.length()));
						Log.d(TAG, "Done reading attacks! Found: " + incomingAttacks + " attacks");
						checkAttack();
					}

					// reports
					else if (cmsg.message().startsWith(PREFIX_REPORTS)) {
						Log.d(TAG, "Checking reports...");
						// The count of new-report icons is compared as text: "0" means none, and
						// any other text, e.g. "2", marks an unread report.
						unreadReport = !cmsg.message().substring(PREFIX_REPORTS.length()).equals("0");
					}

					else if (cmsg.message().startsWith(PREFIX_REPORTS_DONE)) {
						checkReports();
					}

					// Returning false lets the message continue to the default console handling.
					return false;
				}
			});
		}

		// Start the loading at the website base
		webview.loadUrl(settings.getString(url_start_url, ""));
		Log.d(TAG, "Background-webview up and running!");
	}

	/**
	 * Escapes a value for use inside a single quoted javascript string
	 */
	private static String escapeJavascript(String value) {
		// Backslashes are doubled before quotes are escaped; the reverse order would also double
		// the backslash added for each quote. Example: a'b\c becomes a\'b\\c.
		return value.replace("\\", "\\\\").replace("'", "\\'");
	}

	/**
	 * Log in the user
	 */
	private void logInUser() {
		// Each value is placed inside single quotes in a javascript: URL, which is why it is
		// escaped first.
		webview.loadUrl("javascript:login_form.user.value='"
				+ escapeJavascript(settings.getString(login_username, "")) + "'");
		webview.loadUrl("javascript:login_form.password.value='"
				+ escapeJavascript(settings.getString(login_password, "")) + "'");
		webview.loadUrl("javascript:Index.login_submit();");
		// there is a delay between logging in and choosing the world; wait without blocking the page
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
			// Posted to the main looper so the WebView is called on the main thread, 2000 ms after
			// the login submit.
			@Override
			public void run() {
				// choose the correct server
				webview.loadUrl("javascript:Index.submit_login('server_"
						+ extractWorld(settings.getString(AlertService.url_world, "")) + "');");
			}
		}, 2000);
	}

	/**
	 * Extracts the exact world e.g. en77 from a http ad e.g.
	 * http://en77.tribalwars.net/
	 * 
	 * @param withHTTP
	 * @return
	 */
	private String extractWorld(String withHTTP) {
		String[] splitted = withHTTP.split("\\//");
		String world = splitted[splitted.length - 1].split("\\.")[0];
		Log.d(TAG, "Found exact world: " + world);
		return world;
	}

	/**
	 * Push a notification with the given text as message to the statusbar
	 * 
	 * @param message
	 *            the message to push to the user
	 */
	private void pushNotification(String message) {
		Log.d(TAG, "Sending notification...");
		// Fetched again on each call; the field is not read anywhere else.
		mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

		Notification notif = new Notification(R.drawable.weapons, message, System.currentTimeMillis());

		// Default vibrate, enable lights (blue)
		notif.defaults |= Notification.DEFAULT_LIGHTS;

		// Enable vibrate after all:
		notif.defaults |= Notification.DEFAULT_VIBRATE;

		// Flag can be FLAG_ONLY_ALERT_ONCE
		notif.flags |= Notification.FLAG_AUTO_CANCEL;

		// Repeat the alert until the notification is handled
		notif.flags |= Notification.FLAG_INSISTENT;

		// Sound if we should
		if (settings.getBoolean(AlertService.notify_with_sound, false)) {
			// Only with the sound preference on does the notification play the bundled raw sound;
			// the defaults above set no sound.
			notif.sound = Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.notification);
		}

		// start new intent
		Intent i = new Intent(context, StartActivity.class);

		// Tapping opens StartActivity. Request code 0 means every notification shares one pending
		// intent.
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0, i, 0);
		notif.setLatestEventInfo(context, "Alert!", message, contentIntent);

		// The post-increment gives the first notification id 0, the next 1, and so on.
		mNotificationManager.notify(notificationId++, notif);
		Log.d(TAG, "Notification send!");
	}

	/**
	 * Extract the storage values from the webpage
	 */
	private void checkStorageJavascript() {
		// storage
		webview.loadUrl("javascript:(function() { console.log('" + PREFIX_STORAGE
				+ "'+document.getElementById('storage').innerHTML);})()");
		// wood
		webview.loadUrl("javascript:(function() { console.log('" + PREFIX_WOOD
				+ "'+document.getElementById('wood').innerHTML);})()");
		// clay
		webview.loadUrl("javascript:(function() { console.log('" + PREFIX_CLAY
				+ "'+document.getElementById('stone').innerHTML);})()");
		// iron
		webview.loadUrl("javascript:(function() { console.log('" + PREFIX_IRON
				+ "'+document.getElementById('iron').innerHTML);})()");
		// done
		webview.loadUrl("javascript:(function() { console.log('" + PREFIX_STORAGE_DONE + "');})()");
	}

	/**
	 * Will push a notification if the storage is almost full
	 */
	private void checkStorage() {
		// Just inform the user his storage is full
		Log.d(TAG, "Checking storage...");
		Log.d(TAG, "storage: " + storage + " wood: " + wood + " clay: " + clay + " iron " + iron);
		// Notifies when any resource has reached capacity. For example, storage 1000 with wood
		// 1000 triggers it, while wood 999 with clay and iron below 1000 does not.
		if (wood >= storage || clay >= storage || iron >= storage) {
			Log.d(TAG, "Storage getting full!");
			pushNotification("Your storage is running full!");
		}
	}

	private void checkReportJavascript() {
		// Counts elements that carry all three classes icon, header and new_report. The done
		// marker is printed afterwards, so checkReports runs once unreadReport is set.
		webview.loadUrl("javascript:(function() { console.log('" + PREFIX_REPORTS
				+ "'+document.getElementsByClassName('icon header new_report').length);})()");
		webview.loadUrl("javascript:(function() { console.log('" + PREFIX_REPORTS_DONE + "');})()");
	}

	private void checkReports() {
		if (unreadReport) {
			Log.d(TAG, "Unread report!");
			pushNotification("You've got an unread report!");
		}
	}

	/**
	 * Javascript to check the amount of incoming attacks
	 */
	private void checkAttackJavascript() {
		// Reads the incoming count from the page's game_data object. checkAttack runs directly
		// from the console callback, so no separate done marker is needed.
		webview.loadUrl("javascript:(function() { console.log('" + PREFIX_ATTACK
				+ "'+game_data['player']['incomings']);})()");
	}

	/**
	 * If there are attacks push notification to user
	 */
	private void checkAttack() {
		// Zero attacks sends nothing; exactly one uses the singular wording.
		if (incomingAttacks >= 1) {
			Log.d(TAG, "Incomming attacks!");
			if (incomingAttacks == 1) {
				pushNotification("You've got " + incomingAttacks + " attack incomming!");
			}
			else {
				pushNotification("You've got " + incomingAttacks + " attacks incomming!");
			}
		}
	}

	/**
	 * The WebViewClient which tells the WebView what to do when it loads a
	 * new page and if it should log the user in
	 * 
	 */
	public class LinkWebViewClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view,
				String url) {
			// We don't want to open the link in the Android-built-in
			// webbrowser, but in the WebView
			return false;
		}

		@Override
		public void onPageStarted(WebView view,
				String url,
				Bitmap favicon) {
		}

		@Override
		public void onPageFinished(WebView view,
				String url) {
			// A finished load of the site's front page means the session is not logged in, so the
			// login form is filled and submitted again.
			if (url.equals("http://www.tribalwars.net/")) {
				Log.d(TAG, "the url is trying to log in..");
				logInUser();
			}
			// The overview page with the intro means the user is logged in
			else if (url.contains("?screen=overview&intro")) {
				Log.d(TAG, "Logged in!");
				// Each check runs only if its preference is on; all three default to off.
				if (settings.getBoolean(notify_warehouse, false)) {
					checkStorageJavascript();
				}
				if (settings.getBoolean(notify_reports, false)) {
					checkReportJavascript();
				}
				if (settings.getBoolean(notify_attack, false)) {
					checkAttackJavascript();
				}
			}
		};

		@Override
		public void onReceivedError(WebView view,
				int errorCode,
				String description,
				String failingUrl) {
			// Load errors are only logged; no notification or retry follows.
			Log.d("com.Obbetec.TribalAndroid", description);
		};
	}
}
