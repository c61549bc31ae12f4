/*
 * Turns each selected file in the list into a new conversion task row on a background thread while
 * a progress dialog is shown. onPreExecute opens the progress dialog, doInBackground builds and
 * inserts one ConvertTask per selected FileItem, and onPostExecute closes the dialog and shows a
 * success or error alert. Each task gets a fresh id from the database, the input file's name,
 * path, extension and MIME type, and an output folder chosen from the preferences. After each
 * insert that is attempted, the chosen output format is remembered as the last one used for that
 * input extension.
 */
package mobi.obvirix;

import de.keyboardsurfer.android.widget.crouton.Style;

import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;

import mobi.obvirix.billing.DialogUtils;
import mobi.obvirix.database.ConvertDatabase;
import mobi.obvirix.database.ConvertTask;
import mobi.obvirix.filetype.FileUtils;
import mobi.obvirix.model.FileItem;
import mobi.obvirix.prefs.AppPrefs;
import mobi.obvirix.threegpp2wmaconverter.R;

final class AddDownloadTasksTask extends AsyncTask<Void, Void, Boolean>
{
    /**
     * Raw list expected to hold FileItem objects; the loop casts each element, so any other
     * element type fails there with a ClassCastException.
     */
    private ArrayList items;
    /**
     * Target format extension applied to every selected file in this run.
     */
    private String outFormat;
    final FileBrowserActivity activity;

    public AddDownloadTasksTask(FileBrowserActivity filebrowseractivity, ArrayList arraylist, String format)
    {
        super();
        activity = filebrowseractivity;
        items = arraylist;
        outFormat = format;
    }

    @Override
    protected final Boolean doInBackground(Void params[])
    {
        // A null list yields false, which onPostExecute turns into the error alert.
        if (items == null)
        {
            return Boolean.valueOf(false);
        }
        // Overwritten for each selected file, so the returned value is the result for the last
        // selected file handled; with no selected files it stays false and the error alert is
        // shown.
        boolean added = false;
        for (FileItem fileitem : (ArrayList<FileItem>) items)
        {
            // Unselected items are skipped without touching the database or preferences.
            if (fileitem.isSelected())
            {
                File file = fileitem.getFile();
                // The returned instance is discarded; the call comes before the static nextTaskId
                // and insertConvertTask calls.
                ConvertDatabase.getInstance(activity);
                // Each selected file takes its own id from the database.
                int taskId = ConvertDatabase.nextTaskId();
                String inFilename = file.getName();
                String inFilepath = file.getAbsolutePath();
                // The extension is taken from the file name and also keys the last-output
                // preference below.
                String inFormat = FileUtils.getExtension(inFilename);
                String inMime = FileUtils.getMimeType(activity, inFormat);
                // outFormat is looked up here the way inFormat is, and below it is stored as the last
                // output for inFormat.
                String outMime = FileUtils.getMimeType(activity, outFormat);
                file.getParent();
                // Its result is unused; it is called before the static preference reads below.
                AppPrefs.getInstance(activity);
                // Leaving this block early with break skips both the insert and the last-output
                // update, so added stays false and the file is logged as an error.
                addTask:
                {
                    String outFilepath;
                    // With the default folder, output goes to external storage plus the configured
                    // folder; otherwise it goes to the picked download folder.
                    if (AppPrefs.isUsingDefaultFolder())
                    {
                        // For example, an external storage path of /storage/emulated/0 and an
                        // output folder of Converted give /storage/emulated/0/Converted.
                        outFilepath = (new StringBuilder(String.valueOf(Environment.getExternalStorageDirectory().getPath()))).append("/").append(AppPrefs.getOutputFolder()).toString();
                        File outFolder = new File(outFilepath);
                        Log.d("ObviRix", (new StringBuilder("Download path:")).append(outFilepath).toString());
                        // mkdirs runs only when the folder is missing; if it cannot create it,
                        // this file is skipped and the loop goes on to the next one.
                        if (!outFolder.exists() && !outFolder.mkdirs())
                        {
                            Log.e("ObviRix", "Can not create download folder");
                            added = false;
                            break addTask;
                        }
                    } else
                    {
                        // This folder is used as stored, without an existence check.
                        outFilepath = AppPrefs.getDownloadFolder();
                    }
                    long now = System.currentTimeMillis();
                    // The Date round trip gives back the same milliseconds as now.
                    long createTime = (new Date(now)).getTime();
                    // Only the id, timestamp, file name, path, extension, MIME types, output
                    // folder and outFormat come from this file; the other arguments are fixed.
                    ConvertTask task = new ConvertTask(0, taskId, 0, 0, 0, createTime, 0L, 0L, 0, 1, 0, "", inFilename, inFilepath, inFormat, 0, inMime, "", "", 0, "", outMime, inFilename, outFilepath, outFormat, "", "", "", "");
                    // The insert result decides whether the success or the error line is logged
                    // for this file.
                    added = ConvertDatabase.insertConvertTask(task);
                    AppPrefs.getInstance(activity);
                    // Runs after the insert whether or not it succeeded.
                    AppPrefs.setLastOutput(inFormat, outFormat);
                }
                if (!added)
                {
                    Log.e("ObviRix", (new StringBuilder("Add task error for:")).append(fileitem.getFile().getName()).toString());
                    continue;
                }
                Log.d("ObviRix", (new StringBuilder("Add task OK for:")).append(fileitem.getFile().getName()).toString());
            }
        }
        return Boolean.valueOf(added);
    }

    @Override
    protected final void onPostExecute(Boolean added)
    {
        super.onPostExecute(added);
        // Runs on the UI thread after doInBackground; the progress dialog opened in onPreExecute
        // is closed before the alert appears.
        DialogUtils.dismissProgress();
        if (added.booleanValue())
        {
            DialogUtils.showAlert(activity, R.string.msg_progress_new_task_success, Style.CONFIRM);
        } else
        {
            DialogUtils.showAlert(activity, R.string.msg_progress_new_task_error, Style.ALERT);
        }
    }

    @Override
    protected final void onPreExecute()
    {
        super.onPreExecute();
        // Shown on the UI thread before doInBackground starts.
        DialogUtils.showProgress(activity, R.string.msg_progress_new_task);
    }
}
