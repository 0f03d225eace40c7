/*
 * Runs the same three cases against the ScoregroundPlugin of both packages, each passed in as a
 * method reference of the shared interface. Before each test, Robolectric builds an Activity, and
 * its shadow package manager is used to register fake activities, so each case controls which apps
 * appear installed. The test then calls the plugin and reads the next intent the Activity started.
 * The plugin should return true and launch the app when its launcher activity exists; otherwise it
 * should return false and open a store link.
 */
package com.vellaren.scoregroundplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import java.util.Arrays;
import java.util.Collection;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

/** Runs each job through both packages' ScoregroundPlugin. */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class ScoregroundPluginTest {

    /**
     * Lets one parameter hold either package's static ToScoreground, since both have this call
     * shape.
     */
    interface ToScoreground {
        boolean call(Context context, String apiKey, float score, boolean time);
    }

    /**
     * The "{0}" pattern names each run after its package string.
     */
    @ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
    public static Collection<Object[]> plugins() {
        return Arrays.asList(new Object[][] {
            {"com.vellaren", (ToScoreground) com.vellaren.scoregroundplugin.ScoregroundPlugin::ToScoreground},
            {"nl.dorvovia", (ToScoreground) nl.dorvovia.scoregroundplugin.ScoregroundPlugin::ToScoreground},
        });
    }

    private final ToScoreground plugin;
    private Activity activity;
    private ShadowPackageManager packageManager;

    /**
     * The name is used only to label the run, so it is not stored.
     */
    public ScoregroundPluginTest(String name, ToScoreground plugin) {
        this.plugin = plugin;
    }

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        packageManager = shadowOf(activity.getPackageManager());
    }

    /**
     * The component is registered first, so the filter has an existing activity to attach to.
     */
    private void addActivity(ComponentName component, IntentFilter filter) {
        packageManager.addActivityIfNotPresent(component);
        packageManager.addIntentFilterForActivity(component, filter);
    }

    @Test
    public void installedAppIsLaunchedWithTheScore() {
        ComponentName main = new ComponentName("com.vellaren.scoreground", "com.vellaren.scoreground.Main");
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        addActivity(main, launcher);

        // Returns true only because a MAIN/LAUNCHER activity of the target package now resolves.
        assertTrue(plugin.call(activity, "key-1", 42.5f, true));

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(main, started.getComponent());
        assertEquals("fromGame", started.getStringExtra("openActivity"));
        assertEquals(42.5f, started.getFloatExtra("score", 0f), 0f);
        assertEquals("key-1", started.getStringExtra("apiKey"));
        assertEquals(activity.getApplicationInfo().packageName, started.getStringExtra("packageName"));
        // Only the type of the timestamp extra is checked, not its value.
        assertTrue(started.getExtras().get("timestamp") instanceof Integer);
        assertTrue(started.getBooleanExtra("time", false));
    }

    @Test
    public void missingAppOpensTheMarketPage() {
        // No activities are registered, so nothing resolves and the plugin falls back to the
        // market link.
        assertFalse(plugin.call(activity, "key-1", 1f, false));

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals(Uri.parse("market://details?id=com.vellaren.scoreground"), started.getData());
    }

    @Test
    public void withoutAMarketAppTheWebPageOpens() {
        // With activity checking on, starting an intent that no activity resolves throws, so the
        // market link cannot be opened.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        IntentFilter browser = new IntentFilter(Intent.ACTION_VIEW);
        browser.addCategory(Intent.CATEGORY_DEFAULT);
        // Only the http scheme is matched, so the market URI still finds no handler while the web
        // URL does.
        browser.addDataScheme("http");
        addActivity(new ComponentName("com.example.browser", "com.example.browser.Browser"), browser);

        assertFalse(plugin.call(activity, "key-1", 1f, false));

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals(Uri.parse("http://play.google.com/store/apps/details?id=com.vellaren.scoreground"),
                started.getData());
    }
}
