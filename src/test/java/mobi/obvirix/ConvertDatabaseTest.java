/*
 * Tests run against the app's real singletons, which resetSingletons clears by reflection before
 * each test so that AppPrefs and ConvertDatabase are built again on the current Robolectric
 * application. Task rows come from task(), go in through the static ConvertDatabase calls and are
 * read back to check listener counts, next-task selection and the service's dispatch. Tests that
 * create the service first install a paused AsyncTask executor so its network steps never run, and
 * tearDown resets it. The reply tests call CreateProcessData.parse and ConvertStatus.parse
 * directly on JSON strings.
 */
package mobi.obvirix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashSet;

import de.keyboardsurfer.android.widget.crouton.Crouton;

import mobi.obvirix.data.ConvertStatus;
import mobi.obvirix.data.CreateProcessData;
import mobi.obvirix.data.Extension;
import mobi.obvirix.database.ConvertDatabase;
import mobi.obvirix.database.ConvertTask;
import mobi.obvirix.database.TaskListener;
import mobi.obvirix.filetype.ConversionType;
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
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/**
 * The task and conversion tables as the app stores and reads them, the rules that pick the next
 * task to run, and the parsing of the server's process and status replies.
 */
@RunWith(RobolectricTestRunner.class)
public class ConvertDatabaseTest {

    /**
     * The Robolectric application, read once per test after the singletons are cleared.
     */
    private Context context;
    private ConvertDatabase database;

    /** The app's singletons keep the context of the test that made them; each test starts fresh. */
    static void resetSingletons() throws Exception {
        // Only these four classes are cleared. Class.forName throws if a name is missing, which
        // makes setUp fail for every test.
        for (String name : new String[] {"mobi.obvirix.prefs.AppPrefs",
                "mobi.obvirix.database.ConvertDatabase", "mobi.obvirix.database2.DatabaseManager",
                "mobi.obvirix.net.ObviRixClient"}) {
            Class<?> type = Class.forName(name);
            for (Field field : type.getDeclaredFields()) {
                // The instance field is found by its type: static, not final, and of the class
                // itself. Final statics are skipped because setting them would throw, and static
                // fields of other types are left as they are.
                if (Modifier.isStatic(field.getModifiers()) && !Modifier.isFinal(field.getModifiers())
                        && field.getType() == type) {
                    field.setAccessible(true);
                    // The receiver is ignored for a static field, so null is passed as the object.
                    field.set(null, null);
                }
            }
        }
    }

    /**
     * The task id fills both of the first two ids, the create time is fixed at 1000 and
     * auto-download at 1. The file names follow from the id: task(7, ...) reads song7.3g2 from
     * /sdcard/song7.3g2 and writes song7.wma into /sdcard/out.
     */
    static ConvertTask task(int taskId, int status, int running, long lastUpdate) {
        return new ConvertTask(0, taskId, taskId, status, running, 1000L, lastUpdate, 0L, 0, 1, 0,
                "", "song" + taskId + ".3g2", "/sdcard/song" + taskId + ".3g2", "3g2", 0,
                "video/3gpp2", "", "", 0, "", "audio/x-ms-wma", "song" + taskId + ".wma",
                "/sdcard/out", "wma", "", "", "", "");
    }

    @Before
    public void setUp() throws Exception {
        // Clearing first makes the getInstance calls below bind to this test's application and not
        // one kept from an earlier test.
        resetSingletons();
        context = RuntimeEnvironment.getApplication();
        AppPrefs.getInstance(context);
        // Both singletons exist before any test body runs, so the static ConvertDatabase calls
        // find an instance.
        database = ConvertDatabase.getInstance(context);
    }

    @After
    public void tearDown() {
        // Without this, the paused executor installed by the service tests would stay in place for
        // the next test.
        ShadowPausedAsyncTask.reset();
    }

    @Test
    public void convertTaskRoundTripAndFinishNotice() {
        // calls[0] counts onTaskChanged and calls[1] counts onTasksReset. An array lets the
        // anonymous listener change them.
        final int[] calls = new int[2];
        database.addListener(new TaskListener() {
            @Override
            public void onTaskChanged() {
                calls[0]++;
            }

            @Override
            public void onTasksReset() {
                calls[1]++;
            }
        });
        // Insert, read and delete are static, while updates and listeners go through the instance.
        assertTrue(ConvertDatabase.insertConvertTask(task(7, 0, 0, 2000L)));

        ArrayList list = ConvertDatabase.getConvertTaskList();
        assertEquals(1, list.size());
        ConvertTask back = (ConvertTask) list.get(0);
        assertEquals(7, back.getTaskId());
        assertEquals(0, back.getStatus());
        assertEquals(0, back.getIsRunning());
        assertEquals(1000L, back.getCreateTime());
        assertEquals(2000L, back.getLastUpdateTime());
        assertEquals(1, back.getAutoDownload());
        assertEquals("song7.3g2", back.getInFilename());
        assertEquals("/sdcard/song7.3g2", back.getInFilepath());
        assertEquals("3g2", back.getInFormat());
        assertEquals("wma", back.getOutFormat());
        // The full output path joins the folder /sdcard/out and the name song7.wma.
        assertEquals("/sdcard/out/song7.wma", back.getOutFullPath());

        // A step that leaves the task running only tells of a change.
        back.setStatus(5);
        back.setIsRunning(1);
        assertTrue(database.updateConvertTask(back));
        assertEquals(1, calls[0]);
        assertEquals(0, calls[1]);
        // A finished task also tells that the next one may start.
        back.setStatus(9999);
        // Status 9999 with running 0 is treated as finished here: both notices fire, taking the
        // counts to 2 and 1.
        back.setIsRunning(0);
        assertTrue(database.updateConvertTask(back));
        assertEquals(2, calls[0]);
        assertEquals(1, calls[1]);
        assertEquals(9999, ((ConvertTask) ConvertDatabase.getConvertTaskList().get(0)).getStatus());

        // A task without a stored row is not updated.
        assertFalse(database.updateConvertTask(task(99, 0, 0, 0L)));
        // Deletion is keyed by task id, here 7.
        assertTrue(ConvertDatabase.deleteConvertTask(7));
        assertEquals(0, ConvertDatabase.getConvertTaskList().size());
    }

    @Test
    public void conversionTypesRoundTripAndGroups() {
        // The first entry carries converter options and maxtime, and the next two lack them. The
        // fourth repeats the third's png-to-jpg pair so that duplicates can be counted.
        String reply = "[{\"inputformat\":\"3g2\",\"outputformat\":\"wma\",\"converter\":\"ffmpeg\","
                + "\"converteroptions\":{\"audio_bitrate\":\"128\"},\"group\":\"audio\",\"maxtime\":300},"
                + "{\"inputformat\":\"3g2\",\"outputformat\":\"mp3\",\"group\":\"audio\"},"
                + "{\"inputformat\":\"png\",\"outputformat\":\"jpg\",\"group\":\"image\"},"
                + "{\"inputformat\":\"png\",\"outputformat\":\"jpg\",\"group\":\"image\"}]";
        ArrayList types = ConversionType.fromJsonArray(reply);
        // All four entries are kept, the duplicate included.
        assertEquals(4, types.size());
        // The catalogue's version is its number of distinct input/output pairs.
        assertEquals(3, ObviRix.countDistinctKeys(types));
        assertTrue(ConvertDatabase.replaceConversions(types));

        HashSet<String> outputs = new HashSet<String>();
        for (Object o : ConvertDatabase.getExtensionsByInputFormat("3g2")) {
            ConversionType type = (ConversionType) o;
            assertEquals("3g2", type.getInputFormat());
            outputs.add(type.getOutputFormat());
        }
        assertEquals(new HashSet<String>(java.util.Arrays.asList("wma", "mp3")), outputs);
        // Both png-to-jpg entries come back, so stored rows are not merged by pair.
        ArrayList toJpg = ConvertDatabase.getExtensionsByOutputFormat("jpg");
        assertEquals(2, toJpg.size());
        assertEquals("png", ((ConversionType) toJpg.get(0)).getInputFormat());

        // An empty catalogue reply never replaces the stored one.
        assertNull(ConversionType.fromJsonArray("[]"));
        // fromJsonArray gave null for "[]", so replaceConversions receives null and returns false,
        // and the two 3g2 rows are still found below.
        assertFalse(ConvertDatabase.replaceConversions(ConversionType.fromJsonArray("[]")));
        assertEquals(2, ConvertDatabase.getExtensionsByInputFormat("3g2").size());

        // Each group lists its input formats once.
        database.refreshExtensionsByGroup(new String[] {"audio", "image"});
        ArrayList audio = ConvertDatabase.getExtensionsByGroup("audio");
        // audio holds two 3g2 rows yet lists one Extension; image holds two png rows and also
        // lists one.
        assertEquals(1, audio.size());
        assertEquals("3g2", ((Extension) audio.get(0)).getFormatName());
        assertEquals(1, ConvertDatabase.getExtensionsByGroup("image").size());

        // A catalogue with a null entry is refused, and the shared database stays open.
        ArrayList withNull = new ArrayList(types.subList(0, 1));
        withNull.add(null);
        assertFalse(ConvertDatabase.replaceConversions(withNull));
        // Afterwards the 3g2 lookup is expected to find one row, and the lookup itself shows that
        // queries still run.
        assertEquals(1, ConvertDatabase.getExtensionsByInputFormat("3g2").size());
    }

    @Test
    public void nextReadyTaskRules() {
        // Times are set relative to now because the retry rule compares the last update with the
        // current clock.
        long now = System.currentTimeMillis();
        ConvertDatabase.insertConvertTask(task(1, 0, 0, now));
        // A failed task is tried again once its last update is more than six hours old.
        ConvertDatabase.insertConvertTask(task(2, -1, 0, now - 7 * 3600000L));
        // Task 3 failed only one hour ago and is not retried. Task 4 is already running and task 5
        // is finished, so neither of them qualifies.
        ConvertDatabase.insertConvertTask(task(3, -1, 0, now - 3600000L));
        ConvertDatabase.insertConvertTask(task(4, 0, 1, now));
        ConvertDatabase.insertConvertTask(task(5, 9999, 0, now));

        // The highest qualifying id comes first.
        ConvertTask next = ConvertDatabase.getNextReadyTask();
        // Of the qualifying tasks 1 and 2, the higher id, 2, is returned.
        assertEquals(2, next.getTaskId());
        next.setStatus(9999);
        database.updateConvertTask(next);
        next = ConvertDatabase.getNextReadyTask();
        assertEquals(1, next.getTaskId());
        next.setIsRunning(1);
        database.updateConvertTask(next);
        // Task 1 is now running and task 2 is finished, so nothing is ready.
        assertNull(ConvertDatabase.getNextReadyTask());
        // Task 4 from the start plus task 1 make two running tasks; task 2 was finished while not
        // running.
        assertEquals(2L, ConvertDatabase.countRunningTasks());
    }

    @Test
    public void serviceRunsOneTaskAtATime() {
        // The state machine's network steps are kept queued.
        ShadowPausedAsyncTask.overrideExecutor(new PausedExecutorService());
        // Login state 3 with five minutes is the case in which dispatch goes ahead;
        // lowMinutesStartNoTask shows that one minute is not enough.
        AppPrefs.setLoginState(3);
        AppPrefs.getInstance(RuntimeEnvironment.getApplication()).setMinute(5);
        ObviRixService service = Robolectric.buildService(ObviRixService.class).create().get();
        ConvertDatabase.insertConvertTask(task(1, 0, 0, 0L));
        ConvertDatabase.insertConvertTask(task(2, 0, 0, 0L));

        // Both tasks are ready, so the higher id, 2, is started and marked running.
        service.dispatchNextTask();
        assertEquals(1L, ConvertDatabase.countRunningTasks());
        // The list is expected to hold task 2 at index 0 and task 1 at index 1.
        ConvertTask started = (ConvertTask) ConvertDatabase.getConvertTaskList().get(0);
        assertEquals(2, started.getTaskId());
        assertEquals(1, started.getIsRunning());

        // While one task runs, no other starts.
        service.dispatchNextTask();
        assertEquals(1L, ConvertDatabase.countRunningTasks());
        // Task 1 stays not running.
        assertEquals(0, ((ConvertTask) ConvertDatabase.getConvertTaskList().get(1)).getIsRunning());
    }

    @Test
    public void lowMinutesStartNoTask() {
        ShadowPausedAsyncTask.overrideExecutor(new PausedExecutorService());
        AppPrefs.setLoginState(3);
        // With one minute left, dispatch starts nothing and shows msg_not_login as a toast.
        AppPrefs.getInstance(context).setMinute(1);
        ObviRixService service = Robolectric.buildService(ObviRixService.class).create().get();
        ConvertDatabase.insertConvertTask(task(1, 0, 0, 0L));

        service.dispatchNextTask();
        assertEquals(0L, ConvertDatabase.countRunningTasks());
        assertEquals(context.getString(R.string.msg_not_login), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void signedOutUserIsAskedToLogIn() {
        // Login state 0 makes startTask refuse even though five minutes remain.
        AppPrefs.setLoginState(0);
        AppPrefs.getInstance(context).setMinute(5);
        ObviRixService service = Robolectric.buildService(ObviRixService.class).create().get();
        // A plain activity gives the service a screen to put its banner on.
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        service.setActivity(screen);
        // Banners left from earlier tests are cleared so that showsAlert can only find this one.
        Crouton.cancelAllCroutons();

        // False tells the caller to open the login screen.
        assertFalse(service.startTask(task(1, 0, 0, 0L)));
        // The banner is put on screen from the main thread's queue.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(FileBrowserJobsTest.showsAlert(screen, R.string.msg_on_login));
    }

    @Test
    public void processReplyParsedAndStoredForItsTask() {
        // The url has no scheme and starts with //; parse prefixes https:, as the next check
        // expects. The second argument, 7, becomes the code, which is the task id the data is
        // stored under.
        CreateProcessData data = CreateProcessData.parse("{\"url\":\"//api.obvirix.com/process/abc\","
                + "\"id\":\"abc\",\"host\":\"api.obvirix.com\",\"expires\":\"2030-01-01 00:00:00\","
                + "\"maxtime\":120,\"minutes\":25}", 7);
        assertEquals("https://api.obvirix.com/process/abc", data.getUrl());
        assertEquals("abc", data.getProcessId());
        assertEquals(7, data.getCode());
        assertEquals(120, data.getMaxtime());
        assertEquals(25, data.getMinutes());

        assertTrue(ConvertDatabase.insertProcessData(data));
        // Lookup is by that code, so task 8 finds nothing.
        CreateProcessData stored = ConvertDatabase.getProcessByTaskId(7);
        assertNotNull(stored);
        assertEquals(7, stored.getCode());
        assertEquals("https://api.obvirix.com/process/abc", stored.getUrl());
        assertEquals("abc", stored.getProcessId());
        assertEquals("api.obvirix.com", stored.getHost());
        assertEquals(120, stored.getMaxtime());
        assertEquals(25, stored.getMinutes());
        assertNull(ConvertDatabase.getProcessByTaskId(8));
        assertTrue(ConvertDatabase.deleteProcessByTaskId(7));
        assertNull(ConvertDatabase.getProcessByTaskId(7));

        // Text that is not JSON gives null, and so does JSON without a url, even when it has id
        // and minutes.
        assertNull(CreateProcessData.parse("not json", 7));
        assertNull(CreateProcessData.parse("{\"id\":\"abc\",\"minutes\":25}", 7));
    }

    @Test
    public void statusReplyParsing() {
        // Both urls lack a scheme and come back prefixed with https:.
        ConvertStatus finished = ConvertStatus.parse("{\"id\":\"abc\",\"url\":\"//api.obvirix.com/process/abc\","
                + "\"step\":\"finished\",\"percent\":100,\"message\":\"Conversion finished!\","
                + "\"output\":{\"url\":\"//api.obvirix.com/download/abc\",\"filename\":\"song.wma\",\"size\":1234}}", 7);
        assertEquals("finished", finished.getStep());
        // percent is a JSON number but is read back as the string "100".
        assertEquals("100", finished.getPercent());
        assertEquals("Conversion finished!", finished.getMessage());
        assertEquals("https://api.obvirix.com/download/abc", finished.getDownloadUrl());
        assertEquals("song.wma", finished.getFilename());
        assertEquals(1234, finished.getSize());

        // A reply without an output object gives empty strings, not null, for the download url and
        // the filename.
        ConvertStatus converting = ConvertStatus.parse("{\"url\":\"//api.obvirix.com/process/abc\","
                + "\"step\":\"convert\",\"percent\":40}", 7);
        assertEquals("convert", converting.getStep());
        assertEquals("", converting.getDownloadUrl());
        assertEquals("", converting.getFilename());

        // null, markup and JSON holding only a step all give null.
        assertNull(ConvertStatus.parse(null, 7));
        assertNull(ConvertStatus.parse("<html>", 7));
        assertNull(ConvertStatus.parse("{\"step\":\"error\"}", 7));
    }
}
