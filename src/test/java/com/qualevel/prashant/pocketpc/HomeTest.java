/*
 * Checks Home's behaviour end to end under Robolectric. Each test first shapes the shadow package
 * manager, the shared preferences or the telephony shadow, then starts Home through Device.start,
 * then acts through clicks, long presses, popup or context items and broadcasts. After every
 * action it idles the main looper, so posted work finishes before any assertion. Outcomes are read
 * from started intents, toasts, dialogs, view state and the saved preferences.
 */
package com.qualevel.prashant.pocketpc;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.os.BatteryManager;
import android.os.Looper;
import android.provider.AlarmClock;
import android.provider.MediaStore;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeTest
{
    private final Application app = RuntimeEnvironment.getApplication();
    private Home home;

    /**
     * Registers a fake activity named pkg + ".Main" with the given label and one intent filter, so
     * that package manager queries for that action and those categories resolve to it.
     */
    private void install(String pkg, String label, String action, String... categories)
    {
        ComponentName component = new ComponentName(pkg, pkg + ".Main");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(component).nonLocalizedLabel = label;
        IntentFilter filter = new IntentFilter(action);
        for (String category : categories)
            filter.addCategory(category);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(component, filter);
    }

    /**
     * Each label becomes a launcher app whose package is the lowercased label under com.example,
     * for example "Zebra" gives com.example.zebra.
     */
    private void installApps(String... labels)
    {
        for (String label : labels)
            install("com.example." + label.toLowerCase(), label, Intent.ACTION_MAIN, Intent.CATEGORY_LAUNCHER);
    }

    private void startHome() throws Exception
    {
        home = (Home) Device.start(new Intent(app, Home.class));
    }

    /**
     * Idling after the click lets anything the click posted to the main looper run before the
     * caller asserts.
     */
    private void click(int id)
    {
        home.findViewById(id).performClick();
        idle();
    }

    private void clickStart()
    {
        ArrayList<View> found = new ArrayList<>();
        // The start control is found by its visible text rather than by id. The first match is
        // clicked.
        home.getWindow().getDecorView().findViewsWithText(found, home.getString(R.string.start), View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
        idle();
    }

    private static void idle()
    {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Each call removes the returned intent from the shadow's queue, so two calls see two
     * different starts. Null means nothing else was started.
     */
    private Intent started()
    {
        return shadowOf(home).getNextStartedActivity();
    }

    private static String toast()
    {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Long-presses one row or cell, then picks the context menu item at that position. */
    private void contextItem(AdapterView<?> list, int row, int item)
    {
        // The row counts among visible children, which equals the adapter position only while the
        // list is not scrolled.
        list.getChildAt(row).performLongClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, item, 0);
        idle();
    }

    private void popupItem(int tile, int item)
    {
        // The click opens the tile's popup menu, and the item is then triggered by its menu id.
        click(tile);
        ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(item, 0);
        idle();
    }

    private String label(AdapterView<?> list, int position)
    {
        Object item = list.getAdapter().getItem(position);
        // List rows hold AppData and grid cells hold GridData. Any other item type throws
        // ClassCastException here.
        return item instanceof AppData ? ((AppData) item).label : ((GridData) item).label;
    }

    private int drawableOf(int id)
    {
        // Gives the resource id the ImageView's drawable was built from, so drawables can be
        // compared by id.
        return shadowOf(((ImageView) home.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private String text(int id)
    {
        return ((TextView) home.findViewById(id)).getText().toString();
    }

    private void battery(int level, int status)
    {
        // The scale is fixed at 100, so the level reads as a percentage. The broadcast is not
        // sticky.
        app.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, level)
                .putExtra(BatteryManager.EXTRA_SCALE, 100).putExtra(BatteryManager.EXTRA_STATUS, status));
        idle();
    }

    private void saveShortcuts(String... packages)
    {
        // commit writes synchronously, so the set is stored before Home or the test reads it.
        app.getSharedPreferences(Apps.KEY_SP, Context.MODE_PRIVATE).edit()
                .putStringSet(Apps.KEY_SHORTCUT, new HashSet<>(Arrays.asList(packages))).commit();
    }

    @Test
    public void homeScreenShowsBatteryNetworkAndFonts() throws Exception
    {
        TelephonyManager telephony = (TelephonyManager) app.getSystemService(Application.TELEPHONY_SERVICE);
        shadowOf(telephony).setNetworkOperatorName("Acme");
        // The expected text below joins the operator name with a label for this network type, and
        // HSDPA is shown as HSPA.
        shadowOf(telephony).setNetworkType(TelephonyManager.NETWORK_TYPE_HSDPA);
        startHome();
        battery(45, BatteryManager.BATTERY_STATUS_CHARGING);

        assertEquals("45%", text(R.id.sBatteryText));
        assertEquals(R.drawable.battery_pluged, drawableOf(R.id.sBattery));
        assertEquals("Acme HSPA", text(R.id.sHome));
        assertEquals("fonts/Exo_Regular.ttf", shadowOf(home.add_event.getTypeface()).getFontDescription().getFamilyName());
        assertEquals("fonts/digital7.ttf", shadowOf(home.clock.getTypeface()).getFontDescription().getFamilyName());
    }

    @Test
    public void zeroBatteryLevelKeepsLastTextAndDischargingShowsBattery() throws Exception
    {
        startHome();
        battery(90, BatteryManager.BATTERY_STATUS_CHARGING);
        // A level of 0 leaves the earlier 90% text unchanged, while the discharging status alone
        // switches the icon to the plain battery drawable.
        battery(0, BatteryManager.BATTERY_STATUS_DISCHARGING);

        assertEquals("90%", text(R.id.sBatteryText));
        assertEquals(R.drawable.battery, drawableOf(R.id.sBattery));
    }

    @Test
    public void appListShowsSortedAppsLaunchesOneAndHides() throws Exception
    {
        installApps("Zebra", "Alpha");
        startHome();
        clickStart();

        assertEquals(View.VISIBLE, home.listView.getVisibility());
        // Three entries: the two installed apps plus this package's own launcher entry, which
        // sorts between them by label.
        assertEquals(3, home.listView.getCount());
        assertEquals("Alpha", label(home.listView, 0));
        assertEquals("Pocket PC", label(home.listView, 1));
        // Reads the label from the inflated row as well as from the adapter, to check the row view
        // shows it.
        assertEquals("Zebra", ((TextView) home.listView.getChildAt(2).findViewById(R.id.txt_label)).getText());

        home.listView.performItemClick(home.listView.getChildAt(0), 0, 0);
        assertEquals("com.example.alpha", started().getComponent().getPackageName());
        assertEquals(View.GONE, home.listView.getVisibility());

        clickStart();
        // Back while the list is open only hides the list; the activity does not finish.
        home.onBackPressed();
        assertEquals(View.GONE, home.listView.getVisibility());
        assertFalse(home.isFinishing());
    }

    @Test
    public void appActionsShowInfoUninstallAndAddShortcut() throws Exception
    {
        installApps("Alpha");
        startHome();
        clickStart();

        // Context item 0 opens the app's details settings page for its package URI.
        contextItem(home.listView, 0, 0);
        Intent info = started();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, info.getAction());
        assertEquals("package:com.example.alpha", info.getDataString());

        clickStart();
        contextItem(home.listView, 0, 1);
        // Item 1 starts nothing until its confirmation dialog is accepted.
        assertNull(started());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        Intent delete = started();
        assertEquals(Intent.ACTION_DELETE, delete.getAction());
        assertEquals("package:com.example.alpha", delete.getDataString());

        // The list closes after each action, so it is reopened before the next context item.
        clickStart();
        // Item 2 adds the app to the shortcut grid.
        contextItem(home.listView, 0, 2);
        assertEquals(1, home.gridView.getCount());
        assertEquals("Alpha", label(home.gridView, 0));
    }

    @Test
    public void shortcutGridIsSortedLaunchesAndRemovesAndDropsGoneApps() throws Exception
    {
        installApps("Zebra", "Alpha");
        // The saved set also names a package that is not installed. The count of 2 below shows it
        // is dropped, and the labels show the grid is sorted regardless of the set's order.
        saveShortcuts("com.example.zebra", "com.example.alpha", "com.example.gone");
        startHome();

        assertEquals(2, home.gridView.getCount());
        assertEquals("Alpha", label(home.gridView, 0));
        assertEquals("Zebra", label(home.gridView, 1));

        home.gridView.performItemClick(home.gridView.getChildAt(1), 1, 1);
        assertEquals("com.example.zebra", started().getComponent().getPackageName());

        // Context item 0 on a cell removes it, and the stored set shrinks to match.
        contextItem(home.gridView, 0, 0);
        assertEquals(1, home.gridView.getCount());
        assertEquals("Zebra", label(home.gridView, 0));
        assertEquals(new HashSet<>(Arrays.asList("com.example.zebra")),
                app.getSharedPreferences(Apps.KEY_SP, Context.MODE_PRIVATE).getStringSet(Apps.KEY_SHORTCUT, null));
    }

    @Test
    public void lockBlocksTilesListGridAndMenusUntilUnlocked() throws Exception
    {
        installApps("Alpha");
        saveShortcuts("com.example.alpha");
        // Theme and locale are saved first to check that writing the lock flag keeps the other
        // keys in the same preferences.
        app.getSharedPreferences("WIN_CE", Context.MODE_PRIVATE).edit().putInt("THEME", R.style.ThemeNavy).putString("locale", "de").commit();
        startHome();
        click(R.id.img_lock);
        // A short press only hints how to lock; the long press below locks.
        assertEquals(home.getString(R.string.long_press_to_lock_screen), toast());

        home.imgLock.performLongClick();
        assertTrue(app.getSharedPreferences("WIN_CE", Context.MODE_PRIVATE).getBoolean("lock", false));
        assertEquals(R.style.ThemeNavy, app.getSharedPreferences("WIN_CE", Context.MODE_PRIVATE).getInt("THEME", 0));
        assertEquals("de", app.getSharedPreferences("WIN_CE", Context.MODE_PRIVATE).getString("locale", null));
        assertEquals(R.drawable.lock, drawableOf(R.id.img_lock));
        click(R.id.img_lock);
        assertEquals(home.getString(R.string.screen_locked_long_press), toast());

        click(R.id.sCamera);
        // The camera tile's locked toast text is compared as a literal, not as a resource string.
        assertEquals("Screen is Locked", toast());
        click(R.id.sTools);
        // While locked, the tools tile opens no popup at all.
        assertNull(ShadowPopupMenu.getLatestPopupMenu());
        clickStart();
        assertEquals(View.GONE, home.listView.getVisibility());
        // Toasts are reset so the next assertion can only match a toast raised by the grid action.
        ShadowToast.reset();
        home.gridView.performItemClick(home.gridView.getChildAt(0), 0, 0);
        assertEquals(home.getString(R.string.screen_locked), toast());
        ShadowToast.reset();
        home.gridView.getChildAt(0).performLongClick();
        assertEquals(home.getString(R.string.screen_locked), toast());
        // None of the blocked actions started anything.
        assertNull(started());

        // A second long press unlocks. The list opening again afterwards shows the lock no longer
        // blocks it.
        home.imgLock.performLongClick();
        assertEquals(R.drawable.unlock, drawableOf(R.id.img_lock));
        assertEquals(home.getString(R.string.screen_unlocked), toast());
        clickStart();
        assertEquals(View.VISIBLE, home.listView.getVisibility());
    }

    @Test
    public void tilesStartTheirApps() throws Exception
    {
        // Dialer and messaging handlers are installed so those two tiles resolve. The other tiles'
        // intents are only inspected, not resolved.
        install("com.example.dialer", "Dialer", Intent.ACTION_DIAL, Intent.CATEGORY_DEFAULT);
        install("com.example.sms", "Sms", Intent.ACTION_MAIN, Intent.CATEGORY_APP_MESSAGING, Intent.CATEGORY_DEFAULT);
        startHome();
        int[] tiles = {R.id.digitalClock, R.id.sCamera, R.id.sPhone, R.id.sEmail, R.id.sBrowser, R.id.sContact,
                R.id.sCalender, R.id.sGallery, R.id.sSms};
        // Actions line up by index with the tiles above. Contacts, gallery and sms share
        // ACTION_MAIN and are told apart by the category checks that follow.
        String[] actions = {AlarmClock.ACTION_SHOW_ALARMS, MediaStore.ACTION_IMAGE_CAPTURE, Intent.ACTION_DIAL,
                Intent.ACTION_SENDTO, Intent.ACTION_INSERT, Intent.ACTION_MAIN, Intent.ACTION_INSERT,
                Intent.ACTION_MAIN, Intent.ACTION_MAIN};
        for (int i = 0; i < tiles.length; i++)
            assertEquals(actions[i], started(tiles[i]).getAction());
        // Each call clicks the tile again, because the intent from the loop has already been taken
        // from the queue.
        assertTrue(started(R.id.sContact).hasCategory(Intent.CATEGORY_APP_CONTACTS));
        assertTrue(started(R.id.sGallery).hasCategory(Intent.CATEGORY_APP_GALLERY));
        assertTrue(started(R.id.sSms).hasCategory(Intent.CATEGORY_APP_MESSAGING));
        assertEquals("mailto:", started(R.id.sEmail).getDataString());
    }

    /**
     * Clicks the tile and returns the intent it started, or null if it started none.
     */
    private Intent started(int tile)
    {
        click(tile);
        return started();
    }

    @Test
    public void missingDialerOrSmsAppShowsError() throws Exception
    {
        // No dialer or messaging handler is installed here, so both tiles fail to resolve.
        startHome();
        for (int tile : new int[]{R.id.sPhone, R.id.sSms})
        {
            ShadowToast.reset();
            assertNull(started(tile));
            assertEquals(home.getString(R.string.error), toast());
        }
    }

    @Test
    public void webSearchStartsWithQueryAndClearsBox() throws Exception
    {
        startHome();
        // Passing true submits the query, which starts the web search.
        home.searchView.setQuery("weather", true);

        Intent search = started();
        assertEquals(Intent.ACTION_WEB_SEARCH, search.getAction());
        assertEquals("weather", search.getStringExtra("query"));
        // The search box is cleared once the search has started.
        assertEquals("", home.searchView.getQuery().toString());
    }

    @Test
    public void settingsItemOpensItsScreenOrToastsWhenNoneAnswers() throws Exception
    {
        startHome();
        popupItem(R.id.sSetting, R.id.item_wifi);
        assertEquals(Settings.ACTION_WIFI_SETTINGS, started().getAction());

        // After this, starting an intent that no activity resolves throws, which is how the
        // unanswered print settings item reaches its toast path.
        shadowOf(app).checkActivities(true);
        popupItem(R.id.sSetting, R.id.item_print);
        assertEquals(home.getString(R.string.no_setting), toast());
    }

    @Test
    public void themeItemSavesThemeAndRestartsWithItsListBackground() throws Exception
    {
        // A saved locale checks that the theme change keeps it.
        app.getSharedPreferences("WIN_CE", Context.MODE_PRIVATE).edit().putString("locale", "de").commit();
        startHome();
        popupItem(R.id.sTools, R.id.theme_navy);

        assertEquals(R.style.ThemeNavy, app.getSharedPreferences("WIN_CE", Context.MODE_PRIVATE).getInt("THEME", 0));
        assertEquals("de", app.getSharedPreferences("WIN_CE", Context.MODE_PRIVATE).getString("locale", null));
        // Choosing a theme finishes Home and restarts through SplashScreen.
        assertTrue(home.isFinishing());
        Intent restart = started();
        assertEquals(SplashScreen.class.getName(), restart.getComponent().getClassName());
        // The splash is started, then the Home it starts, so the new theme is applied in a fresh
        // activity.
        home = (Home) Device.start(shadowOf(Device.start(restart)).getNextStartedActivity());
        int navy = app.getColor(R.color.windowBackgroundNavy);
        // The list and the tools tile both take the navy window background color.
        assertEquals(navy, ((ColorDrawable) home.listView.getBackground()).getColor());
        assertEquals(navy, ((ColorDrawable) home.findViewById(R.id.sTools).getBackground()).getColor());
    }

    @Test
    public void refreshRestartsAndAboutShowsDialog() throws Exception
    {
        startHome();
        popupItem(R.id.sTools, R.id.item_about);
        // About only shows a dialog and starts nothing.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        popupItem(R.id.sTools, R.id.item_refresh);
        assertEquals(SplashScreen.class.getName(), started().getComponent().getClassName());
        assertTrue(home.isFinishing());
    }

    @Test
    public void permissionResultReloadsGridOrToasts() throws Exception
    {
        installApps("Alpha");
        startHome();
        // The shortcut is saved after Home has started, so only a reload shows it in the grid.
        saveShortcuts("com.example.alpha");

        // The request code and permission name are arbitrary here. Only the grant result decides
        // between a toast and a reload.
        home.onRequestPermissionsResult(99, new String[]{"p"}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("Permission Denied", toast());
        // A denial leaves the grid empty even though a shortcut is now saved.
        assertEquals(0, home.gridView.getCount());
        home.onRequestPermissionsResult(99, new String[]{"p"}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(1, home.gridView.getCount());
    }
}
