/*
 * Handles the OK and Cancel buttons of the output-option dialog that ExtensionLoadTask builds and
 * stores on MenuAdapter. OK saves the dialog's selected extension as the default for the dialog's
 * group and refreshes the menu so its extension labels reread the saved value. It then closes the
 * dialog. Cancel only closes it. Both paths clear the shared optionDialog field so the next task
 * starts with no old dialog.
 */
package mobi.obvirix.adapter;

import android.view.View;

import mobi.obvirix.prefs.AppPrefs;
import mobi.obvirix.threegpp2wmaconverter.R;

final class DialogButtonListener implements View.OnClickListener {
    final MenuAdapter adapter;

    DialogButtonListener(final MenuAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void onClick(final View view) {
        switch (view.getId()) {
            case R.id.btnLogoutOK:
                final String selectedExtension = this.adapter.optionAdapter.getSelectedExtension();
                final AppPrefs settings = this.adapter.settings;
                // getTargetExtension returns the group key that ExtensionLoadTask set. The choice
                // is therefore saved under the same key that MenuAdapter.resolveExtension later
                // passes to getDefaultExtension.
                AppPrefs.setDefaultExtension(this.adapter.optionAdapter.getTargetExtension(), selectedExtension);
                this.adapter.notifyDataSetChanged();
                if (this.adapter.optionDialog != null) {
                    this.adapter.optionDialog.cancel();
                    this.adapter.optionDialog = null;
                    return;
                }
                break;

            case R.id.btnLogoutCancel:
                if (this.adapter.optionDialog != null) {
                    this.adapter.optionDialog.cancel();
                    this.adapter.optionDialog = null;
                }
                break;
        }
    }
}
