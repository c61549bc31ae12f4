package mobi.obvirix;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

import mobi.obvirix.threegpp2wmaconverter.R;

/**
 * The about screen of drawer entry 12: shows the app name; back returns.
 */
public class AboutActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.menu_setting_about);
        TextView textView = new TextView(this);
        textView.setGravity(Gravity.CENTER);
        textView.setText(R.string.app_name);
        setContentView(textView);
    }
}
