/*
 * Shows a screen built from the activity_eula layout, titled with menu_setting_eula and colored
 * from a static theme color. The close button, the back key and the action bar's home button each
 * finish it. The close button and the back key set RESULT_CANCELED first. Home sets no result,
 * which leaves Android's default RESULT_CANCELED.
 */
package mobi.obvirix;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import mobi.obvirix.threegpp2wmaconverter.R;

public class EULAActivity extends ActionBarActivity implements
        View.OnClickListener {

    /**
     * Found in onCreate; this activity is its click listener.
     */
    private Button closeButton;
    /**
     * Last background applied in onCreate, used as the start of a crossfade when not null. Starts
     * null.
     */
    private Drawable actionBarBackground = null;

    /**
     * Sets RESULT_CANCELED and finishes, as the close button does.
     */
    @Override
    public void onBackPressed() {
        setResult(RESULT_CANCELED);
        finish();
    }

    /**
     * Only the close button id is handled; other ids fall through and do nothing.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.close_button:
                setResult(RESULT_CANCELED);
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_eula);
        // Read once from a static field, so a later change does not recolor this open screen.
        int themeColor = ShinosukeConverter.themeColor;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            final Drawable bgDrawable = new ColorDrawable(themeColor);
            final Drawable shadowDrawable = getResources().getDrawable(
                    R.drawable.actionbar_bottom);
            final LayerDrawable layerDrawable = new LayerDrawable(
                    new Drawable[] { bgDrawable, shadowDrawable });
            if (actionBarBackground == null) {
                // Below API 17 a plain ColorDrawable is used instead of the color-plus-shadow
                // layer.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    getSupportActionBar().setBackgroundDrawable(new ColorDrawable(themeColor));
                } else {
                    getSupportActionBar().setBackgroundDrawable(layerDrawable);
                }

            } else {
                final TransitionDrawable transitionDrawable = new TransitionDrawable(
                        new Drawable[] { actionBarBackground, layerDrawable, });
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    getSupportActionBar().setBackgroundDrawable(new ColorDrawable(themeColor));
                } else {
                    getSupportActionBar().setBackgroundDrawable(transitionDrawable);
                }
                // Crossfades from the previous background to the new layer over 200 ms.
                transitionDrawable.startTransition(200);
            }
            actionBarBackground = layerDrawable;
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setDisplayShowTitleEnabled(true);

        }
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setTitle(R.string.menu_setting_eula);
        // Runs on every API level and replaces the background set above with a plain theme-colored
        // drawable.
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(ShinosukeConverter.themeColor));
        closeButton = (Button) findViewById(R.id.close_button);
        closeButton.setOnClickListener(this);
    }

    /**
     * Home finishes without setResult. Other items go to the superclass, and its answer is
     * returned.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean bResult = true;
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                finish();
                break;
            default:
                bResult = super.onOptionsItemSelected(item);
        }
        return bResult;
    }
}
