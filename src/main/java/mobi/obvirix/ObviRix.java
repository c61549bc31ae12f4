/*
 * Runs the main screen: tabs over a ViewPager, a left drawer whose first entry depends on the
 * stored login state, and an action bar whose color survives recreation. Startup continues only
 * after the conversion policy is accepted, showing a terms activity first if needed. It then posts
 * startup work, schedules a delayed task and listens for account changes. Login, file-browser and
 * terms activities report back through onActivityResult, keyed by three request codes. Static
 * helpers take the activity as an argument to run the login/logout flow and open store pages and
 * other screens.
 */
package mobi.obvirix;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.TransitionDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.astuetz.viewpager.extensions.PagerSlidingTabStrip;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import mobi.obvirix.adapter.DrawerMenuAdapter;
import mobi.obvirix.adapter.MainPagerAdapter;
import mobi.obvirix.billing.DialogUtils;
import mobi.obvirix.database.ConvertDatabase;
import mobi.obvirix.filetype.ConversionType;
import mobi.obvirix.filetype.FileUtils;
import mobi.obvirix.fragment.ConvertTaskFragment;
import mobi.obvirix.model.DrawerEntry;
import mobi.obvirix.model.FormatItem;
import mobi.obvirix.prefs.AppPrefs;
import mobi.obvirix.prefs.PrefsListener;
import mobi.obvirix.service.ObviRixService;
import mobi.obvirix.threegpp2wmaconverter.R;

public class ObviRix extends ActionBarActivity implements
        View.OnClickListener {

    private DrawerLayout drawerLayout;
    private ActionBarDrawerToggle drawerToggle;
    /**
     * Built by handleLoginMenu on first use in login state 2 and reused afterwards. Its two
     * buttons report to onClick.
     */
    Dialog logoutDialog;
    private ListView listView;

    private ConvertDatabase database;

    // listener
    private AdapterView.OnItemClickListener itemClickListener = new ObviRixCommandItemClickListener(
            this);

    /**
     * Null until assigned. getService and onActivityResult check for null before using it.
     */
    ObviRixService service;

    private PagerSlidingTabStrip tabStrip;

    private ViewPager viewPager;
    private MainPagerAdapter pagerAdapter;

    private Drawable headerDrawable = null;
    /**
     * Color last passed to setActionBarColor; onSaveInstanceState stores it.
     */
    private int currentColor;

    /**
     * Request codes that onActivityResult switches on; each must differ from the others.
     */
    private static final int REQUEST_TERM_CONVERT = 3;
    private static final int REQUEST_LOGIN = 1;
    private static final int REQUEST_FILE_BROWSER = 2;

    DrawerMenuAdapter menuAdapter;
    /**
     * Holds the DrawerEntry list from buildMenuItems. Index 0 is always the login entry.
     */
    ArrayList menuItems;

    AppPrefs accountManager;

    /**
     * Starts at 0. A back press that finds it at 1 finishes the activity.
     */
    int backPressCount = 0;

    private final ServiceConnection serviceConnection = new CloudServiceConnection(
            this);
    /**
     * True only when bindService reported success, so onDestroy unbinds only a connection that was
     * made.
     */
    private boolean serviceBound = false;

    /**
     * Handles the logout dialog buttons. OK logs out and sets login state 0 before
     * refreshMenuUser, so the rebuilt menu has no user-key subtitle. Both buttons do nothing if
     * the dialog was never created.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.btnLogoutOK:
                if (ObviRix.this.logoutDialog != null) {
                    ObviRix.this.logoutDialog.dismiss();
                    accountManager.logout();
                    accountManager.setLoginState(0);
                    refreshMenuUser();
                    DialogUtils.showToast(
                            ObviRix.this,
                            R.string.toast_msg_logout_success);
                    drawerLayout.closeDrawers();
                }
                break;
            case R.id.btnLogoutCancel:
                if (ObviRix.this.logoutDialog != null) {
                    ObviRix.this.logoutDialog.dismiss();
                    drawerLayout.closeDrawers();
                }
                break;
            default:
                Log.w("ObviRix",
                        "Man, you forgot to handler this case:" + id);
        }

    }

    /**
     * Builds the entries in a fixed order: login, buy minutes, vote, more apps, about. The login
     * entry carries the stored user key as subtitle only in login state 2, the state set after a
     * successful login.
     */
    private static final ArrayList<DrawerEntry> buildMenuItems(
            Context context) {
        ArrayList<DrawerEntry> list = new ArrayList<DrawerEntry>();
        Resources res = context.getResources();
        AppPrefs.getInstance(context);
        if (AppPrefs.getLoginState() != 2) {
            list.add(new DrawerEntry(res
                    .getString(R.string.menu_setting_login),
                    R.drawable.login_ic, 0));
        } else {
            DrawerEntry item = new DrawerEntry(
                    context.getString(R.string.menu_setting_login),
                    R.drawable.login_ic, 0);
            AppPrefs.getInstance(context);
            item.setSubtitle(AppPrefs.getUserKey());
            list.add(item);
        }

        list.add(new DrawerEntry(
                res.getString(R.string.menu_setting_buy_minute),
                R.drawable.buy_minute_ic, 11));

        list.add(new DrawerEntry(
                res.getString(R.string.menu_setting_vote),
                R.drawable.feedback_ic, 2));

        list.add(new DrawerEntry(
                res.getString(R.string.menu_setting_more),
                R.drawable.more_app_ic, 13));

        list.add(new DrawerEntry(
                res.getString(R.string.menu_setting_about),
                R.drawable.info_ic, 12));

        return list;
    }

    /**
     * Every item goes to the drawer toggle, and its boolean is returned unchanged. Items it does
     * not handle are not passed to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return this.drawerToggle.onOptionsItemSelected(item);
    }

    Handler handler = new Handler();

    /**
     * Forwarded so the toggle can update its drawer indicator for the new configuration.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        this.drawerToggle.onConfigurationChanged(newConfig);
    }

    /**
     * Removes the listener added in startAccountSetup. Unbinding only when binding succeeded
     * matters: unbindService on a connection that was never registered throws
     * IllegalArgumentException.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        accountManager.removeListener(this.accountListener);
        if (serviceBound) {
            unbindService(serviceConnection);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        accountManager = AppPrefs.getInstance(this);
        database = ConvertDatabase.getInstance(this);
        this.tabStrip = (PagerSlidingTabStrip) findViewById(R.id.tabs);
        this.viewPager = (ViewPager) findViewById(R.id.pager);
        this.pagerAdapter = new MainPagerAdapter(this.getSupportFragmentManager(), this);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        this.viewPager.setAdapter(this.pagerAdapter);
        // 4 dp converted to pixels for this display; at density 2.0 that is 8 px.
        final int pageMargin = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 4, getResources()
                        .getDisplayMetrics());

        this.viewPager.setPageMargin(pageMargin);
        this.tabStrip.setViewPager(this.viewPager);
        // The starting color; save and restore keep the current one.
        this.setActionBarColor(-3716282);
        this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        this.getSupportActionBar().setHomeButtonEnabled(true);
        // Must exist before setDrawerListener and before onPostCreate calls syncState.
        this.drawerToggle = new ObviRixDrawerToggle(
                this, this, drawerLayout);
        drawerLayout.setDrawerListener(this.drawerToggle);
        listView = (ListView) findViewById(R.id.list_view);
        menuAdapter = new DrawerMenuAdapter(this);
        menuItems = buildMenuItems(this);
        menuAdapter.setItems(this.menuItems);
        listView.setAdapter(menuAdapter);
        listView.setOnItemClickListener(this.itemClickListener);
        // If the policy is not yet accepted, the terms screen runs first. Its result in
        // onActivityResult decides whether startup continues or the activity finishes.
        if (this.accountManager.isConvertPolicyAccepted()) {
            startAccountSetup();
        } else {
            startActivityForResult(new Intent(
                    this, TermPrivacyActivity.class),
                    REQUEST_TERM_CONVERT);
        }
    }

    /**
     * Runs after onRestoreInstanceState, so syncState sets the drawer indicator from the restored
     * drawer state.
     */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        this.drawerToggle.syncState();
    }

    /**
     * The view's tag must be a color string that Color.parseColor accepts, such as "#FF0000". Any
     * other string throws IllegalArgumentException, and a null tag throws NullPointerException.
     */
    public void onColorClicked(View v) {
        int color = Color.parseColor(v.getTag().toString());
        this.setActionBarColor(color);

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The menu key toggles the left drawer and consumes the event.
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            if (this.drawerLayout.isDrawerOpen(Gravity.LEFT)) {
                this.drawerLayout.closeDrawers();
            } else {
                this.drawerLayout.openDrawer(Gravity.LEFT);
            }
            return true;

        } else {
            // The back key follows the same two-press rule as onBackPressed. It returns false, so
            // the event is not reported as handled here.
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                if (this.backPressCount == 1) {
                    finish();
                } else {
                    backPressCount++;
                    DialogUtils.showToast(
                            ObviRix.this,
                            R.string.toast_msg_back_to_quit);
                    new Handler().postDelayed(new BackPressResetTask(this), 2000);
                }
            }
            return false;
        }
    }

    /**
     * Two-press exit. The first press sets backPressCount to 1, shows a toast and posts
     * BackPressResetTask to run 2000 ms later on this thread's looper. A press that finds the
     * count at 1 finishes the activity.
     */
    @Override
    public void onBackPressed() {
        if (this.backPressCount == 1) {
            this.finish();
        } else {
            this.backPressCount++;
            DialogUtils.showToast(
                    ObviRix.this,
                    R.string.toast_msg_back_to_quit);
            new Handler().postDelayed(new BackPressResetTask(this), 2000);
        }
    }

    /**
     * Stores the color and tints the tab indicator. On API 11 and up it layers the color under the
     * actionbar_bottom drawable: the first call sets that directly, later calls crossfade from the
     * previous layer over 200 ms. Below API 17 a plain ColorDrawable is set instead. Below API 11
     * only the indicator changes.
     */
    private void setActionBarColor(int color) {
        this.currentColor = color;
        this.tabStrip.setIndicatorColor(color);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            final Drawable bgDrawable = new ColorDrawable(color);
            final Drawable shadowDrawable = getResources()
                    .getDrawable(R.drawable.actionbar_bottom);
            final LayerDrawable layerDrawable = new LayerDrawable(
                    new Drawable[]{bgDrawable, shadowDrawable});
            if (this.headerDrawable == null) {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    this.getSupportActionBar().setBackgroundDrawable(
                            new ColorDrawable(color));
                } else {
                    this.getSupportActionBar().setBackgroundDrawable(layerDrawable);
                }

            } else {
                final TransitionDrawable transitionDrawable = new TransitionDrawable(
                        new Drawable[]{this.headerDrawable,
                                layerDrawable});
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    this.getSupportActionBar().setBackgroundDrawable(new ColorDrawable(color));
                } else {
                    this.getSupportActionBar().setBackgroundDrawable(transitionDrawable);
                }
                transitionDrawable.startTransition(200);
            }
            // Kept as the starting layer of the next transition.
            this.headerDrawable = layerDrawable;
            // Title display is turned off and then on again, ending enabled.
            this.getSupportActionBar()
                    .setDisplayShowTitleEnabled(false);
            this.getSupportActionBar().setDisplayShowTitleEnabled(true);

        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Falls back to the starting color when the bundle holds no saved value.
        this.setActionBarColor(savedInstanceState.getInt("currentColor", -3716282));
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The color last applied, picked in onColorClicked or restored.
        outState.putInt("currentColor",
                this.currentColor);
    }

    /**
     * Called from onCreate or onActivityResult once the policy is accepted. Posts StartupRunnable
     * to this thread's looper, schedules DelayedStartupTask and registers the listener that
     * onDestroy removes.
     */
    private void startAccountSetup() {
        new Handler().post(new StartupRunnable(
                this));
        this.delayStartup();
        this.accountManager.addListener(this.accountListener);
    }

    /**
     * BIND_AUTO_CREATE creates the service if needed. The connection arrives later through
     * serviceConnection, not during this call.
     */
    final void bindConvertService() {
        Intent intent = new Intent(this, ObviRixService.class);
        serviceBound = bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    private PrefsListener accountListener = new DataChangeCallback(
            this);

    /**
     * Sets slot 0 to a login entry with the current user key. setupMenuAdapter then rebuilds the
     * whole list from the stored login state.
     */
    final void refreshMenuUser() {
        DrawerEntry item = new DrawerEntry(
                this.getResources().getString(
                        R.string.menu_setting_login),
                R.drawable.login_ic, 0);
        AppPrefs.getInstance(this);

        item.setSubtitle(AppPrefs.getUserKey());
        this.menuItems.set(0, item);
        setupMenuAdapter();
    }

    /**
     * Replaces both the adapter and the list, then sets the click listener on the list view again.
     */
    final void setupMenuAdapter() {
        menuAdapter = new DrawerMenuAdapter(this);
        menuItems = buildMenuItems(this);
        menuAdapter.setItems(menuItems);
        listView.setAdapter(menuAdapter);
        listView.setOnItemClickListener(itemClickListener);
    }

    /**
     * Null or a directory returns at once. Otherwise the absolute path and the extension taken
     * from the file name go to FileUtils.openFile.
     */
    public final void convertFile(File selectedFile) {
        if (selectedFile == null || selectedFile.isDirectory()) {
            return;
        }
        final String selectedPath = selectedFile.getAbsolutePath();
        final String selectedExt = FileUtils
                .getExtension(selectedFile.getName());
        FileUtils.openFile(this, selectedPath, selectedExt);
    }

    /**
     * The chosen format's extension goes in the key_output_extension extra. The result comes back
     * under REQUEST_FILE_BROWSER.
     */
    public final void openFileBrowser(FormatItem formatItem) {
        Intent intent = new Intent(ObviRix.this,
                FileBrowserActivity.class);
        intent.putExtra("key_output_extension", formatItem.getExtension());
        startActivityForResult(intent, REQUEST_FILE_BROWSER);

    }

    /**
     * Schedules DelayedStartupTask 3000 ms ahead; each call adds one more scheduled run.
     */
    public final void delayStartup() {
        // The database may call this from a background thread, so the task goes to the main looper.
        new Handler(Looper.getMainLooper()).postDelayed(new DelayedStartupTask(this),
                3000);
    }

    /**
     * Login: any result rebuilds the menu and closes the drawer. File browser: asks
     * ConvertTaskFragment to refresh, notifies the pager and, if a service is held, calls
     * scheduleRetry(50). Terms: OK continues startup, and any other result finishes the activity.
     * Unknown codes are logged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_LOGIN: {
                if (resultCode == RESULT_OK) {
                    // State 2 first, so the rebuilt menu shows the user key.
                    this.accountManager
                            .setLoginState(2);
                    this.refreshMenuUser();

                } else {
                    this.refreshMenuUser();
                }
                this.drawerLayout.closeDrawers();
                break;
            }
            case REQUEST_FILE_BROWSER: {
                this.pagerAdapter.getItem(1);
                ConvertTaskFragment.requestRefresh();
                this.pagerAdapter.notifyDataSetChanged();
                if (this.service != null) {
                    this.service.scheduleRetry(50);
                }
                break;
            }
            case REQUEST_TERM_CONVERT: {
                if (resultCode == RESULT_OK) {
                    startAccountSetup();
                } else {
                    finish();
                }
                break;
            }
            default: {
                Log.w("ObviRix",
                        "You did not handler this case:" + requestCode);
                break;
            }

        }

    }

    /**
     * Starts binding when no service is held. Binding completes asynchronously, so the call that
     * starts it still returns null, and callers must handle null.
     */
    public final ObviRixService getService() {
        if (service == null) {
            bindConvertService();
        }
        return service;
    }

    /**
     * The result returns to onActivityResult under REQUEST_LOGIN.
     */
    public final void startLoginActivity() {
        Intent intent = new Intent(this, LoginActivity.class);
        startActivityForResult(intent, REQUEST_LOGIN);
    }

    // Counts the distinct keys (input format and output format) of the given items
    static int countDistinctKeys(ArrayList<ConversionType> list) {
        int size;
        // Each key joins input and output format with "/", and the map drops repeats. Items
        // 3g2→wma, 3g2→wma and amr→wma give the keys 3g2/wma and amr/wma, so the count is 2. Null
        // or empty input logs an error and gives 0.
        if (list != null && list.size() > 0) {
            HashMap<String, String> map = new HashMap<String, String>();
            for (ConversionType item : list) {
                String key = item.getInputFormat() + "/" + item.getOutputFormat();
                map.put(key, key);
            }
            size = map.size();
        } else {
            Log.e("ObviRix", "Input is null");
            size = 0;
        }
        return size;
    }

    /**
     * Runs ApiKeyLoginTask only when the login state is not 2; otherwise the call only logs.
     */
    static void requestGuestLogin(ObviRix convert) {
        Log.d("ObviRix", "Request login as guest...");
        if (AppPrefs.getLoginState() != 2) {
            new ApiKeyLoginTask(convert).execute();
        }
    }

    /**
     * Chooses by login state: 0 or 3 opens the login activity, 1 shows a progress toast, 2 shows
     * the logout dialog, and other values are logged. The message is reformatted with the current
     * user key on every show, and a missing message view is skipped.
     */
    static void handleLoginMenu(ObviRix convert) {
        AppPrefs.getInstance(convert);
        int state = AppPrefs.getLoginState();
        switch (state) {
            case 0:
            case 3:
                convert.startLoginActivity();
                break;
            case 1:
                DialogUtils.showToast(convert, R.string.msg_progress_login);
                break;
            case 2: {
                if (convert.logoutDialog == null) {
                    convert.logoutDialog = new Dialog(convert,
                            R.style.ThemeCommentDialog);
                    convert.logoutDialog
                            .requestWindowFeature(Window.FEATURE_NO_TITLE);
                    convert.logoutDialog.setContentView(R.layout.logout_popup);
                    convert.logoutDialog.setCanceledOnTouchOutside(true);
                    Button okButton = (Button) convert.logoutDialog
                            .findViewById(R.id.btnLogoutOK);
                    Button cancelButton = (Button) convert.logoutDialog
                            .findViewById(R.id.btnLogoutCancel);
                    okButton.setOnClickListener(convert);
                    cancelButton.setOnClickListener(convert);
                }
                String message = convert.getString(
                        R.string.popup_msg_logout_confirm,
                        AppPrefs.getUserKey());
                TextView messageView = (TextView) convert.logoutDialog
                        .findViewById(R.id.confirmMessage);
                if (messageView != null) {
                    messageView.setText(message);
                }
                convert.logoutDialog.show();
                break;
            }
            default: {
                Log.w("ObviRix", "DM, i not handler this one yet:" + state);
                break;
            }
        }
    }

    /**
     * If no installed app handles the market link, ActivityNotFoundException is caught and logged,
     * and nothing opens.
     */
    static void openFeedbackPage(ObviRix convert) {
        Uri uri = Uri.parse("market://details?id=com.example.cloud.convert");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        try {
            convert.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.e("ObviRix", "Can not open URL to give feedback");
        }
    }

    /**
     * Opens the pricing page through ACTION_VIEW in a new task.
     */
    static void openPricingPage(ObviRix convert) {
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://obvirix.com/pricing"));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        convert.startActivity(intent);
    }

    /**
     * Same handling as openFeedbackPage: a missing market handler is caught and logged.
     */
    static void openVotePage(ObviRix convert) {
        Uri uri = Uri.parse("market://details?id=com.example.cloud.convert");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        try {
            convert.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.e("ObviRix", "Can not open URL to give feedback");
        }
    }

    /**
     * Starts the licenses screen with no extras or result.
     */
    static void showOpenSourceLicenses(ObviRix convert) {
        convert.startActivity(new Intent(convert, OpenSourceLicensesActivity.class));
    }

    /**
     * A missing market handler is caught and logged, so the call returns without opening anything.
     */
    static void openMoreApps(ObviRix convert) {
        Uri uri = Uri.parse("market://search?q=pub:ExampleStudio");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        try {
            convert.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.e("ObviRix", "Can not open URL to give feedback");
        }
    }

    static void showAbout(ObviRix convert) {
        convert.startActivity(new Intent(convert, AboutActivity.class));
    }

    /**
     * Runs ObviRixUpdateTask, constructed with the given activity, with no arguments.
     */
    static void startBackgroundTask(ObviRix convert) {
        new ObviRixUpdateTask(convert).execute();
    }
}
