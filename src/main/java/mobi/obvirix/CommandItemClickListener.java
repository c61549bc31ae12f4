/*
 * Dispatches taps on the drawer menu list to converter actions. The tapped position selects a
 * DrawerEntry from converter.menuItems, and that entry's integer type, not its position, picks the
 * action. Most types call one converter method. Types 7 and 8 toggle a checkbox in the tapped row,
 * and any other type is only logged.
 */
package mobi.obvirix;

import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import mobi.obvirix.model.DrawerEntry;

final class CommandItemClickListener implements AdapterView.OnItemClickListener {
    final ShinosukeConverter converter;

    CommandItemClickListener (final ShinosukeConverter converter) {
        this.converter = converter;
    }

    @Override
    public final void onItemClick (final AdapterView<?> parent, final View view, final int position, final long id) {
        // Position must index menuItems in the same order the list shows them, and each entry must
        // be a DrawerEntry or the cast throws.
        final int type = ((DrawerEntry) this.converter.menuItems.get (position)).getType ();

        switch (type) {
            case 0:
                this.converter.openSettings ();
                break;

            case 2:
                this.converter.openWifiSync ();
                break;

            case 5:
                this.converter.showHelp ();
                break;

            case 11:
                this.converter.buyPremium ();
                break;

            case 9:
                this.converter.rateApp ();
                break;

            case 10:
                this.converter.login ();
                break;

            case 13:
                this.converter.showHistory ();
                break;

            case 6:
                this.converter.logout ();
                break;

            // Types 7 and 8 pass the tapped row view to menuAdapter.toggleCheckbox instead of
            // calling a converter action.
            case 7:
                this.converter.menuAdapter.toggleCheckbox (view);
                break;

            case 8:
                this.converter.menuAdapter.toggleCheckbox (view);
                break;

            case 12:
                this.converter.showLicense ();
                break;

            case 14:
                this.converter.exitApp ();
                break;

            case 3:
                this.converter.showThemeDialog ();
                break;
            // Unlisted types, such as 1 or 4, log a warning and do nothing else.
            default:
                Log.w ("ObviRix", "Command not hander yet:" + type);
                break;
        }
    }
}
