/*
 * Handles a long press on a task row: it stores the pressed task in the fragment's selectedTask
 * and shows a context menu dialog with two entries. The dialog, its list and its DrawerAdapter are
 * built only on the first long press and then reused, so the menu entries never change after that.
 */
package mobi.obvirix.fragment;

import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.ArrayList;

import mobi.obvirix.adapter.DrawerAdapter;
import mobi.obvirix.database.ConvertTask;
import mobi.obvirix.model.CommandItem;
import mobi.obvirix.threegpp2wmaconverter.R;

final class TaskLongClickListener implements AdapterView.OnItemLongClickListener {
    
    final ConvertTaskFragment fragment;

    TaskLongClickListener(ConvertTaskFragment f) {
        fragment = f;
    }
    
    @Override
    public final boolean onItemLongClick(AdapterView parent, View view, int position, long id) {
        // Set before show, so the reused menu acts on the row pressed last.
        fragment.selectedTask = (ConvertTask) fragment.taskAdapter.getItem(position);
        if(fragment.menuDialog == null) {
            fragment.menuDialog = new Dialog(fragment.activity, R.style.ThemeCommentDialog);
            fragment.menuDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            fragment.menuDialog.setContentView(R.layout.context_menu_popup);
            fragment.menuDialog.setCanceledOnTouchOutside(true);
    
            // 3 = resume, 4 = delete
            ArrayList menus = new ArrayList();
            // Ids 3 and 4 must match the cases in TaskMenuClickListener, which receives these rows
            // through fragment.menuClickListener.
            menus.add(new CommandItem(3, R.drawable.start_convert_ic, R.string.context_menu_resume));
            menus.add(new CommandItem(4, R.drawable.delete_ic, R.string.context_menu_delete));
    
            fragment.menuList = (ListView) fragment.menuDialog.findViewById(R.id.list_output_option);
            fragment.menuAdapter = new DrawerAdapter(fragment.activity);
            fragment.menuAdapter.setItems(menus);
            fragment.menuList.setAdapter(fragment.menuAdapter);
            fragment.menuList.setOnItemClickListener(fragment.menuClickListener);
        }
        fragment.menuDialog.show();
        return false;
    }
    
}
