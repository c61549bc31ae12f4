/*
 * Shows the terms and privacy screen: a policy paragraph with three tappable spans, plus accept
 * and close buttons. onCreate colours the action bar and wires both buttons to onClick. It builds
 * the paragraph by formatting msg_policy with three strings, then attaches a LinkSpan at each
 * string's first occurrence. Accept records acceptance through AppPrefs and finishes with
 * RESULT_OK; close finishes with RESULT_CANCELED.
 */
package mobi.obvirix;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import mobi.obvirix.prefs.AppPrefs;
import mobi.obvirix.threegpp2wmaconverter.R;
import mobi.obvirix.view.LinkSpan;

public class TermPrivacyActivity extends ActionBarActivity implements View.OnClickListener {
    private Button acceptButton;
    private Button closeButton;
    /**
     * The three spans are created once per activity instance, each given this activity, and are
     * attached to the policy text in onCreate.
     */
    private final LinkSpan termsSpan = new PrivacyLinkClickListener (this, "https://obvirix.com/page/privacy");
    final LinkSpan privacySpan = new PrivacyLinkClickListener (this, "https://obvirix.com/page/privacy");
    final LinkSpan eulaSpan = new EulaLinkClickListener (this, "https://obvirix.com/page/privacy");
    /**
     * Null when onCreate runs, so the direct-set branch below is taken rather than the transition.
     */
    private Drawable actionBarBackground = null;

    public TermPrivacyActivity () {
        super ();
    }

    @Override
    public void onBackPressed () {
        // Only the result is set. Without finish or super.onBackPressed the screen stays open, so
        // leaving it takes one of the two buttons.
        this.setResult (Activity.RESULT_CANCELED);
    }

    @Override
    public void onClick (final View v) {
        // Clicks from views other than the two buttons match no case and do nothing.
        switch (v.getId ()) {
            case R.id.close_button:
                this.setResult (Activity.RESULT_CANCELED);
                this.finish ();
                break;

            case R.id.accept_button:
                // getInstance is called with this activity before the static acceptConvertPolicy,
                // and its return value is not kept.
                AppPrefs.getInstance (this);
                AppPrefs.acceptConvertPolicy ();
                this.setResult (Activity.RESULT_OK);
                this.finish ();
                break;
        }
    }

    @Override
    protected void onCreate (final Bundle savedInstanceState) {
        super.onCreate (savedInstanceState);
        this.setContentView (R.layout.activity_privacy);

        // Get action bar background from main color
        final int newColor;

        // newColor is the theme colour on every API level, but only Honeycomb and later apply it
        // in this block.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            newColor = ShinosukeConverter.themeColor;
            final Drawable colorDrawable = new ColorDrawable (newColor);
            final Drawable bottomDrawable = this.getResources ().getDrawable (R.drawable.actionbar_bottom);
            final LayerDrawable ld = new LayerDrawable (new Drawable[] { colorDrawable, bottomDrawable });

            if (this.actionBarBackground == null) {
                // Before JELLY_BEAN_MR1, a plain colour is set instead of the layered drawable.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    this.getSupportActionBar ().setBackgroundDrawable (new ColorDrawable (newColor));
                } else {
                    this.getSupportActionBar ().setBackgroundDrawable (ld);
                }
            } else {
                final TransitionDrawable td = new TransitionDrawable (new Drawable[] { this.actionBarBackground, ld });

                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    this.getSupportActionBar ().setBackgroundDrawable (new ColorDrawable (newColor));
                } else {
                    this.getSupportActionBar ().setBackgroundDrawable (td);
                }

                // Cross-fades from the old background to the new one over 200 ms.
                td.startTransition (200);
            }

            this.actionBarBackground = ld;
            this.getSupportActionBar ().setDisplayShowTitleEnabled (false);
            this.getSupportActionBar ().setDisplayShowTitleEnabled (true);

        } else {
            newColor = ShinosukeConverter.themeColor;
        }

        // Accept and close buttons
        this.acceptButton = (Button) this.findViewById (R.id.accept_button);
        this.closeButton = (Button) this.findViewById (R.id.close_button);
        this.acceptButton.setOnClickListener (this);
        this.closeButton.setOnClickListener (this);

        this.getSupportActionBar ().setTitle (R.string.msg_policy_term);
        // Replaces the background set above with a plain theme-colour drawable, so this is what
        // the bar finally shows.
        this.getSupportActionBar ().setBackgroundDrawable (new ColorDrawable (ShinosukeConverter.themeColor));

        // Privacy EULA text view
        final TextView textView = (TextView) this.findViewById (R.id.policy);
        final String termsText = this.getString (R.string.msg_policy_url);
        final String privacyText = this.getString (R.string.msg_policy_privacy);
        final String eulaText = this.getString (R.string.msg_eula_acro);
        // The three strings are passed as format arguments in the order privacy, terms, EULA. Each
        // must appear in the formatted result for the span steps below.
        final String fullText = this.getString (R.string.msg_policy, privacyText, termsText, eulaText);
        final SpannableStringBuilder builder = new SpannableStringBuilder (fullText);

        // Terms of use
        int termsStartPos = fullText.indexOf (termsText);
        // indexOf finds only the first occurrence. If termsText is missing, it returns -1 and
        // setSpan throws on the negative start. Example: in "See A, B" with termsText "B", the
        // match is at 7, so the span covers 7 to 8.
        builder.setSpan (this.termsSpan, termsStartPos, termsStartPos + termsText.length (), Spanned.SPAN_INCLUSIVE_INCLUSIVE);

        // Privacy policy
        termsStartPos = fullText.indexOf (privacyText);
        // termsStartPos now holds the start of the privacy text. If privacyText first occurs
        // inside another part of fullText, the span lands on that earlier match.
        builder.setSpan (this.privacySpan, termsStartPos, termsStartPos + privacyText.length (), Spanned.SPAN_INCLUSIVE_INCLUSIVE);

        // EULA
        termsStartPos = fullText.indexOf (eulaText);
        builder.setSpan (this.eulaSpan, termsStartPos, termsStartPos + eulaText.length (), Spanned.SPAN_INCLUSIVE_INCLUSIVE);

        // SPANNABLE keeps the text as a Spannable so the spans stay attached.
        textView.setText (builder, TextView.BufferType.SPANNABLE);
        // LinkMovementMethod routes taps in the text to its clickable spans; without a movement
        // method, those spans get no clicks.
        textView.setMovementMethod (LinkMovementMethod.getInstance ());
    }
}
