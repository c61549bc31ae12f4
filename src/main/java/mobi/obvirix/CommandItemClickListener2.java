package mobi.obvirix;

import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import mobi.obvirix.model.DrawerEntry;

final class CommandItemClickListener2
    implements android.widget.AdapterView.OnItemClickListener
{
    final ObviRix activity;

    CommandItemClickListener2(ObviRix obvirix)
    {
        activity = obvirix;
    }

    @Override
    public final void onItemClick(AdapterView adapterview, View view, int i, long l)
    {
        // The position indexes menuItems directly, so the adapter must list entries in the same
        // order.
        int command = ((DrawerEntry)activity.menuItems.get(i)).getCommand();
        switch (command)
        {
        // Unknown command ids are logged and ignored.
        default:
            Log.w("ObviRix", (new StringBuilder("Command not hander yet:")).append(command).toString());
            return;

        case 0:
            ObviRix.startAccountSetup(activity);
            return;

        // Commands 7 and 8 only flip the row's checkbox and take no other action.
        case 7:
        case 8:
            activity.menuAdapter.toggleCheckbox(view);
            return;

        case 12:
            ObviRix.setupMenuAdapter(activity);
            return;

        case 14:
            ObviRix.restoreDefaults(activity);
            return;

        case 2:
            ObviRix.startLoginActivity(activity);
            return;

        case 9:
            ObviRix.bindConvertService(activity);
            return;

        case 10:
            ObviRix.delayStartup(activity);
            return;

        case 11:
            ObviRix.refreshMenuUser(activity);
            return;

        case 13:
            ObviRix.getService(activity);
            break;
        }
    }
}
