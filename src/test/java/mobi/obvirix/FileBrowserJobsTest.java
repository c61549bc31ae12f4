/*
 * Each test starts from the same host. The service is created and bound by AndroidHost, AsyncTask
 * work runs inline, and a folder named browse under external storage holds a subfolder and four
 * files: 3g2 and 3gp, which the wma browser selects, and mp4 and xyz, which it does not. browse
 * opens FileBrowserActivity on that folder, tap clicks a list row by file name, dialogList reads
 * the latest dialog's list, and showsAlert searches the content view for a string. The main looper
 * is drained after clicks so that posted work and banners appear before the checks. Results are
 * read back from ConvertDatabase and AppPrefs.
 */
package mobi.obvirix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import mobi.obvirix.adapter.OutputOptionAdapter;
import mobi.obvirix.converter.ConvertItem;
import mobi.obvirix.data.Extension;
import mobi.obvirix.database.ConvertDatabase;
import mobi.obvirix.database.ConvertTask;
import mobi.obvirix.filetype.ConversionType;
import mobi.obvirix.fragment.SelectFileFragment;
import mobi.obvirix.model.FileItem;
import mobi.obvirix.prefs.AppPrefs;
import mobi.obvirix.service.ObviRixService;
import mobi.obvirix.threegpp2wmaconverter.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.InlineExecutorService;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * The default output per group, the file browser that queues files, offers the
 * other converter apps and picks a folder.
 */
@RunWith(RobolectricTestRunner.class)
public class FileBrowserJobsTest {

    private Application app;
    /**
     * setUp asserts that mkdirs and createNewFile succeed, so the folder and files must not exist
     * when a test starts.
     */
    private File root;

    @Before
    public void setUp() throws Exception {
        AndroidHost.startServices();
        app = RuntimeEnvironment.getApplication();
        AppPrefs.getInstance(app);
        ConvertDatabase.getInstance(app);
        // Inline execution lets background steps finish inside the click that starts them, so the
        // task rows are there when the test reads the database.
        ShadowPausedAsyncTask.overrideExecutor(new InlineExecutorService());
        root = new File(Environment.getExternalStorageDirectory(), "browse");
        assertTrue(new File(root, "sub").mkdirs());
        for (String name : new String[] {"a.3g2", "b.3gp", "clip.mp4", "notes.xyz"}) {
            assertTrue(new File(root, name).createNewFile());
        }
    }

    @After
    public void tearDown() {
        ShadowPausedAsyncTask.reset();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static ConversionType conversion(String input, String output, String group) {
        // Only input, output and group are set; every other string is empty and the first argument
        // is 0.
        return new ConversionType(0, input, output, "", "", "", "", "", "", "", group);
    }

    private FileBrowserActivity browse(String output, int mode) {
        Intent intent = new Intent(app, FileBrowserActivity.class);
        // The extras give the starting folder, the output extension the browser works for (null
        // for none) and the mode; every test here uses mode 0.
        intent.putExtra("key_init_path", root.getAbsolutePath());
        intent.putExtra("key_output_extension", output);
        intent.putExtra("key_browser_mode", mode);
        FileBrowserActivity activity = Robolectric.buildActivity(FileBrowserActivity.class, intent)
                .setup().get();
        idle();
        return activity;
    }

    private static void tap(Activity activity, String name) {
        ListView list = (ListView) activity.findViewById(R.id.list_file);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((FileItem) list.getAdapter().getItem(i)).getFile().getName().equals(name)) {
                // No row view is passed; the position and the id are both the row index.
                list.performItemClick(null, i, i);
                idle();
                return;
            }
        }
        // The test stops here when no row has that file name.
        fail(name + " is not listed");
    }

    private static ListView dialogList() {
        // Only the most recent dialog is read, so a test must open the dialog it checks last.
        return (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.list_output_option);
    }

    private static String title(FileBrowserActivity activity) {
        return activity.getActionBar().getTitle().toString();
    }

    /**
     * Only an exact match of the whole text counts. Visibility is not checked, so hidden views are
     * searched as well.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView) {
            return text.equals(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    static boolean showsAlert(Activity activity, int textId) {
        // The search covers everything under the activity's content view, including views added to
        // it after setup.
        return shows(activity.findViewById(android.R.id.content), activity.getString(textId));
    }

    @Test
    public void groupInfoListsItsFormatsAndOkSavesTheTickedOne() {
        AppPrefs.acceptConvertPolicy();
        ObviRixService service = Robolectric.buildService(ObviRixService.class).create().get();
        // The binder of this newly built service is registered without an intent, so ObviRix binds
        // to it.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, ObviRixService.class), service.onBind(new Intent()));
        ObviRix main = Robolectric.buildActivity(ObviRix.class).setup().get();
        idle();
        // The catalogue is set after the start-up, which may fetch its own.
        ConvertDatabase.replaceConversions(new ArrayList<ConversionType>(Arrays.asList(
                conversion("mp3", "wav", "audio"), conversion("wav", "mp3", "audio"))));
        ConvertDatabase.getInstance(app).refreshExtensionsByGroup(new String[] {"audio"});
        // The fragment is found by the tag a pager adapter gives page 0, built from the pager id.
        ListView groups = (ListView) main.getFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.pager + ":0").getView()
                .findViewById(R.id.list_file);

        // Row 1 is the audio group: its built-in output mp3 is shown and ticked in the dialog.
        View audio = groups.getAdapter().getView(1, null, groups);
        // The default output mp3 is shown in upper case on the group row.
        assertEquals("MP3", ((TextView) audio.findViewById(R.id.extension)).getText().toString());
        audio.findViewById(R.id.info).performClick();
        idle();
        ListView formats = dialogList();
        assertEquals(2, formats.getAdapter().getCount());
        for (int i = 0; i < 2; i++) {
            String name = ((Extension) formats.getAdapter().getItem(i)).getFormatName();
            View row = formats.getAdapter().getView(i, null, formats);
            assertEquals(name.equals("mp3"), ((RadioButton) row.findViewById(R.id.selectOutput)).isChecked());
        }
        // The dialog's order is not assumed: the index of wav is worked out from row 0.
        int wav = ((Extension) formats.getAdapter().getItem(0)).getFormatName().equals("wav") ? 0 : 1;
        formats.performItemClick(null, wav, wav);
        // The confirm button has the id btnLogoutOK. Clicking it closes the dialog and saves wav
        // as audio's default.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnLogoutOK).performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("wav", AppPrefs.getDefaultExtension("audio", null));
        // The row view is built again from the adapter so that it shows the new label.
        audio = groups.getAdapter().getView(1, null, groups);
        assertEquals("WAV", ((TextView) audio.findViewById(R.id.extension)).getText().toString());

        // Row 2, the document group, has no formats in the catalogue.
        groups.getAdapter().getView(2, null, groups).findViewById(R.id.info).performClick();
        idle();
        // A group with no formats shows the unsupported-extension message.
        assertTrue(showsAlert(main, R.string.msg_err_extension_not_support));
    }

    @Test
    public void picksFilesAndDoneQueuesOneTaskPerSelectedFile() {
        FileBrowserActivity activity = browse("wma", 0);
        // Five rows: the sub folder and all four files, including those that are not selectable.
        assertEquals(5, ((ListView) activity.findViewById(R.id.list_file)).getAdapter().getCount());

        // Only the supported 3g2 and 3gp files take part in the selection.
        shadowOf(activity).clickMenuItem(R.id.select_all);
        // The title format gets the count 2 and is compared in upper case, as the action bar shows
        // it.
        assertEquals(activity.getString(R.string.title_select_file_fmt, 2).toUpperCase(), title(activity));
        shadowOf(activity).clickMenuItem(R.id.unselect_all);
        assertEquals(activity.getString(R.string.title_select_file_fmt, 0).toUpperCase(), title(activity));
        // In this mode a tap toggles a file's selection, so two taps bring the count back to 2.
        tap(activity, "a.3g2");
        tap(activity, "b.3gp");
        assertEquals(activity.getString(R.string.title_select_file_fmt, 2).toUpperCase(), title(activity));

        // A folder opens, up comes back; the SD-card picker's choice and home replace the path.
        tap(activity, "sub");
        assertTrue(shows(activity.findViewById(R.id.path), new File(root, "sub").getAbsolutePath()));
        shadowOf(activity).clickMenuItem(R.id.action_up);
        idle();
        assertTrue(shows(activity.findViewById(R.id.path), root.getAbsolutePath()));
        shadowOf(activity).clickMenuItem(R.id.action_sdcard);
        // The SD-card item starts the picker for a result. Its intent is kept so that a result can
        // be delivered to it twice.
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(SDCardBrowserActivity.class.getName(), picker.getComponent().getClassName());
        // The picker's reply carries the chosen folder under key_sdcard_path.
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putExtra("key_sdcard_path", new File(root, "sub").getAbsolutePath()));
        idle();
        assertTrue(shows(activity.findViewById(R.id.path), new File(root, "sub").getAbsolutePath()));
        shadowOf(activity).clickMenuItem(R.id.action_home);
        idle();
        // Home goes to SelectFileFragment.EXTERNAL_PATH, not to root.
        assertTrue(shows(activity.findViewById(R.id.path), SelectFileFragment.EXTERNAL_PATH));

        // A second picker result takes the browser back to root so that Done sees the test files.
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putExtra("key_sdcard_path", root.getAbsolutePath()));
        idle();
        shadowOf(activity).clickMenuItem(R.id.select_all);
        // Done queues one task for each selected file, each with output wma.
        shadowOf(activity).clickMenuItem(R.id.action_done);
        idle();
        ArrayList<ConvertTask> tasks = ConvertDatabase.getConvertTaskList();
        assertEquals(2, tasks.size());
        for (ConvertTask task : tasks) {
            assertEquals("wma", task.getOutFormat());
            assertTrue(Arrays.asList("a.3g2", "b.3gp").contains(task.getInFilename()));
        }
        assertTrue(showsAlert(activity, R.string.msg_progress_new_task_success));
    }

    @Test
    public void tappedFileOffersItsOutputFormatsAndOkQueuesIt() {
        // Only mp4 conversions are in the catalogue, so clip.mp4 is offered exactly two outputs.
        ConvertDatabase.replaceConversions(new ArrayList<ConversionType>(Arrays.asList(
                conversion("mp4", "avi", "video"), conversion("mp4", "mkv", "video"))));
        // No output extension is given, so tapping a file offers that file's own outputs.
        FileBrowserActivity activity = browse(null, 0);

        tap(activity, "clip.mp4");
        ListView formats = dialogList();
        assertEquals(2, formats.getAdapter().getCount());
        // Row 1 is expected to be mkv, as the stored task shows.
        formats.performItemClick(null, 1, 1);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnLogoutOK).performClick();
        idle();
        ArrayList<ConvertTask> tasks = ConvertDatabase.getConvertTaskList();
        assertEquals(1, tasks.size());
        assertEquals("clip.mp4", tasks.get(0).getInFilename());
        assertEquals("mkv", tasks.get(0).getOutFormat());

        // The next offer for mp4 starts with the format queued last.
        tap(activity, "clip.mp4");
        // The offered selection is remembered for each input format.
        assertEquals("mkv", ((OutputOptionAdapter) dialogList().getAdapter()).getSelectedFormat());

        // Earlier banners are cleared so that the alert checked next comes from this tap.
        Crouton.cancelAllCroutons();
        tap(activity, "notes.xyz");
        assertTrue(showsAlert(activity, R.string.msg_err_extension_not_support));
    }

    @Test
    public void optionDialogSwitchesTheBrowserToAnotherOutputOfItsGroup() {
        // Three audio entries end in wma and only 3g2 goes to mp3; 3gp has no mp3 entry.
        ConvertDatabase.replaceConversions(new ArrayList<ConversionType>(Arrays.asList(
                conversion("3g2", "wma", "audio"), conversion("3gp", "wma", "audio"),
                conversion("3g2", "mp3", "audio"), conversion("mp3", "wma", "audio"))));
        ConvertDatabase.getInstance(app).refreshExtensionsByGroup(new String[] {"audio"});
        FileBrowserActivity activity = browse("wma", 0);

        shadowOf(activity).clickMenuItem(R.id.action_output);
        ListView formats = dialogList();
        int mp3 = -1;
        for (int i = 0; i < formats.getAdapter().getCount(); i++) {
            if ("mp3".equals(((Extension) formats.getAdapter().getItem(i)).getFormatName())) {
                mp3 = i;
            }
        }
        // mp3 is found by name; it is listed as one of audio's formats after the refresh above.
        formats.performItemClick(null, mp3, mp3);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnLogoutOK).performClick();
        idle();
        assertEquals("mp3", AppPrefs.getDefaultExtension("audio", null));

        // Of the listed files only 3g2 converts to mp3, and Done now queues mp3.
        shadowOf(activity).clickMenuItem(R.id.select_all);
        // Only a.3g2 can become mp3, so the count is 1.
        assertEquals(activity.getString(R.string.title_select_file_fmt, 1).toUpperCase(), title(activity));
        shadowOf(activity).clickMenuItem(R.id.action_done);
        idle();
        ArrayList<ConvertTask> tasks = ConvertDatabase.getConvertTaskList();
        assertEquals(1, tasks.size());
        assertEquals("a.3g2", tasks.get(0).getInFilename());
        assertEquals("mp3", tasks.get(0).getOutFormat());
    }

    @Test
    public void foreignExtensionOffersOtherConvertersAndOpensTheStorePage() {
        // The browser is set to wma and mp4 is not one of its inputs, so the dialog offers other
        // converter apps instead of formats.
        FileBrowserActivity activity = browse("wma", 0);
        tap(activity, "clip.mp4");
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView apps = dialogList();
        assertEquals(1, apps.getAdapter().getCount());
        // The single offer has the app key avi.
        assertEquals("avi", ((ConvertItem) apps.getAdapter().getItem(0)).appKey);

        apps.performItemClick(null, 0, 0);
        Intent store = shadowOf(activity).getNextStartedActivity();
        // Picking it opens that app's store page through a market URI and closes the dialog.
        assertEquals(Uri.parse("market://details?id=mobi.obvirix.aviconverter"), store.getData());
        assertFalse(dialog.isShowing());
    }
}
