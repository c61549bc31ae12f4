/*
 * Handles a menu row's info button. It reads the FormatItem from the button's tag, resolves the
 * group's current extension, and starts ExtensionLoadTask with both. A null or empty key only
 * logs.
 */
package mobi.obvirix.adapter;

import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import mobi.obvirix.model.FormatItem;

final class MenuItemClickListener implements View.OnClickListener {
    final MenuAdapter adapter;

    MenuItemClickListener(final MenuAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void onClick(final View view) {
        final FormatItem item = (FormatItem)view.getTag();
        final String name = item.getKey();
        final String resolveExtension = this.adapter.resolveExtension(item);
        if (name != null && !TextUtils.isEmpty(name)) {
            // The task takes no execute parameters; the key and extension reach it through its
            // constructor.
            new ExtensionLoadTask(this.adapter, name, resolveExtension).execute(new Void[0]);
        }
        else {
            Log.d("ObviRix", "Name is null");
        }
    }
}
