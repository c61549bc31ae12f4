/*
 * Shows credits in four text views, each with one link made clickable by a span. The constructor
 * builds the span objects from the activity and a target address. onCreate formats each string
 * resource with its address, finds that address inside the result and attaches a span over it. The
 * close button, the Back key and the Up button each finish the activity; the first two also set
 * RESULT_CANCELED.
 */
package mobi.obvirix;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import mobi.obvirix.threegpp2wmaconverter.R;
import mobi.obvirix.view.LinkSpan;

/**
 * Shows the open source licenses and credits with clickable links.
 *
 */
public class OpenSourceLicensesActivity extends ActionBarActivity implements
        View.OnClickListener {
    /** The close button. */
    private Button closeButton;

    /** The action bar drawable. */
    private Drawable actionBarDrawable = null;

    /* (non-Javadoc)
     * @see android.app.Activity#onBackPressed()
     */
    @Override
    public void onBackPressed() {
        // Back sets RESULT_CANCELED and finishes, as the close button does.
        setResult(RESULT_CANCELED);
        finish();
    }

    /* (non-Javadoc)
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View view) {
        // Only the close button is handled; any other id does nothing.
        switch (view.getId()) {
        case R.id.close_button:
            setResult(RESULT_CANCELED);
            finish();
            break;
        }
    }

    /**
     * Built in the constructor, so they exist before onCreate attaches them; iconLink is attached
     * in two text views.
     */
    final LinkSpan obviRixLink;
    final LinkSpan iconLink;
    final LinkSpan dryIconsLink;

    /**
     * Instantiates a new open source licenses activity.
     */
    public OpenSourceLicensesActivity() {
        obviRixLink = new ObviRixLinkSpan(this, "https://obvirix.com");
        dryIconsLink = new ObviRixLinkSpan(this, "http://dryicons.com");
        iconLink = new IconLinkSpan(this, "http://dryicons.com");
    }

    /* (non-Javadoc)
     * @see android.support.v7.app.ActionBarActivity#onCreate(android.os.Bundle)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_opensource);
        int themeColor = ShinosukeConverter.themeColor;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // action bar drawable
            ColorDrawable colorDrawable = new ColorDrawable(themeColor);
            Drawable bottomDrawable = getResources().getDrawable(R.drawable.actionbar_bottom);
            LayerDrawable layerDrawable = new LayerDrawable(new Drawable[] { colorDrawable,
                    bottomDrawable });
            // The drawable field is set only after this check, so on the first onCreate the
            // direct, non-animated branch runs.
            if (actionBarDrawable == null) {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    this.getSupportActionBar().setBackgroundDrawable(new ColorDrawable(themeColor));
                } else {
                    this.getSupportActionBar().setBackgroundDrawable(layerDrawable);
                }
            } else {
                // action bar animated transition
                TransitionDrawable td = new TransitionDrawable(new Drawable[] { actionBarDrawable,
                        layerDrawable });
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    this.getSupportActionBar().setBackgroundDrawable(new ColorDrawable(themeColor));
                } else {
                    this.getSupportActionBar().setBackgroundDrawable(td);
                }
                td.startTransition(200);

            }
            actionBarDrawable = layerDrawable;
            this.getSupportActionBar().setDisplayShowTitleEnabled(false);
            this.getSupportActionBar().setDisplayShowTitleEnabled(true);
        }
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setTitle(R.string.menu_setting_opensource);

        // Overrides the background set in the block above with a flat theme colour.
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(ShinosukeConverter.themeColor));
        closeButton = (Button) findViewById(R.id.close_button);
        closeButton.setOnClickListener(this);
        TextView tv = (TextView) findViewById(R.id.obvirix);
        String msg = getString(R.string.msg_opensource_obvirix, "https://obvirix.com");
        SpannableStringBuilder builder = new SpannableStringBuilder(msg);
        // Span placement depends on the formatted string containing the address exactly as passed
        // to getString.
        int index = msg.indexOf("https://obvirix.com");
        // 19 is the length of the address searched for, so the span ends right after it; for
        // example, an address found at index 30 spans 30 to 49.
        int end = index + 19;
        // INCLUSIVE_INCLUSIVE lets text inserted at either edge join the span; the TextView keeps
        // it because the buffer type is SPANNABLE.
        builder.setSpan(obviRixLink, index, end, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        tv.setText(builder, TextView.BufferType.SPANNABLE);
        // LinkMovementMethod routes taps on the span to it; without it the span would not react to
        // clicks.
        tv.setMovementMethod(LinkMovementMethod.getInstance());
        tv = (TextView) findViewById(R.id.icon_dry);
        msg = getString(R.string.msg_opensource_icon_dry, "http://dryicons.com");
        builder = new SpannableStringBuilder(msg);
        index = msg.indexOf("http://dryicons.com");
        // Same length rule: this address is also 19 characters long.
        end = index + 19;
        builder.setSpan(dryIconsLink, index, end, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        tv.setText(builder, TextView.BufferType.SPANNABLE);
        tv.setMovementMethod(LinkMovementMethod.getInstance());

        tv = (TextView) findViewById(R.id.icon_brankick);
        msg = getString(R.string.msg_opensource_icon_brankick, "http://brankic1979.com/icons/");
        builder = new SpannableStringBuilder(msg);
        index = msg.indexOf("http://brankic1979.com/icons/");
        // 29 matches the length of this address, which includes a path.
        end = index + 29;
        // The same iconLink object is set here and on the next view, so taps on either link reach
        // one span.
        builder.setSpan(iconLink, index, end, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        tv.setText(builder, TextView.BufferType.SPANNABLE);
        tv.setMovementMethod(LinkMovementMethod.getInstance());

        tv = (TextView) findViewById(R.id.icon_graphicloads);
        msg = getString(R.string.msg_opensource_icon_graphicsloads, "http://graphicloads.com");
        builder = new SpannableStringBuilder(msg);
        index = msg.indexOf("http://graphicloads.com");
        // 23 matches the length of this address.
        end = index + 23;
        builder.setSpan(iconLink, index, end, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        tv.setText(builder, TextView.BufferType.SPANNABLE);
        tv.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /* (non-Javadoc)
     * @see android.support.v7.app.ActionBarActivity#onOptionsItemSelected(android.view.MenuItem)
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
        // Up finishes without setting a result, unlike Back and the close button.
        case android.R.id.home:
            this.finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
