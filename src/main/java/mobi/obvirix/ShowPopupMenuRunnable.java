/*
 * Builds and shows the task popup menu anchored to a view, enabling items according to the
 * selected task's status. Items 0 and 3 are enabled and item 1 disabled only when
 * converter.selectedTask has status 9999. Otherwise, including when no task is selected, that is
 * reversed, and item 2 keeps its default. Clicks go to a ToolbarMenuListener given this runnable.
 */
package mobi.obvirix;

import android.support.v7.widget.PopupMenu;
import android.view.View;

import java.lang.reflect.Field;

import mobi.obvirix.threegpp2wmaconverter.R;

final class ShowPopupMenuRunnable
    implements Runnable
{
    final ShinosukeConverter converter;
    final View anchorView;

    ShowPopupMenuRunnable(ShinosukeConverter obvirix, View view)
    {
        converter = obvirix;
        anchorView = view;
    }

    @Override
    public final void run()
    {
    	PopupMenu popupmenu = new PopupMenu(converter, anchorView);
        popupmenu.getMenuInflater().inflate(R.menu.task_menu, popupmenu.getMenu());
        if (converter.selectedTask != null && converter.selectedTask.getStatus() == 9999){
          	 popupmenu.getMenu().getItem(0).setEnabled(true);
               popupmenu.getMenu().getItem(1).setEnabled(false);
               popupmenu.getMenu().getItem(3).setEnabled(true);
        } else{
            popupmenu.getMenu().getItem(0).setEnabled(false);
            popupmenu.getMenu().getItem(1).setEnabled(true);
            popupmenu.getMenu().getItem(3).setEnabled(false);
        }
        
        popupmenu.setOnMenuItemClickListener(new ToolbarMenuListener(this));
        // Force the popup to show menu item icons
        try {
            // The field and the method are looked up by name at run time; if either is missing,
            // the exception is printed and the menu still shows, only without forced icons.
            Field fields[] = popupmenu.getClass().getDeclaredFields();
            for (int i = 0; i < fields.length; i++)
            {
                Field field = fields[i];
                if("mPopup".equals(field.getName())){
                    field.setAccessible(true);
                    Object popup = field.get(popupmenu);
                    // Class.forName on the object's own class name gives that same class, on which
                    // setForceShowIcon(boolean) is found and invoked with true; the loop stops at
                    // the first field named mPopup.
                    Class.forName(popup.getClass().getName()).getMethod("setForceShowIcon", new Class[] {
                        Boolean.TYPE
                    }).invoke(popup, new Object[] {
                        Boolean.valueOf(true)
                    });
                    break;
                }
            }
        } catch(Exception e){
            e.printStackTrace();
        }
        // Runs after the reflection step whether or not it succeeded.
        popupmenu.show();
    }
}
