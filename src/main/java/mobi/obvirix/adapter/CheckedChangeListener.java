package mobi.obvirix.adapter;

import android.widget.CompoundButton;

import mobi.obvirix.prefs.AppPrefs;

/**
 * Saves a drawer checkbox to AppPrefs by its type tag, 7 for auto-download and 8 for Wi-Fi-only,
 * then redraws so the on/off text follows. Other tags are ignored.
 */
final class CheckedChangeListener implements android.widget.CompoundButton.OnCheckedChangeListener {

    CheckedChangeListener(DrawerMenuAdapter drawermenuadapter) {
        owner = drawermenuadapter;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundbutton, boolean flag) {
        // The tag must be the Integer set in getView.
        int i = ((Integer) compoundbutton.getTag()).intValue();
        AppPrefs.getInstance(owner.context);
        switch (i) {
            case 7:
                AppPrefs.setAutoDownload(flag);
                owner.notifyDataSetChanged();
                break;
            case 8:
                AppPrefs.setConvertWifiOnly(flag);
                owner.notifyDataSetChanged();
                break;
            default:
                break;
        }
    }

    final DrawerMenuAdapter owner;
}
