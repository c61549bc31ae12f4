package mobi.obvirix;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.ActionBarActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import mobi.obvirix.adapter.ExtensionAdapter;
import mobi.obvirix.adapter.OutputOptionAdapter;
import mobi.obvirix.billing.DialogUtils;
import mobi.obvirix.database.ConvertDatabase;
import mobi.obvirix.filetype.ConversionType;
import mobi.obvirix.filetype.FileUtils;
import mobi.obvirix.fragment.SelectFileFragment;
import mobi.obvirix.model.FileItem;
import mobi.obvirix.prefs.AppPrefs;
import mobi.obvirix.threegpp2wmaconverter.R;

/**
 * The Class FileBrowserActivity is the controller class for file browser activity.
 *
 */
public class FileBrowserActivity extends ActionBarActivity implements View.OnClickListener {
    /** The adapter of the option dialog, listing the output extensions of a group. */
    ExtensionAdapter extensionAdapter;
    /** The option dialog, which changes the output extension of this browser. */
    Dialog optionDialog;
    /** The selected file. */
    File selectedFile;
    /** The output option list. */
    ListView outputOptionList;
    /** Current browser mode (0: browse files, 1: pick up a folder). */
    int browserMode = 0;
    /** The progress dialog. */
    Dialog progressDialog;
    /** The output format dialog. */
    Dialog outputFormatDialog;
    /**
     * When user clicks in the list view, and the item represent a set of available conversions,
     * show up a dialog case user select the expected output, this adapter will render items which
     * are available formats.
     */
    OutputOptionAdapter outputFormatAdapter;
    /** The actionBarDrawable. */
    private Drawable actionBarDrawable = null;
    /** Current selected color for title bar. */
    private int currentColor = ShinosukeConverter.themeColor;

    /**
     * Output extension used by the Done action in file mode. It starts as wma and is overwritten
     * from the key_output_extension extra whenever the intent carries extras, which leaves it null
     * if that key is absent.
     */
    String outputExtension = "wma";
    /** The file listing fragment. */
    SelectFileFragment fileFragment;
    /** A stack to store previous paths. */
    private ArrayList pathStack;
    private int unusedCounter = 0;
    /** The current directory. */
    String currentDirectory = "DIR_PATH";
    /** The fragment manager. */
    private FragmentManager fragmentManager;
    /** A general listener for dialog, acting like a click handler. */
    private View.OnClickListener actionClickListener;
    /**
     * Attached to the output format list in showOutputFormatDialog; it has package access so that
     * static method can reach it.
     */
    AdapterView.OnItemClickListener outputItemListener;
    /** A general click listener for list view items. */
    private AdapterView.OnItemClickListener fileItemListener;

    /**
     * Instantiates a new file browser activity.
     */
    public FileBrowserActivity() {
        // Listeners are built here, before onCreate, and each one holds a reference to this
        // activity.
        outputItemListener = new FileItemClickListener(this);
        actionClickListener = new OptionDialogButtonListener(this);
        fileItemListener = new TaskItemClickListener(this);
    }

    /**
     * Shows a dialog listing the output formats available for the given file.
     *
     * @param activity the activity showing the dialog
     * @param file the file to convert
     * @param list the available output formats
     */
    static void showOutputFormatDialog(FileBrowserActivity activity, File file, ArrayList list) {
        // Static helper that writes into the activity's fields. A new dialog is built on every
        // call. selectedFile is set before the list check, so it changes even when no format is
        // offered.
        activity.outputFormatDialog = new Dialog(activity, R.style.ThemeCommentDialog);
        activity.outputFormatDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        activity.outputFormatDialog.setContentView(R.layout.output_format_popup);
        activity.outputFormatDialog.setCanceledOnTouchOutside(true);
        activity.selectedFile = file;
        // The OK and Cancel buttons reuse the btnLogoutOK and btnLogoutCancel ids, and the
        // activity's onClick dispatches on those ids.
        Button okButton = (Button) activity.outputFormatDialog.findViewById(R.id.btnLogoutOK);
        Button cancelButton = (Button) activity.outputFormatDialog.findViewById(R.id.btnLogoutCancel);
        okButton.setOnClickListener(activity);
        cancelButton.setOnClickListener(activity);
        String ext = FileUtils.getExtension(file.getName());
        if (list != null && list.size() > 0) {
            Log.d("ObviRix", "Output extension available is:" + list.size());
            activity.outputOptionList = (ListView) activity.outputFormatDialog
                    .findViewById(R.id.list_output_option);
            activity.outputFormatAdapter = new OutputOptionAdapter(activity, list);
            // The returned instance is discarded; this call stays ahead of the static
            // getLastOutput lookup below.
            AppPrefs.getInstance(activity);
            // preselect the format stored for this extension
            String savedFormat = AppPrefs.getLastOutput(ext);
            if (savedFormat != null && !TextUtils.isEmpty(savedFormat)) {
                // The stored choice is handed over before setFormats, so the adapter already holds
                // it when the formats arrive.
                activity.outputFormatAdapter.setSelectedFormat(savedFormat);
            }
            activity.outputFormatAdapter.setFormats(list);
            activity.outputOptionList.setAdapter(activity.outputFormatAdapter);
            activity.outputOptionList.setOnItemClickListener(activity.outputItemListener);
            activity.outputFormatDialog.show();
        } else {
            // A null or empty format list shows an error instead of the dialog.
            DialogUtils.showAlert(activity, R.string.msg_err_extension_not_support, Style.ALERT);
        }
    }

    /**
     * Shows the option dialog listing the output extensions of the given group. Its OK button
     * (OptionDialogButtonListener) saves the ticked one for the group and reloads the browser for it.
     *
     * @param activity the activity showing the dialog
     * @param list the Extension items of the group
     * @param group the group name the choice is saved under
     */
    static void showOptionDialog(FileBrowserActivity activity, ArrayList list, String group) {
        if (list == null || list.size() <= 0) {
            DialogUtils.showAlert(activity, R.string.msg_err_extension_not_support, Style.ALERT);
            return;
        }
        activity.optionDialog = new Dialog(activity, R.style.ThemeCommentDialog);
        activity.optionDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        activity.optionDialog.setContentView(R.layout.output_format_popup_view);
        activity.optionDialog.setCanceledOnTouchOutside(true);
        activity.optionDialog.findViewById(R.id.btnLogoutOK).setOnClickListener(activity.actionClickListener);
        activity.optionDialog.findViewById(R.id.btnLogoutCancel).setOnClickListener(activity.actionClickListener);
        activity.extensionAdapter = new ExtensionAdapter(activity, list);
        activity.extensionAdapter.setSelectedExtension(activity.outputExtension);
        activity.extensionAdapter.setTargetExtension(group);
        ListView optionList = (ListView) activity.optionDialog.findViewById(R.id.list_output_option);
        optionList.setAdapter(activity.extensionAdapter);
        optionList.setOnItemClickListener(activity.fileItemListener);
        activity.optionDialog.show();
    }

    /**
     * Drops the option dialog so the next tap builds a new one.
     *
     * @param activity the activity holding the dialog
     */
    static void clearDialog(FileBrowserActivity activity) {
        activity.optionDialog = null;
    }

    /**
     * Takes the extension ticked in the option dialog as the output extension of this browser.
     */
    final void updateSelection() {
        outputExtension = extensionAdapter.getSelectedExtension();
    }

    /**
     * Sets the action bar color.
     *
     * @param colorId the new action bar color
     */
    @SuppressWarnings("deprecation")
    @SuppressLint("NewApi")
    private void setActionBarColor(int colorId) {
        // Below Honeycomb only currentColor is updated; the action bar keeps its background.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // action bar drawable
            ColorDrawable colorDrawable = new ColorDrawable(colorId);
            Drawable bottomDrawable = getResources().getDrawable(R.drawable.actionbar_bottom);
            LayerDrawable layerDrawable = new LayerDrawable(new Drawable[] { colorDrawable,
                    bottomDrawable });
            // The first call has no earlier background to fade from. Below API 17 a plain color is
            // passed instead of the layered drawable with the bottom strip, and no fade is used.
            if (actionBarDrawable == null) {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    getSupportActionBar().setBackgroundDrawable(new ColorDrawable(colorId));
                } else {
                    getSupportActionBar().setBackgroundDrawable(layerDrawable);
                }
            } else {
                // action bar animated transition
                TransitionDrawable td = new TransitionDrawable(new Drawable[] { actionBarDrawable,
                        layerDrawable });
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    getSupportActionBar().setBackgroundDrawable(new ColorDrawable(colorId));
                } else {
                    getSupportActionBar().setBackgroundDrawable(td);
                }
                td.startTransition(200);

            }
            // The layered drawable is remembered on every API level, so the next call fades from
            // it.
            actionBarDrawable = layerDrawable;
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setDisplayShowTitleEnabled(true);
        }
        // Saved in onSaveInstanceState and reapplied in onRestoreInstanceState.
        currentColor = colorId;
    }

    /**
     * Sets the current working directory and update the UI.
     *
     * @param path the new current directory
     */
    private void setCurrentDirectory(String path) {
        // Does not touch pathStack. Callers push or clear it first so that the top of the stack
        // matches the shown directory.
        currentDirectory = path;
        fileFragment.showDirectory(path);
    }

    /**
     * Push an item into the stack stores current navigating path, in order to support go up feature.
     *
     * @param path the path
     */
    private void pushPath(String path) {
        // Rejecting null keeps every stack entry non-null. navigateUp relies on this, so a null
        // top can only mean an empty stack.
        if (path == null) {
            throw new IllegalArgumentException("Invalid input");
        }
        pathStack.add(path);
    }

    /**
     * Start the activity.
     */
    private void initialize() {
        // Without extras the browser starts at EXTERNAL_PATH in mode 0, with the fragment's
        // default registry.
        pathStack = new ArrayList();
        fragmentManager = getSupportFragmentManager();
        fileFragment = (SelectFileFragment) fragmentManager
                .findFragmentById(R.id.file_browser_fragment);
        String path = SelectFileFragment.EXTERNAL_PATH;
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // A missing key_init_path falls back to EXTERNAL_PATH.
            path = bundle.getString("key_init_path");
            if (path == null) {
                path = SelectFileFragment.EXTERNAL_PATH;
            }
            fileFragment.setCurrentPath(path);
            outputExtension = bundle.getString("key_output_extension");
            // getInt yields 0, file mode, when the key is absent.
            browserMode = bundle.getInt("key_browser_mode");

            // The registry, the selection reset and the select mode are applied only for a
            // non-empty output extension.
            if (outputExtension != null && !TextUtils.isEmpty(outputExtension)) {
                HashMap<String, Boolean> availableMap = new HashMap<String, Boolean>();
                String[] supported = ShinosukeConverter.supportedFormats;
                // Every non-null, non-empty supported format is marked true; empty entries are
                // skipped.
                for (String outFmt : supported) {
                    ConversionType tempType = null;
                    if (outFmt != null && !TextUtils.isEmpty(outFmt)) {
                        tempType = new ConversionType(0, outputExtension, outFmt, "", "", "", "", "", "", "", "");
                    }
                    if (tempType != null) {
                        availableMap.put(outFmt, true);
                    }
                }
                fileFragment.setAppRegistry(availableMap);
                fileFragment.clearSelection();
                fileFragment.setSelectMode(browserMode);
            }
        }
        // The starting path is always pushed, so the stack holds one entry and a single Back
        // finishes the activity.
        pushPath(path);
        setCurrentDirectory(path);
    }

    /*
     * (non-Javadoc)
     *
     * @see android.app.Activity#onBackPressed()
     */
    @Override
    public void onBackPressed() {
        navigateUp();
    }

    /**
     * Move backward to the top stack. (As a screen in above screen)
     */
    private void navigateUp() {
        // Pops the shown directory and shows the new top. Example: with [root, root/Music] the
        // first Back shows root, and the second empties the stack and finishes.
        int size = pathStack.size();
        if (size > 0) {
            pathStack.remove(size - 1);
        }
        String path = null;
        size = pathStack.size();
        if (size > 0) {
            path = (String) pathStack.get(size - 1);
        }
        if (path != null) {
            setCurrentDirectory(path);
        } else {
            this.finish();
        }
    }

    /**
     * Called when user click on the list view, if the item represent a directory file, navigate the
     * current selected directory to that directory. if the item represents file, basing on this file
     * extension, the possible conversions are loaded in the background.
     *
     * @param file represented item to open
     */
    public final void openFile(File file) {
        String ext;
        // check null pointer
        if (file != null) {
            // A directory is pushed before it is shown, so Back returns to the directory it was
            // opened from.
            if (file.isDirectory()) {
                currentDirectory = file.getAbsolutePath();
                pushPath(currentDirectory);
                setCurrentDirectory(currentDirectory);
            } else {
                if (file == null) {
                    Log.e("ObviRix", "Invalid input file");
                } else {
                    ext = FileUtils.getExtension(file.getName());
                    LoadOptionsTask task = new LoadOptionsTask(this, file, ext);
                    // From Honeycomb on, execute runs tasks one at a time on a shared serial
                    // executor. The thread pool lets option loading run alongside other tasks.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
                    } else {
                        task.execute((Void[]) null);
                    }
                }
            }
        }
    }

    /**
     * Update title bar basing on how many files user currently selects.
     */
    public final void updateTitle() {
        int count = this.fileFragment.countSelected();
        // Mode 0 shows the selected count in the title, and folder mode shows a fixed title. Both
        // are upper-cased.
        if (browserMode == 0) {
            this.getSupportActionBar().setTitle(
                    getString(R.string.title_select_file_fmt, count).toUpperCase());
        } else {
            this.getSupportActionBar().setTitle(
                    getString(R.string.menu_setting_download_folder).toUpperCase());
        }
    }

    /* (non-Javadoc)
     * @see android.app.Activity#onActivityResult(int, int, android.content.Intent)
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
        // Request code 1 is the SD card browser started from the action_sdcard item. The chosen
        // root replaces the whole history, so Back from it finishes. An empty path falls back to
        // EXTERNAL_PATH.
        case 1:
            if (resultCode == RESULT_OK) {
                String sdPath = data.getStringExtra("key_sdcard_path");
                if (sdPath == null || TextUtils.isEmpty(sdPath)) {
                    sdPath = SelectFileFragment.EXTERNAL_PATH;
                }
                pathStack.clear();
                pushPath(sdPath);
                setCurrentDirectory(sdPath);
            }
            break;
        }
    }

    /* (non-Javadoc)
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
        case R.id.btnLogoutOK:
            if (outputFormatDialog != null) {
                // The dialog closes before the format is checked, so an empty choice closes it
                // without queuing anything.
                outputFormatDialog.dismiss();
            }
            String selectedFormat = outputFormatAdapter.getSelectedFormat();
            if (selectedFormat == null || TextUtils.isEmpty(selectedFormat)) {
                Log.w("ObviRix", "Selected ouput it null");
                break;
            }
            ArrayList<FileItem> fileSet = new ArrayList<FileItem>();
            // Only the file stored by showOutputFormatDialog is queued, with the format picked in
            // the dialog.
            fileSet.add(new FileItem(selectedFile, true));
            AddDownloadTasksTask task = new AddDownloadTasksTask(this, fileSet, selectedFormat);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
            } else {
                task.execute((Void[]) null);
            }
            return;
        case R.id.btnLogoutCancel:
            if (outputFormatDialog != null) {
                outputFormatDialog.dismiss();
            }
            break;
        default:
            Log.w("ObviRix", "Man, you forgot to handler this case:" + id);
        }
    }

    /**
     * Called when user change theme color.
     *
     * @param view the theme color button which contains the selected color.
     */
    public void onColorClicked(View view) {
        // The view tag must be a color string that Color.parseColor accepts, such as #RRGGBB;
        // anything else throws IllegalArgumentException.
        int color = Color.parseColor(view.getTag().toString());
        setActionBarColor(color);
    }

    /* (non-Javadoc)
     * @see android.support.v7.app.ActionBarActivity#onConfigurationChanged(android.content.res.Configuration)
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /* (non-Javadoc)
     * @see android.support.v7.app.ActionBarActivity#onCreate(android.os.Bundle)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filebrowser);
        // Applies the initial color before initialize. With saved state, onRestoreInstanceState
        // later applies the saved color as a 200 ms fade on API 17 and up.
        setActionBarColor(currentColor);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(ShinosukeConverter.themeColor));
        initialize();
        updateTitle();
    }

    /* (non-Javadoc)
     * @see android.app.Activity#onCreateOptionsMenu(android.view.Menu)
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.file_select_menu, menu);
        return true;
    }

    /* (non-Javadoc)
     * @see android.support.v7.app.ActionBarActivity#onDestroy()
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        Crouton.cancelAllCroutons();
    }

    /* (non-Javadoc)
     * @see android.support.v7.app.ActionBarActivity#onOptionsItemSelected(android.view.MenuItem)
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        ArrayList<FileItem> selectedFiles = null;
        switch (id) {
        // Home and the up action both step back one directory, and they finish the activity once
        // the history is empty.
        case android.R.id.home:
            navigateUp();
            return true;
        case R.id.select_all:
            if (fileFragment != null) {
                fileFragment.selectAll();
            }
            break;
        case R.id.unselect_all:
            if (fileFragment != null) {
                fileFragment.deselectAll();
            }
            break;
        case R.id.action_sdcard:
            startActivityForResult(new Intent(this, SDCardBrowserActivity.class), 1);
            break;
        case R.id.action_up:
            navigateUp();
            break;
        case R.id.action_output:
            // The group of the current output extension is looked up in the catalogue, and its
            // formats are offered as on the main menu's info button.
            ConvertDatabase.getInstance(this);
            ArrayList types = ConvertDatabase.getExtensionsByOutputFormat(outputExtension);
            String group = (types == null || types.isEmpty()) ? null : ConversionType
                    .toContentValues((ConversionType) types.get(0)).getAsString("groupname");
            showOptionDialog(this, ConvertDatabase.getExtensionsByGroup(group), group);
            return true;
        case R.id.action_home:
            // Home resets the history to EXTERNAL_PATH alone.
            pathStack.clear();
            pushPath(SelectFileFragment.EXTERNAL_PATH);
            setCurrentDirectory(SelectFileFragment.EXTERNAL_PATH);
            break;
        case R.id.action_done:
            // In file mode the selected files are queued with outputExtension on the default
            // executor. Nothing happens with no selection, and the activity stays open.
            if (browserMode == 0) {
                if (fileFragment != null) {
                    selectedFiles = fileFragment.getSelectedFiles();
                    if (selectedFiles != null && selectedFiles.size() != 0) {
                        AddDownloadTasksTask task = new AddDownloadTasksTask(this, selectedFiles,
                                outputExtension);
                        task.execute();
                    }
                }
                return true;
            } else {
                // In folder mode the shown directory is returned as key_default_output and the
                // activity closes.
                Intent data = new Intent();
                data.putExtra("key_default_output", currentDirectory);
                setResult(RESULT_OK, data);
                finish();
                return true;
            }
        }
        // Cases that break rather than return still reach the superclass handler.
        return super.onOptionsItemSelected(item);
    }

    /* (non-Javadoc)
     * @see android.support.v7.app.ActionBarActivity#onPostCreate(android.os.Bundle)
     */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }
    /* (non-Javadoc)
     * @see android.app.Activity#onPrepareOptionsMenu(android.view.Menu)
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem done = menu.findItem(R.id.action_done);
        MenuItem selectAll = menu.findItem(R.id.select_all);
        MenuItem unselectAll = menu.findItem(R.id.unselect_all);

        boolean hasSelection = false;

        if (fileFragment != null) {
            hasSelection = fileFragment.hasSelection();
        }
        // Done and Unselect all show only while something is selected.
        if (hasSelection) {
            done.setVisible(true);
            unselectAll.setVisible(true);
        } else {
            done.setVisible(false);
            unselectAll.setVisible(false);
        }
        // Folder mode overrides this: Done always shows because it confirms the current directory,
        // and both selection items are hidden.
        if (browserMode == 1) {
            selectAll.setVisible(false);
            unselectAll.setVisible(false);
            done.setVisible(true);
        }
        return true;
    }

    /* (non-Javadoc)
     * @see android.app.Activity#onRestoreInstanceState(android.os.Bundle)
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // getInt returns 0, a fully transparent color, if the key is absent. onCreate already set
        // a background, so this call takes the fade branch on API 17 and up.
        currentColor = savedInstanceState.getInt("currentColor");
        setActionBarColor(currentColor);
    }

    /* (non-Javadoc)
     * @see android.app.Activity#onSaveInstanceState(android.os.Bundle)
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("currentColor", currentColor);
    }

}
