/*
 * Writes a drawer checkbox toggle to the app preferences, choosing the setting from the entry type
 * stored in the checkbox tag. It then refreshes the drawer so the on/off label matches the new
 * value.
 */
package mobi.obvirix.adapter;

import android.widget.CompoundButton;

import mobi.obvirix.prefs.AppPrefs;

final class CheckedChangeListener implements android.widget.CompoundButton.OnCheckedChangeListener {

    CheckedChangeListener(DrawerMenuAdapter drawermenuadapter) {
        owner = drawermenuadapter;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The tag must be an Integer. DrawerMenuAdapter sets it to 7 or 8 before it attaches this
        // listener, and any other value changes nothing.
        int type = ((Integer) buttonView.getTag()).intValue();
        AppPrefs.getInstance(owner.context);
        switch (type) {
            case 7:
                AppPrefs.setAutoDownload(isChecked);
                owner.notifyDataSetChanged();
                break;
            case 8:
                AppPrefs.setConvertWifiOnly(isChecked);
                owner.notifyDataSetChanged();
                break;
            default:
                break;
        }
    }

    final DrawerMenuAdapter owner;
}
