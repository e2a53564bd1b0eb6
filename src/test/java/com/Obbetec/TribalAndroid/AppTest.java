/*
 * Base class for the Robolectric tests. Each test gets the application, an empty URL log and an
 * open DatabaseAdapter, which is closed again afterwards. Through @Config, RecordingWebView
 * replaces WebView's shadow in every subclass, so tests can check page actions as a list of loaded
 * URLs. Helpers reach the app's preference file, store a sample world, and search view trees for
 * widgets.
 */
package com.Obbetec.TribalAndroid;

import android.app.Application;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.webkit.WebView;

import com.Obbetec.database.DatabaseAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.List;

/** Shared set-up: a fresh database per test, the app's preferences, and view look-ups. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppTest.RecordingWebView.class)
public abstract class AppTest {
    protected Application app;
    private DatabaseAdapter adapter;

    /** Keeps every URL a WebView was asked to load, in order. */
    @Implements(WebView.class)
    public static class RecordingWebView extends ShadowWebView {
        /**
         * Static because Robolectric creates the shadow instances itself. All WebViews and tests
         * share the list, so openDatabase clears it.
         */
        public static final List<String> urls = new ArrayList<String>();

        @Implementation
        protected void loadUrl(String url) {
            urls.add(url);
            // Still passes the URL on, so the shadow's own record stays current.
            super.loadUrl(url);
        }
    }

    @Before
    public void openDatabase() {
        app = RuntimeEnvironment.getApplication();
        RecordingWebView.urls.clear();
        adapter = new DatabaseAdapter(app).open();
    }

    /** Closing lets the next test's open() start a new database. */
    @After
    public void closeDatabase() {
        adapter.close();
    }

    protected SharedPreferences prefs() {
        return app.getSharedPreferences("TribalAndroidPrefs", 0);
    }

    protected void world() {
        prefs().edit().putString(ParentActivity.url_world, "http://en1").putString(ParentActivity.url_base, ".game.")
                .putString(ParentActivity.url_domain, "net").putString(ParentActivity.url_village, "11").commit();
    }

    /**
     * Collects matching views depth-first, each parent before its children and children in index
     * order, so index 0 is the first match in tree order.
     */
    protected static <T extends View> List<T> find(View root, Class<T> type) {
        List<T> found = new ArrayList<T>();
        if (type.isInstance(root)) {
            found.add(type.cast(root));
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(find(((ViewGroup) root).getChildAt(i), type));
            }
        }
        return found;
    }

    /** The top window, such as an open popup. */
    protected static View topWindow() {
        // Windows are listed in the order they were added, so the last is the newest; an empty
        // list throws.
        List<View> views = WindowManagerGlobal.getInstance().getWindowViews();
        return views.get(views.size() - 1);
    }
}
