/*
 * Each test builds ShinosukeConverter under Robolectric and drives it through its drawer entries,
 * task-list rows, dialogs and popup menus, then checks the started intents, AppPrefs,
 * ConvertDatabase and the ad view. setUp starts AndroidHost services, clears the static adsEnabled
 * flag and makes paused AsyncTasks run on the calling thread, so background work finishes inside
 * the call that starts it; tearDown undoes that executor. Whether billing binds depends on
 * registerBilling being called with a BillingStandIn before open(), so that call must come first
 * in a test. addTask writes rows straight to the database before the activity starts, so its list
 * shows them on creation.
 */
package mobi.obvirix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.android.vending.billing.BillingStandIn;

import java.io.File;

import mobi.obvirix.database.ConvertDatabase;
import mobi.obvirix.database.ConvertTask;
import mobi.obvirix.model.DrawerEntry;
import mobi.obvirix.prefs.AppPrefs;
import mobi.obvirix.threegpp2wmaconverter.R;
import mobi.obvirix.view.NumericPageIndicator;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowPopupMenu;

/**
 * ShinosukeConverter opened as the daily notification opens it: its task list and popup, its
 * drawer commands and the billing paths that decide whether the ad shows.
 */
@RunWith(RobolectricTestRunner.class)
public class ShinosukeConverterTest {

    private static final String BILLING_ACTION = "com.android.vending.billing.InAppBillingService.BIND";

    private Application app;

    @Before
    public void setUp() throws Exception {
        AndroidHost.startServices();
        // adsEnabled is static and would otherwise carry over between tests; in these tests false
        // goes with a visible ad view, and only an owned no-ads purchase turns it true.
        ShinosukeConverter.adsEnabled = false;
        // Runnable::run executes each AsyncTask's background work synchronously, so database and
        // billing results are in place once the looper is idled.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        // Restores the default AsyncTask executor so the override does not leak into other test
        // classes.
        ShadowPausedAsyncTask.reset();
    }

    private void registerBilling(BillingStandIn standIn) {
        // When the activity binds with this action and package, Robolectric hands it standIn;
        // without this registration the bind yields no service and billingService stays null.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent(BILLING_ACTION).setPackage("com.android.vending"),
                new ComponentName("com.android.vending", "BillingStandIn"), standIn);
    }

    /** Opens the screen with the intent the notification carries. */
    private ShinosukeConverter open() {
        // An explicit intent with no extras, the same shape the notification uses.
        Intent fromNotification = new Intent(app, ShinosukeConverter.class);
        ShinosukeConverter converter = Robolectric.buildActivity(ShinosukeConverter.class, fromNotification)
                .setup().get();
        // Runs the messages the activity posted while starting, so the lists, billing callbacks
        // and ad visibility are settled before assertions.
        shadowOf(Looper.getMainLooper()).idle();
        // Drops anything started during startup, so getNextStartedActivity in a test sees only
        // what that test's own taps launch; the refused-purchase test relies on this to get null.
        shadowOf(converter).clearNextStartedActivities();
        return converter;
    }

    /** Taps the drawer entry with the given command code; false if the drawer has none. */
    private static boolean tapDrawer(ShinosukeConverter converter, int command) {
        ListView drawer = (ListView) converter.findViewById(R.id.list_view);
        for (int i = 0; i < drawer.getAdapter().getCount(); i++) {
            if (((DrawerEntry) drawer.getAdapter().getItem(i)).getType() == command) {
                // A fresh row is built from the adapter because the ListView is never laid out, so
                // it has no child views to click.
                View row = drawer.getAdapter().getView(i, null, drawer);
                // The position is also passed as the row id, which is what the activity's item
                // listener receives.
                drawer.performItemClick(row, i, i);
                shadowOf(Looper.getMainLooper()).idle();
                return true;
            }
        }
        // Returning false lets a test prove an entry is absent, as the owned-purchase test does
        // for command 11.
        return false;
    }

    private static int adVisibility(ShinosukeConverter converter) {
        return converter.findViewById(R.id.adView).getVisibility();
    }

    private void addTask(int status, String outFilename) {
        // Both singletons are created with the application context first, because
        // insertConvertTask and nextTaskId are static and use that instance.
        AppPrefs.getInstance(app);
        ConvertDatabase.getInstance(app);
        ConvertDatabase.insertConvertTask(new ConvertTask(0, ConvertDatabase.nextTaskId(), 0, status, 0,
                System.currentTimeMillis(), System.currentTimeMillis(), 0, 0, 0, 0, "",
                "voice.3g2", "/sdcard/voice.3g2", "3g2", 0, "", "", "", 0, "", "", outFilename,
                "/sdcard/ObviRix/wma", "wma", "", "", "", ""));
    }

    @Test
    public void helpOpensProductTourWithNumericIndicatorButtons() {
        ShinosukeConverter converter = open();
        // Command 5 is the help entry, which starts ProductTour.
        assertTrue(tapDrawer(converter, 5));
        Intent help = shadowOf(converter).getNextStartedActivity();
        assertEquals(ProductTour.class.getName(), help.getComponent().getClassName());

        ProductTour tour = Robolectric.buildActivity(ProductTour.class, help).setup().get();
        NumericPageIndicator indicator = (NumericPageIndicator) tour.findViewById(R.id.pageIndicator);
        // Children run first (0), skip (1), the page label (2), next (3) and last (4).
        TextView page = (TextView) indicator.getChildAt(2);
        assertEquals("Page: 1", page.getText().toString());
        indicator.getChildAt(3).performClick(); // next
        assertEquals("Page: 2", page.getText().toString());
        indicator.getChildAt(4).performClick(); // last
        // Last reaching "Page: 3" fixes the tour at three pages.
        assertEquals("Page: 3", page.getText().toString());
        indicator.getChildAt(0).performClick(); // first
        assertEquals("Page: 1", page.getText().toString());
        indicator.getChildAt(1).performClick(); // skip
        // Skip finishes the tour from any page.
        assertTrue(tour.isFinishing());
    }

    @Test
    public void taskListPopupLongPressAndDelete() {
        addTask(9999, "voice.wma");
        ShinosukeConverter converter = open();
        // No billing service is registered here, so the ad stays shown.
        assertEquals(View.VISIBLE, adVisibility(converter));
        ListView tasks = (ListView) converter.findViewById(R.id.list_task);
        assertEquals(1, tasks.getAdapter().getCount());
        View row = tasks.getAdapter().getView(0, null, tasks);

        // Overflow icon: a done task offers open and share, not convert.
        row.findViewById(R.id.detail_icon).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        // Item 0 is enabled and item 1 disabled for this task, matching the done-task menu
        // described below.
        assertTrue(popup.getMenu().getItem(0).isEnabled());
        assertFalse(popup.getMenu().getItem(1).isEnabled());
        // The click listener is called directly with the share item rather than through a real
        // popup.
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(R.id.action_share));
        // Share goes through a system chooser, not straight to a target app.
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(converter).getNextStartedActivity().getAction());

        // Long press shows the same popup; its delete asks first, OK deletes the task.
        tasks.getOnItemLongClickListener().onItemLongClick(tasks, row, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(R.id.action_delete));
        // The delete confirmation reuses the logout dialog's OK button id.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnLogoutOK).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // OK removes the row from ConvertDatabase, not only from the list.
        assertEquals(0, ConvertDatabase.getConvertTaskList().size());
    }

    @Test
    public void drawerCommands() {
        ShinosukeConverter converter = open();
        // Starts from false so that tapping command 7 proves it turns auto-download on.
        AppPrefs.setAutoDownload(false);
        assertTrue(tapDrawer(converter, 7));
        assertTrue(AppPrefs.isAutoDownload());
        // The initial Wi-Fi-only value is read rather than assumed, since command 8 flips whatever
        // it is.
        boolean wifiOnly = AppPrefs.isConvertWifiOnly();
        assertTrue(tapDrawer(converter, 8));
        assertEquals(!wifiOnly, AppPrefs.isConvertWifiOnly());

        assertTrue(tapDrawer(converter, 12));
        assertEquals(OpenSourceLicensesActivity.class.getName(),
                shadowOf(converter).getNextStartedActivity().getComponent().getClassName());
        assertTrue(tapDrawer(converter, 9));
        // Command 9 opens the store page through a market: URI.
        assertEquals("market", shadowOf(converter).getNextStartedActivity().getData().getScheme());
        assertTrue(tapDrawer(converter, 10));
        // Command 10 starts LoginActivity for a result, so it shows up among the
        // started-for-result activities.
        assertEquals(LoginActivity.class.getName(),
                shadowOf(converter).getNextStartedActivityForResult().intent.getComponent().getClassName());

        assertTrue(tapDrawer(converter, 3));
        AlertDialog themes = ShadowAlertDialog.getLatestAlertDialog();
        // Picks the third colour in the theme dialog.
        shadowOf(themes).clickOnItem(2);
        int picked = ShinosukeConverter.themeColor;
        assertEquals(picked, AppPrefs.getNavigationColor(0));
        // The picked colour is kept in the static themeColor and stored as navigation colour 0,
        // and it differs from the default, so the pick really changed it.
        assertFalse(picked == AppPrefs.defaultColor);

        // Signed in: the login entry becomes logout, which asks and then clears the account.
        AppPrefs.setLoginState(2);
        // refreshMenu rebuilds the drawer from the new login state; without it command 6 would not
        // be listed.
        converter.refreshMenu();
        assertTrue(tapDrawer(converter, 6));
        ShadowDialog.getLatestDialog().findViewById(R.id.btnLogoutOK).performClick();
        // OK clears the login state back to 0.
        assertEquals(0, AppPrefs.getLoginState());

        assertTrue(tapDrawer(converter, 14));
        // Command 14 finishes the activity.
        assertTrue(converter.isFinishing());
    }

    @Test
    public void downloadFolderChosenInFolderModeBecomesOutputFolder() throws Exception {
        ShinosukeConverter converter = open();
        assertTrue(tapDrawer(converter, 0));
        Intent pick = shadowOf(converter).getNextStartedActivityForResult().intent;
        assertEquals(FileBrowserActivity.class.getName(), pick.getComponent().getClassName());
        // Mode 1 asks the browser to pick a folder rather than files.
        assertEquals(1, pick.getIntExtra("key_browser_mode", 0));

        FileBrowserActivity browser = Robolectric.buildActivity(FileBrowserActivity.class, pick).setup().get();
        // Done without navigating returns the folder the browser opened in.
        browser.onOptionsItemSelected(new RoboMenuItem(R.id.action_done));
        assertTrue(browser.isFinishing());
        Intent result = shadowOf(browser).getResultIntent();
        String folder = result.getStringExtra("key_default_output");
        assertNotNull(folder);

        // Feeds the browser's result back into the converter, which sets both the output and the
        // download folder to that path.
        shadowOf(converter).receiveResult(pick, shadowOf(browser).getResultCode(), result);
        assertEquals(folder, AppPrefs.getOutputFolder());
        assertEquals(folder, AppPrefs.getDownloadFolder());

        // A file queued from another folder records the picked folder, where its download goes.
        File input = new File(Environment.getExternalStorageDirectory(), "input");
        // mkdirs must return true, so the input folder must not already exist in this test's
        // storage.
        assertTrue(new File(input, "voice.3gp").getParentFile().mkdirs());
        assertTrue(new File(input, "voice.3gp").createNewFile());
        // No browser mode is given here, so the browser picks files to queue with the wma output
        // extension.
        Intent browse = new Intent(app, FileBrowserActivity.class)
                .putExtra("key_init_path", input.getAbsolutePath()).putExtra("key_output_extension", "wma");
        FileBrowserActivity queue = Robolectric.buildActivity(FileBrowserActivity.class, browse).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(queue).clickMenuItem(R.id.select_all);
        shadowOf(queue).clickMenuItem(R.id.action_done);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ConvertDatabase.getConvertTaskList().size());
        // The queued task's output path is the folder picked earlier, not the input folder the
        // file came from.
        assertEquals(folder, ((ConvertTask) ConvertDatabase.getConvertTaskList().get(0)).getOutFilepath());
    }

    @Test
    public void billingSetupFailsWhenNoBillingServiceBindsAndAdStays() {
        ShinosukeConverter converter = open();
        // Nothing answers the billing bind, so no service is kept and setup fails.
        assertNull(converter.billingService);
        assertFalse(ShinosukeConverter.adsEnabled);
        assertEquals(View.VISIBLE, adVisibility(converter));
    }

    @Test
    public void inventoryWithoutPurchaseKeepsAdAndBuyIsRefused() {
        registerBilling(new BillingStandIn());
        ShinosukeConverter converter = open();
        assertNotNull(converter.billingService);
        assertFalse(ShinosukeConverter.adsEnabled);
        assertEquals(View.VISIBLE, adVisibility(converter));

        assertTrue(tapDrawer(converter, 11));
        assertNull(shadowOf(converter).getNextStartedActivity());
        assertFalse(ShinosukeConverter.adsEnabled);
        assertEquals(View.VISIBLE, adVisibility(converter));
    }

    @Test
    public void ownedNoAdsPurchaseHidesAdAndBuyEntry() {
        BillingStandIn standIn = new BillingStandIn();
        // Owning "noadsversion" is what makes the inventory check hide the ad.
        standIn.addPurchase("noadsversion");
        registerBilling(standIn);
        ShinosukeConverter converter = open();
        assertTrue(ShinosukeConverter.adsEnabled);
        assertEquals(View.GONE, adVisibility(converter));
        // Once the no-ads item is owned, the buy entry is left out of the drawer.
        assertFalse(tapDrawer(converter, 11));
    }
}
