package mobi.obvirix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.astuetz.viewpager.extensions.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import mobi.obvirix.prefs.AppPrefs;
import mobi.obvirix.threegpp2wmaconverter.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Job 1 (first-run terms) and the main screen it leads to (job 2). */
@RunWith(RobolectricTestRunner.class)
public class ObviRixStartTest {

    @Before
    public void setUp() throws Exception {
        AndroidHost.startServices();
    }

    @Test
    public void freshInstallShowsTermsThenAcceptOpensMainScreenWithThreeTabs() {
        ActivityController<ObviRix> main = Robolectric.buildActivity(ObviRix.class).setup();
        Intent terms = shadowOf(main.get()).getNextStartedActivityForResult().intent;
        assertEquals(TermPrivacyActivity.class.getName(), terms.getComponent().getClassName());

        TermPrivacyActivity policy = Robolectric.buildActivity(TermPrivacyActivity.class, terms).setup().get();
        String text = ((TextView) policy.findViewById(R.id.policy)).getText().toString();
        assertTrue(text.contains(policy.getString(R.string.msg_eula_acro)));
        policy.findViewById(R.id.accept_button).performClick();
        assertTrue(policy.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(policy).getResultCode());
        AppPrefs.getInstance(policy);
        assertTrue(AppPrefs.isConvertPolicyAccepted());

        shadowOf(main.get()).receiveResult(terms, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(!main.get().isFinishing());
        PagerSlidingTabStrip tabs = (PagerSlidingTabStrip) main.get().findViewById(R.id.tabs);
        List<String> titles = new ArrayList<String>();
        collectTexts(tabs, titles);
        assertEquals(Arrays.asList(main.get().getResources().getStringArray(R.array.tab_title)), titles);
    }

    @Test
    public void closingTheTermsEndsTheApp() {
        ObviRix main = Robolectric.buildActivity(ObviRix.class).setup().get();
        Intent terms = shadowOf(main).getNextStartedActivityForResult().intent;
        TermPrivacyActivity policy = Robolectric.buildActivity(TermPrivacyActivity.class, terms).setup().get();
        policy.findViewById(R.id.close_button).performClick();
        shadowOf(main).receiveResult(terms, shadowOf(policy).getResultCode(), null);
        assertTrue(main.isFinishing());
    }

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
