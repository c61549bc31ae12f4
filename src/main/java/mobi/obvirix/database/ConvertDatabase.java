/*
 * Stores and queries conversion tasks, conversion rules, file extensions and per-task process
 * records in the SQLite tables tbConvertTask, tbConversion, tbExtension and tbProcessID. Each
 * query opens the database through DatabaseManager and, once the handle is non-null, closes it
 * again in a finally block, so no call here leaves it open for the next one. getInstance(Context)
 * is the one path here that sets up DatabaseManager, ahead of the static methods that call
 * DatabaseManager.getInstance(). Task scheduling runs getNextReadyTask, which checks for a ready
 * row in SQL and then picks one from the full task list. tbExtension is rebuilt from tbConversion
 * by refreshExtensionsByGroup, after replaceConversions has reloaded tbConversion. Only
 * updateConvertTask tells the registered listeners about changes.
 */
package mobi.obvirix.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import mobi.obvirix.database2.DatabaseHelper;
import mobi.obvirix.database2.DatabaseManager;
import mobi.obvirix.data.CreateProcessData;
import mobi.obvirix.data.Extension;
import mobi.obvirix.filetype.ConversionType;
import mobi.obvirix.filetype.FileUtils;

/**
 * Singleton: most work is in static methods, while the few instance methods need the stored
 * Context or the listener list.
 */
public final class ConvertDatabase {


    /**
     * Created lazily by getInstance and never replaced, so the Context given on later calls is
     * ignored.
     */
    private static ConvertDatabase instance = null;
    /**
     * Raw list of TaskListener objects, filled by addListener; it is not synchronized and may hold
     * the same listener more than once.
     */
    private ArrayList listeners;
    /**
     * Held as the application context so the long-lived singleton does not keep the caller's own
     * context; refreshExtensionsByGroup uses it for MIME lookups.
     */
    private Context context;

    private  ConvertDatabase(Context c) {
        context = c.getApplicationContext();
        listeners = new ArrayList();
        // Builds the DatabaseHelper from the given context and hands it to DatabaseManager, which
        // every other method here opens and closes through.
        DatabaseManager.initializeInstance(new DatabaseHelper(c));
    }

    /**
     * Uses getReadyTaskId only to learn whether a ready row exists, then loads every task (task_id
     * descending) and returns the first one that passes the same readiness test in memory. Because
     * the list is newest first, the task returned is the ready task with the highest task_id, not
     * necessarily next_id. Returns null when no task qualifies or the list cannot be loaded.
     */
    public static ConvertTask getNextReadyTask() {
        // -1 comes back only when the query threw, the cursor was null, or no row was returned.
        int next_id = getReadyTaskId();
        if(next_id == -1){
            Log.e("ObviRix", "Oi dkm, can not get id of ready task, completed all ?");
            return null;
        }

        // Null here means the database could not be opened.
        ArrayList taskList = getConvertTaskList();
        ConvertTask ready_task = null;
        if(taskList != null && taskList.size() > 0)
        {
            // Captured once so every task in the loop is compared against the same cutoff.
            long now = System.currentTimeMillis();
            Iterator iterator = taskList.iterator();
            do {
                if (!iterator.hasNext())
                {
                    // Reaching the end without a match must yield null rather than leave the last
                    // task examined in ready_task.
                    ready_task =  null;
                    break;
                }
                ready_task = (ConvertTask)iterator.next();
                // Ready means not running and either status 0, or status -1 with a last update
                // older than 21600000 ms (six hours). Example: now = 100,000,000 gives a cutoff of
                // 78,400,000; a status -1 task updated at 78,000,000 qualifies, one updated at
                // 80,000,000 does not.
                if(ready_task.getIsRunning() == 0 && (ready_task.getStatus() == 0
                        || ready_task.getStatus() == -1 && ready_task.getLastUpdateTime() < now - 21600000L))
                {
                    break;
                }
            } while(true);
        }
        if(ready_task == null){
            Log.e("ObviRix", "Nothing todo for supaman");
        }
        return ready_task;
    }

    /**
     * SQL form of the readiness test used in getNextReadyTask; MIN picks the lowest matching
     * task_id. Returns -1 on failure.
     */
    private static int getReadyTaskId() {

        // The six-hour cutoff is computed now and written into the SQL text as a number, while the
        // three ? placeholders are bound in order to is_running, the first status and the second
        // status.
        String query = (new StringBuilder()).append("SELECT MIN(task_id) FROM tbConvertTask WHERE is_running= ? AND (status= ? OR (status= ? AND last_update_time < "
                ).append(System.currentTimeMillis() - 21600000L).append("))").toString();

        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        Cursor cursor = null;
        int task_id = -1;
        try {
            // Bound values "0", "0", "-1" give is_running = 0 AND (status = 0 OR (status = -1 AND
            // older than the cutoff)).
            cursor = db.rawQuery(query, new String[] {"0", "0", "-1"});
            if(cursor != null){
                task_id = -1;
                if(cursor.moveToFirst()){
                    // An aggregate query returns a single row, so the loop runs once and keeps
                    // that value.
                    do {
                        task_id = cursor.getInt(0);
                    } while(cursor.moveToNext());
                }
            }
        } catch (Exception e) {
            Log.e("ObviRix", "Error while get Ready task");
        }
        finally {
            try {
                // The close happens in its own try so a failure there is only logged and task_id
                // is still returned.
                DatabaseManager.getInstance().closeDatabase();
                if(cursor != null){
                    cursor.close();
                }
            } catch (Exception e) {
                Log.e("ObviRix", "Error while close db Ready task");
            }
        }
        return task_id;
    }

    /**
     * Synchronized so two threads cannot both see null and build two instances, each calling
     * DatabaseManager.initializeInstance.
     */
    public static synchronized ConvertDatabase getInstance(Context c){
        if(instance == null){
            instance = new ConvertDatabase(c);
        }
        return instance;
    }

    /**
     * Returns the current highest task_id plus one. Example: MAX(task_id) = 41 gives 42. If the
     * query throws, nextId stays 0 and 1 is returned. Reading and inserting are separate calls, so
     * nothing here reserves the number.
     */
    public static int nextTaskId() {
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        int nextId = 0;
        Cursor cursor = null;
        try {
            cursor = db.rawQuery("SELECT MAX(task_id) AS max_id FROM tbConvertTask", null);
            if(cursor.moveToFirst()){
                nextId = 0;
                do {
                    nextId = cursor.getInt(0);
                } while(cursor.moveToNext());
            }
        } catch (Exception e) {
            Log.e("ObviRix", "can not get next id");
        }
        finally {
            DatabaseManager.getInstance().closeDatabase();
            if(cursor != null){
                cursor.close();
            }

        }
        return nextId+1;

    }

    /**
     * Instance method because it notifies listeners. Writes every column from
     * ConvertTask.toContentValues into the row whose task_id matches. updated stays 0 when the
     * mapping is null, no row matches, or the update throws. Returns true only when at least one
     * row changed.
     */
    public final boolean updateConvertTask(ConvertTask favorite) {
        boolean result = false;
        if (favorite == null) {
            Log.e("ObviRix", "Dek, chu dung truyen data deu cho anh");
        } else {
            SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
            if (db == null) {
                Log.e("ObviRix", "Can not get database object");
            } else {
                int updated;
                try {
                    ContentValues values = ConvertTask.toContentValues(favorite);
                    if (values == null) {
                        Log.e("ObviRix", "Anh eo convert duoc nhe");
                        updated = 0;
                    } else {
                        // The key is bound as a string built from the int task id.
                        updated = db.update("tbConvertTask", values, "task_id = ?",
                                new String[]{ ""+ favorite.getTaskId()});
                    }
                } catch (Exception ex) {
                    Log.e("ObviRix", "Error update favorite");
                    updated = 0;
                }
                finally {
                    try {
                        DatabaseManager.getInstance().closeDatabase();
                    } catch (Exception e) {
                        Log.e("ObviRix", "Error at updateConvertTask");
                    }
                }

                if (updated == 0) {
                    Log.e("ObviRix", "Update favorite failed");
                } else {
                    // Notify
                    notifyOnAdded();
                    // Listeners always get onTaskChanged on success; onTasksReset follows only for
                    // an idle task whose status is 9999 or -1, and always after onTaskChanged.
                    if(favorite.getIsRunning() == 0 && (favorite.getStatus() == 9999
                            || favorite.getStatus() == -1)){
                        notifyOnCompleted();
                    }
                    result = true;
                }
            }
        }
        return result;
    }

    /**
     * Returns every task ordered by task_id descending. Null only when the database handle is
     * null; a failed query leaves the initial empty list, so callers cannot tell an error from an
     * empty table.
     */
    public static ArrayList getConvertTaskList() {
        ArrayList taskList = new ArrayList();
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        if (db == null) {
            Log.e("ObviRix", "Can not get database object");
            return null;
        } else {
            Cursor cursor = null;
            try {
                cursor = db.rawQuery("SELECT * FROM tbConvertTask ORDER BY task_id DESC", null);
                if (cursor != null) {
                    // fromCursor reads the rows while the cursor is still open; the cursor is
                    // closed afterwards in finally.
                    taskList = ConvertTask.fromCursor(cursor);
                }
            } catch (Exception e) {
                Log.e("ObviRix", "Error while query to databse: getConvertTaskList:"+ e);
            } finally {
                try {
                    DatabaseManager.getInstance().closeDatabase();
                    if (cursor != null) {
                        cursor.close();
                    }
                } catch (Exception e2) {
                    Log.e("ObviRix", "Error while close to databse of getConvertTaskList:" + e2);
                }
            }

            return taskList;
        }
    }

    /**
     * Calls onTaskChanged on each listener in registration order. The iterator walks the live
     * ArrayList, so a listener that calls addListener or removeListener from inside the callback
     * makes ArrayList's fail-fast iterator throw.
     */
    private void notifyOnAdded() {
        Iterator iterator = listeners.iterator();
        TaskListener taskListener;
        while(iterator.hasNext()){
            taskListener = (TaskListener)iterator.next();
            taskListener.onTaskChanged();
        }
    }

    /**
     * Same walk as notifyOnAdded but calls onTasksReset, with the same rule against changing the
     * list during the callback.
     */
    private void notifyOnCompleted() {
        Iterator iterator = listeners.iterator();
        TaskListener taskListener;
        while(iterator.hasNext()){
            taskListener = (TaskListener)iterator.next();
            taskListener.onTasksReset();
        }
    }

    /**
     * Deletes the task row by task_id and returns true whenever the delete ran without throwing,
     * even if no row matched. It does not remove the task's tbProcessID rows (see
     * deleteProcessByTaskId) and does not notify listeners.
     */
    public static boolean deleteConvertTask(int task_id) {
        boolean ret = false;

        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        if(db == null){
            Log.e("ObviRix", "Get database object failed");
            return ret;
        }

        try {

            String where = "task_id = ?";
            String whereArgs [] = new String [] {""+task_id};
            long no_row = db.delete("tbConvertTask",where, whereArgs);
            ret = true;
            // no_row is the number of rows removed, 0 when the id did not exist.
            Log.e("ObviRix", "Delete success no row:"+no_row);
        } catch (Exception e) {
            Log.e("ObviRix", "oi dek, anh eo delete duoc converttask nhe");
        }
        finally {
            DatabaseManager.getInstance().closeDatabase();
        }

        if(ret != true){
            return  false;
        }
        return ret;

    }

    /**
     * Returns Extension rows of tbExtension for one group. Null for null input or no database; an
     * empty list when nothing matches or the query throws.
     */
    public static ArrayList getExtensionsByGroup(String groupInput) {
        ArrayList result = new ArrayList();
        Log.d("ObviRix", "Get Extension for:" + groupInput);
        if (groupInput == null) {
            Log.e("ObviRix", "Input is not valid");
            return null;
        } else {
            SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
            if (db == null) {
                Log.e("ObviRix", "Can not get database object");
                return null;
            } else {
                Cursor cursor = null;
                try {
                    String query = "SELECT * FROM tbExtension WHERE groupname=?";
                    cursor = db.rawQuery(query, new String[]{groupInput});
                    if (cursor != null) {
                        result = Extension.fromCursor(cursor);
                    }

                } catch (Exception e) {
                    Log.e("ObviRix", "Error while query to databse: getExtensionByGroup");
                } finally {
                    DatabaseManager.getInstance().closeDatabase();
                    if (cursor != null) {
                        cursor.close();
                    }

                }

                return result;
            }
        }
    }

    /**
     * Like getExtensionsByGroup but reads tbConversion into ConversionType objects; used by
     * refreshExtensionsByGroup to find each group's input formats.
     */
    private static ArrayList getConversionsByGroup(String groupInput) {
        ArrayList result = new ArrayList();
        Log.d("ObviRix", "Get Extension for:" + groupInput);
        if (groupInput == null) {
            Log.e("ObviRix", "Input is not valid");
            return null;
        } else {
            SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
            if (db == null) {
                Log.e("ObviRix", "Can not get database object");
                return null;
            } else {
                Cursor cursor = null;
                try {
                    String query = "SELECT * FROM tbConversion WHERE groupname=?";
                    cursor = db.rawQuery(query, new String[]{groupInput});
                    if (cursor != null) {
                        result = ConversionType.fromCursor(cursor);
                    }

                } catch (Exception e) {
                    Log.e("ObviRix", "Error while query to databse: getExtensionByGroup");
                } finally {
                    DatabaseManager.getInstance().closeDatabase();
                    if (cursor != null) {
                        cursor.close();
                    }

                }

                return result;
            }
        }
    }

    /**
     * Returns ConversionType rows from tbConversion whose inputformat equals the argument, i.e.
     * the conversions available from that format. Null and error handling match
     * getExtensionsByGroup.
     */
    public static ArrayList getExtensionsByInputFormat(String input) {
        ArrayList result = new ArrayList();
        Log.d("ObviRix", "Get Extension for:" + input);
        if (input == null) {
            Log.e("ObviRix", "Input is not valid");
            return null;
        } else {
            SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
            if (db == null) {
                Log.e("ObviRix", "Can not get database object");
                return null;
            } else {
                Cursor cursor = null;
                try {
                    String query = "SELECT * FROM tbConversion WHERE inputformat=?";
                    cursor = db.rawQuery(query, new String[]{input});
                    if (cursor != null) {
                        result = ConversionType.fromCursor(cursor);
                    }

                } catch (Exception e) {
                    Log.e("ObviRix", "Error while query to databse: getExtOutput");
                } finally {
                    DatabaseManager.getInstance().closeDatabase();
                    if (cursor != null) {
                        cursor.close();
                    }

                }

                return result;
            }
        }
    }

    /**
     * Returns ConversionType rows from tbConversion whose outputformat equals the argument. Null
     * and error handling match getExtensionsByGroup.
     */
    public static ArrayList getExtensionsByOutputFormat(String output) {
        ArrayList result = new ArrayList();
        Log.d("ObviRix", "Get Extension for:" + output);
        if (output == null) {
            Log.e("ObviRix", "Input is not valid");
            return null;
        } else {
            SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
            if (db == null) {
                Log.e("ObviRix", "Can not get database object");
                return null;
            } else {
                Cursor cursor = null;
                try {
                    String query = "SELECT * FROM tbConversion WHERE outputformat=?";
                    cursor = db.rawQuery(query, new String[]{output});
                    if (cursor != null) {
                        result = ConversionType.fromCursor(cursor);
                    }

                } catch (Exception e) {
                    Log.e("ObviRix", "Error while query to databse: getExtInput");
                } finally {
                    DatabaseManager.getInstance().closeDatabase();
                    if (cursor != null) {
                        cursor.close();
                    }

                }

                return result;
            }
        }
    }

    /**
     * Rebuilds tbExtension from tbConversion: clears the table, then for each group inserts one
     * Extension per distinct input format with its MIME type and version 0. Example: a group with
     * conversions mp4->mp3, mp4->aac and avi->mp3 yields two rows, mp4 and avi. Steps are not in
     * one transaction, so a failure midway leaves the table partly filled; individual insert
     * failures are ignored.
     */
    public final void refreshExtensionsByGroup(String groups[]) {
        Log.d("ObviRix", "Update extension by group");
        String group;
        if (groups == null) {
            Log.e("ObviRix", "Null input param");
            return;
        }

        // The clear must succeed first; otherwise the method stops and leaves the old rows as they
        // were.
        if(deleteAllExtensions() != true){
            Log.e("ObviRix", "Can not delete extension");
            return;
        }
        String groupArray[] = groups;
        int groupCount = groupArray.length;
        for(int index = 0; index < groupCount; index++){
            group = groupArray[index];
            Log.d("ObviRix", "Update for group:"+group);
            ArrayList array = getConversionsByGroup(group);
            // A null result (null group or no database) skips the group; an empty list falls
            // through and inserts nothing.
            if(array == null || array.size() < 0){
                continue;
            }
            Iterator<ConversionType> it = array.iterator();
            // Keys are input formats, so a format listed in several conversions of the same group
            // is inserted once; the same format under two groups still gives two rows.
            HashMap hashmap = new HashMap();
            while(it.hasNext()){
                ConversionType conversion = it.next();
                hashmap.put(conversion.getInputFormat(), group);
            }

            // Insertion order follows HashMap key order, which is not the order the conversions
            // were read.
            Set<String> formats = hashmap.keySet();
            for (String format : formats) {
                // Needs the instance's stored context, which is why this method is not static.
                String mime = FileUtils.getMimeType(this.context, format);
                Extension ex = new Extension(group, format, mime, 0);
                Log.d("ObviRix", "Group:"+group+" format:"+format+" Mimetype "+ mime );
                insertExtension(ex);
            }
        }

    }

    /**
     * Writes one Extension as groupname, formatname, mimeType and version. Returns true once
     * db.insert has run without throwing, including the case where it returned -1; false for null
     * input, no database or an exception.
     */
    private static boolean insertExtension(Extension favorite) {
        boolean result = false;
        if (favorite == null) {
            Log.e("ObviRix", "Dek, chu dung truyen data deu cho anh");
        } else {
            SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
            if (db == null) {
                Log.e("ObviRix", "Can not get database object");
            } else {
                try {
                    ContentValues values = null;
                    if (favorite == null) {
                        Log.e("ObviRix", "WTH, why you give me null value");
                    } else {
                        values = new ContentValues();
                        values.put("groupname", favorite.getGroupName());
                        values.put("formatname", favorite.getFormatName());
                        values.put("mimeType",favorite.getMimeType());
                        values.put("version",favorite.getVersion());

                    }

                    if (values == null) {
                        Log.e("ObviRix", "Anh eo convert duoc nhe");
                        return result;
                    } else {
                        long newId = db.insert("tbExtension", null, values);
                        if (newId == -1L) {
                            Log.e("ObviRix", "Insert item failed");
                        } else {
                            Log.d("ObviRix", "Add new extesion success, new id:" + newId);
                        }
                        result = true;
                    }
                } catch (Exception e) {
                    Log.e("ObviRix", "Have error when insert to database");
                } finally {
                    DatabaseManager.getInstance().closeDatabase();
                }
            }
        }

        return result;
    }

    /**
     * Empties tbExtension. True when the delete ran without throwing, whatever the row count.
     */
    private static boolean deleteAllExtensions() {
        boolean ret = false;

        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        if(db == null){
            Log.e("ObviRix", "Get database object failed");
            return ret;
        }

        try {
            // The where clause "1" matches every row, so no_row is the number of rows removed.
            long no_row = db.delete("tbExtension","1", null);
            ret = true;
            Log.e("ObviRix", "Delete success no row in extension:"+no_row);
        } catch (Exception e) {
            Log.e("ObviRix", "oi dek, anh eo delete duoc extension nhe:");
        }
        finally {
            DatabaseManager.getInstance().closeDatabase();
        }

        if(ret != true){
            return  false;
        }
        return ret;
    }

    /**
     * Empties tbConversion, with the same "1" where clause and return rule as deleteAllExtensions.
     */
    private static boolean deleteAllConversions() {
        boolean ret = false;

        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        if(db == null){
            Log.e("ObviRix", "Get database object failed");
            return ret;
        }

        try {
            long no_row = db.delete("tbConversion","1", null);
            ret = true;
            Log.e("ObviRix", "Delete success no row in conversion:"+no_row);
        } catch (Exception e) {
            Log.e("ObviRix", "oi dek, anh eo delete duoc conversion nhe:");
        }
        finally {
            DatabaseManager.getInstance().closeDatabase();
        }

        if(ret != true){
            return  false;
        }
        return ret;
    }

    /**
     * Replaces the whole of tbConversion with the given list. A null or empty list is rejected
     * before anything is deleted, so an empty input never wipes the table. The delete and the
     * inserts use separate open/close cycles and no transaction.
     */
    public static boolean replaceConversions(ArrayList conversions) {
        boolean result = false;
        if (conversions == null || conversions.size() <= 0) {
            Log.e("ObviRix", "Dek, chu dung truyen data deu cho anh");
            return result;
        }

        // If the clear fails, nothing is inserted and the old rows stay.
        if(deleteAllConversions() != true){
            Log.e("ObviRix", "Delete conversion failed");
            return false;
        }
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        if (db == null) {
            Log.e("ObviRix", "Can not get database object");
            return result;
        } else {
            try {
                Iterator<ConversionType> iterator = conversions.iterator();
                do {
                    // The loop ends with true only after the iterator is exhausted.
                    if (!iterator.hasNext()) {
                        result = true;
                        break;
                    }
                    ConversionType conversionType = iterator.next();
                    ContentValues values = ConversionType.toContentValues(conversionType);
                    // A null mapping stops the loop and returns false. Rows inserted before it are
                    // kept; finally closes the database.
                    if (values == null) {
                        Log.e("ObviRix", "Anh eo convert duoc nhe");
                        return false;
                    }
                    // A -1 row id skips just this item; the loop goes on and can still return
                    // true.
                    long id = db.insert("tbConversion", null, values);
                    if (id == -1L) {
                        Log.e("ObviRix", "Insert item failed");
                        continue;
                    }
                    Log.d("ObviRix", "Add new Process success, new id:" + id);
                } while(true);
            } catch (Exception e) {
                // An exception leaves result false, with the rows already inserted kept.
                Log.e("ObviRix", "Have error when insert to database conversion");
            } finally {
                DatabaseManager.getInstance().closeDatabase();
            }
            return result;
        }
    }

    /**
     * Counts tasks whose is_running is 1. simpleQueryForLong reads the single COUNT value; 0 comes
     * back when the database is missing or the query fails.
     */
    public static long countRunningTasks() {
        long ret = 0L;
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        if(db == null){
            Log.e("ObviRix", "Can not get writeable database");
            return ret;
        }
        SQLiteStatement stmt = null;
        try {
            stmt = db.compileStatement("SELECT COUNT(*) FROM tbConvertTask WHERE is_running=1");
            ret = stmt.simpleQueryForLong();


        } catch (Exception e) {
            Log.e("ObviRix", "Oi dek, eo count duoc record nhe'");
        }
        finally {
            // The statement is closed before the database is released, and any error in this
            // cleanup is silently dropped.
            try {
                if(stmt != null){
                    stmt.close();
                }
                DatabaseManager.getInstance().closeDatabase();
            } catch (Exception e) {}
        }

        return ret;
    }

    /**
     * Loads every tbProcessID row for the task, logs each one, and returns the first. With no
     * ORDER BY, "first" is whatever row SQLite returns first. Null when no row exists, the query
     * fails, or the database is missing.
     */
    public static CreateProcessData getProcessByTaskId(int task_id) {
        CreateProcessData process = null;
        ArrayList processList = new ArrayList();
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        if (db == null) {
            Log.e("ObviRix", "Can not get database object");

        } else {
            Cursor cursor = null;
            try {
                cursor = db.rawQuery("SELECT * FROM tbProcessID WHERE task_id=?", new String[]{""+task_id});
                if (cursor != null) {
                    processList = CreateProcessData.fromCursor(cursor);
                }
            } catch (Exception e) {
                Log.e("ObviRix", "Error while query to databse getProcessbyTaskId");
            } finally {
                DatabaseManager.getInstance().closeDatabase();
                if (cursor != null) {
                    cursor.close();
                }
            }
            if(processList == null || processList.size() == 0){
                Log.e("ObviRix", "Can not get process id");
            }else{
                Log.e("ObviRix", ">>>>>>>>> Debug Only >>>>>>>>>>>");
                Iterator iterator = processList.iterator();
                CreateProcessData data = null;
                while(iterator.hasNext()){
                    data = (CreateProcessData)iterator.next();
                    Log.e("ObviRix", "ProcessId"+data);
                }

                // Only the first record is returned even when the task has several.
                process = (CreateProcessData)processList.get(0);
            }

        }
        return process;
    }

    /**
     * Deletes all tbProcessID rows for the task and returns true when the delete ran without
     * throwing, even if none matched.
     */
    public static boolean deleteProcessByTaskId(int task_id) {
        boolean ret = false;

        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        if(db == null){
            Log.e("ObviRix", "Get database object failed");
            return ret;
        }

        try {

            String where = "task_id = ?";
            String whereArgs [] = new String [] {""+task_id};
            long no_row = db.delete("tbProcessID",where, whereArgs);
            ret = true;
            Log.e("ObviRix", "Delete success no row in process:"+no_row);
        } catch (Exception e) {
            Log.e("ObviRix", "oi dek, anh eo delete duoc ProcessId nhe:"+task_id);
        }
        finally {
            DatabaseManager.getInstance().closeDatabase();
        }

        if(ret != true){
            return  false;
        }
        return ret;

    }

    /**
     * Inserts a task using the same ConvertTask.toContentValues mapping as updateConvertTask.
     * Static, so unlike the update it does not notify listeners. Returns true once db.insert has
     * run without throwing, including when it returned -1.
     */
    public static boolean insertConvertTask(ConvertTask favorite) {
        boolean result = false;
        if (favorite == null) {
            Log.e("ObviRix", "Dek, chu dung truyen data deu cho anh");
        } else {
            SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
            if (db == null) {
                Log.e("ObviRix", "Can not get database object");
            } else {
                try {
                    ContentValues values = ConvertTask.toContentValues(favorite);
                    if (values == null) {
                        Log.e("ObviRix", "Anh eo convert duoc nhe");
                        return result;
                    } else {
                        long newId = db.insert("tbConvertTask", null, values);
                        if (newId == -1L) {
                            Log.e("ObviRix", "Insert item failed");
                        } else {
                            Log.d("ObviRix", "Add new task success, new id:" + newId);
                        }
                        result = true;
                    }
                } catch (Exception e) {
                    Log.e("ObviRix", "Have error when nsert to database");
                } finally {
                    DatabaseManager.getInstance().closeDatabase();
                }
            }
        }

        return result;
    }

    /**
     * Inserts one process record with seven columns. Returns true once db.insert has run without
     * throwing, including when it returned -1; false for null input, no database or an exception.
     */
    public static boolean insertProcessData(CreateProcessData favorite) {
        boolean result = false;
        if (favorite == null) {
            Log.e("ObviRix", "Dek, chu dung truyen data deu cho anh");
        } else {
            SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
            if (db == null) {
                Log.e("ObviRix", "Can not get database object");
            } else {
                try {
                    ContentValues values = null;
                    if (favorite == null) {
                        Log.e("ObviRix", "WTH, why you give me null value");
                    } else {
                        values = new ContentValues();
                        // The task_id column is filled from getCode(), and it is this column that
                        // getProcessByTaskId and deleteProcessByTaskId match on.
                        values.put("task_id", favorite.getCode());
                        values.put("process_id", favorite.getProcessId());
                        values.put("url", favorite.getUrl());
                        values.put("host", favorite.getHost());
                        values.put("expires", favorite.getExpires());
                        values.put("maxtime", favorite.getMaxtime());
                        values.put("minute", favorite.getMinutes());

                    }

                    if (values == null) {
                        Log.e("ObviRix", "Anh eo convert duoc nhe");
                        return result;
                    } else {
                        long newId = db.insert("tbProcessID", null, values);
                        if (newId == -1L) {
                            Log.e("ObviRix", "Insert item failed");
                        } else {
                            Log.d("ObviRix", "Add new Process success, new id:" + newId);
                        }
                        result = true;
                    }
                } catch (Exception e) {
                    Log.e("ObviRix", "Have error when insert to database");
                } finally {
                    DatabaseManager.getInstance().closeDatabase();
                }
            }
        }

        return result;
    }


    /**
     * A null listener is logged and ignored. Adding the same listener twice makes it receive each
     * callback twice.
     */
    public final void addListener(TaskListener taskListener){
        if(taskListener == null){
            Log.e("ObviRix", "Your listener not valid, good luck next time");
            return;
        }
        listeners.add(taskListener);
    }

    /**
     * ArrayList.remove drops only the first entry equal to the listener, so one call undoes one
     * addListener.
     */
    public final void removeListener(TaskListener taskListener){
        if(taskListener == null){
            Log.e("ObviRix", "Your listener not valid, good luck next time");
            return;
        }
        listeners.remove(taskListener);
    }



}
