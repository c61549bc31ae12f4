package mobi.obvirix.fragment;

import android.view.View;
import android.widget.AdapterView;

import mobi.obvirix.converter.ConvertItem;

/**
 * Xử lý khi chọn một item trong danh sách
 */
final class SelectFileItemClickListener implements AdapterView.OnItemClickListener {
    final SelectFileFragment fragment;

    SelectFileItemClickListener(SelectFileFragment screen) {
        this.fragment = screen;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ConvertItem selectedItem = (ConvertItem) fragment.extensionAdapter.getItem(position);
        // The order matters: the tapped item is passed in before dismissExtensionDialog runs.
        SelectFileFragment.openStorePage(fragment, selectedItem);
        SelectFileFragment.dismissExtensionDialog(fragment);
    }
}
