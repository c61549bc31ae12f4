package mobi.obvirix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebViewClient;
import android.widget.ListView;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.ServerSocket;
import java.net.SocketAddress;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import mobi.obvirix.api.ApiKeyResponse;
import mobi.obvirix.api.ApiHttpClient;
import mobi.obvirix.data.CreateProcessData;
import mobi.obvirix.data.Extension;
import mobi.obvirix.database.ConvertDatabase;
import mobi.obvirix.database.ConvertTask;
import mobi.obvirix.filetype.ConversionType;
import mobi.obvirix.net.ObviRixClient;
import mobi.obvirix.prefs.AppPrefs;
import mobi.obvirix.receiver.AlarmReceiver;
import mobi.obvirix.service.ObviRixService;
import mobi.obvirix.threegpp2wmaconverter.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Guest account, sign-in, catalogue and conversions against the server stand-in (stubs/server,
 * started before the tests), through the app's own code, and the failure paths the code handles.
 */
@RunWith(RobolectricTestRunner.class)
public class ServerJobsTest {
    private static final String API = "https://api.obvirix.com";

    private Application app;
    private AppPrefs prefs;
    private ObviRixService service;
    private final List<ActivityController<ObviRix>> screens = new ArrayList<ActivityController<ObviRix>>();

    @Before
    public void setUp() throws Exception {
        service = AndroidHost.startServices();
        app = RuntimeEnvironment.getApplication();
        // AppPrefs and ConvertDatabase keep their first context for the whole run, so each test
        // starts from a signed-out account and an empty task list.
        prefs = AppPrefs.getInstance(app);
        prefs.logout();
        AppPrefs.setLoginState(0);
        ConvertDatabase.getInstance(app);
        // Task ids restart after the tasks are gone, so their process rows go too.
        for (Object task : ConvertDatabase.getConvertTaskList()) {
            ConvertDatabase.deleteProcessByTaskId(((ConvertTask) task).getTaskId());
            ConvertDatabase.deleteConvertTask(((ConvertTask) task).getTaskId());
        }
    }

    /** Main screens outlive a test otherwise, and their listeners would hear the next test's tasks. */
    @After
    public void tearDown() {
        for (ActivityController<ObviRix> screen : screens) {
            screen.pause().stop().destroy();
        }
        screens.clear();
    }

    private ObviRix launch() {
        ActivityController<ObviRix> screen = Robolectric.buildActivity(ObviRix.class).setup();
        screens.add(screen);
        return screen.get();
    }

    /** The account setup at start-up fetches a guest key the server honours. */
    @Test
    public void startUpSignsInAsGuest() throws Exception {
        AppPrefs.acceptConvertPolicy();
        ObviRix main = launch();
        await(() -> AppPrefs.getLoginState() == 3, 20000);

        assertEquals(3, AppPrefs.getLoginState());
        assertFalse(AppPrefs.getApiKey().isEmpty());
        // The drawer's login row shows the user key and the minutes the server granted.
        shadowOf(Looper.getMainLooper()).idle();
        ListView drawer = (ListView) main.findViewById(R.id.list_view);
        View row = drawer.getAdapter().getView(0, null, drawer);
        assertTrue(AppPrefs.getMinute() > 1);
        assertEquals(main.getString(R.string.msg_login_user, AppPrefs.getUserKey()),
                ((TextView) row.findViewById(R.id.menu)).getText().toString());
        assertEquals(main.getString(R.string.menu_setting_user_minute, AppPrefs.getMinute()),
                ((TextView) row.findViewById(R.id.minute)).getText().toString());
    }

    /** The daily alarm re-arms itself, signs in as guest and notifies about the minutes. */
    @Test
    public void alarmSignsInAsGuestAndNotifies() throws Exception {
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        new AlarmReceiver().onReceive(app, new Intent(app, AlarmReceiver.class));
        assertNotNull(shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm());
        await(() -> !shadowOf(nm).getAllNotifications().isEmpty(), 20000);

        assertEquals(3, AppPrefs.getLoginState());
        assertFalse(AppPrefs.getApiKey().isEmpty());
        Notification notification = shadowOf(nm).getNotification(R.string.app_name);
        assertNotNull(notification);
        assertEquals(ShinosukeConverter.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    /** Signing in on the page stores that user's key (state 2); logging out clears it. */
    @Test
    public void signInThroughLoginActivityThenLogOut() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals("https://obvirix.com/user/login", shadowOf(login.webView).getLastLoadedUrl());
        // The test plays the browser: it submits the form and keeps the session cookie, which the
        // server scopes to obvirix.com and its subdomains.
        Reply signedIn = request("POST", "https://obvirix.com/user/login", null,
                "username=tester&password=secret".getBytes(StandardCharsets.UTF_8), "application/x-www-form-urlencoded");
        String cookie = signedIn.headers.getHeaderField("Set-Cookie");
        CookieManager.getInstance().setCookie("https://obvirix.com", cookie);
        CookieManager.getInstance().setCookie("https://api.obvirix.com", cookie);
        WebViewClient client = shadowOf(login.webView).getWebViewClient();
        // A link without a host opens outside the page.
        assertTrue(client.shouldOverrideUrlLoading(login.webView, "mailto:help@obvirix.com"));
        assertEquals(Uri.parse("mailto:help@obvirix.com"), shadowOf(login).getNextStartedActivity().getData());
        client.shouldOverrideUrlLoading(login.webView, signedIn.headers.getHeaderField("Location"));
        await(login::isFinishing, 20000);

        assertEquals(2, AppPrefs.getLoginState());
        assertEquals("tester", AppPrefs.getUserKey());
        String session = cookie.substring(0, cookie.indexOf(';'));
        assertEquals(new JSONObject(request("GET", API + "/apikey", session, null, null).body).getString("apikey"),
                AppPrefs.getApiKey());

        ObviRix main = launch();
        ObviRix.handleLoginMenu(main);
        SharedPreferences stored = app.getSharedPreferences("obvirix_app_preferences", 0);
        assertTrue(stored.contains("cookies_key"));
        main.logoutDialog.findViewById(R.id.btnLogoutOK).performClick();
        assertEquals(0, AppPrefs.getLoginState());
        assertEquals(app.getString(R.string.msg_login_guest), AppPrefs.getUserKey());
        // The signed-out user's key and session cookies are gone.
        assertEquals("", AppPrefs.getApiKey());
        assertFalse(stored.contains("cookies_key"));
    }

    /** The catalogue update stores the server's pairs and rebuilds the groups from them. */
    @Test
    public void catalogueUpdateFillsTheDatabase() throws Exception {
        JSONArray catalogue = new JSONArray(request("GET", "http://api.obvirix.com/conversiontypes", null, null, null).body);
        final Set<String> pairs = new HashSet<String>();
        final Set<String> audio = new HashSet<String>();
        Set<String> from3g2 = new HashSet<String>();
        for (int i = 0; i < catalogue.length(); i++) {
            JSONObject pair = catalogue.getJSONObject(i);
            pairs.add(pair.getString("inputformat") + "/" + pair.getString("outputformat"));
            if ("audio".equals(pair.getString("group"))) {
                audio.add(pair.getString("inputformat"));
            }
            if ("3g2".equals(pair.getString("inputformat"))) {
                from3g2.add(pair.getString("outputformat"));
            }
        }
        AppPrefs.setConversionCount(0);
        ObviRix main = launch();
        ObviRix.startBackgroundTask(main);
        await(() -> AppPrefs.getConversionCount() == pairs.size() && audio.equals(formatsOfGroup("audio")), 20000);

        assertEquals(pairs.size(), AppPrefs.getConversionCount());
        assertEquals(audio, formatsOfGroup("audio"));
        Set<String> stored = new HashSet<String>();
        for (Object conversion : ConvertDatabase.getExtensionsByInputFormat("3g2")) {
            stored.add(((ConversionType) conversion).getOutputFormat());
        }
        assertEquals(from3g2, stored);
    }

    private static Set<String> formatsOfGroup(String group) {
        Set<String> formats = new HashSet<String>();
        for (Object extension : ConvertDatabase.getExtensionsByGroup(group)) {
            formats.add(((Extension) extension).getFormatName());
        }
        return formats;
    }

    /** A queued .3g2 goes through create, upload, poll and download to a .wma in the output folder. */
    @Test
    public void queuedFileIsConvertedToWma() throws Exception {
        signInAsGuest();
        ConvertTask task = queue(tone("tone"), "wma");
        runTask(task);

        assertEquals(9999, statusOf(task));
        File output = new File(task.getOutFilepath(), "tone.wma");
        byte[] head = new byte[4];
        try (InputStream in = new java.io.FileInputStream(output)) {
            assertEquals(4, in.read(head));
        }
        // An ASF (Windows Media) file starts with the header object's GUID 3026B275.
        assertEquals(0x3026B275, java.nio.ByteBuffer.wrap(head).getInt());
    }

    /** Failure: a key without minutes gets 402 and the task ends in error after its retries. */
    @Test
    public void noMinutesLeftEndsInError() throws Exception {
        String key = signInAsGuest();
        File spend = tone("spend");
        for (int i = 0; i < 30 && spendOneConversion(key, spend); i++) {
            // each finished conversion costs at least one minute
        }
        assertEquals(402, request("POST", API + "/process?inputformat=3g2&outputformat=wma&apikey=" + key, null, null, null).code);
        ConvertTask task = queue(tone("late"), "wma");
        runTask(task);

        assertEquals(-1, statusOf(task));
    }

    /**
     * Failure: a pair the server cannot convert ends in step error and the task in error; the open
     * main screen shows the error banner, though the error comes from a background thread.
     */
    @Test
    public void unconvertiblePairEndsInError() throws Exception {
        AppPrefs.acceptConvertPolicy();
        final ObviRix main = launch();
        signInAsGuest();
        ConvertTask task = queue(tone("paper"), "pdf");
        runTask(task);

        assertEquals(-1, statusOf(task));
        assertFalse(new File(task.getOutFilepath(), "paper.pdf").exists());
        await(() -> FileBrowserJobsTest.showsAlert(main, R.string.msg_progress_create_process_error), 10000);
        assertTrue(FileBrowserJobsTest.showsAlert(main, R.string.msg_progress_create_process_error));
    }

    /** Failure: an input file that is gone fails the upload instead of sending an empty file. */
    @Test
    public void missingInputFailsTheUpload() throws Exception {
        signInAsGuest();
        File gone = new File(Environment.getExternalStorageDirectory(), "input/gone.3g2");
        ConvertTask task = new ConvertTask(0, 1, 0, 0, 0, 0L, 0L, 0L, 0, 1, 0, "", gone.getName(), gone.getPath(),
                "3g2", 0, "video/3gpp2", "", "", 0, "", "", "gone.wma", "", "wma", "", "", "", "");
        CreateProcessData process = ObviRixClient.createProcess(service, task);
        assertNotNull(process);
        assertFalse(ObviRixClient.uploadFile(task, process));
        ObviRixClient.deleteProcess(process);
    }

    /** Failure: with the server unreachable the task ends in error after its retries. */
    @Test
    public void unreachableServerEndsInError() throws Exception {
        signInAsGuest();
        ConvertTask task = queue(tone("offline"), "wma");
        ProxySelector saved = ProxySelector.getDefault();
        ServerSocket closed = new ServerSocket(0);
        final int port = closed.getLocalPort();
        closed.close();
        // Every connection to the maker's hosts goes through a proxy port where nothing listens.
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                return Collections.singletonList(new Proxy(Proxy.Type.SOCKS, new InetSocketAddress("127.0.0.1", port)));
            }

            @Override
            public void connectFailed(URI uri, SocketAddress sa, IOException ioe) {
            }
        });
        try {
            runTask(task);
        } finally {
            ProxySelector.setDefault(saved);
        }

        assertEquals(-1, statusOf(task));
    }

    /**
     * The state account setup leaves: a guest key from the server through the app's client and
     * parser, login state 3, and the catalogue count.
     */
    private String signInAsGuest() throws Exception {
        ApiKeyResponse guest = ApiKeyResponse.parse(ApiHttpClient.fetch(API + "/apikey", true));
        AppPrefs.setLoginState(3);
        prefs.saveUser(guest);
        prefs.setMinute(guest.getMinutes());
        AppPrefs.setConversionCount(new JSONArray(request("GET", "http://api.obvirix.com/conversiontypes", null, null, null).body).length());
        return guest.getApiKey();
    }

    /** Queues a task the way AddDownloadTasksTask does for a picked file. */
    private ConvertTask queue(File input, String outFormat) {
        String outFolder = Environment.getExternalStorageDirectory().getPath() + "/" + AppPrefs.getOutputFolder();
        new File(outFolder).mkdirs();
        int id = ConvertDatabase.nextTaskId();
        ConvertTask task = new ConvertTask(0, id, 0, 0, 0, System.currentTimeMillis(), 0L, 0L, 0, 1, 0, "",
                input.getName(), input.getAbsolutePath(), "3g2", 0, "video/3gpp2", "", "", 0, "", "", input.getName(),
                outFolder, outFormat, "", "", "", "");
        assertTrue(ConvertDatabase.insertConvertTask(task));
        return task;
    }

    /** Starts the service's next ready task and waits until it is done or failed for good. */
    private void runTask(final ConvertTask task) throws InterruptedException {
        service.dispatchNextTask();
        await(() -> {
            ConvertTask row = find(task);
            return row != null && (row.getStatus() == 9999 || row.getStatus() == -1) && row.getIsRunning() == 0;
        }, 90000);
    }

    private static int statusOf(ConvertTask task) {
        return find(task).getStatus();
    }

    private static ConvertTask find(ConvertTask task) {
        for (Object row : ConvertDatabase.getConvertTaskList()) {
            if (((ConvertTask) row).getTaskId() == task.getTaskId()) {
                return (ConvertTask) row;
            }
        }
        return null;
    }

    /** A two-second tone written by ffmpeg as .3g2 (AAC, since Debian's ffmpeg has no AMR encoder). */
    private static File tone(String name) throws Exception {
        File dir = new File(Environment.getExternalStorageDirectory(), "input");
        dir.mkdirs();
        File file = new File(dir, name + ".3g2");
        Process ffmpeg = new ProcessBuilder("ffmpeg", "-nostdin", "-v", "error", "-y", "-f", "lavfi", "-i", "sine=d=2",
                "-c:a", "aac", file.getPath()).inheritIO().start();
        assertTrue(ffmpeg.waitFor(30, TimeUnit.SECONDS));
        assertEquals(0, ffmpeg.exitValue());
        return file;
    }

    /** Runs one conversion for the key straight against the server; false once it answers 402. */
    private static boolean spendOneConversion(String key, File input) throws Exception {
        Reply created = request("POST", API + "/process?inputformat=3g2&outputformat=wav&apikey=" + key, null, null, null);
        if (created.code != 200) {
            return false;
        }
        String url = "https:" + new JSONObject(created.body).getString("url");
        String boundary = "b" + System.nanoTime();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\"" + input.getName()
                + "\"\r\n\r\n").getBytes(StandardCharsets.UTF_8));
        body.write(Files.readAllBytes(input.toPath()));
        body.write(("\r\n--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
        assertEquals(200, request("POST", url, null, body.toByteArray(), "multipart/form-data; boundary=" + boundary).code);
        for (int i = 0; i < 100; i++) {
            String step = new JSONObject(request("GET", url, null, null, null).body).getString("step");
            if (!"convert".equals(step)) {
                break;
            }
            Thread.sleep(100);
        }
        request("DELETE", url, null, null, null);
        return true;
    }

    /** Idles the main looper, where AsyncTask results land, until the condition holds or time is up. */
    private static void await(BooleanSupplier done, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static final class Reply {
        int code;
        String body;
        HttpURLConnection headers;
    }

    private static Reply request(String method, String url, String cookie, byte[] body, String type) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setInstanceFollowRedirects(false);
        connection.setRequestMethod(method);
        if (cookie != null) {
            connection.setRequestProperty("Cookie", cookie);
        }
        if (body != null) {
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", type);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body);
            }
        }
        Reply reply = new Reply();
        reply.code = connection.getResponseCode();
        InputStream in = reply.code < 400 ? connection.getInputStream() : connection.getErrorStream();
        reply.body = in == null ? "" : new String(in.readAllBytes(), StandardCharsets.UTF_8);
        reply.headers = connection;
        return reply;
    }
}
