/*
 * Holds one conversion task as a plain record and maps it to and from database rows.
 * toContentValues turns a task into column/value pairs for an insert or update. fromCursor
 * rebuilds tasks by reading each cursor row by column position, in the same order the full
 * constructor takes its arguments. Callers change progress through the setters on the object, then
 * write it back through toContentValues.
 */
package mobi.obvirix.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.util.Log;

import java.util.ArrayList;

public final class ConvertTask {

    /**
     * Database row id, set only by the full constructor; toString is its only reader, and
     * toContentValues does not write it.
     */
    private int rowId = -1;
    private int taskId = -1;
    private int order = -1;
    /**
     * ConvertTaskFragment opens the output file only when this equals 9999; any other value shows
     * a not-ready alert.
     */
    private int status = 0;
    /**
     * Stored as an int and written unchanged to is_running; a task made with the no-argument
     * constructor starts at 1.
     */
    private int isRunning = 1;
    private long createTime;
    private long lastUpdateTime;
    private long finishTime;
    private int retryCount = 0;
    private int autoDownload = 0;
    /**
     * Filled from the constructor's formatSrc argument and stored under in_filesource.
     */
    private int inFileSource;
    private int resultCode;
    private int convertSize;
    private String resultMsg;
    private String inFilename;
    private String inFilepath;
    private String inFormat;
    /**
     * Set only through the full constructor, and so through fromCursor; toContentValues does not
     * put it, and toString is its only reader.
     */
    private String inMimeType;
    private String convertStep;
    /**
     * Progress is kept as text and written unchanged to convert_percent.
     */
    private String convertPercent;
    private String outDownloadUrl;
    /**
     * Handled like inMimeType: set by the constructor, read only by toString.
     */
    private String outMimeType;
    private String outFilename;
    private String outFilepath;
    private String outFormat;
    private String outOption;
    private String outEmail;
    private String outCallback;
    private String outConverter;
    
    /**
     * The argument order is the column order fromCursor reads, from index 0 (id) to 28
     * (outConverter), so adding a field means changing both together.
     */
    public ConvertTask(int id, int taskId, int order, int status, int running,
            long creatTime, long lastUpdateTime, long finishTime,
            int retryCount, int autoDownload, int resultCode, String resultMes,
            String inFilename, String inFilepath, String inFormat,
            int formatSrc, String inMime,
            String convertStep, String percent, int size,
            String downloadUrl, String outMime, String outFilename,
            String outFilepath, String outFormat, String outOption,
            String outEmail, String outCallback, String outConverter) {
        this.rowId = id;
        this.taskId = taskId;
        this.order = order;
        this.status = status;
        this.isRunning = running;
        this.createTime = creatTime;
        this.lastUpdateTime = lastUpdateTime;
        this.finishTime = finishTime;
        this.retryCount = retryCount;
        this.autoDownload = autoDownload;
        this.resultCode = resultCode;
        this.resultMsg = resultMes;
        this.inFilename = inFilename;
        this.inFilepath = inFilepath;
        this.inFormat = inFormat;
        this.inFileSource = formatSrc;
        this.inMimeType = inMime;
        this.convertStep = convertStep;
        this.convertPercent = percent;
        this.convertSize = size;
        this.outDownloadUrl = downloadUrl;
        this.outMimeType = outMime;
        this.outFilename = outFilename;
        this.outFilepath = outFilepath;
        this.outFormat = outFormat;
        this.outOption = outOption;
        this.outEmail = outEmail;
        this.outCallback = outCallback;
        this.outConverter = outConverter;
    }
    
    /**
     * Leaves every field at its initializer: the ids and order are -1, status is 0, isRunning is
     * 1, and the rest are zero or null.
     */
    public ConvertTask() {
    }

    /**
     * Logs and returns null when task is null. Otherwise it puts 26 columns, leaving out only
     * rowId, inMimeType and outMimeType. The keys are column names and must match the table
     * exactly.
     */
    public static final ContentValues toContentValues(ConvertTask task) {
        ContentValues v = null;
        if (task == null) {
            Log.e("ObviRix", "WTH, why you give me null value");
        } else {
            v = new ContentValues();
            v.put("task_id", task.taskId);
            v.put("task_order", task.order);
            v.put("status", task.status);
            v.put("is_running", task.isRunning);
            v.put("creat_time", task.createTime);
            v.put("last_update_time", task.lastUpdateTime);
            v.put("finish_time", task.finishTime);
            v.put("retry_count", task.retryCount);
            v.put("auto_download", task.autoDownload);
            v.put("result_code", task.resultCode);
            v.put("result_msg", task.resultMsg);
            v.put("in_filename", task.inFilename);
            v.put("in_filepath", task.inFilepath);
            v.put("in_format", task.inFormat);
            v.put("in_filesource", task.inFileSource);
            // ContentValues has no order, so putting percent before step here does not matter; the
            // column order that fromCursor depends on comes from the query.
            v.put("convert_percent", task.convertPercent);
            v.put("convert_step", task.convertStep);
            v.put("convert_size", task.convertSize);
            v.put("out_download_url", task.outDownloadUrl);
            v.put("out_filename", task.outFilename);
            v.put("out_filepath", task.outFilepath);
            v.put("out_format", task.outFormat);
            v.put("out_option", task.outOption);
            v.put("out_email", task.outEmail);
            v.put("out_callback", task.outCallback);
            v.put("out_converter", task.outConverter);
        }
        return v;
    }
    
    /**
     * Logs and returns null for a null cursor; a cursor with no rows left gives an empty list. It
     * neither rewinds nor closes the cursor, which stays the caller's to manage.
     */
    public static final ArrayList fromCursor(Cursor cur) {
        ArrayList list = null;
        
        if (cur == null) {
            Log.e("ObviRix", "Invalid input cursor");
        } else {
            list = new ArrayList();
            ConvertTask data;
            int id, taskId, order, status, isRunning, resultCode;
            long createdTime, lastupdate, finishTime;
            int retryCount, autoDownload, inFormatSource, convertSize;

            String resultMes, convertStep, convertPercent;
            String inFilename, inFilepath, inFormat, inMime;
            
            String outMime, outDownloadUrl;
            String outFilename, outFilepath, outFormat, outOption, outEmail, outCallback, outConverter;

            // moveToNext advances from the cursor's current position, so rows already passed
            // before this call are skipped.
            while (cur.moveToNext()) {
                // i restarts at 0 for each row and goes up after each read, so the order of the
                // statements below is the column order. For example, column 5 becomes the create
                // time, 15 the input file source and 19 the convert size. A projection in any
                // other order puts values into the wrong fields.
                int i = 0;
                id = cur.getInt(i++);
                taskId = cur.getInt(i++);
                order = cur.getInt(i++);
                status = cur.getInt(i++);
                isRunning = cur.getInt(i++);
                createdTime = cur.getLong(i++);
                lastupdate = cur.getLong(i++);
                finishTime = cur.getLong(i++);
                retryCount = cur.getInt(i++);
                autoDownload = cur.getInt(i++);
                resultCode = cur.getInt(i++);
                resultMes = cur.getString(i++);
                inFilename = cur.getString(i++);
                inFilepath = cur.getString(i++);
                inFormat = cur.getString(i++);
                inFormatSource = cur.getInt(i++);
                inMime = cur.getString(i++);
                convertStep = cur.getString(i++);
                convertPercent = cur.getString(i++);
                convertSize = cur.getInt(i++);
                outDownloadUrl = cur.getString(i++);
                outMime = cur.getString(i++);
                outFilename = cur.getString(i++);
                outFilepath = cur.getString(i++);
                outFormat = cur.getString(i++);
                outOption = cur.getString(i++);
                outEmail = cur.getString(i++);
                outCallback = cur.getString(i++);
                outConverter = cur.getString(i++);

                // Argument positions match the read order, so index 15 lands in formatSrc and
                // index 19 in size.
                data = new ConvertTask(id, taskId, order, status, isRunning,
                        createdTime, lastupdate, finishTime,
                        retryCount, autoDownload, resultCode, resultMes,
                        inFilename, inFilepath, inFormat, inFormatSource, inMime,
                        convertStep, convertPercent, convertSize,
                        outDownloadUrl, outMime, outFilename, outFilepath,
                        outFormat, outOption, outEmail, outCallback, outConverter);
                // Rows are appended in cursor order, so the list keeps the query's sort.
                list.add(data);
            }

        }
        return list;
    }

    public final int getTaskId() {
        return taskId;
    }

    /**
     * Setters change only this object; the stored row stays as it was until the task is written
     * again through toContentValues.
     */
    public final void setStatus(int status) {
        this.status = status;
    }

    public final void setLastUpdateTime(long lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }

    public final void setResultMsg(String resultMsg) {
        this.resultMsg = resultMsg;
    }

    public final int getStatus() {
        return status;
    }

    public final void setConvertStep(String convertStep) {
        this.convertStep = convertStep;
    }

    public final void setIsRunning(int isRunning) {
        this.isRunning = isRunning;
    }

    public final int getIsRunning() {
        return isRunning;
    }

    public final void setConvertPercent(String convertPercent) {
        this.convertPercent = convertPercent;
    }

    public final void setConvertSize(int convertSize) {
        this.convertSize = convertSize;
    }

    public final long getCreateTime() {
        return createTime;
    }

    public final void setOutDownloadUrl(String outDownloadUrl) {
        this.outDownloadUrl = outDownloadUrl;
    }

    public final long getLastUpdateTime() {
        return lastUpdateTime;
    }

    public final void setOutFilename(String outFilename) {
        this.outFilename = outFilename;
    }

    public final int getAutoDownload() {
        return autoDownload;
    }

    public final String getResultMsg() {
        return resultMsg;
    }

    public final String getInFilename() {
        return inFilename;
    }

    public final String getInFilepath() {
        return inFilepath;
    }

    public final String getInFormat() {
        return inFormat;
    }

    public final int getConvertSize() {
        return convertSize;
    }

    public final String getOutDownloadUrl() {
        return outDownloadUrl;
    }

    public final String getOutFilename() {
        return outFilename;
    }

    public final String getOutFilepath() {
        return outFilepath;
    }
    
    /**
     * Joins the path and name with one slash: "out" and "a.wma" give "out/a.wma". A path that
     * already ends in "/" gives a double slash, and a null part is appended as the text "null".
     */
    public final String getOutFullPath() {
        return new StringBuffer().append(outFilepath).append("/").append(outFilename).toString();
    }

    public final String getOutFormat() {
        return outFormat;
    }

    /**
     * Builds a multi-line dump for logs: a separator, then one "label=value" line per field. The
     * labels do not follow the field names, and both MIME types appear here although
     * toContentValues does not put them.
     */
    @Override
    public final String toString() {
        final StringBuffer mess = new StringBuffer();
        mess.append("\n--------------------------------\n").append("\n");
        mess.append("id=").append(rowId).append("\n");
        mess.append("taskId=").append(taskId).append("\n");
        mess.append("mOrder=").append(order).append("\n");
        mess.append("mStatus=").append(status).append("\n");
        mess.append("mIsRunning=").append(isRunning).append("\n");
        mess.append("mCreatTime=").append(createTime).append("\n");
        mess.append("mLastUpdateTime=").append(lastUpdateTime).append("\n");
        mess.append("mFinishTime=").append(finishTime).append("\n");
        mess.append("mRetryCount=").append(retryCount).append("\n");
        mess.append("mIsAutoDownload=").append(autoDownload).append("\n");
        mess.append("mResultCode=").append(resultCode).append("\n");
        mess.append("mResultMes=").append(resultMsg).append("\n");
        mess.append("mDownloadUrl=").append(outDownloadUrl).append("\n");
        mess.append("mInputFileName=").append(inFilename).append("\n");
        mess.append("mInputFilePath=").append(inFilepath).append("\n");
        mess.append("mInputFormat=").append(inFormat).append("\n");
        mess.append("mInputMimeType=").append(inMimeType).append("\n");
        mess.append("mConvertStep=").append(convertStep).append("\n");
        mess.append("mConvertPercent=").append(convertPercent).append("\n");
        mess.append("mConvertSize=").append(convertSize).append("\n");
        mess.append("mOutputMimeType=").append(outMimeType).append("\n");
        mess.append("mOutputFileName=").append(outFilename).append("\n");
        mess.append("mOutputFilePath=").append(outFilepath).append("\n");
        mess.append("mOutputFormat=").append(outFormat).append("\n");
        mess.append("mOutputOptions=").append(outOption).append("\n");
        mess.append("mOutputEmail=").append(outEmail).append("\n");
        mess.append("mOutputCallback=").append(outCallback).append("\n");
        mess.append("mOutputConverter=").append(outConverter);
        return mess.toString();
    }
}
