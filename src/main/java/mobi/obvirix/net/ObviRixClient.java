/*
 * Talks to the conversion web API. It fetches the list of conversion types, creates a conversion
 * process for a task, uploads the task's input file as a multipart form, polls the process status,
 * downloads the converted file and deletes the process. createProcess returns the
 * CreateProcessData whose URL the upload, status and delete calls then use, while downloadResult
 * uses the task's own output URL. Most calls build a fresh Apache client, but uploadFile uses
 * HttpURLConnection with a multipart boundary that is fixed when the class loads and shared by all
 * uploads. Failures are logged and reported as null or false rather than thrown.
 */
package mobi.obvirix.net;

import android.content.Context;
import android.text.format.DateFormat;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.Date;

import mobi.obvirix.database.ConvertTask;
import mobi.obvirix.prefs.AppPrefs;
import mobi.obvirix.data.CreateProcessData;
import mobi.obvirix.service.ObviRixService;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;

public final class ObviRixClient {
    private static DefaultHttpClient httpClient = HttpUtils.createHttpClient();
    /**
     * The boundary includes the time at which the class loaded, so the marker is unlikely to
     * appear inside file bytes. It stays the same for the life of the process.
     */
    private static final String boundary = "Supaman" + Long.toString(System.currentTimeMillis()) + "Return";

    private Context context;

    private ObviRixClient(Context context) {
        this.context = context;
    }

    private static ObviRixClient instance;

    /**
     * Keeps the first Context it is given. Later calls return the same instance and ignore their
     * argument. The method is synchronized so that two threads cannot each create an instance.
     */
    public static synchronized ObviRixClient getInstance(final Context context) {
        if (instance == null) {
            instance = new ObviRixClient(context);
        }
        return instance;
    }

    /**
     * Get all supported types from ObviRix server
     */
    public static String fetchConversionTypes() {
        // Returns the response body only for status 200. A status of 400 or higher returns null at
        // once, any other status leaves the result null, and any exception is caught and also
        // gives null.
        String result = null;

        Log.d("ObviRix", "Request get conversion start");
        final HttpClient client = HttpUtils.createHttpClient();
        try {
            final String uri = "http://api.obvirix.com/conversiontypes";
            final HttpResponse response = client.execute(new HttpGet(uri));
            final int statusCode = response.getStatusLine().getStatusCode();
            if (statusCode >= HttpStatus.SC_BAD_REQUEST) {
                Log.e("ObviRix", "WTF there are something wrong with return code from server:" + statusCode);
                return result;
            } else if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                final HttpEntity entity = response.getEntity();
                if (entity != null) {
                    result = HttpUtils.readStream(entity.getContent());
                }
            }
        }
        catch (Exception e) {
            Log.e("ObviRix", "WTF: can not get status of request" + e);
        }
        Log.e("ObviRix", "Result convert status:" + result);
        return result;
    }

    /**
     * Get process status from the server.
     */
    public static String fetchProcessStatus(CreateProcessData createProcessData) {
        // Same flow as fetchConversionTypes, but a GET to the process URL. A null
        // createProcessData throws inside the try and is caught, so the method returns null.
        String result = null;

        final HttpClient client = HttpUtils.createHttpClient();
        try {
            final HttpResponse response = client.execute(new HttpGet(createProcessData.getUrl()));
            final int statusCode = response.getStatusLine().getStatusCode();
            if (statusCode >= HttpStatus.SC_BAD_REQUEST) {
                Log.e("ObviRix", "WTF there are something wrong with return code from server:" + statusCode);
                return result;
            } else if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                final HttpEntity entity = response.getEntity();
                if (entity != null) {
                    result = HttpUtils.readStream(entity.getContent());
                }
            }
        }
        catch (Exception e) {
            Log.e("ObviRix", "WTF: can not get status of request" + e);
        }
        Log.e("ObviRix", "Result convert status:" + result);
        return result;
    }

    /**
     * Create a process on server
     *
     * @return data of the newly created process
     */
    public static CreateProcessData createProcess(ObviRixService service, ConvertTask convertTask) {
        CreateProcessData result = null;

        if (service == null || convertTask == null) {
            Log.e("ObviRix", "W*F, input is not valid, man");
        } else {
            HttpClient httpclient = HttpUtils.createHttpClient();

            // The API key is kept out of the logged part of the address
            String loggedUrl = String.format("https://api.obvirix.com/process?inputformat=%s&outputformat=%s", convertTask.getInFormat(), convertTask.getOutFormat());
            String parsedUrl = loggedUrl + "&apikey=" + service.getApiKey();
            Log.e("ObviRix", "POST create process Id:" + loggedUrl);

            // The POST carries no body, and every parameter travels in the query string.
            HttpPost httpPost = new HttpPost(parsedUrl);
            String in = null;
            try {
                // Execute HTTP Post Request
                HttpResponse response = httpclient.execute(httpPost);
                if (response == null) {
                    Log.w("ObviRix", "Loi cmnr, w*f why response is null");
                    return result;
                } else {
                    Log.d("ObviRix", "POST CREATE Process ID result:" + response.toString());
                    final int statusCode = response.getStatusLine().getStatusCode();
                    String reason = response.getStatusLine().getReasonPhrase();
                    if (statusCode >= HttpStatus.SC_BAD_REQUEST) {
                        Log.e("ObviRix", "WTF there are something wrong with return code from server:" + statusCode);
                        Log.e("ObviRix", "Message:" + reason);
                        return result;
                    } else if(statusCode == HttpStatus.SC_PAYMENT_REQUIRED){
                        Log.e("ObviRix", " Out of minute Message:" + reason);
                        return result;
                    }
                    else if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                        final HttpEntity entity = response.getEntity();
                        if (entity != null) {
                            in = HttpUtils.readStream(entity.getContent());
                        }
                    }
                }
            } catch (ClientProtocolException e) {
                Log.e("ObviRix", "Loi cmnr: ClientProtocolException" + e.toString());
                in = null;
            } catch (IOException e) {
                Log.e("ObviRix", "Loi cmnr:" + e.toString());
                in = null;
            }

            if (in == null)
                Log.e("ObviRix", "W*f, can not get html content from request");
            else {
                // The body is parsed together with the task id. A parse that returns null also
                // leaves the result null.
                CreateProcessData data = CreateProcessData.parse(in, convertTask.getTaskId());

                if (data == null)
                    Log.e("ObviRix", "W*f, data is null");
                else {
                    Log.e("ObviRix", ">>>Result:" + data);
                    result = data;
                }
            }
        }

        return result;
    }


    /**
     * Writes one text part: the boundary line, two header lines, then the value. The blank line
     * that separates the headers from the value comes from the leading "\r\n" of the last write.
     * getBytes uses the platform's default charset.
     */
    private static void writeFormField(OutputStream out, final String name, final String value) throws IOException {
        // write boundary
        out.write(("--" + boundary + "\r\n").getBytes());
        // write content header
        out.write(("Content-Type: text/plain\r\n").getBytes());
        out.write(("Content-Disposition: form-data; name=\"" + name + "\"\r\n").getBytes());
        out.write(("\r\n" + value + "\r\n").getBytes());
    }

    /**
     * Copy errors are logged and thrown on, so the caller fails the upload instead of sending a
     * missing or cut file.
     */
    private static void writeFileField(final OutputStream out, final String filename, final String origin_filename, final String path) throws IOException {
        // 1048576 is 1024 × 1024, so each copy step reads at most 1 MiB.
        final int MAX_BUFFER = 1048576;
        FileInputStream fis = null;
        try {
            // write boundary
            out.write(("--" + boundary + "\r\n").getBytes());
            // write content header
            out.write(("Content-Disposition: form-data; name=\"" + filename + "\"; filename=\"" + origin_filename + "\"\r\n").getBytes());
            out.write(("Content-Type: image/jpeg\r\n").getBytes());
            out.write(("Content-Transfer-Encoding: binary\r\n").getBytes());
            out.write("\r\n".getBytes());

            // Copy the file into the stream
            File sourceFile = new File(path);
            fis = new FileInputStream(sourceFile);
            // The chunk size comes from available(). For an empty file it is 0, the first read of
            // 0 bytes returns 0, the loop never runs, and the part is sent with no content.
            int bytesAvailable = fis.available();
            int bufferSize = Math.min(bytesAvailable, MAX_BUFFER);
            byte[] buffer = new byte[bufferSize];
            int bytesRead = fis.read(buffer, 0, bufferSize);
            while (bytesRead > 0) {
                out.write(buffer, 0, bufferSize);

                bytesAvailable = fis.available();
                bufferSize = Math.min(bytesAvailable, MAX_BUFFER);
                bytesRead = fis.read(buffer, 0, bufferSize);
            }
            // This CRLF ends the file part, so the next boundary line starts on a line of its own.
            out.write("\r\n".getBytes());
        } catch (Exception e) {
            Log.e("ObviRix", "There are something wrong when add file to server");
            throw e;
        }
        finally {
            // The file is closed whether or not the copy succeeded, and an error while closing
            // propagates to the caller.
            if(fis != null)
                fis.close();
        }
    }

    /**
     * Upload a image to ObviRix Server
     *
     * @param convertTask - convert task
     * @param convertData - data holder
     * @return true if file has been uploaded success or not
     */
    public static boolean uploadFile(ConvertTask convertTask, CreateProcessData convertData) {
        // Sends three text fields, then the file part, then the closing boundary, in that order,
        // and returns true only when the server replies 200. Any exception during setup, writing
        // or reading the reply gives false.
        HttpURLConnection conn = null;
        OutputStream os = null;
        int httpResponseCode;

        Log.e("ObviRix", "Convert data" + convertData);
        Log.e("ObviRix", "ConvertTask" + convertTask);
        try {
            String urlString = convertData.getUrl();
            conn = (HttpURLConnection) new URL(urlString).openConnection();
            // Streaming mode must be chosen before connect(). A value of 0 selects the default
            // chunk size, so the body is sent as it is written and no total length is needed up
            // front.
            conn.setChunkedStreamingMode(0);

            conn.setRequestMethod("POST");//Type of request
            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setRequestProperty("Connection", "Keep-Alive");
            conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
            conn.connect();

            os = conn.getOutputStream();
            writeFormField(os, "input", "upload");
            writeFormField(os, "outputformat", convertTask.getOutFormat());
            writeFormField(os, "save", "true");
            writeFileField(os, "file", convertTask.getInFilename(), convertTask.getInFilepath());

            // finish
            os.write(("--" + boundary + "--\r\n").getBytes());

            // getResponseCode completes sending the request and waits for the server's status
            // line.
            httpResponseCode = conn.getResponseCode();
            String httpResponseMessage = conn.getResponseMessage();
            Log.d("ObviRix", "Response Code = " + httpResponseCode);
            Log.d("ObviRix", "Response Message = " + httpResponseMessage);
        } catch (Exception e) {
            Log.e("ObviRix", "Error in upload file to server :(");
            return false;
        }
        finally {
            // A failure while releasing the connection or stream makes the method return false,
            // even after a 200 reply.
            try {
                if(conn != null)
                    conn.disconnect();
                if (os != null)
                    os.close();
            }catch (Exception e){
                Log.e("ObviRix", "Error while release resource");
                return false;
            }
        }
        if (httpResponseCode == HttpStatus.SC_OK) {
            return true;
        }
        Log.e("ObviRix", "OMG, can not finish this task");
        return false;
    }

    /**
     * Delete task on the server
     */
    public static boolean deleteProcess(CreateProcessData createProcessData) {
        // Returns false for a status of 400 or higher, or when an exception is thrown. Any lower
        // status counts as success, and a 200 only adds a log line.
        String result = null;

        final HttpClient client = HttpUtils.createHttpClient();
        Log.d("ObviRix", "Delete task from server");
        try {
            final HttpResponse response = client.execute(new HttpDelete(createProcessData.getUrl()));
            final int statusCode = response.getStatusLine().getStatusCode();
            if (statusCode >= HttpStatus.SC_BAD_REQUEST) {
                Log.e("ObviRix", "WTF there are something wrong with return code from server:" + statusCode);
                return false;
            } else if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                Log.d("ObviRix", "Delete task success");
            }

        }
        catch (Exception e) {
            Log.e("ObviRix", "WTF: can not delete of request" + e);
            return false;
        }

        Log.e("ObviRix", "Result delete status:" + result);
        return true;
    }

    /**
     * Saves the file at the task's download URL into either the task's output folder or, when the
     * default folder is not in use, the folder from preferences. service.getSettings() is called
     * before AppPrefs is read. If the target name is taken, a time-stamped name is used instead
     * and saved back to the task.
     */
    public static boolean downloadResult(ObviRixService service, ConvertTask task) {
        final int DOWNLOAD_BUFFER = 1024;

        String filename = task.getOutFilename();
        boolean result = false;
        String internalFilename = null;
        InputStream input = null;
        OutputStream output = null;
        try {
            String downloadFolder = task.getOutFilepath();
            service.getSettings();
            if(!AppPrefs.isUsingDefaultFolder()) {
                service.getSettings();
                downloadFolder = AppPrefs.getDownloadFolder();
            }

            // The folder and the name are joined with "/", so the folder is expected to have no
            // trailing slash.
            String downloadFilePath = downloadFolder + "/" + filename;
            // Just append string by this
            URL url = new URL(new StringBuffer()
                    .append(task.getOutDownloadUrl())
                    .toString());
            Log.w("ObviRix", "Download Url:" + url);
            File downloadFile = new File(downloadFilePath);
            if(downloadFile.exists()){
                // The name is taken, so a time stamp goes into the new name
                long millis = System.currentTimeMillis();
                // "kk" gives the hour in the 1–24 form, and the stamp has one-second resolution.
                String date = DateFormat.format("yyyy-MM-dd-kk-mm-ss",new Date(millis)).toString();
                String ext = task.getOutFormat();
                // The name is cut at the last occurrence of the format text, in any letter case.
                // With ext "png", "photo.png" and "png_shot.PNG" become
                // "photo.converted_<stamp>.png" and "png_shot.converted_<stamp>.png". When the
                // text is absent the index is -1, substring throws, and the method returns false.
                int index = filename.toLowerCase().lastIndexOf(ext.toLowerCase());
                String rawFilename = filename.substring(0, index);
                internalFilename = new StringBuffer()
                        .append(rawFilename)
                        .append("converted_")
                        .append(date)
                        .append(".")
                        .append(ext)
                        .toString();

                downloadFilePath = downloadFolder + "/" + internalFilename;

                Log.d("ObviRix", "Download file:" + downloadFilePath);
                // Because the stamp changes only once per second, a second download of the same
                // name within one second finds this path taken and returns false instead of
                // overwriting.
                if(new File(downloadFilePath).exists()){
                    Log.e("ObviRix", "File already exist man, want to overwrite it ?");
                    return false;
                }
            } else {
                internalFilename = filename;
            }

            // This first connection only reads the content length, which is -1 when the server
            // does not send it. The data itself comes from a second connection opened by
            // url.openStream() below.
            URLConnection connection = url.openConnection();
            connection.connect();
            int fileLength = connection.getContentLength();
            Log.d("ObviRix", "File size: " + fileLength);

            // download the file
            input = new BufferedInputStream(url.openStream());
            output = new FileOutputStream(downloadFilePath);

            byte data[] = new byte[DOWNLOAD_BUFFER];
            int count;
            // A read can return fewer than 1024 bytes, so only count bytes are written each time,
            // until read returns -1 at end of stream.
            while ((count = input.read(data)) != -1) {
                output.write(data, 0, count);
            }

            Log.e("ObviRix", "Download sucess:" + downloadFilePath);
            result = true;
        } catch (Exception e) {
            Log.e("ObviRix", "There are something wrong with download:" + e);
        } finally {
            try {
                if (input != null)
                    input.close();
                if(output != null)
                    output.close();
            } catch (IOException e) {
                Log.e("ObviRix", "There are something wrong with release resource in download");
                return false;
            }
        }

        // When a time-stamped name was used, the task records it and the task manager stores it,
        // so the task points to the file actually written.
        if(result && internalFilename != null && !internalFilename.equals(filename)){
            task.setOutFilename(internalFilename);
            service.getTaskManager().updateConvertTask(task);
        }

        return result;
    }
}
