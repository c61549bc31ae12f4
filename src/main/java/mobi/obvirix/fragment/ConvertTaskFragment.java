/*
 * Shows the stored conversion tasks in a list under an ad banner and keeps that list current.
 * onCreate creates the adapter and registers a TaskStateListener with the ConvertDatabase
 * instance; onCreateView binds the list and starts a load; onDestroy unregisters. Package-private
 * fields (selected task, menu dialog, adapter, handler, activity) are shared with
 * TaskLongClickListener, TaskMenuClickListener and TaskStateListener, which handle the long-press
 * menu and the database callbacks. A static flag lets other code request a reload that runs on the
 * next onResume.
 */
package mobi.obvirix.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import de.keyboardsurfer.android.widget.crouton.Style;

import java.util.ArrayList;

import mobi.obvirix.ObviRix;
import mobi.obvirix.adapter.DrawerAdapter;
import mobi.obvirix.adapter.TaskAdapter;
import mobi.obvirix.billing.DialogUtils;
import mobi.obvirix.database.ConvertDatabase;
import mobi.obvirix.database.ConvertTask;
import mobi.obvirix.database.TaskListener;
import mobi.obvirix.filetype.FileUtils;
import mobi.obvirix.threegpp2wmaconverter.R;

public final class ConvertTaskFragment extends Fragment implements AdapterView.OnItemClickListener {

    /**
     * Static, so a refresh requested while no instance is resumed is still seen. The first onResume()
     * that finds it set clears it.
     */
    private static boolean pendingRefresh = false;
    // Views
    TaskAdapter taskAdapter;
    private ListView taskList;
    ListView menuList;
    DrawerAdapter menuAdapter;
    Dialog menuDialog;
    ArrayList menuItems;
    
    private AdapterView.OnItemLongClickListener taskLongClickListener;
    AdapterView.OnItemClickListener menuClickListener;
    
    // Modules
    ConvertTask selectedTask;
    ConvertDatabase taskManager;
    ObviRix activity;
    Handler handler;

    // Listeners
    private TaskListener taskListener;

    public static ConvertTaskFragment newInstance() {
        return new ConvertTaskFragment();
    }

    /**
     * The helpers are built here, before onCreate registers taskListener. new Handler() binds to
     * the Looper of the thread that creates the fragment, and TaskStateListener posts its
     * refreshes there.
     */
    public ConvertTaskFragment() {
        taskLongClickListener = new TaskLongClickListener(this);
        menuClickListener = new TaskMenuClickListener(this);
        handler = new Handler();
        taskListener = new TaskStateListener(this);
    }
    
    public static void requestRefresh() {
        pendingRefresh = true;
    }
    
    final void dismissMenu() {
        if(menuDialog != null)  menuDialog.dismiss();
    }
    
    /**
     * Creates a new LoadFilesTask on every call, because an AsyncTask instance can run only once.
     */
    final void reloadTasks() {
        new LoadFilesTask(this).execute(new Void[0]);
    }
    
    // ############## Fragment life cycle #################################
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        activity = (ObviRix) getActivity();
        View view = inflater.inflate(R.layout.convert_task_layout, container, false);

        taskList = (ListView) view.findViewById(R.id.list_task);
        // taskAdapter already exists here because onCreate runs before onCreateView.
        taskList.setAdapter(taskAdapter);
        taskList.setOnItemClickListener(this);
        taskList.setOnItemLongClickListener(taskLongClickListener);
        
        AdView adView = (AdView) view.findViewById(R.id.adView);
        adView.loadAd(new AdRequest.Builder().build());
        
        // A load starts every time the view is created, whether or not a refresh is pending.
        reloadTasks();
        return view;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = (ObviRix) getActivity();
        taskAdapter = new TaskAdapter(activity);
        taskManager = ConvertDatabase.getInstance(activity);
        // Added here and removed in onDestroy(), where taskManager is also set to null.
        taskManager.addListener(taskListener);
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public final void onItemClick(AdapterView viewParent, View view, int position, long id) {

        Log.d("ObviRix", "Implement handler click on ConvertTask here");
        // selectedTask is recorded on every tap. Only status 9999 opens the file at
        // outFilepath/outFilename with outFormat; any other status, or a null item, shows the
        // not-ready alert.
        selectedTask = (ConvertTask) taskAdapter.getItem(position);
        ConvertTask task = selectedTask;
        
        if (selectedTask != null && selectedTask.getStatus() == 9999) {
            FileUtils.openFile(activity, task.getOutFullPath(), task.getOutFormat());
        } else {
            DialogUtils.showAlert(activity, R.string.msg_output_file_not_ready, Style.ALERT);
        }
        
    }
    
    @Override
    public final void onResume() {
        super.onResume();
        if(pendingRefresh) {
            reloadTasks();
            pendingRefresh = false;
        }
    }
    
    @Override
    public final void onDestroy() {
        super.onDestroy();
        // taskManager is null after this, so nothing in the fragment may use it once onDestroy has
        // run.
        taskManager.removeListener(taskListener);
        taskManager = null;
    }

}
