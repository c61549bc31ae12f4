/*
 * Moves the dialog's selection to the tapped extension by its format name and redraws the list.
 * Nothing is saved until OK in DialogButtonListener. It reads MenuAdapter.optionAdapter, which
 * ExtensionLoadTask sets before the list can receive taps.
 */
package mobi.obvirix.adapter;

import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import mobi.obvirix.data.Extension;

final class OptionItemClickListener implements AdapterView.OnItemClickListener {
    final MenuAdapter adapter;

    OptionItemClickListener(final MenuAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void onItemClick(final AdapterView adapterView, final View view, final int index, final long id) {
        final Extension extension = (Extension)this.adapter.optionAdapter.getItem(index);
        if (extension == null) {
            Log.e("ObviRix", "item is null");
            return;
        }
        final String formatName = extension.getFormatName();
        this.adapter.optionAdapter.setSelectedExtension(formatName);
        this.adapter.optionAdapter.notifyDataSetChanged();
    }
}
