/*
 * Walks the first start under Robolectric. Without stored acceptance, the main activity starts the
 * terms screen for a result. Accepting stores the acceptance and returns RESULT_OK, after which
 * the main screen stays open with tabs titled from tab_title, while closing the terms makes the
 * main screen finish. Other tests follow the EULA link, toggle the drawer with the menu key and
 * home item, and check the timed two-press back exit and that destroying the screen unbinds the
 * service bound during account setup.
 */
package mobi.obvirix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.text.Spanned;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.astuetz.viewpager.extensions.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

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
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.time.Duration;

/** The first-run terms and the main screen they lead to. */
@RunWith(RobolectricTestRunner.class)
public class ObviRixStartTest {

    @Before
    public void setUp() throws Exception {
        // AsyncTask work is made to run inline, so account setup started in a test also completes
        // within it.
        AndroidHost.startServices();
        // The account setup's background work finishes inside the test that starts it.
        ShadowPausedAsyncTask.overrideExecutor(new InlineExecutorService());
    }

    @After
    public void tearDown() {
        // Restores the default executor so the inline one does not leak into other tests.
        ShadowPausedAsyncTask.reset();
    }

    @Test
    public void freshInstallShowsTermsThenAcceptOpensMainScreenWithThreeTabs() {
        ActivityController<ObviRix> main = Robolectric.buildActivity(ObviRix.class).setup();
        // The for-result record wraps the intent with its request code, and .intent takes just the
        // intent.
        Intent terms = shadowOf(main.get()).getNextStartedActivityForResult().intent;
        assertEquals(TermPrivacyActivity.class.getName(), terms.getComponent().getClassName());

        // The terms screen is built from the same intent the main screen sent, as the system would
        // deliver it.
        TermPrivacyActivity policy = Robolectric.buildActivity(TermPrivacyActivity.class, terms).setup().get();
        String text = ((TextView) policy.findViewById(R.id.policy)).getText().toString();
        // The policy text contains the EULA acronym string, which is where the EULA link span
        // sits.
        assertTrue(text.contains(policy.getString(R.string.msg_eula_acro)));
        policy.findViewById(R.id.accept_button).performClick();
        assertTrue(policy.isFinishing());
        // Accepting sets RESULT_OK before finishing, and the acceptance is then readable through
        // the preferences.
        assertEquals(Activity.RESULT_OK, shadowOf(policy).getResultCode());
        AppPrefs.getInstance(policy);
        assertTrue(AppPrefs.isConvertPolicyAccepted());

        // Handing RESULT_OK back to the waiting main screen and idling runs what follows
        // acceptance, and the screen does not finish.
        shadowOf(main.get()).receiveResult(terms, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(!main.get().isFinishing());
        PagerSlidingTabStrip tabs = (PagerSlidingTabStrip) main.get().findViewById(R.id.tabs);
        List<String> titles = new ArrayList<String>();
        // Tab titles are read from every TextView under the strip in child order, so the list must
        // equal the string array exactly, count included.
        collectTexts(tabs, titles);
        assertEquals(Arrays.asList(main.get().getResources().getStringArray(R.array.tab_title)), titles);
    }

    @Test
    public void eulaLinkOpensEulaScreenWhoseCloseReturns() {
        ObviRix main = Robolectric.buildActivity(ObviRix.class).setup().get();
        Intent terms = shadowOf(main).getNextStartedActivityForResult().intent;
        TermPrivacyActivity policy = Robolectric.buildActivity(TermPrivacyActivity.class, terms).setup().get();
        TextView text = (TextView) policy.findViewById(R.id.policy);
        Spanned spanned = (Spanned) text.getText();
        // The span in the policy text is an EulaLinkClickListener, and clicking it starts the EULA
        // screen.
        spanned.getSpans(0, spanned.length(), EulaLinkClickListener.class)[0].onClick(text);
        Intent eula = shadowOf(policy).getNextStartedActivity();
        assertEquals(EULAActivity.class.getName(), eula.getComponent().getClassName());
        // The close button finishes the EULA screen, and so does back on a second instance.
        EULAActivity screen = Robolectric.buildActivity(EULAActivity.class, eula).setup().get();
        screen.findViewById(R.id.close_button).performClick();
        assertTrue(screen.isFinishing());
        EULAActivity again = Robolectric.buildActivity(EULAActivity.class, eula).setup().get();
        again.onBackPressed();
        assertTrue(again.isFinishing());
    }

    @Test
    public void menuKeyAndHomeToggleTheDrawerAndBackTwiceQuits() {
        // Acceptance is stored first, so the main screen opens directly.
        AppPrefs.getInstance(RuntimeEnvironment.getApplication());
        AppPrefs.acceptConvertPolicy();
        ActivityController<ObviRix> screen = Robolectric.buildActivity(ObviRix.class).setup();
        ObviRix main = screen.get();
        DrawerLayout drawer = (DrawerLayout) main.findViewById(R.id.drawer_layout);
        // The menu key opens the left drawer, and the home item then toggles it, first closed,
        // then open again.
        main.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        assertTrue(drawer.isDrawerOpen(Gravity.LEFT));
        MenuItem home = new RoboMenuItem(android.R.id.home);
        main.onOptionsItemSelected(home);
        assertFalse(drawer.isDrawerOpen(Gravity.LEFT));
        main.onOptionsItemSelected(home);
        assertTrue(drawer.isDrawerOpen(Gravity.LEFT));

        // A single back press does not finish the screen.
        main.onBackPressed();
        assertFalse(main.isFinishing());
        // After 2 s the count is reset, so one more press still does not quit.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        main.onBackPressed();
        assertFalse(main.isFinishing());
        // Two presses inside the window finish the screen.
        main.onBackPressed();
        assertTrue(main.isFinishing());
        // The account setup bound the convert service; the finished screen unbinds it.
        screen.pause().stop().destroy();
        // Exactly one service connection is unbound once the screen is destroyed.
        assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getUnboundServiceConnections().size());
    }

    @Test
    public void closingTheTermsEndsTheApp() {
        ObviRix main = Robolectric.buildActivity(ObviRix.class).setup().get();
        Intent terms = shadowOf(main).getNextStartedActivityForResult().intent;
        TermPrivacyActivity policy = Robolectric.buildActivity(TermPrivacyActivity.class, terms).setup().get();
        policy.findViewById(R.id.close_button).performClick();
        // Whatever result code the close button set is passed back, and the main screen finishes
        // on it.
        shadowOf(main).receiveResult(terms, shadowOf(policy).getResultCode(), null);
        assertTrue(main.isFinishing());
    }

    /**
     * Depth-first walk that collects TextView texts in child order and descends only into
     * ViewGroups.
     */
    private static void collectTexts(View view, List<String> texts) {
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
