/*
 * Builds the navigation drawer from DrawerEntry items and picks one of three row layouts by entry
 * type: a login row driven by the stored login state, a checkbox row bound to a preference, or a
 * plain title-and-icon row. Checkbox rows get a CheckedChangeListener. It writes the preference
 * back and calls notifyDataSetChanged here, which redraws every row from the current preferences.
 */
package mobi.obvirix.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import mobi.obvirix.model.DrawerEntry;
import mobi.obvirix.prefs.AppPrefs;
import mobi.obvirix.threegpp2wmaconverter.R;

public final class DrawerMenuAdapter extends BaseAdapter {

    public DrawerMenuAdapter(Context context1) {
        items = new ArrayList();
        inflater = LayoutInflater.from(context1);
        context = context1;
    }

    /**
     * Flips the checkbox inside the given row. If that checkbox has a listener attached, the
     * change also reaches the preference through it. A null row is ignored.
     */
    public static void toggleCheckbox(View view) {
        if (view != null) {
            CheckBox checkbox = (CheckBox) view.findViewById(R.id.checkbox);
            checkbox.setChecked(!checkbox.isChecked());
        }
    }

    public final void setItems(List list) {
        items = list;
        notifyDataSetChanged();
    }

    @Override
    public final int getCount() {
        return items.size();
    }

    @Override
    public final Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public final long getItemId(int i) {
        return i;
    }

    @Override
    public final View getView(int i, View view, ViewGroup viewgroup) {
        boolean checked = false;
        DrawerEntry drawerentry = (DrawerEntry) getItem(i);
        // From here on the position parameter holds the entry type.
        i = drawerentry.getType();
        DrawerItemViewHolder holder;
        // Every branch inflates a new view and ignores the reused one, so a row never inherits
        // another type's layout.
        if (i == 0 || i == 1) {
            view = inflater.inflate(R.layout.drawer_item_layout_login, viewgroup, false);
            holder = new DrawerItemViewHolder(view);
            view.setTag(holder);
            AppPrefs.getInstance(context);
            // Login states 0, 1, 2 and 3 are handled below. Any other value is logged and leaves
            // the layout's default label.
            int k = AppPrefs.getLoginState();
            View root = holder.root;
            RelativeLayout relativelayout = (RelativeLayout) root.findViewById(R.id.right_layout);
            ProgressBar progressbar = (ProgressBar) root.findViewById(R.id.progress);
            TextView minuteView = (TextView) root.findViewById(R.id.minute);
            if (relativelayout == null || progressbar == null && minuteView == null) {
                Log.e("ObviRix", "The diu nao lai null nhi");
            } else {
                switch (k) {
                default:
                    Log.w("ObviRix", (new StringBuilder("Does not handler for this case:")).append(k).toString());
                    break;

                case 0:
                    holder.menu.setText(R.string.menu_setting_login);
                    progressbar.setVisibility(View.GONE);
                    minuteView.setVisibility(View.GONE);
                    break;

                case 1:
                    holder.menu.setText(R.string.menu_setting_onlogin);
                    progressbar.setVisibility(View.VISIBLE);
                    minuteView.setVisibility(View.GONE);
                    break;

                case 2:
                case 3: {
                    AppPrefs.getInstance(context);
                    String userKey = AppPrefs.getUserKey();
                    // A stored count of 1 is shown as 0 minutes. Any other count, such as 5, is
                    // shown unchanged.
                    k = AppPrefs.getMinute();
                    int shownMinutes = k;
                    if (k == 1) {
                        shownMinutes = 0;
                    }
                    String userText = context.getString(R.string.msg_login_user, new Object[] {
                        userKey
                    });
                    holder.menu.setText(userText);
                    progressbar.setVisibility(View.GONE);
                    minuteView.setVisibility(View.VISIBLE);
                    minuteView.setText(context.getString(R.string.menu_setting_user_minute, new Object[] {
                        Integer.valueOf(shownMinutes)
                    }));
                    break;
                }
                }
                // Every login row whose layout views were found gets the member icon, whatever the
                // state.
                holder.icon.setImageResource(R.drawable.member);
            }
        } else {
            if (i == 7 || i == 8) {
                view = inflater.inflate(R.layout.drawer_item_layout_checkbox, viewgroup, false);
                holder = new DrawerItemViewHolder(view);
                view.setTag(holder);
                AppPrefs.getInstance(context);
                // Type 7 reads the auto-download flag and type 8 the Wi-Fi-only flag.
                // CheckedChangeListener reads the same numbers back from the checkbox tag.
                if (i == 7) {
                    checked = AppPrefs.isAutoDownload();
                } else
                if (i == 8) {
                    checked = AppPrefs.isConvertWifiOnly();
                }
                View root = holder.root;
                CheckBox checkbox = (CheckBox) root.findViewById(R.id.checkbox);
                TextView textview = (TextView) root.findViewById(R.id.state);
                if (checkbox == null || textview == null) {
                    Log.e("ObviRix", "The diu nao lai null nhi");
                } else {
                    // The checked state is applied before the listener is attached, so filling the
                    // row does not write the preference or trigger another redraw.
                    checkbox.setChecked(checked);
                    // The tag tells CheckedChangeListener which preference this box controls.
                    checkbox.setTag(Integer.valueOf(i));
                    if (checked) {
                        textview.setText(R.string.menu_setting_checkbox_on);
                    } else {
                        textview.setText(R.string.menu_setting_checkbox_off);
                    }
                    checkbox.setOnCheckedChangeListener(new CheckedChangeListener(this));
                }
            } else {
                view = inflater.inflate(R.layout.drawer_item_layout, viewgroup, false);
                holder = new DrawerItemViewHolder(view);
                view.setTag(holder);
            }
            // Login rows skip this, because their label comes from the login state and not from
            // the entry title.
            holder.menu.setText(drawerentry.getTitle());
            holder.icon.setImageResource(drawerentry.getIcon());
        }
        return view;
    }

    private List items;
    private final LayoutInflater inflater;
    /**
     * Package-private so CheckedChangeListener can reach the context when it writes preferences.
     */
    Context context;

}
