/*
 * Hosts the game in a WebView and drives it from native menus: header buttons open QuickAction
 * popups whose items load game.php screens for the current village, built from the world, base,
 * domain and village stored in preferences. Village discovery runs through the page console in two
 * passes: getVillages logs every link, receiveVillageLinks picks village overview links and
 * injects scripts that log each village's label, and the console handler saves the villages once
 * one name per link has arrived. Farming works through a database list, filling and submitting the
 * rally point form as LinkWebViewClient sees each page finish. setUpVillagesSettings, setUpItems
 * and setOnClickListeners must run in that order, since each uses what the previous one built.
 */
package com.Obbetec.TribalAndroid;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteConstraintException;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.HorizontalScrollView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.Obbetec.QuickAction.ActionItem;
import com.Obbetec.QuickAction.QuickAction;
import com.Obbetec.database.DatabaseAdapter;
import com.Obbetec.objects.Farm;
import com.Obbetec.objects.Village;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;

public class TribalAndroidActivity extends ParentActivity implements
		android.view.View.OnClickListener {

	/**
	 * Console message prefixes; the console handler routes each message by the prefix it starts
	 * with and strips the prefix to get the payload.
	 */
	private static final String PREFIX_VILLAGE_NAME = "VILLAGE_NAME";
	private static final String PREFIX_VILLAGE_LINK = "VILLAGE_LINK";

	/* Request code for the insert-script dialog. */
	private static final int RCode = 2;

	private WebView webview;
	private ProgressBar progressbar;

	/**
	 * Village header bar, shown or hidden in onCreate from the show_header setting.
	 */
	private HorizontalScrollView header;

	/**
	 * Popups opened from the header buttons; setUpItems replaces them all, so setOnClickListeners
	 * must run again afterwards to attach listeners to the new instances.
	 */
	private QuickAction mQuickActionTroops;
	private QuickAction mQuickActionResources;
	private QuickAction mQuickActionGeneral;
	private QuickAction mQuickActionCommunication;
	private QuickAction mQuickActionVillages;
	private QuickAction mQuickActionQuests;

	/**
	 * Shown for a whole farming run; nextFarm dismisses it once the farm list is empty.
	 */
	private ProgressDialog progressDialog;

	/**
	 * True during a farming run; LinkWebViewClient only drives the rally point and confirm pages
	 * while it is set.
	 */
	private boolean farming = false;
	/**
	 * Farms still to send for the current world; index 0 is the farm being sent and is removed
	 * after its confirm click.
	 */
	private ArrayList<Farm> farms;

	/**
	 * Item lists per popup; an item's index is the position its listener switches on.
	 */
	private ArrayList<ActionItem> actionItemsTroops;
	private ArrayList<ActionItem> actionItemsResources;
	private ArrayList<ActionItem> actionItemsGeneral;
	private ArrayList<ActionItem> actionItemsCommunication;
	private ArrayList<ActionItem> actionItemsVillages;
	private ArrayList<ActionItem> actionItemsQuests;

	private ArrayList<String> actionItemTitlesTroops;
	private ArrayList<String> actionItemTitlesResources;
	private ArrayList<String> actionItemTitlesGeneral;
	private ArrayList<String> actionItemTitlesCommunication;
	/**
	 * Village names for the current world sorted by name, filled by setUpVillagesSettings; this
	 * order sets the position given to the villages listener.
	 */
	private ArrayList<String> actionItemTitlesVillages;
	private ArrayList<String> actionItemTitlesQuests;

	/**
	 * Icons are matched to items by index, so each icon list may not be longer than its title
	 * list.
	 */
	private ArrayList<Drawable> actionItemIconsTroops;
	private ArrayList<Drawable> actionItemIconsResources;
	private ArrayList<Drawable> actionItemIconsGeneral;

	/**
	 * Number of village links taken in the last receiveVillageLinks pass; villages are saved when
	 * village_names reaches exactly this size.
	 */
	private int link_count;
	/**
	 * Filled in parallel: the console handler pairs the id and the name at the same index into one
	 * Village.
	 */
	private ArrayList<String> village_ids = new ArrayList<String>();
	private ArrayList<String> village_names = new ArrayList<String>();

	/**
	 * Loads the layout and ad, sets up the WebView with a client and a console listener, then
	 * opens the start page from preferences.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.main_new);
		progressDialog = new ProgressDialog(this);
		header = (HorizontalScrollView) findViewById(R.id.header);

		AdView mAdView = (AdView) findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		mAdView.loadAd(adRequest);

		// Show village header
		if (settings.getBoolean("show_header", true)) {
			header.setVisibility(View.VISIBLE);
		} else {
			header.setVisibility(View.GONE);
		}

		webview = (WebView) findViewById(R.id.webView);
		progressbar = (ProgressBar) findViewById(R.id.progressBar);
		setUpWebview();
		// Page progress feeds the progress bar; console messages carry the results of the injected
		// village scripts.
		webview.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int progress) {
				progressbar.setProgress(progress);
			}

			@Override
			public boolean onConsoleMessage(ConsoleMessage cmsg) {
				// A link list starts a new discovery pass, which resets the collected ids and
				// names.
				if (cmsg.message().startsWith(PREFIX_VILLAGE_LINK)) {
					receiveVillageLinks(cmsg);
				} else if (cmsg.message().startsWith(PREFIX_VILLAGE_NAME)) {
					village_names.add(cmsg.message().substring(
							PREFIX_VILLAGE_NAME.length()));
					ArrayList<Village> villages = new ArrayList<Village>();
					// Only when the number of names equals link_count are the pairs built and
					// saved; with two village links the second name triggers saving, after which
					// the menus are rebuilt so the villages popup lists them.
					if (village_names.size() == link_count) {
						for (int i = 0; i < village_names.size(); i++) {
							villages.add(new Village(village_ids.get(i), village_names.get(i),
									getStringPrefs("prefs://url_world")));
						}
						Village.addVillages(villages, true);
						setUpVillagesSettings();
						setUpItems();
						setOnClickListeners();
					}

				}
				// Returning false leaves the message to the default console handling as well.
				return false;
			}
		});
		webview.loadUrl(getStringPrefs("prefs://url_start_url"));
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.menu_power_off:
			System.runFinalization();
			System.exit(0);
			finish();
		// Opens the script dialog; its result comes back to onActivityResult under RCode.
		case R.id.menu_insert_script:
			startActivityForResult(new Intent(this,
					InsertScriptActivityDialog.class), RCode);
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case (RCode): {
			if (resultCode == Activity.RESULT_OK) {
				// The dialog returns the script text in the script extra, and it runs in the
				// current page by being loaded as a javascript: URL.
				String script = data.getExtras().get("script").toString();
				Log.d(TAG, "Executing: " + script);
				webview.loadUrl("javascript:" + script);
			}
			break;
		}
		}
	}

	/**
	 * Parses the link list logged by getVillages. The script's accumulator starts undefined, and
	 * JavaScript string concatenation turns that into the text undefined, so prefix plus undefined
	 * is cut off before splitting on @.
	 */
	private void receiveVillageLinks(ConsoleMessage cmsg) {
		link_count = 0;
		village_ids.clear();
		village_names.clear();
		String prefix = PREFIX_VILLAGE_LINK + "undefined";
		String links = cmsg.message().substring(prefix.length());
		String[] tempLinks = links.split("@");
		int count = 0;
		for (String url : tempLinks) {
			// Only village overview links count, and the first one found is skipped: with overview
			// links for ids 101, 101 and 202 in page order, 101 and 202 are recorded and
			// link_count becomes 2.
			if (url.contains("village=") && url.endsWith("&screen=overview")) {
				if (count < 1) {
					count++;
				} else {
					link_count++;
					// The id is the text between village= and &screen=overview, so a link ending
					// in village=123&screen=overview gives 123.
					String village_id = url.split("village=")[1].split("&screen=overview")[0];
					village_ids.add(village_id);
					// Injects a script that finds the anchor with exactly this href and logs the
					// trimmed text of its quickedit-label span behind the name prefix; each log
					// returns through the console handler as one name.
					String js = "" + "javascript:(function() { "
							+ "var els = document.getElementsByTagName(\"a\");"
							+ "for (var i = 0, l = els.length; i < l; i++) {"
							+ "var el = els[i];"
							+ "if (el.href === '"
							+ url
							+ "') {"
							+ "var spans = el.getElementsByTagName(\"span\");"
							+ "for(n=0;n<spans.length;n++){" + "var span = spans[n];"
							+ "if(span.className === \"quickedit-label\"){" + "console.log('"
							+ PREFIX_VILLAGE_NAME + "'" + "+span.innerHTML.trim());" + "}" + "}"
							+ "}" + "}" + "})()";
					Log.d(TAG, js);
					webview.loadUrl(js);
				}
			}
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		setUpVillagesSettings();
		setUpItems();
		setOnClickListeners();
	}

	@Override
	public void onResume() {
		super.onResume();
		ParentActivity.setActionBarBreadCrumbs(this);
		super.initActionBar();
		super.setActionBarTitle("Play");
		webview = (WebView) findViewById(R.id.webView);
		progressbar = (ProgressBar) findViewById(R.id.progressBar);
		setUpWebview();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onBackPressed() {
		if (webview != null && webview.getUrl() != null) {
			if (webview.getUrl().equals(getStringPrefs("prefs://url_start_url"))) {
				super.onBackPressed();
			} else {
				if (webview.canGoBack() == true) {
					webview.goBack();
				} else {
					super.onBackPressed();
				}
			}
		}
	}

	/**
	 * Reads every Farms row for the current world into a new list, replacing any earlier one; the
	 * world is escaped with sqlEscapeString before concatenation. An empty result leaves the list
	 * empty, so nextFarm ends the run at once.
	 */
	private void loadFarms() {
		farms = new ArrayList<Farm>();
		Cursor c = DatabaseAdapter.selectQuery("SELECT * FROM Farms WHERE world="
				+ DatabaseUtils.sqlEscapeString(getStringPrefs("prefs://url_world")));
		c.moveToFirst();
		while (!c.isAfterLast()) {
			Farm farm = new Farm(c.getInt(c.getColumnIndex("_id")), c.getString(c
					.getColumnIndex("x")), c.getString(c.getColumnIndex("y")),
					c.getInt(c.getColumnIndex("troopAmount")), c.getString(c
							.getColumnIndex("troopKind")), c.getInt(c
							.getColumnIndex("fromVillage")), c.getString(c
							.getColumnIndex("fromVillageName")), c.getString(c
							.getColumnIndex("world")));
			farms.add(farm);
			c.moveToNext();
		}
		c.close();
	}

	/**
	 * Sends the first remaining farm by opening the rally point of its source village; the form
	 * itself is filled in onPageFinished. When none remain it dismisses the dialog, returns to the
	 * current village overview and clears farming.
	 */
	private void nextFarm() {
		if (farms.size() != 0) {
			Log.d(TAG, "Start farming");
			farming = true;
			Farm farm = farms.get(0);

			String url = getStringPrefs("prefs://url_world") + getStringPrefs("prefs://url_base")
					+ getStringPrefs("prefs://url_domain")
					+ "/game.php?village=" + farm.getFromVillage() + "&screen=place";
			webview.loadUrl(url);
		} else {
			Log.d(TAG, "done farming");
			progressDialog.dismiss();

			String url = getStringPrefs("prefs://url_world") + getStringPrefs("prefs://url_base")
					+ getStringPrefs("prefs://url_domain")
					+ "/game.php?village=" + getStringPrefs("prefs://url_village");
			webview.loadUrl(url + "&screen=overview");
			farming = false;
		}
	}

	/**
	 * Attaches listeners to the popups from the latest setUpItems; positions follow the order
	 * titles were added there, so adding, removing or reordering items means changing both places.
	 */
	private void setOnClickListeners() {
		mQuickActionTroops.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {
			@Override
			public void onItemClick(int pos) {
				// Built on each click so it follows the most recently chosen village.
				String url = getStringPrefs("prefs://url_world") + getStringPrefs("prefs://url_base")
						+ getStringPrefs("prefs://url_domain")
						+ "/game.php?village=" + getStringPrefs("prefs://url_village");

				switch (pos) {
				case 0:// Farms: walk through all the farms stored in the database.
					// The dialog stays up until nextFarm finds the list empty.
					progressDialog.show();
					loadFarms();
					nextFarm();
					break;
				case 1:
					webview.loadUrl(url + "&screen=place");
					break;

				case 2:
					webview.loadUrl(url + "&screen=barracks");
					break;
				case 3:
					webview.loadUrl(url + "&screen=stable");
					break;
				case 4:
					webview.loadUrl(url + "&screen=garage");
					break;
				case 5:
					webview.loadUrl(url + "&screen=smith");
					break;
				case 6:
					webview.loadUrl(url + "&screen=snob");
					break;
				default:
					break;
				}
			}
		});
		mQuickActionResources.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {
			public void onItemClick(int pos) {
				String url = getStringPrefs("prefs://url_world") + getStringPrefs("prefs://url_base")
						+ getStringPrefs("prefs://url_domain")
						+ "/game.php?village=" + getStringPrefs("prefs://url_village");

				switch (pos) {
				case 0:
					webview.loadUrl(url + "&screen=storage");
					break;
				case 1:
					webview.loadUrl(url + "&screen=market");
					break;
				case 2:
					webview.loadUrl(url + "&screen=wood");
					break;
				case 3:
					webview.loadUrl(url + "&screen=stone");
					break;
				case 4:
					webview.loadUrl(url + "&screen=iron");
					break;
				default:
					break;
				}
			}
		});
		mQuickActionGeneral.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {
			public void onItemClick(int pos) {
				String url = getStringPrefs("prefs://url_world") + getStringPrefs("prefs://url_base")
						+ getStringPrefs("prefs://url_domain")
						+ "/game.php?village=" + getStringPrefs("prefs://url_village");

				switch (pos) {
				case 0:
					webview.loadUrl(url + "&screen=statue&mode=inventory");
					break;
				case 1:
					webview.loadUrl(url + "&screen=farm");
					break;
				case 2:
					webview.loadUrl(url + "&screen=wall");
					break;
				case 3:
					webview.loadUrl(url + "&screen=hide");
					break;
				default:
					break;
				}
			}
		});
		mQuickActionCommunication.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {
			public void onItemClick(int pos) {
				String url = getStringPrefs("prefs://url_world") + getStringPrefs("prefs://url_base")
						+ getStringPrefs("prefs://url_domain")
						+ "/game.php?village=" + getStringPrefs("prefs://url_village");

				switch (pos) {
				case 0:
					webview.loadUrl(url + "&screen=report");
					break;
				case 1:
					webview.loadUrl(url + "&screen=mail");
					break;
				case 2:
					webview.loadUrl(url + "&screen=forum");
					break;
				case 3:
					webview.loadUrl(url + "&screen=ally&mode=overview");
					break;
				default:
					break;
				}
			}
		});
		mQuickActionVillages.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {
			public void onItemClick(int pos) {
				// pos indexes the sorted titles that built this popup; the id is looked up by name
				// alone and taken from the first row returned.
				String village_name = actionItemTitlesVillages.get(pos);
				Cursor c = DatabaseAdapter.selectQuery("SELECT _id FROM Villages WHERE name ="
						+ DatabaseUtils.sqlEscapeString(village_name));
				c.moveToFirst();
				// The chosen village becomes the current one for every later menu URL.
				setPrefs(c.getString(c.getColumnIndex("_id")),
						"prefs://url_village");

				String url = getStringPrefs("prefs://url_world") + getStringPrefs("prefs://url_base")
						+ getStringPrefs("prefs://url_domain")
						+ "/game.php?village=" + getStringPrefs("prefs://url_village");
				webview.loadUrl(url + "&screen=overview");
				c.close();
			}
		});
		mQuickActionQuests.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {
			public void onItemClick(int pos) {
				// Position 0 requests quest 1, so pos + 1 matches the #n titles; this calls the
				// page's load_append function instead of navigating.
				webview.loadUrl("javascript:load_append( '/game.php?village="
						+ getStringPrefs("prefs://url_village") + "&screen=api&ajax=quest_show&quest="
						+ (pos + 1) + "')");
			}
		});
	}

	/**
	 * Header buttons: home and map load a screen directly, the others open their popup anchored to
	 * the pressed view.
	 */
	public void onClick(View v) {
		int clickedView = v.getId();

		String url = getStringPrefs("prefs://url_world") + getStringPrefs("prefs://url_base")
				+ getStringPrefs("prefs://url_domain")
				+ "/game.php?village=" + getStringPrefs("prefs://url_village");

		switch (clickedView) {
		case (R.id.home):
			webview.loadUrl(url + "&screen=main");
			break;
		case (R.id.quests):
			mQuickActionQuests.show(v);
			mQuickActionQuests.setAnimStyle(3);
			break;
		case (R.id.villages):
			// With no villages saved a hint is shown, yet the empty popup still opens.
			if (actionItemTitlesVillages.isEmpty()) {
				Toast.makeText(this, R.string.hint_add_villages, Toast.LENGTH_SHORT).show();
			}
			mQuickActionVillages.show(v);
			mQuickActionVillages.setAnimStyle(3);
			break;
		case (R.id.map):
			webview.loadUrl(url + "&screen=map");
			break;
		case (R.id.communication):
			mQuickActionCommunication.show(v);
			mQuickActionCommunication.setAnimStyle(3);
			break;
		case (R.id.troops):
			mQuickActionTroops.show(v);
			mQuickActionTroops.setAnimStyle(3);
			break;
		case (R.id.resources):
			mQuickActionResources.show(v);
			mQuickActionResources.setAnimStyle(3);
			break;
		case (R.id.general):
			mQuickActionGeneral.show(v);
			mQuickActionGeneral.setAnimStyle(3);
			break;
		}
	}

	/**
	 * Makes one titled ActionItem per string, in the same order; an empty list gives no items.
	 */
	private ArrayList<ActionItem> createItems(ArrayList<String> items) {
		ArrayList<ActionItem> actionItems = new ArrayList<ActionItem>();
		for (String title : items) {
			ActionItem action = new ActionItem();
			action.setTitle(title);
			actionItems.add(action);
		}
		return actionItems;
	}

	/**
	 * Sets icon i on item i, stopping after the last icon, and returns the items that got one.
	 * More icons than items makes get throw IndexOutOfBoundsException. setUpItems ignores the
	 * returned list and relies on the icons being set on the shared items.
	 */
	private ArrayList<ActionItem> createItemsIcons(ArrayList<ActionItem> actionItems,
			ArrayList<Drawable> items) {
		ArrayList<ActionItem> new_actionItems = new ArrayList<ActionItem>();
		int position = 0;
		for (Drawable icon : items) {
			actionItems.get(position).setIcon(icon);
			new_actionItems.add(actionItems.get(position));
			position++;
		}
		return new_actionItems;
	}

	/**
	 * Creates fresh popups, rebuilds every title, icon and item list, then fills the popups.
	 * Village titles come from setUpVillagesSettings, which must have run first.
	 */
	private void setUpItems() {
		mQuickActionTroops = new QuickAction(this);
		mQuickActionResources = new QuickAction(this);
		mQuickActionGeneral = new QuickAction(this);
		mQuickActionCommunication = new QuickAction(this);
		mQuickActionVillages = new QuickAction(this);
		mQuickActionQuests = new QuickAction(this);

		actionItemTitlesTroops = new ArrayList<String>();
		actionItemTitlesResources = new ArrayList<String>();
		actionItemTitlesGeneral = new ArrayList<String>();
		actionItemTitlesCommunication = new ArrayList<String>();
		actionItemTitlesQuests = new ArrayList<String>();
		actionItemIconsTroops = new ArrayList<Drawable>();
		actionItemIconsResources = new ArrayList<Drawable>();
		actionItemIconsGeneral = new ArrayList<Drawable>();

		Resources res = getResources();
		// This order is the position order the troops listener switches on, so position 0 starts
		// farming.
		actionItemTitlesTroops.add(res.getString(R.string.ai_start_fs));
		actionItemTitlesTroops.add(res.getString(R.string.ai_rallypoint));
		actionItemTitlesTroops.add(res.getString(R.string.ai_barracks));
		actionItemTitlesTroops.add(res.getString(R.string.ai_stable));
		actionItemTitlesTroops.add(res.getString(R.string.ai_workshop));
		actionItemTitlesTroops.add(res.getString(R.string.ai_smithy));
		actionItemTitlesTroops.add(res.getString(R.string.ai_academy));
		actionItemIconsTroops.add(res.getDrawable(R.drawable.weapons));
		actionItemIconsTroops.add(res.getDrawable(R.drawable.place));
		actionItemIconsTroops.add(res.getDrawable(R.drawable.barracks));
		actionItemIconsTroops.add(res.getDrawable(R.drawable.stable));
		actionItemIconsTroops.add(res.getDrawable(R.drawable.workshop));
		actionItemIconsTroops.add(res.getDrawable(R.drawable.smith));
		actionItemIconsTroops.add(res.getDrawable(R.drawable.snob));

		actionItemTitlesResources.add(res.getString(R.string.ai_warehouse));
		actionItemTitlesResources.add(res.getString(R.string.ai_market));
		actionItemTitlesResources.add(res.getString(R.string.ai_timber));
		actionItemTitlesResources.add(res.getString(R.string.ai_clay));
		actionItemTitlesResources.add(res.getString(R.string.ai_iron));
		actionItemIconsResources.add(res.getDrawable(R.drawable.storage));
		actionItemIconsResources.add(res.getDrawable(R.drawable.market));
		actionItemIconsResources.add(res.getDrawable(R.drawable.wood));
		actionItemIconsResources.add(res.getDrawable(R.drawable.stone));
		actionItemIconsResources.add(res.getDrawable(R.drawable.iron));

		actionItemTitlesGeneral.add(res.getString(R.string.ai_paladin));
		actionItemTitlesGeneral.add(res.getString(R.string.ai_farm));
		actionItemTitlesGeneral.add(res.getString(R.string.ai_wall));
		actionItemTitlesGeneral.add(res.getString(R.string.ai_hiding));
		actionItemIconsGeneral.add(res.getDrawable(R.drawable.statue));
		actionItemIconsGeneral.add(res.getDrawable(R.drawable.farm1));
		actionItemIconsGeneral.add(res.getDrawable(R.drawable.wall));
		actionItemIconsGeneral.add(res.getDrawable(R.drawable.hide1));

		// Communication, villages and quests items get no icons.
		actionItemTitlesCommunication.add(res.getString(R.string.ai_reports));
		actionItemTitlesCommunication.add(res.getString(R.string.ai_mail));
		actionItemTitlesCommunication.add(res.getString(R.string.ai_tribe_forum));
		actionItemTitlesCommunication.add(res.getString(R.string.ai_tribe));

		// The loop runs for count 1 to 35, giving quest titles #1 to #35.
		for (int count = 1; count < 36; count++) {
			actionItemTitlesQuests.add("#" + count);
		}

		actionItemsTroops = createItems(actionItemTitlesTroops);
		actionItemsResources = createItems(actionItemTitlesResources);
		actionItemsGeneral = createItems(actionItemTitlesGeneral);
		actionItemsCommunication = createItems(actionItemTitlesCommunication);
		actionItemsVillages = createItems(actionItemTitlesVillages);
		actionItemsQuests = createItems(actionItemTitlesQuests);

		createItemsIcons(actionItemsTroops, actionItemIconsTroops);
		createItemsIcons(actionItemsResources, actionItemIconsResources);
		createItemsIcons(actionItemsGeneral, actionItemIconsGeneral);

		for (ActionItem actionItem : actionItemsTroops) {
			mQuickActionTroops.addActionItem(actionItem);
		}
		for (ActionItem actionItem : actionItemsResources) {
			mQuickActionResources.addActionItem(actionItem);
		}
		for (ActionItem actionItem : actionItemsGeneral) {
			mQuickActionGeneral.addActionItem(actionItem);
		}
		for (ActionItem actionItem : actionItemsCommunication) {
			mQuickActionCommunication.addActionItem(actionItem);
		}
		for (ActionItem actionItem : actionItemsVillages) {
			mQuickActionVillages.addActionItem(actionItem);
		}
		for (ActionItem actionItem : actionItemsQuests) {
			mQuickActionQuests.addActionItem(actionItem);
		}
	}

	/**
	 * Keeps every link inside the WebView and runs the per-page logic: world detection, village
	 * discovery and the farming steps.
	 */
	public class LinkWebViewClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// When no world is stored yet, or the URL is a login link, the world is taken from it
			// and the menus are rebuilt for that world.
			if (getStringPrefs("prefs://url_world").equals("")
					|| url.contains("login.php?sid=")) {
				setWorld(url);
				setUpVillagesSettings();
				setUpItems();
				setOnClickListeners();
			}

			// Loading the URL here and returning true keeps navigation inside this WebView.
			view.loadUrl(url);
			return true;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			progressbar.setVisibility(View.VISIBLE);
			progressbar.setProgress(0);
			// A URL with &action=command&h= marks a sent command, so the next farm starts from the
			// list as it now stands.
			if (farming && url.contains("&action=command&h=")) {
				Log.d(TAG, "Next farm...");
				nextFarm();
			}
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			Log.d(TAG, "Url: " + url);
			progressbar.setVisibility(View.GONE);

			/*
			 * If a player has no villages, the game redirects to the overview
			 * screen with intro. Without a village that screen is useless, so
			 * go to the overview villages screen.
			 */
			if (url.contains("screen=overview&intro") && !url.contains("village=")) {
				String forceUrl = getStringPrefs("prefs://url_world")
						+ getStringPrefs("prefs://url_base")
						+ getStringPrefs("prefs://url_domain")
						+ "/game.php?village=&screen=overview_villages&intro";
				webview.loadUrl(forceUrl);
			}

			// A new player's villages overview starts discovery.
			if (url.contains("screen=overview_villages&intro")) { // New player
				getVillages();
			}
			// Discovery also runs on any villages overview while the villages popup is empty, so
			// it repeats until villages are saved.
			if (url.contains("screen=overview_villages")
					&& actionItemsVillages.isEmpty()) {
				Log.d(TAG, "A noob with only 1 village; Read out his village overview every time.");
				getVillages();
			}
			// ********** START FARMING **********
			if (farming) {
				// On the rally point the first farm's unit amount and coordinates are set through
				// the page's insertUnit, inputx and inputy, then target_attack is clicked.
				if (url.contains("&screen=place")) {
					if (farms.size() != 0) {
						Farm farm = farms.get(0);
						progressDialog.setMessage("Sending farm: " + farm.toString()
								+ ", left to go: " + farms.size());
						webview.loadUrl("javascript:insertUnit($('#unit_input_"
								+ farm.getRealTroopKind(farm.getTroopKind()) + "'), "
								+ farm.getTroopAmount() + ")");
						webview.loadUrl("javascript:inputx.value=" + farm.getX());
						webview.loadUrl("javascript:inputy.value=" + farm.getY());
						webview.loadUrl("javascript:target_attack.click();");
					} else {
						farming = false;
					}
				}

				// On the confirm page the final button is clicked and the farm is dropped, so the
				// next nextFarm call moves to the following farm.
				if (url.contains("&try=confirm")) {
					if (farms.size() != 0) {
						Log.d(TAG, "Click last ok");
						webview.loadUrl("javascript:troop_confirm_go.click();");
						Log.d(TAG, "Removing farm :" + farms.get(0).toString());
						farms.remove(0);
					}
				}
			}
			// ********** END FARMING **********
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description,
				String failingUrl) {
			Log.d("com.Obbetec.TribalAndroid", description);
		}
	}

	/**
	 * Installs a new LinkWebViewClient and enables JavaScript, which the injected scripts and
	 * console messages need, along with zoom and saved form data.
	 */
	private void setUpWebview() {
		LinkWebViewClient linkWebViewClient = new LinkWebViewClient();
		webview.setWebViewClient(linkWebViewClient);
		WebSettings settings = webview.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setBuiltInZoomControls(true);
		settings.setSaveFormData(true);
		settings.setSavePassword(true);
		settings.setSupportZoom(true);
	}

	/**
	 * Reloads village names for the current world, ordered by name, into a new list; an empty
	 * result gives an empty villages popup.
	 */
	private void setUpVillagesSettings() {
		actionItemTitlesVillages = new ArrayList<String>();
		Cursor c = DatabaseAdapter.selectQuery("SELECT name FROM Villages"
				+ " WHERE world =" + DatabaseUtils.sqlEscapeString(getStringPrefs("prefs://url_world"))
				+ " ORDER BY name");

		c.moveToFirst();
		while (!c.isAfterLast()) {
			actionItemTitlesVillages.add(c.getString(c.getColumnIndex("name")));
			c.moveToNext();
		}
		c.close();
	}

	/**
	 * Logs every link of the page, each followed by @, as one console message; the literal prefix
	 * must stay equal to PREFIX_VILLAGE_LINK for the console handler to route it. The for-in loop
	 * also visits non-index properties of the collection, whose undefined href fails the village
	 * filter.
	 */
	public void getVillages() {
		String js = ""
				+ "javascript:(function() { "
				+ "var list =  document.links;" + "var x;" + "var links;" + "for (x in list){"
				+ "links += list[x].href+'@';" + "}" + "console.log('VILLAGE_LINK'+links)})()";
		Log.d(TAG, js);
		webview.loadUrl(js);
	}

	/**
	 * The world is everything before the first dot of the URL, the scheme plus the first host
	 * label when the host has a subdomain; with no dot the whole URL is stored. Menu URLs later
	 * append base and domain to it.
	 */
	private void setWorld(String url) {
		String world = url.split("\\.")[0];
		setPrefs(world, "prefs://url_world");
		saveWorldToDb();
	}

	/**
	 * Inserts the stored world into Worlds; when insert throws SQLiteConstraintException the world
	 * is logged as already known and nothing else happens.
	 */
	private void saveWorldToDb() {
		ContentValues values = new ContentValues();
		String world = getStringPrefs("prefs://url_world");

		try {
			values.put("world", world);
			DatabaseAdapter.insert("Worlds", values);
			Log.d(TAG, "Insert world [" + world + "] into Worlds table.");
		} catch (SQLiteConstraintException e) {
			Log.d(TAG, "World [" + world + "] is already known.");
		}
		values.clear();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

}
