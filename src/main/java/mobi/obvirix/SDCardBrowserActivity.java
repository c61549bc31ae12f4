/*
 * Lets the user pick one storage mount point and returns it to the caller. onCreate colours the
 * action bar from ShinosukeConverter.themeColor and lists the distinct paths from
 * FileUtils.getMountPoints, finishing at once if there are none. Tapping a path returns RESULT_OK
 * with the path under key_sdcard_path. Back or the home button returns RESULT_CANCELED.
 */
package mobi.obvirix;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import mobi.obvirix.adapter.FolderAdapter;
import mobi.obvirix.filetype.FileUtils;
import mobi.obvirix.threegpp2wmaconverter.R;

public class SDCardBrowserActivity extends ActionBarActivity implements AdapterView.OnItemClickListener {
    private ListView listView;
    private FolderAdapter adapter;
    /**
     * Holds the last layered background applied. It is null when the first onCreate runs, so that
     * onCreate sets the bar directly instead of fading from an older background.
     */
    private Drawable actionBarBackground = null;
    private int actionBarColor;

    public SDCardBrowserActivity () {
        super ();
        // Read once at construction, so a theme colour changed afterwards does not reach this
        // field.
        this.actionBarColor = ShinosukeConverter.themeColor;
    }

    @Override
    public void onBackPressed () {
        // Back returns RESULT_CANCELED with no extras.
        this.setResult (Activity.RESULT_CANCELED);
        this.finish ();

    }

    @Override
    protected void onCreate (final Bundle savedInstanceState) {
        super.onCreate (savedInstanceState);
        this.setContentView (R.layout.select_sdcard_layout);
        final int newColor = this.actionBarColor;

        // Below Honeycomb none of this layered styling runs; the bar still gets the plain colour
        // further down.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            final Drawable colorDrawable = new ColorDrawable (newColor);
            final Drawable bottomDrawable = this.getResources ().getDrawable (R.drawable.actionbar_bottom);
            // The theme colour lies underneath, with the actionbar_bottom drawable drawn on top in
            // array order.
            final LayerDrawable ld = new LayerDrawable (new Drawable[] { colorDrawable, bottomDrawable });

            if (this.actionBarBackground == null) {
                // Before JELLY_BEAN_MR1, a plain ColorDrawable is used instead of the layered one.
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

                // Cross-fades from the previous background to the new layered one over 200 ms.
                td.startTransition (200);
            }

            // Kept as the starting drawable for the transition branch above.
            this.actionBarBackground = ld;
            this.getSupportActionBar ().setDisplayShowTitleEnabled (false);
            this.getSupportActionBar ().setDisplayShowTitleEnabled (true);
        }

        this.actionBarColor = newColor;

        this.getSupportActionBar ().setDisplayHomeAsUpEnabled (true);
        this.getSupportActionBar ().setHomeButtonEnabled (true);
        // This call replaces whatever background the block above set, so the bar ends with a plain
        // theme-colour ColorDrawable on every API level.
        this.getSupportActionBar ().setBackgroundDrawable (new ColorDrawable (ShinosukeConverter.themeColor));
        // toUpperCase() without arguments uses the default locale.
        this.getSupportActionBar ().setTitle (this.getString (R.string.title_select_sdcard).toUpperCase ());

        this.listView = (ListView) this.findViewById (R.id.list_file);
        this.adapter = new FolderAdapter (this);
        final ArrayList<String> mountPoints = FileUtils.getMountPoints ();

        // With no mount points, the activity finishes without setting a result, so the caller gets
        // the default RESULT_CANCELED and no data.
        if ((mountPoints == null) || (mountPoints.size () == 0)) {
            this.finish ();
            return;
        }

        // Removes duplicates through a HashSet and refills the same list. For example, [/a, /b,
        // /a] becomes two entries, but the order then follows the set's iteration, not the
        // original list.
        final Set<String> data = new HashSet<String> ();
        data.addAll (mountPoints);
        mountPoints.clear ();
        mountPoints.addAll (data);
        this.adapter.setFolders (mountPoints);
        this.listView.setAdapter (this.adapter);
        this.listView.setOnItemClickListener (this);
    }

    @Override
    public void onItemClick (final AdapterView<?> parent, final View view, final int position, final long id) {
        // The cast requires the adapter's item at this position to be a String path.
        final String path = (String) parent.getItemAtPosition (position);
        final Intent intent = new Intent ();
        intent.putExtra ("key_sdcard_path", path);
        this.setResult (Activity.RESULT_OK, intent);
        this.finish ();
    }

    @Override
    public boolean onOptionsItemSelected (final MenuItem item) {
        final boolean consumed;

        switch (item.getItemId ()) {
            // The action bar's up button cancels the same way as Back.
            case android.R.id.home:
                this.setResult (Activity.RESULT_CANCELED);
                this.finish ();
                consumed = true;
                break;

            default:
                consumed = super.onOptionsItemSelected (item);
                break;
        }

        return consumed;
    }
}
