/*
 * Runs the converter's main screen: onCreate loads the shared prefs and task store, builds the
 * task list, the drawer and the action-bar colour, registers listeners on both stores, and starts
 * the guest login, the catalogue update and billing setup. A tap on a task opens a command dialog
 * that is built on first use. The delete and logout confirmations reuse one popup layout, and
 * their buttons route back to onClick or to helper listeners. The conversion service is bound on
 * demand by runPendingTask or downloadFileToSyncFolder, and work is handed to it only once
 * obviRixService is non-null. The static themeColor and adsEnabled are shared state that the
 * action bar, the ad and the drawer read whenever they are rebuilt.
 */
package mobi.obvirix;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.TransitionDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.android.vending.billing.IInAppBillingService;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.List;

import mobi.obvirix.adapter.DrawerAdapter;
import mobi.obvirix.adapter.DrawerMenuAdapter;
import mobi.obvirix.adapter.TaskAdapter;
import mobi.obvirix.billing.BillingHelper;
import mobi.obvirix.billing.Cancellable;
import mobi.obvirix.billing.DialogUtils;
import mobi.obvirix.billing.InventoryListener;
import mobi.obvirix.billing.PurchaseListener;
import mobi.obvirix.database.ConvertDatabase;
import mobi.obvirix.database.ConvertTask;
import mobi.obvirix.database.TaskListener;
import mobi.obvirix.filetype.FileUtils;
import mobi.obvirix.model.CommandItem;
import mobi.obvirix.model.DrawerEntry;
import mobi.obvirix.prefs.AppPrefs;
import mobi.obvirix.prefs.PrefsListener;
import mobi.obvirix.service.ObviRixService;
import mobi.obvirix.threegpp2wmaconverter.R;

/**
 * Main screen of the 3GPP2/3GPP to WMA converter: the task list with its popup and command menus,
 * the settings drawer, the ad (hidden for buyers of "noadsversion") and the conversion service.
 */
public class ShinosukeConverter extends ActionBarActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener, DialogInterface.OnClickListener {

    /** Action-bar colour of every screen; loaded from and saved to AppPrefs' navigation colour. */
    static int themeColor = AppPrefs.defaultColor;
    /** Input formats this converter turns into WMA. */
    public static String[] supportedFormats = {"3g2", "3gp"};
    /** True for a premium (no-ads) user; the ad shows while it is false. */
    public static boolean adsEnabled = false;

    /**
     * Request codes told apart in onActivityResult: 1 for LoginActivity, 2 for the folder browser,
     * and 3 passed to the billing purchase flow.
     */
    private static final int REQUEST_LOGIN = 1;
    private static final int REQUEST_FOLDER = 2;
    private static final int REQUEST_PURCHASE = 3;
    /**
     * Product id of the one in-app purchase, which buyPremium asks for.
     */
    private static final String SKU_NO_ADS = "noadsversion";
    /** Sent with the buy request and expected back in the purchase. */
    private static final String DEVELOPER_PAYLOAD = "";
    /** Same order as R.array.theme_color_names. */
    private static final int[] THEME_COLORS = {AppPrefs.defaultColor, 0xFFC74B46, 0xFF2E7D32,
            0xFFEF6C00, 0xFF6A1B9A, 0xFF546E7A};

    /**
     * Both handlers are created with the activity on the main thread, so their runnables run on
     * the UI thread; delayHandler carries only the 3000 ms task start.
     */
    Handler handler = new Handler();
    Handler delayHandler = new Handler();
    boolean rateUsShown = false;

    AppPrefs userSession;
    ConvertDatabase taskMonitor;
    ObviRixService obviRixService;
    IInAppBillingService billingService;
    BillingHelper billingHelper;
    InventoryListener setupListener = new InventoryQueryListener(this);
    private PurchaseListener purchaseListener = new PurchaseFinishedListener(this);
    private ServiceConnection billingConnection = new BillingServiceConnection(this);
    private ServiceConnection serviceConnection = new ConverterServiceConnection(this);
    /**
     * Holds bindService's result; onDestroy unbinds only when it is true, because unbinding a
     * connection that was never bound throws.
     */
    private boolean serviceBound = false;

    ArrayList taskList = new ArrayList();
    TaskAdapter taskAdapter;
    /**
     * The task that the delete confirmation acts on; set by a tap on the list or by showTaskPopup.
     */
    ConvertTask selectedTask;
    /** The resume/delete command list shown when a task is tapped. */
    DrawerAdapter taskCommandAdapter;
    private Dialog taskMenuDialog;
    private Dialog deleteDialog;
    private Dialog logoutDialog;

    /**
     * Replaced as a whole by refreshMenu and never edited in place.
     */
    List menuItems;
    DrawerMenuAdapter menuAdapter;
    private DrawerLayout drawerLayout;
    private ActionBarDrawerToggle drawerToggle;
    private ListView drawerList;
    /**
     * The action-bar background set last, kept so the next colour change can fade from it; null
     * until the first call.
     */
    private Drawable headerDrawable = null;

    private AdapterView.OnItemClickListener commandListener = new CommandItemClickListener(this);
    private TaskListener taskListener = new ConverterEventListener(this);
    private PrefsListener prefsListener = new ConverterCallbackPoster(this);

    static void logError(String message) {
        Log.e("ObviRix", "**** Billing error: " + message);
    }

    /**
     * Checks that the purchase carries the developer payload sent with the buy request.
     */
    static boolean verifyPurchase(Cancellable purchase) {
        // Comparing from the constant's side means a null payload yields false instead of a
        // NullPointerException.
        return DEVELOPER_PAYLOAD.equals(purchase.getDeveloperPayload());
    }

    static void noOp() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_converter);
        userSession = AppPrefs.getInstance(this);
        taskMonitor = ConvertDatabase.getInstance(this);
        // Reads the saved colour, passing the current static value along; the result becomes the
        // shared colour before the action bar is painted.
        themeColor = AppPrefs.getNavigationColor(themeColor);
        setActionBarColor(themeColor);
        this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        this.getSupportActionBar().setHomeButtonEnabled(true);

        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        // The toggle links the home button to the drawer; it stays in step only through syncState
        // in onPostCreate and the configuration and menu forwards below.
        drawerToggle = new ConverterDrawerToggle(this, this, drawerLayout);
        drawerLayout.setDrawerListener(drawerToggle);
        drawerList = (ListView) findViewById(R.id.list_view);

        taskAdapter = new TaskAdapter(this);
        taskAdapter.setListener(new ItemViewCallback(this));
        ListView taskView = (ListView) findViewById(R.id.list_task);
        taskView.setAdapter(taskAdapter);
        taskView.setOnItemClickListener(this);
        // A short tap opens the command dialog through onItemClick; a long press goes to its own
        // listener.
        taskView.setOnItemLongClickListener(new ItemLongClickListener(this));

        ArrayList commands = new ArrayList();
        // 3 and 4 are the command types; the list order fixes the rows, resume first and then
        // delete.
        commands.add(new CommandItem(3, R.drawable.start_convert_ic, R.string.context_menu_resume));
        commands.add(new CommandItem(4, R.drawable.delete_ic, R.string.context_menu_delete));
        taskCommandAdapter = new DrawerAdapter(this);
        taskCommandAdapter.setItems(commands);

        // Both listeners are removed again in onDestroy, so each registration here must stay
        // paired with a removal there.
        taskMonitor.addListener(taskListener);
        userSession.addListener(prefsListener);
        // Builds the drawer and shows the ad until billing reports a premium user.
        updateUi();
        // Both runnables are posted rather than run directly, so they run after onCreate has
        // returned and the layout is in place.
        handler.post(new AdRequestRunnable(this));
        handler.post(new ConverterMainRunnable(this));

        // Guest login unless signed in, then the catalogue update, as the other main screen does.
        if (AppPrefs.getLoginState() != 2) {
            new ApiKeyLoginAsyncTask(this).execute();
        }
        new ShinosukeUpdateTask(this).execute();

        // Billing setup goes through billingConnection; onDestroy disposes the helper and sets it
        // to null, so later purchase results in onActivityResult are skipped.
        billingHelper = new BillingHelper(this);
        billingHelper.startSetup(billingConnection, new BillingSetupListener(this));
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Syncing after the activity state is restored makes the drawer indicator match whether
        // the drawer is open.
        this.drawerToggle.syncState();
    }

    /**
     * The task list is loaded on every return to this screen.
     */
    @Override
    protected void onResume() {
        super.onResume();
        handler.post(new ConverterReloadRunnable(this));
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        this.drawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the toggle's result is returned, so any other menu item reports as not handled.
        return this.drawerToggle.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the listeners added in onCreate so that neither store keeps calling into this
        // finished activity.
        taskMonitor.removeListener(taskListener);
        userSession.removeListener(prefsListener);
        if (billingHelper != null) {
            billingHelper.dispose();
            billingHelper = null;
        }
        if (serviceBound) {
            unbindService(serviceConnection);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_LOGIN:
                // Only a successful login sets state 2; the drawer is rebuilt either way, so its
                // login or logout entry matches the stored state.
                if (resultCode == RESULT_OK) {
                    AppPrefs.setLoginState(2);
                }
                refreshLoginMenuItem();
                this.drawerLayout.closeDrawers();
                break;
            case REQUEST_FOLDER:
                // FileBrowserActivity in folder mode returns the shown folder as key_default_output.
                if (resultCode == RESULT_OK && data != null) {
                    AppPrefs.setOutputFolder(data.getStringExtra("key_default_output"));
                    // The folder is saved first and then disableDefaultFolder is called; a
                    // cancelled or data-less result leaves both untouched.
                    AppPrefs.disableDefaultFolder();
                }
                break;
            case REQUEST_PURCHASE:
                // billingHelper is null after onDestroy, and the purchase result is then dropped.
                if (billingHelper != null) {
                    billingHelper.handleActivityResult(requestCode, resultCode, data);
                }
                break;
            default:
                Log.w("ObviRix", "You did not handler this case:" + requestCode);
                break;
        }
    }

    /**
     * Buttons of the logout dialog and the Cancel button of the delete dialog.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // In this class only logoutDialog's OK button gets this listener, which is why
            // logoutDialog is dismissed here without a null check.
            case R.id.btnLogoutOK:
                logoutDialog.dismiss();
                userSession.logout();
                // Setting state 0 makes buildMenuItems show the login entry, type 10, again.
                AppPrefs.setLoginState(0);
                refreshLoginMenuItem();
                DialogUtils.showToast(this, R.string.toast_msg_logout_success);
                drawerLayout.closeDrawers();
                break;
            case R.id.btnLogoutCancel:
                // Cancel is shared by both popups, so both are dismissed; dismissing one that is
                // not showing does nothing.
                if (logoutDialog != null) {
                    logoutDialog.dismiss();
                }
                if (deleteDialog != null) {
                    deleteDialog.dismiss();
                }
                drawerLayout.closeDrawers();
                break;
            default:
                Log.w("ObviRix", "Man, you forgot to handler this case:" + v.getId());
        }
    }

    /**
     * A tap on a task selects it and offers resume and delete.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The task is read from the adapter at the tapped position and kept for a later delete
        // confirmation.
        selectedTask = (ConvertTask) taskAdapter.getItem(position);
        // The dialog and its command list are built once and reused, and taskCommandAdapter serves
        // every show.
        if (taskMenuDialog == null) {
            taskMenuDialog = new Dialog(this, R.style.ThemeCommentDialog);
            taskMenuDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            taskMenuDialog.setContentView(R.layout.context_menu_popup);
            taskMenuDialog.setCanceledOnTouchOutside(true);
            ListView commandList = (ListView) taskMenuDialog.findViewById(R.id.list_output_option);
            commandList.setAdapter(taskCommandAdapter);
            commandList.setOnItemClickListener(new ItemTypeClickListener(this));
        }
        taskMenuDialog.show();
    }

    /**
     * A colour picked in the theme dialog becomes the shared action-bar colour.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        // which is the tapped row of R.array.theme_color_names and indexes THEME_COLORS directly;
        // row 1, for example, gives 0xFFC74B46, which is applied and then passed to
        // setNavigationColor.
        themeColor = THEME_COLORS[which];
        setActionBarColor(themeColor);
        userSession.setNavigationColor(themeColor);
    }

    private void setActionBarColor(int color) {
        // The ColorDrawable is the bottom layer and the shadow drawable is drawn over it.
        final Drawable bgDrawable = new ColorDrawable(color);
        final Drawable shadowDrawable = getResources().getDrawable(R.drawable.actionbar_bottom);
        final LayerDrawable layerDrawable = new LayerDrawable(new Drawable[]{bgDrawable, shadowDrawable});
        if (this.headerDrawable == null) {
            this.getSupportActionBar().setBackgroundDrawable(layerDrawable);
        } else {
            // After the first call, a TransitionDrawable cross-fades from the previous layer to
            // the new one over 200 ms; the first call sets the layer directly because there is
            // nothing to fade from.
            final TransitionDrawable transitionDrawable = new TransitionDrawable(
                    new Drawable[]{this.headerDrawable, layerDrawable});
            this.getSupportActionBar().setBackgroundDrawable(transitionDrawable);
            transitionDrawable.startTransition(200);
        }
        this.headerDrawable = layerDrawable;
        this.getSupportActionBar().setDisplayShowTitleEnabled(false);
        this.getSupportActionBar().setDisplayShowTitleEnabled(true);
    }

    private ArrayList<DrawerEntry> buildMenuItems() {
        ArrayList<DrawerEntry> list = new ArrayList<DrawerEntry>();
        list.add(new DrawerEntry(getString(R.string.menu_setting_download_folder), R.drawable.ic_folder, 0));
        // The second entry depends on login: state 2 gives logout (type 6), and any other state
        // gives login (type 10).
        if (AppPrefs.getLoginState() == 2) {
            list.add(new DrawerEntry(getString(R.string.label_logout), R.drawable.login_ic, 6));
        } else {
            list.add(new DrawerEntry(getString(R.string.menu_setting_login), R.drawable.login_ic, 10));
        }
        list.add(new DrawerEntry(getString(R.string.menu_setting_auto_download), R.drawable.cloud_done, 7));
        list.add(new DrawerEntry(getString(R.string.menu_setting_wifi_only), R.drawable.ic_action_replay, 8));
        // The buy entry goes once the user is premium.
        if (!adsEnabled) {
            // Without the buy entry the list has 9 rows instead of 10, so each later entry moves
            // up one position while keeping its type number.
            list.add(new DrawerEntry(getString(R.string.menu_setting_no_ads), R.drawable.buy_minute_ic, 11));
        }
        list.add(new DrawerEntry(getString(R.string.menu_setting_theme), R.drawable.ic_menu_image, 3));
        list.add(new DrawerEntry(getString(R.string.menu_setting_product_tour), R.drawable.info_ic, 5));
        list.add(new DrawerEntry(getString(R.string.menu_setting_vote), R.drawable.feedback_ic, 9));
        list.add(new DrawerEntry(getString(R.string.menu_setting_opensource), R.drawable.ic_file, 12));
        list.add(new DrawerEntry(getString(R.string.menu_setting_exit), R.drawable.more_app_ic, 14));
        return list;
    }

    /**
     * Rebuilds the drawer from the current prefs and premium state.
     */
    final void refreshMenu() {
        // Each call builds a fresh list and adapter instead of updating the old ones, and sets the
        // click listener on the list again.
        menuItems = buildMenuItems();
        menuAdapter = new DrawerMenuAdapter(this);
        menuAdapter.setItems(menuItems);
        drawerList.setAdapter(menuAdapter);
        drawerList.setOnItemClickListener(commandListener);
    }

    final void refreshLoginMenuItem() {
        refreshMenu();
    }

    /**
     * Shows the ad unless the user is premium, and refreshes the drawer's buy entry.
     */
    final void updateUi() {
        // GONE rather than INVISIBLE, so a hidden ad leaves no empty space in the layout.
        AdView adView = (AdView) findViewById(R.id.adView);
        adView.setVisibility(adsEnabled ? View.GONE : View.VISIBLE);
        refreshMenu();
    }

    final void bindConverterService() {
        // BIND_AUTO_CREATE starts the service if needed; the connection callback arrives later
        // through serviceConnection, never within this call.
        serviceBound = bindService(new Intent(this, ObviRixService.class), serviceConnection,
                Context.BIND_AUTO_CREATE);
    }

    /**
     * Starts the next ready task; until the service is connected this only binds it.
     */
    final void runPendingTask() {
        // Repeated calls while obviRixService is still null bind again each time.
        if (obviRixService == null) {
            bindConverterService();
        } else {
            obviRixService.dispatchNextTask();
        }
    }

    /**
     * After a reset of the task table: reload the list now and start pending tasks 3000 ms later.
     */
    final void scheduleTaskRefresh() {
        handler.post(new ConverterRefreshRunnable(this));
        // Example: a reset at time t posts the list reload at once on handler and the start of
        // pending tasks at t+3000 ms on delayHandler.
        delayHandler.postDelayed(new ConverterTaskRunnable(this), 3000);
    }

    final void loadTasks() {
        // Each call starts a new LoadTasksAsyncTask; refreshTaskList and showHistory both go
        // through here.
        new LoadTasksAsyncTask(this).execute();
    }

    final void refreshTaskList() {
        loadTasks();
    }

    final void handleButtonClick() {
        // deleteDialog is dismissed without a null check, so this expects confirmDeleteTask to
        // have built it; a null selectedTask then deletes nothing.
        deleteDialog.dismiss();
        if (selectedTask != null) {
            new DeleteTaskAsyncTask(this, selectedTask).execute();
        }
    }

    final void showTaskPopup(View anchor, ConvertTask task) {
        selectedTask = task;
        // The popup is posted so it opens after the current touch event has finished, with
        // selectedTask already set.
        handler.post(new ShowPopupMenuRunnable(this, anchor));
    }

    final void openOutputFile(ConvertTask task) {
        FileUtils.openFile(this, task.getOutFullPath(), task.getOutFormat());
    }

    final void shareOutputFile(ConvertTask task) {
        FileUtils.shareFile(this, task.getOutFullPath(), task.getOutFormat());
    }

    /**
     * Resumes the task: the service converts it and downloads the result to the output folder.
     */
    final void downloadFileToSyncFolder(ConvertTask task) {
        if (taskMenuDialog != null) {
            taskMenuDialog.dismiss();
        }
        // Binding delivers its connection asynchronously, so when obviRixService was null on entry
        // it is still null below, and this call only logs the error.
        if (obviRixService == null) {
            bindConverterService();
        }
        if (task != null && obviRixService != null) {
            // False means the user has to sign in first.
            if (!obviRixService.startTask(task)) {
                login();
            }
        } else {
            Log.e("ObviRix", "Task is null or service not ready");
        }
    }

    /**
     * Asks before deleting the selected task.
     */
    final void confirmDeleteTask() {
        if (taskMenuDialog != null) {
            taskMenuDialog.dismiss();
        }
        if (selectedTask == null) {
            return;
        }
        // Built once from the logout layout; its OK button goes to ButtonClickListener and its
        // Cancel button to onClick(View).
        if (deleteDialog == null) {
            deleteDialog = new Dialog(this, R.style.ThemeCommentDialog);
            deleteDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            deleteDialog.setContentView(R.layout.logout_popup);
            deleteDialog.setCanceledOnTouchOutside(true);
            ((Button) deleteDialog.findViewById(R.id.btnLogoutOK)).setOnClickListener(new ButtonClickListener(this));
            ((Button) deleteDialog.findViewById(R.id.btnLogoutCancel)).setOnClickListener(this);
        }
        ((TextView) deleteDialog.findViewById(R.id.confirmMessage)).setText(
                getString(R.string.msg_confirm_delete_task, selectedTask.getOutFilename()));
        deleteDialog.show();
    }

    /**
     * Picks the download folder with FileBrowserActivity in folder mode.
     */
    final void openSettings() {
        Intent intent = new Intent(this, FileBrowserActivity.class);
        // Starts the browser in folder mode (1) at the current download folder; the result comes
        // back to onActivityResult under REQUEST_FOLDER.
        intent.putExtra("key_init_path", AppPrefs.getDownloadFolder());
        intent.putExtra("key_output_extension", "wma");
        intent.putExtra("key_browser_mode", 1);
        startActivityForResult(intent, REQUEST_FOLDER);
    }

    final void openWifiSync() {
        // A device without a Wi-Fi settings screen throws ActivityNotFoundException, which is
        // logged instead of crashing the app.
        try {
            startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
        } catch (ActivityNotFoundException e) {
            Log.e("ObviRix", "Can not open Wi-Fi settings");
        }
    }

    final void showHelp() {
        startActivity(new Intent(this, ProductTour.class));
    }

    final void buyPremium() {
        // The purchase result returns through onActivityResult under REQUEST_PURCHASE, which hands
        // it back to billingHelper; billingHelper is null after onDestroy.
        billingHelper.launchPurchaseFlow(this, SKU_NO_ADS, REQUEST_PURCHASE, purchaseListener,
                DEVELOPER_PAYLOAD);
    }

    final void rateApp() {
        // The market scheme needs a store app to handle it; without one, the
        // ActivityNotFoundException is caught and logged.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName()));
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.e("ObviRix", "Can not open URL to rate");
        }
    }

    final void login() {
        // Its result is handled under REQUEST_LOGIN in onActivityResult.
        startActivityForResult(new Intent(this, LoginActivity.class), REQUEST_LOGIN);
    }

    /**
     * The task list on this screen is the history; closing the drawer shows it freshly loaded.
     */
    final void showHistory() {
        drawerLayout.closeDrawers();
        loadTasks();
    }

    /**
     * Asks to confirm, as the other main screen does; OK clears the account.
     */
    final void logout() {
        if (logoutDialog == null) {
            logoutDialog = new Dialog(this, R.style.ThemeCommentDialog);
            logoutDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            logoutDialog.setContentView(R.layout.logout_popup);
            logoutDialog.setCanceledOnTouchOutside(true);
            ((Button) logoutDialog.findViewById(R.id.btnLogoutOK)).setOnClickListener(this);
            ((Button) logoutDialog.findViewById(R.id.btnLogoutCancel)).setOnClickListener(this);
        }
        ((TextView) logoutDialog.findViewById(R.id.confirmMessage)).setText(
                getString(R.string.popup_msg_logout_confirm, AppPrefs.getUserKey()));
        logoutDialog.show();
    }

    final void showLicense() {
        startActivity(new Intent(this, OpenSourceLicensesActivity.class));
    }

    final void exitApp() {
        // finish closes only this activity; the bound service is released in onDestroy.
        finish();
    }

    final void showThemeDialog() {
        // This activity is the items' click listener, so a pick lands in onClick(DialogInterface,
        // int).
        new AlertDialog.Builder(this)
                .setTitle(R.string.menu_setting_theme)
                .setItems(R.array.theme_color_names, this)
                .show();
    }
}
