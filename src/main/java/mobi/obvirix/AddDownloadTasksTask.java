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

/**
 * Inserts one conversion task per selected file. The result is the flag of the last selected file
 * only, because it is overwritten on each pass. If no file is selected, the result is false.
 */
final class AddDownloadTasksTask extends AsyncTask<Void, Void, Boolean>
{
    private ArrayList items;
    private String folderPath;
    final FileBrowserActivity activity;

    public AddDownloadTasksTask(FileBrowserActivity filebrowseractivity, ArrayList arraylist, String s)
    {
        super();
        activity = filebrowseractivity;
        items = arraylist;
        folderPath = s;
    }

    @Override
    protected final Boolean doInBackground(Void avoid[])
    {
        if (items == null)
        {
            return Boolean.valueOf(false);
        }
        boolean flag = false;
        for (FileItem fileitem : (ArrayList<FileItem>) items)
        {
            if (fileitem.isSelected())
            {
                File file = fileitem.getFile();
                ConvertDatabase.getInstance(activity);
                // The task id is taken from the database before the insert.
                int i = ConvertDatabase.nextTaskId();
                String s1 = file.getName();
                String s2 = file.getAbsolutePath();
                String s3 = FileUtils.getExtension(s1);
                String s4 = FileUtils.getMimeType(activity, s3);
                // folderPath is looked up here the way s3 is, and below it is stored as the last
                // output for s3.
                String s6 = FileUtils.getMimeType(activity, folderPath);
                file.getParent();
                AppPrefs.getInstance(activity);
                addTask:
                {
                    String s5;
                    // With the default folder, output goes to external storage plus the configured
                    // folder; otherwise it goes to the picked download folder.
                    if (AppPrefs.isUsingDefaultFolder())
                    {
                        s5 = (new StringBuilder(String.valueOf(Environment.getExternalStorageDirectory().getPath()))).append("/").append(AppPrefs.getOutputFolder()).toString();
                        File file1 = new File(s5);
                        Log.d("ObviRix", (new StringBuilder("Download path:")).append(s5).toString());
                        // If the folder cannot be created, this file is marked failed and skipped,
                        // and the loop moves on to the next file.
                        if (!file1.exists() && !file1.mkdirs())
                        {
                            Log.e("ObviRix", "Can not create download folder");
                            flag = false;
                            break addTask;
                        }
                    } else
                    {
                        s5 = AppPrefs.getDownloadFolder();
                    }
                    long l = System.currentTimeMillis();
                    // The Date round trip gives back the same milliseconds as l.
                    long l_ = (new Date(l)).getTime();
                    // Only the id, timestamp, file name, path, extension, MIME types, output
                    // folder and folderPath come from this file; the other arguments are fixed.
                    ConvertTask converttask = new ConvertTask(0, i, 0, 0, 0, l_, 0L, 0L, 0, 1, 0, "", s1, s2, s3, 0, s4, "", "", 0, "", s6, s1, s5, folderPath, "", "", "", "");
                    flag = ConvertDatabase.insertConvertTask(converttask);
                    AppPrefs.getInstance(activity);
                    // The last output is remembered even if the insert failed.
                    AppPrefs.setLastOutput(s3, folderPath);
                }
                if (!flag)
                {
                    Log.e("ObviRix", (new StringBuilder("Add task error for:")).append(fileitem.getFile().getName()).toString());
                    continue;
                }
                Log.d("ObviRix", (new StringBuilder("Add task OK for:")).append(fileitem.getFile().getName()).toString());
            }
        }
        return Boolean.valueOf(flag);
    }

    @Override
    protected final void onPostExecute(Boolean boolean1)
    {
        super.onPostExecute(boolean1);
        // Progress is dismissed before the result alert appears.
        DialogUtils.dismissProgress();
        if (boolean1.booleanValue())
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
        DialogUtils.showProgress(activity, R.string.msg_progress_new_task);
    }
}
