/*
 * Loads the output extensions for one menu group off the UI thread, then shows them in a
 * selectable dialog. onPreExecute shows a progress indicator, and doInBackground queries
 * ConvertDatabase with the key held in fileName. onPostExecute either builds the dialog or shows
 * an alert, and then dismisses the progress. The dialog, its list and its ExtensionAdapter go into
 * MenuAdapter's package fields, where DialogButtonListener and OptionItemClickListener read them,
 * so those listeners only act after this task has shown a dialog.
 */
package mobi.obvirix.adapter;

import android.app.Dialog;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;

import java.util.ArrayList;

import mobi.obvirix.billing.DialogUtils;
import mobi.obvirix.database.ConvertDatabase;
import mobi.obvirix.threegpp2wmaconverter.R;
import de.keyboardsurfer.android.widget.crouton.Style;

final class ExtensionLoadTask extends AsyncTask {
    final MenuAdapter adapter;
    /**
     * Holds the FormatItem key passed in by MenuItemClickListener, not a path.
     */
    private String fileName;
    private String selectedExtension;

    public ExtensionLoadTask(final MenuAdapter adapter, final String fileName, final String selectedExtension) {
        super();
        this.adapter = adapter;
        this.fileName = fileName;
        this.selectedExtension = selectedExtension;
    }

    @Override
    protected final Object doInBackground(final Object[] params) {
        ArrayList extensionsByGroup = null;
        if (this.fileName != null && !TextUtils.isEmpty(this.fileName)) {
            final ConvertDatabase instance = ConvertDatabase.getInstance(this.adapter.activity);
            extensionsByGroup = ConvertDatabase.getExtensionsByGroup(this.fileName);
        }
        return extensionsByGroup;
    }

    @Override
    protected final void onPostExecute(final Object o) {
        final ArrayList list = (ArrayList)o;
        super.onPostExecute(list);
        // Null and empty results both end here with an error alert and no dialog.
        if (list == null || list.size() <= 0) {
            Log.e("ObviRix", "Can not get option for this request");
            DialogUtils.showAlert(this.adapter.activity, R.string.msg_err_extension_not_support, Style.ALERT);
        }
        else {
            this.adapter.optionDialog = new Dialog(this.adapter.activity, R.style.ThemeCommentDialog);
            // This must come before setContentView.
            this.adapter.optionDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            this.adapter.optionDialog.setContentView(R.layout.output_format_popup_view);
            this.adapter.optionDialog.setCanceledOnTouchOutside(true);
            final Button button = (Button) this.adapter.optionDialog.findViewById(R.id.btnLogoutOK);
            final Button button2 = (Button) this.adapter.optionDialog.findViewById(R.id.btnLogoutCancel);
            // Both buttons share the adapter's single DialogButtonListener, which tells them apart
            // by view id.
            button.setOnClickListener(this.adapter.buttonClickListener);
            button2.setOnClickListener(this.adapter.buttonClickListener);
            if (list != null && list.size() > 0) {
                Log.d("ObviRix", "Output extension available is:" + list.size());
                this.adapter.optionList = (ListView) this.adapter.optionDialog.findViewById(R.id.list_output_option);
                this.adapter.optionAdapter = new ExtensionAdapter(this.adapter.activity, list);
                this.adapter.optionAdapter.setItems(list);
                // The dialog opens with the group's currently resolved extension marked as
                // selected.
                if (this.selectedExtension != null && !TextUtils.isEmpty(this.selectedExtension)) {
                    this.adapter.optionAdapter.setSelectedExtension(this.selectedExtension);
                }
                this.adapter.optionList.setAdapter(this.adapter.optionAdapter);
                // The group key becomes the target that DialogButtonListener later saves the
                // choice under.
                this.adapter.optionAdapter.setTargetExtension(this.fileName);
                this.adapter.optionList.setOnItemClickListener(this.adapter.itemClickListener);
                this.adapter.optionDialog.show();
            }
            else {
                DialogUtils.showAlert(this.adapter.activity, R.string.msg_err_extension_not_support, Style.ALERT);
            }
        }
        // Runs after either branch, so the progress shown in onPreExecute is dismissed whether or
        // not a dialog appeared.
        DialogUtils.dismissProgress();
    }

    @Override
    protected final void onPreExecute() {
        DialogUtils.showProgress(this.adapter.activity, R.string.msg_get_option_please_wait);
        super.onPreExecute();
    }
}
