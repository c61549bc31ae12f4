/*
 * Dispatches taps in the navigation drawer list by the tapped entry's type code, calling the
 * matching static helper on ObviRix. The position is used as an index into activity.menuItems, so
 * that list must match the adapter's order.
 */
package mobi.obvirix;

import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import mobi.obvirix.model.DrawerEntry;

final class ObviRixCommandItemClickListener
    implements android.widget.AdapterView.OnItemClickListener
{
    final ObviRix activity;

    ObviRixCommandItemClickListener(ObviRix obvirix)
    {
        activity = obvirix;
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id)
    {
        // The type code, not the position, picks the action, so reordering entries keeps each
        // one's behavior.
        int command = ((DrawerEntry)activity.menuItems.get(position)).getType();
        switch (command)
        {
        // Codes without a case, such as 1, 3 to 6 and anything above 14, are only logged.
        default:
            Log.w("ObviRix", (new StringBuilder("Command not hander yet:")).append(command).toString());
            return;

        case 0:
            ObviRix.handleLoginMenu(activity);
            return;

        // Both codes share one action: the adapter toggles the checkbox inside the tapped row
        // view.
        case 7:
        case 8:
            activity.menuAdapter.toggleCheckbox(view);
            return;

        case 12:
            ObviRix.showAbout(activity);
            return;

        case 14:
            ObviRix.showOpenSourceLicenses(activity);
            return;

        case 2:
            ObviRix.openVotePage(activity);
            return;

        case 9:
            ObviRix.openFeedbackPage(activity);
            return;

        case 10:
            ObviRix.requestGuestLogin(activity);
            return;

        case 11:
            ObviRix.openPricingPage(activity);
            return;

        case 13:
            ObviRix.openMoreApps(activity);
            break;
        }
    }
}
