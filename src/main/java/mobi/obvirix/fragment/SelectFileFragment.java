/*
 * Lists one directory's entries and routes taps to whichever activity hosts it. To load,
 * currentPath is set and a fresh id from the static loaderId counter is passed to initLoader;
 * onCreateLoader then builds a TaskLoader for that path. onLoadFinished clears every item's
 * selection, toggles the empty-state layout and hands the list to FileListAdapter. The selection
 * helpers act only on files whose extension the adapter accepts and report back to a
 * FileBrowserActivity host. A static map from ConverterRegistry supplies other converter apps to
 * offer for extensions the adapter rejects.
 */
package mobi.obvirix.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.app.LoaderManager;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.Loader;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import mobi.obvirix.ObviRix;
import mobi.obvirix.FileBrowserActivity;
import mobi.obvirix.ShinosukeConverter;
import mobi.obvirix.adapter.ConversionAdapter;
import mobi.obvirix.adapter.FileListAdapter;
import mobi.obvirix.converter.ConvertItem;
import mobi.obvirix.converter.ConverterRegistry;
import mobi.obvirix.filetype.FileUtils;
import mobi.obvirix.filetype.TaskLoader;
import mobi.obvirix.model.FileItem;
import mobi.obvirix.threegpp2wmaconverter.R;
import mobi.obvirix.net.HttpUtils;

/**
 * File list shared by two hosts. Under FileBrowserActivity, taps select files or open folders.
 * Under ObviRix, a tap converts the file directly.
 */
public class SelectFileFragment extends Fragment implements LoaderManager.LoaderCallbacks<Object>, AdapterView.OnItemClickListener {

    // Static
    public static final String EXTERNAL_PATH = Environment.getExternalStorageDirectory().getAbsolutePath();
    /**
     * Static and only ever incremented, so each initLoader call in the process gets an id no
     * earlier loader used. LoaderManager returns the existing loader for a reused id, and that
     * loader would still hold its old path.
     */
    private static int loaderId = 0;
    /**
     * Read once when the class loads and shared by every instance; the keys are platform names and
     * the values ConvertItem entries.
     */
    private static HashMap appRegistry = ConverterRegistry.getInstance().getConverters();
    
    // Values
    private String currentPath =  SelectFileFragment.EXTERNAL_PATH;
    /**
     * Created in onCreate; the null checks elsewhere cover calls made before then.
     */
    private FileListAdapter fileAdapter;
    ConversionAdapter extensionAdapter;
    /**
     * Set when onItemClick builds the other-apps dialog and cleared by dismissExtensionDialog.
     */
    Dialog extensionDialog;

    // Views
    private TextView pathText;
    private ListView fileList;
    private ListView extensionList;
    private LinearLayout noItemLayout;

    // Listener
    private AdapterView.OnItemClickListener extensionItemClickListener;

    /**
     * onCreate reads "DIR_PATH" back, and null arguments fall back to the external storage root.
     */
    public static SelectFileFragment newInstance(String param1) {
        SelectFileFragment fragment = new SelectFileFragment();
        Bundle args = new Bundle();
        args.putString("DIR_PATH", param1);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The listener for the other-apps dialog rows is made once per fragment and reused by every
     * dialog.
     */
    public SelectFileFragment() {
        extensionItemClickListener = new SelectFileItemClickListener(this);
    }

    // Opens the store page of the converter app described by the given item
    static void openStorePage(SelectFileFragment fragment, ConvertItem item) {
        if (item != null) {
            // The package is built as "mobi.obvirix." + appKey + "converter", so appKey "mp3"
            // gives "mobi.obvirix.mp3converter". A null item does nothing, and a missing
            // store app is only logged.
            Uri uri = Uri.parse(new StringBuffer("market://details?id=mobi.obvirix.").append(item.appKey)
                    .append("converter").toString());
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            try {
                fragment.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                Log.e("ObviRix", "Can not open URL to give feedback");
            }
        }
    }

    /**
     * Nulling the field makes a second call do nothing.
     */
    static void dismissExtensionDialog(SelectFileFragment fragment) {
        if (fragment.extensionDialog != null) {
            fragment.extensionDialog.dismiss();
            fragment.extensionDialog = null;
        }
    }

    /**
     * Marks every listed non-directory file whose extension fileAdapter.isSelected accepts;
     * directories and other files are left as they are. It casts the host to FileBrowserActivity,
     * so it may only run there, and it refreshes that host's title and menu only when the list is
     * non-empty.
     */
    public final void selectAll() {
        if(fileAdapter != null) {
            ArrayList files = fileAdapter.getItems();

            if (files != null && files.size() > 0) {
                String ext;
                for (FileItem item : (ArrayList<FileItem>) files) {
                    File file = item.getFile();
                    if(!file.isDirectory()) {
                        ext = FileUtils.getExtension(file.getName());
                        if (fileAdapter.isSelected(ext)) {
                            item.setSelected(true);
                        }
                    }
                }
                fileAdapter.notifyDataSetChanged();
                ((FileBrowserActivity) getActivity()).updateTitle();
                ((FileBrowserActivity) getActivity()).supportInvalidateOptionsMenu();
            }
        }
    }
    
    /**
     * Same scan as selectAll, but it clears the flag; files with rejected extensions keep whatever
     * flag they had.
     */
    public final void deselectAll() {
        if(fileAdapter != null) {
            ArrayList files = fileAdapter.getItems();

            if (files != null && files.size() > 0) {
                String ext;
                for (FileItem item : (ArrayList<FileItem>) files) {
                    File file = item.getFile();
                    if(!file.isDirectory()) {
                        ext = FileUtils.getExtension(file.getName());
                        if (fileAdapter.isSelected(ext)) {
                            item.setSelected(false);
                        }
                    }
                }
                fileAdapter.notifyDataSetChanged();
                ((FileBrowserActivity) getActivity()).updateTitle();
                ((FileBrowserActivity) getActivity()).supportInvalidateOptionsMenu();
            }
        }
    }
    
    /**
     * Returns every listed item, selected or not, so callers filter with isSelected; returns null
     * before onCreate.
     */
    public final ArrayList getSelectedFiles() {
        return fileAdapter == null ? null : fileAdapter.getItems();
    }
    
    public final boolean hasSelection() {
        return countSelected() > 0;
    }
    
    /**
     * Counts the items whose flag is set, without checking for directories; gives 0 with no
     * adapter or an empty list. hasSelection depends on it.
     */
    public final int countSelected() {
        int count = 0;
        if(fileAdapter != null) {
            ArrayList files = fileAdapter.getItems();

            if (files != null && files.size() > 0) {
                for (FileItem item : (ArrayList<FileItem>) files) {
                    if(item.isSelected()) {
                        count ++;
                    }
                }
            }
        }
        return count;
    }
    
    public final void clearSelection() {
        if(fileAdapter != null) {
            fileAdapter.enableSelectionMode();
        }
    }

    /**
     * id and args are ignored; the loader is built from currentPath as it stands at this call.
     */
    @Override
    public final Loader<Object> onCreateLoader(int id, Bundle args) {
        Log.d("ObviRix", "onCreateLoader called:"+currentPath);
        return new TaskLoader(getActivity(), currentPath);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d("ObviRix", "onCreateView called");
        View view = inflater.inflate(R.layout.select_file_layout, container, false);

        fileList = (ListView) view.findViewById(R.id.list_file);
        pathText = (TextView) view.findViewById(R.id.path);
        AdView adv = (AdView) view.findViewById(R.id.adView);
        
        // The banner is shown only when a network is available and ShinosukeConverter.adsEnabled
        // is false; a true flag, or no network, hides it.
        if(adv != null && HttpUtils.isNetworkAvailable(getActivity())) {
            int visibility = View.VISIBLE;
            if(ShinosukeConverter.adsEnabled) {
                visibility = View.GONE;
            }
            adv.setVisibility(visibility);
        } else {
            adv.setVisibility(View.GONE);
        }

        // fileAdapter already exists, because onCreate runs before onCreateView.
        fileList.setAdapter(fileAdapter);
        fileList.setOnItemClickListener(this);
        noItemLayout = (LinearLayout) view.findViewById(R.id.no_item_layout);
        
        // This is the same view id as adv, and loadAd runs whatever visibility was chosen above.
        AdView adView = (AdView) view.findViewById(R.id.adView);
        adView.loadAd(new AdRequest.Builder().build());
        return view;
    }
    
    /**
     * Before onCreate the mode is dropped.
     */
    public final void setSelectMode(int mode) {
        if(fileAdapter != null) {
            fileAdapter.setCheckMode(mode);
        }
    }

    @Override
    public final void onLoadFinished(Loader<Object> loader, Object data) {
        // data is the TaskLoader result, cast to a list of FileItem. Every item starts unselected,
        // so marks from an earlier listing never carry over. A null or empty list shows
        // noItemLayout and is still passed to the adapter.
        List<FileItem> it = (List<FileItem>) data;
        Log.d("ObviRix", "onLoadFinished called:"+currentPath);
        boolean noItemFound = true;
        if (it != null && it.size() > 0) {
            noItemFound = false;
            
            for (FileItem item : it) {
                item.setSelected(false);
            }
        }
        Log.d("ObviRix", "No item = " + noItemFound);
        int visibility = noItemFound ? View.VISIBLE : View.GONE;
        noItemLayout.setVisibility(visibility);

        fileAdapter.setItems(it);
        fileAdapter.notifyDataSetChanged();
    }
    
    /**
     * Hands the map of accepted extensions to the adapter. Before onCreate the map is only logged
     * and dropped, so call this after the fragment is created.
     */
    public final void setAppRegistry(HashMap registries) {
        if(fileAdapter != null) {
            fileAdapter.setSelection(registries);
        } else {
            Log.e("ObviRix", "Loi cmnr, adapter not init yet");
        }
    }


    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("ObviRix", "onCreate called");

        fileAdapter = new FileListAdapter(getActivity());
        fileAdapter.setListener(new SelectFileListener(this));
        // newInstance always sets arguments, so the storage-root fallback covers only a fragment
        // built without them. A Bundle lacking DIR_PATH, or newInstance(null), leaves currentPath
        // null.
        currentPath = getArguments() != null ? getArguments().getString("DIR_PATH")
                : Environment.getExternalStorageDirectory().getAbsolutePath();
    }
    
    public final void setCurrentPath(String path) {
        currentPath = path;
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // On ObviRix's download tab nothing else loads the folder; FileBrowserActivity loads its own.
        // Not through showDirectory: its deselectAll casts the host to FileBrowserActivity.
        if (getActivity() instanceof ObviRix) {
            // pathText exists here because onCreateView runs before onActivityCreated.
            pathText.setText(currentPath);
            getLoaderManager().initLoader(++loaderId, null, this);
        }
    }

    /**
     * currentPath is set before the load request because onCreateLoader builds TaskLoader from it.
     */
    public final void showDirectory(String dir) {
        // Needs the view for pathText and a FileBrowserActivity host for deselectAll. The id
        // bumped below makes initLoader build a loader for dir instead of returning the previous
        // one.
        Log.e("ObviRix", "showDirectory called:"+dir);
        currentPath = dir;
        pathText.setText(currentPath);
        loaderId++;
        getLoaderManager().initLoader(loaderId, null, this);
        // deselectAll runs on the adapter's current items, right after the load request.
        deselectAll();
    }

    @Override
    public final void onLoaderReset(Loader<Object> loader) {
        // Drops the listing when the loader is reset, so the list does not keep showing the reset
        // loader's items.
        fileAdapter.clearItems();
    }

    @Override
    public void onItemClick(AdapterView adapter, View view, int position, long id) {
        if (fileAdapter != null) {
            FileItem item = (FileItem) fileAdapter.getItem(position);
            File f = item.getFile();
            // This is set even when the tapped entry is a file, so a later onCreateLoader would load from
            // that file's path.
            currentPath = f.getAbsolutePath();

            Activity activity = getActivity();
            if(activity instanceof FileBrowserActivity) {
                // A file in selection mode 2 toggles if its extension is accepted, otherwise it
                // offers other converter apps. Directories, and any other mode, go to
                // openFile.
                if(!f.isDirectory() && fileAdapter.getSelectionMode() == 2) {
                    String ext = FileUtils.getExtension(f.getName());
                    if (fileAdapter.isSelected(ext)) {
                        // Flips the flag, so a selected file becomes unselected and the reverse.
                        // Only the title is refreshed here; the menu is refreshed after the
                        // branch.
                        item.setSelected(item.isSelected() ? false : true);
                        fileAdapter.notifyDataSetChanged();
                        ((FileBrowserActivity) getActivity()).updateTitle();
                    } else if (ext != null && !TextUtils.isEmpty(ext)) {
                        // Offer the other converter apps that accept this extension
                        Iterator it = appRegistry.keySet().iterator();
                        ConvertItem convert;
                        String platform;
                        
                        ArrayList<ConvertItem> output = new ArrayList<ConvertItem>();
                        
                        // Walks every registry entry and keeps those whose inputExtensions contain
                        // ext.
                        while(it.hasNext()) {
                            platform = (String) it.next();
                            convert = (ConvertItem) appRegistry.get(platform);
                            if(convert.inputExtensions.contains(ext)) {
                                output.add(convert);
                            }
                        }
                        
                        if(output.size() > 0) {
                            // A new dialog and adapter are built on every such tap. The title
                            // shows ext in upper case, so "amr" appears as "AMR".
                            extensionDialog = new Dialog(getActivity(), R.style.ThemeCommentDialog);
                            extensionDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            extensionDialog.setContentView(R.layout.extension_menu_popup);
                            extensionDialog.setCanceledOnTouchOutside(true);
                            TextView tv = (TextView) extensionDialog.findViewById(R.id.titleDialog);
                            tv.setText(getActivity().getResources().getString(R.string.msg_more_app_by_ext, ext.toUpperCase()));
                            extensionList = (ListView) extensionDialog.findViewById(R.id.list_output_option);
                            extensionAdapter = new ConversionAdapter(getActivity());
                            extensionAdapter.setSourceExtension(ext);
                            extensionAdapter.setItems(output);
                            extensionList.setAdapter(extensionAdapter);
                            extensionList.setOnItemClickListener(extensionItemClickListener);
                            extensionDialog.show();
                        } else {
                            // Reached when no registry entry accepts ext.
                            Log.d("ObviRix", "Ext input is null, no valid app for this extension");
                        }
                    } else {
                        // Reached when ext is null or empty.
                        Log.d("ObviRix", "Ext input is null, no valid app for this extension");
                    }
                } else {
                    ((FileBrowserActivity) getActivity()).openFile(f);
                }
                ((FileBrowserActivity) getActivity()).supportInvalidateOptionsMenu();
            } else if(activity instanceof ObviRix) {
                ((ObviRix) getActivity()).convertFile(f);
            }
        }
    }


    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Pairs with the setListener call in onCreate.
        fileAdapter.clearListener();
    }

}
