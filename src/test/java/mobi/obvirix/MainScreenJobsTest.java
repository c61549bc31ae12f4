/*
 * Drives the main activity under Robolectric with the terms already accepted in preferences.
 * Background AsyncTask work runs inline, so each test only idles the main looper to deliver
 * results. Helpers start the screen, pick a tab by clicking its strip child, find a pager page by
 * its fragment tag and take the next started intent. Tests cover opening and deleting tasks, the
 * downloaded files tab after the pager drops its page, the drawer rows and the Get Pro item, and
 * closing the about and licence screens.
 */
package mobi.obvirix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import mobi.obvirix.database.ConvertDatabase;
import mobi.obvirix.database.ConvertTask;
import mobi.obvirix.model.CommandItem;
import mobi.obvirix.model.DrawerEntry;
import mobi.obvirix.model.FormatItem;
import mobi.obvirix.prefs.AppPrefs;
import mobi.obvirix.threegpp2wmaconverter.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.InlineExecutorService;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * The main screen after the terms were accepted: task list actions, the downloaded
 * files tab, the drawer entries and the screens and pages they open.
 */
@RunWith(RobolectricTestRunner.class)
public class MainScreenJobsTest {

    /**
     * Application context, which setUp also hands to the preferences and database singletons.
     */
    private Application app;

    @Before
    public void setUp() throws Exception {
        // Host services start first, then the singletons are given the application context, and
        // the stored acceptance lets the main screen open without the terms screen.
        AndroidHost.startServices();
        app = RuntimeEnvironment.getApplication();
        AppPrefs.getInstance(app);
        AppPrefs.acceptConvertPolicy();
        ConvertDatabase.getInstance(app);
        // Background work runs as soon as it is started; its results arrive when the looper idles.
        ShadowPausedAsyncTask.overrideExecutor(new InlineExecutorService());
    }

    @After
    public void tearDown() {
        // Restores the default executor so the inline one does not carry over to other tests.
        ShadowPausedAsyncTask.reset();
    }

    private static void idle() {
        // Runs every message queued on the main looper, where AsyncTask results are posted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static ObviRix startMainScreen() {
        // setup() takes the activity through create, start and resume, and idling then finishes
        // loading posted during start-up.
        ObviRix activity = Robolectric.buildActivity(ObviRix.class).setup().get();
        idle();
        return activity;
    }

    private static Intent nextStarted(ObviRix activity) {
        // Each call takes the next intent from the shadow's queue, so successive calls see
        // successive launches; a missing launch fails here.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertNotNull(intent);
        return intent;
    }

    private static void showTab(ObviRix activity, int tab) {
        // The strip's only child holds one view per tab, and clicking the child at index tab
        // selects that page.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.tabs)).getChildAt(0);
        tabs.getChildAt(tab).performClick();
        idle();
    }

    private static ListView listOfTab(ObviRix activity, int tab, int listId) {
        // Pager pages are found by the tag "android:switcher:<pager id>:<position>"; a page the
        // pager has released has no view, so lists are looked up again after tab changes.
        android.app.Fragment page = activity.getFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.pager + ":" + tab);
        return (ListView) page.getView().findViewById(listId);
    }

    @Test
    public void taskListOpensDoneTaskAndDeletesOnLongPress() {
        // Task 1 has status 9999 and task 2 has status -1, both stamped with the same time.
        long now = System.currentTimeMillis();
        ConvertDatabase.insertConvertTask(ConvertDatabaseTest.task(1, 9999, 0, now));
        ConvertDatabase.insertConvertTask(ConvertDatabaseTest.task(2, -1, 0, now));
        // The controller is kept so the screen can be paused and resumed later.
        ActivityController<ObviRix> screen = Robolectric.buildActivity(ObviRix.class).setup();
        ObviRix activity = screen.get();
        idle();
        showTab(activity, 1);

        ListView tasks = listOfTab(activity, 1, R.id.list_task);
        assertEquals(2, tasks.getAdapter().getCount());
        // Newest first: task 2 above the done task 1.
        assertEquals(1, ((ConvertTask) tasks.getAdapter().getItem(1)).getTaskId());
        // Position 1 holds task 1, the status 9999 row, which opens its output file.
        tasks.performItemClick(null, 1, 1);
        Intent open = nextStarted(activity);
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        // The view intent carries the task's output file as a file URI.
        assertEquals(Uri.fromFile(new File("/sdcard/out/song1.wma")), open.getData());

        // A task that is not done opens nothing.
        tasks.performItemClick(null, 0, 2);
        // Task 2, at position 0, opens nothing.
        assertEquals(null, shadowOf(activity).getNextStartedActivity());

        // The long-press listener is called directly for task 1, and the command dialog it shows
        // is taken from ShadowDialog.
        tasks.getOnItemLongClickListener().onItemLongClick(tasks, null, 1, 1);
        Dialog menu = ShadowDialog.getLatestDialog();
        assertTrue(menu.isShowing());
        ListView commands = (ListView) menu.findViewById(R.id.list_output_option);
        // Task 1 offers two commands, ids 3 and 4, in that order.
        assertEquals(2, commands.getAdapter().getCount());
        assertEquals(3, ((CommandItem) commands.getAdapter().getItem(0)).getId());
        assertEquals(4, ((CommandItem) commands.getAdapter().getItem(1)).getId());

        // The second command (id 4) deletes task 1: the dialog closes, the database keeps one row
        // and the adapter's only row is task 2.
        commands.performItemClick(null, 1, 1);
        idle();
        assertFalse(menu.isShowing());
        assertEquals(1, ConvertDatabase.getConvertTaskList().size());
        assertEquals(1, tasks.getAdapter().getCount());
        assertEquals(2, ((ConvertTask) tasks.getAdapter().getItem(0)).getTaskId());

        // The last task is deleted on the other main screen; back from the file browser, the
        // reloaded list is empty.
        ConvertDatabase.deleteConvertTask(2);
        // Opening the file browser starts another activity; pausing, returning RESULT_CANCELED and
        // resuming stands for coming back without a pick, after which the screen reloads its tasks
        // from the database.
        activity.openFileBrowser(new FormatItem("WMA", 0, 0));
        screen.pause();
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        screen.resume();
        idle();
        // The same list view now holds no rows, which shows the list was reloaded.
        assertEquals(0, tasks.getAdapter().getCount());
    }

    @Test
    public void downloadedFilesTabListsFolderAndOpensFile() throws Exception {
        // A small non-empty file goes in the download folder before the screen starts, so the
        // tab's first listing includes it.
        File song = new File(AppPrefs.getDownloadFolder(), "song.wma");
        FileOutputStream out = new FileOutputStream(song);
        out.write(new byte[] {1, 2, 3});
        out.close();
        ObviRix activity = startMainScreen();
        showTab(activity, 2);

        ListView files = listOfTab(activity, 2, R.id.list_file);
        assertEquals(1, files.getAdapter().getCount());
        // The page comes back after the pager let it go and lists the folder again.
        showTab(activity, 0);
        showTab(activity, 2);
        files = listOfTab(activity, 2, R.id.list_file);
        assertEquals(1, files.getAdapter().getCount());
        // Clicking the only row opens the file with ACTION_VIEW on its file URI.
        files.performItemClick(null, 0, 0);
        Intent open = nextStarted(activity);
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals(Uri.fromFile(song), open.getData());
    }

    @Test
    public void drawerEntriesOpenTheirPagesAndScreens() {
        ObviRix activity = startMainScreen();
        ListView drawer = (ListView) activity.findViewById(R.id.list_view);
        // Expected drawer type codes in row order; the row count must match as well.
        int[] codes = {0, 11, 2, 13, 12};
        assertEquals(codes.length, drawer.getAdapter().getCount());
        for (int i = 0; i < codes.length; i++) {
            assertEquals(codes[i], ((DrawerEntry) drawer.getAdapter().getItem(i)).getType());
        }

        // Rows 0 and 4 start app activities by class, and rows 1 to 3 start view intents for web
        // or store URIs.
        drawer.performItemClick(null, 0, 0);
        assertEquals(new ComponentName(activity, LoginActivity.class), nextStarted(activity).getComponent());
        drawer.performItemClick(null, 1, 1);
        assertEquals(Uri.parse("https://obvirix.com/pricing"), nextStarted(activity).getData());
        drawer.performItemClick(null, 2, 2);
        assertEquals(Uri.parse("market://details?id=com.example.cloud.convert"), nextStarted(activity).getData());
        drawer.performItemClick(null, 3, 3);
        assertEquals(Uri.parse("market://search?q=pub:ExampleStudio"), nextStarted(activity).getData());
        drawer.performItemClick(null, 4, 4);
        assertEquals(new ComponentName(activity, AboutActivity.class), nextStarted(activity).getComponent());

        // Get Pro in the options menu of the format groups tab.
        shadowOf(activity).clickMenuItem(R.id.action_get_pro);
        assertEquals(Uri.parse("https://obvirix.com/user/registration"), nextStarted(activity).getData());

        // The about screen finishes on back.
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        about.onBackPressed();
        assertTrue(about.isFinishing());
    }

    @Test
    public void openSourceScreenLinksAndClose() {
        // Each of the four texts has exactly one clickable span, its covered text is the link, and
        // clicking it views that URI.
        OpenSourceLicensesActivity licences =
                Robolectric.buildActivity(OpenSourceLicensesActivity.class).setup().get();
        int[] views = {R.id.obvirix, R.id.icon_dry, R.id.icon_brankick, R.id.icon_graphicloads};
        String[] urls = {"https://obvirix.com", "http://dryicons.com", "http://brankic1979.com/icons/",
                "http://graphicloads.com"};
        for (int i = 0; i < views.length; i++) {
            TextView text = (TextView) licences.findViewById(views[i]);
            Spanned spanned = (Spanned) text.getText();
            ClickableSpan[] spans = spanned.getSpans(0, spanned.length(), ClickableSpan.class);
            assertEquals(1, spans.length);
            assertEquals(urls[i], spanned.subSequence(spanned.getSpanStart(spans[0]),
                    spanned.getSpanEnd(spans[0])).toString());
            spans[0].onClick(text);
            Intent intent = shadowOf(licences).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, intent.getAction());
            assertEquals(Uri.parse(urls[i]), intent.getData());
        }
        // Each way of closing is tried on its own instance, because the first one is already
        // finishing.
        licences.findViewById(R.id.close_button).performClick();
        assertTrue(licences.isFinishing());

        OpenSourceLicensesActivity second =
                Robolectric.buildActivity(OpenSourceLicensesActivity.class).setup().get();
        // android.R.id.home is the action bar's up item, routed through onOptionsItemSelected.
        shadowOf(second).clickMenuItem(android.R.id.home);
        assertTrue(second.isFinishing());
        OpenSourceLicensesActivity third =
                Robolectric.buildActivity(OpenSourceLicensesActivity.class).setup().get();
        third.onBackPressed();
        assertTrue(third.isFinishing());
    }
}
