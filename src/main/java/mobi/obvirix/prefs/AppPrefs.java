/*
 * Wraps one private SharedPreferences file that holds login data, counters, the output-folder
 * choice and conversion options. Nearly every accessor is static and reads the Context saved by
 * the first getInstance call. getInstance must therefore run before any of them, and later calls
 * reuse that first context. Each write uses commit, which saves synchronously, and its boolean
 * result is ignored. Registered PrefsListener objects are told of a change only by setMinute and
 * setNavigationColor, which saveUser and logout also reach.
 */
package mobi.obvirix.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;

import mobi.obvirix.adapter.MainPagerAdapter;
import mobi.obvirix.api.ApiKeyResponse;
import mobi.obvirix.threegpp2wmaconverter.R;

/**
 * Shared Preferences Wrapper.
 */
public final class AppPrefs
{
    
    /**
     * Private, so instances come only from getInstance. It overwrites the static context that all
     * static accessors share.
     */
    private AppPrefs(final Context context)
    {
        AppPrefs.context = context;
        listeners = new ArrayList();
    }
    
    public static int                   defaultColor    = 0xff225378;
    /**
     * Holds the context first passed to getInstance, for as long as the class stays loaded.
     */
    private static Context              context         = null;
    private static AppPrefs             instance;
    @SuppressWarnings("rawtypes")
    private ArrayList                   listeners;
    private static final String         PREFERENCE_NAME = "obvirix_app_preferences";
    private static final String         KEY_API_KEY     = "api_key";
    private static final String         KEY_USER_KEY    = "user_key";
    
    private static final String         KEY_COOKIES     = "cookies_key";
    
    // Conversion key
    private static final String         KEY_CONVERSION_COUNT = "conversion_count_key";
    // Success means we did convert file
    private static final String         KEY_SUCCESS_COUNT = "success_count_key";
    
    // App Preferences
    private static final String         KEY_LOGIN_STATE    = "login_state";
    
    private static final String         KEY_SUCCESS_MAX    = "success_max_key";

    
    // Output folder
    private static final String         KEY_OUTPUT_FOLDER = "output_folder_key";
    
    /**
     * Joined with an input format name, giving one stored output format per input format.
     */
    private static final String         KEY_OUTPUT_LAST = "output_last_key_";
    
    // Whether the default download folder is used
    private static final String         KEY_OUTPUT_DEFAULT = "using_default_folder_key";
    
    // Auto retry
    private static final String         KEY_AUTO_RETRY     = "auto_retry_key";
    private static final String         KEY_AUTO_RETRY_MAX = "auto_retry_max_key";
    
    // Auto Notify
    private static final String         KEY_AUTO_NOTIFY = "auto_notify_key";
    
    // Auto Download
    private static final String         KEY_AUTO_DOWNLOAD = "auto_download_key";
    // Convert only on WIFI
    private static final String         KEY_CONVERT_WIFI_ONLY = "convert_wifi_only_key";
    
    /**
     * Joined with a group name: group "audio" gives the key "convert_default_extension_audio".
     */
    private static final String         KEY_DEFAULT_EXTENSION =
                                                                      "convert_default_extension_";
    private static final String         KEY_CONVERT_POLICY    = "convert_policy_key";
    // Remaining minutes
    private static final String         KEY_MINUTE_REMAINING = "minute_key";
    
    // Time get file status
    private static final String         KEY_TIME_GET_FILE_STATUS = "time_update_status_key";
    private static final String         KEY_NAVIGATION_COLOR = "navigation_color_key";
    
    /**
     * Returns "" when no key is stored, including after logout removes it.
     */
    public static String getApiKey()
    {
        final SharedPreferences sharedPref = context.getSharedPreferences(PREFERENCE_NAME,
                                                                          Context.MODE_PRIVATE);
        return sharedPref.getString(KEY_API_KEY, "");
    }
    
    /**
     * Synchronized so concurrent first calls create a single instance. The context argument is
     * ignored once an instance exists.
     */
    public static synchronized AppPrefs getInstance(final Context context)
    {
        if (instance == null)
        {
            instance = new AppPrefs(context);
        }
        return instance;
    }
    
    public static void setAutoDownload(final boolean enable)
    {
        final SharedPreferences sharedPref =  context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        final Editor editor = sharedPref.edit();
        editor.putBoolean(KEY_AUTO_DOWNLOAD, enable);
        editor.commit();
    }
    
    public static void setConvertWifiOnly(final boolean enable)
    {
        final SharedPreferences sharedPref =  context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        final Editor editor = sharedPref.edit();
        editor.putBoolean(KEY_CONVERT_WIFI_ONLY, enable);
        editor.commit();
    }
    
    /**
     * Private, so keys arrive only through saveUser. Null or empty keys are logged and skipped,
     * leaving any earlier key in place.
     */
    private static void setApiKey(final String key)
    {
        if (key == null || TextUtils.isEmpty(key))
        {
            Log.w("ObviRix", "Do not accept empty value");
        }
        else
        {
            final SharedPreferences sharedPref = context.getSharedPreferences(PREFERENCE_NAME,
                                                                              Context.MODE_PRIVATE);
            final Editor editor = sharedPref.edit();
            editor.putString(KEY_API_KEY, key);
            editor.commit();
        }
    }
    
    public static void acceptConvertPolicy()
    {
        final SharedPreferences sharedPref = context.getSharedPreferences(PREFERENCE_NAME,
                                                                          Context.MODE_PRIVATE);
        final Editor editor = sharedPref.edit();
        editor.putBoolean(KEY_CONVERT_POLICY, true);
        editor.commit();
    }
    
    public static boolean isConvertPolicyAccepted()
    {
        final SharedPreferences sharedPref = context.getSharedPreferences(PREFERENCE_NAME,
                                                                          Context.MODE_PRIVATE);
        return sharedPref.getBoolean(KEY_CONVERT_POLICY, false);
    }
    
    public static void setConversionCount(final int count)
    {
        final SharedPreferences sharedPref = context.getSharedPreferences(PREFERENCE_NAME,
                                                                          Context.MODE_PRIVATE);
        final Editor editor = sharedPref.edit();
        editor.putInt(KEY_CONVERSION_COUNT, count);
        editor.commit();
    }
    
    /**
     * Unlike setApiKey, this stores an empty string and refuses only null, which lets logout blank
     * the key.
     */
    private static void setUserKey(final String logged)
    {
        if (logged == null)
        {
            Log.w("ObviRix", "Do not accept empty value");
        }
        else
        {
            final SharedPreferences sharedPref = context.getSharedPreferences(PREFERENCE_NAME,
                                                                              Context.MODE_PRIVATE);
            final Editor editor = sharedPref.edit();
            editor.putString(KEY_USER_KEY, logged);
            editor.commit();
        }
    }
    
    public static boolean isAutoDownload()
    {
        final SharedPreferences sharedPref = context.getSharedPreferences(PREFERENCE_NAME,
                                                                          Context.MODE_PRIVATE);
        // Defaults to true when unset.
        return sharedPref.getBoolean(KEY_AUTO_DOWNLOAD, true);
    }
    
    public static boolean isConvertWifiOnly()
    {
        final SharedPreferences sharedPref = context.getSharedPreferences(PREFERENCE_NAME,
                                                                          Context.MODE_PRIVATE);
        return sharedPref.getBoolean(KEY_CONVERT_WIFI_ONLY, false);
    }
    
    public static int getMinute()
    {
        final SharedPreferences sharedPref = context.getSharedPreferences(PREFERENCE_NAME,
                                                                          Context.MODE_PRIVATE);
        return sharedPref.getInt(KEY_MINUTE_REMAINING, 0);
    }
    
    /**
     * Returns the argument when no colour has been saved.
     */
    public static int getNavigationColor(final int darkBlue)
    {
        final SharedPreferences sharedPref = context.getSharedPreferences(PREFERENCE_NAME,
                                                                          Context.MODE_PRIVATE);
        return sharedPref.getInt(KEY_NAVIGATION_COLOR, darkBlue);
    }
    
    public static String getDefaultExtension(final String groupName, final String defaultValue)
    {
        final SharedPreferences sharedPref = context.getSharedPreferences(PREFERENCE_NAME,
                                                                          Context.MODE_PRIVATE);
        final StringBuffer sb = new StringBuffer(KEY_DEFAULT_EXTENSION);
        // StringBuffer.append turns a null group name into the text "null", so a null group uses
        // the key ending in "null". defaultValue is returned only when nothing is stored.
        String returnExtension = sharedPref.getString(sb.append(groupName).toString(), null);
        return returnExtension != null ? returnExtension : defaultValue;
    }
    
    /**
     * Returns the default or the chosen folder, creating it if needed. If that fails it falls back
     * to <external storage>/ObviRix/wma, and finally to MainPagerAdapter.externalStoragePath.
     */
    public static String getDownloadFolder()
    {
        String downloadPath = null;
        // If user want us download to default folder
        if (isUsingDefaultFolder())
        {
            downloadPath = Environment.getExternalStorageDirectory()
                    .getPath() + "/ObviRix/wma";
        }
        else
        {
            // Either the user's stored folder or the relative default "ObviRix/wma".
            downloadPath = getOutputFolder();
        }
        // If something goes wrong, we will fallback in this location
        final File returnDownload = new File(downloadPath);
        // A folder that exists but is not writable also enters this branch. mkdirs returns false
        // for an existing folder, so that case falls back as well.
        if (!returnDownload.exists() || !returnDownload.canWrite())
        {
            if (!returnDownload.mkdirs())
            {
                Log.e("ObviRix", "Can not create download folder");
                downloadPath = Environment.getExternalStorageDirectory()
                        .getPath() + "/ObviRix/wma";
                final File newExternalStorage = new File(downloadPath);
                // The fallback is returned if it already exists, even when it is not writable.
                // Only a missing folder that cannot be created drops through to
                // MainPagerAdapter.externalStoragePath.
                if (!newExternalStorage.exists() && !newExternalStorage.mkdirs())
                {
                    return MainPagerAdapter.externalStoragePath;
                }
            }
        }
        Log.d("ObviRix", "Download path:" + downloadPath);
        return downloadPath;
    }
    
    public static int getConversionCount()
    {
        final SharedPreferences sharedPref = context.getSharedPreferences(PREFERENCE_NAME,
                                                                          Context.MODE_PRIVATE);
        return sharedPref.getInt(KEY_CONVERSION_COUNT, 0);
    }
    
    public static void incrementSuccessCount()
    {
        final SharedPreferences sharedPref = context.getSharedPreferences(PREFERENCE_NAME,
                                                                          Context.MODE_PRIVATE);
        final Editor editor = sharedPref.edit();
        // Reads the current count through getSuccessCount, then stores one more. From the unset
        // default of 0, the first call stores 1.
        editor.putInt(KEY_SUCCESS_COUNT, getSuccessCount() + 1);
        editor.commit();
    }
    
    public static int getSuccessCount()
    {
        final SharedPreferences sharedPref = context.getSharedPreferences(PREFERENCE_NAME,
                                                                          Context.MODE_PRIVATE);
        return sharedPref.getInt(KEY_SUCCESS_COUNT, 0);
    }
    
    public static int getSuccessMax()
    {
        final SharedPreferences sharedPref = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        // Defaults to 5 when unset.
        return sharedPref.getInt(KEY_SUCCESS_MAX, 5);
    }
    
    public static void setSuccessMax(final int max)
    {
        final SharedPreferences sharedPref = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        final Editor editor = sharedPref.edit();
        editor.putInt(KEY_SUCCESS_MAX, max);
        editor.commit();
    }
    
    public static String getUserKey()
    {
        final SharedPreferences sharedPref = context.getSharedPreferences(PREFERENCE_NAME,
                                                                          Context.MODE_PRIVATE);
        // The guest label is the default when the key is unset. The check below also maps the ""
        // that logout stores to that label.
        String userKey = sharedPref.getString
                (KEY_USER_KEY, context.getString(R.string.msg_login_guest));
        if (TextUtils.isEmpty(userKey))
        {
            userKey = context.getString(R.string.msg_login_guest);
        }
        return userKey;
    }
    
    public static String getOutputFolder()
    {
        final SharedPreferences sharedPref = context.getSharedPreferences(PREFERENCE_NAME,
                                                                          Context.MODE_PRIVATE);
        return sharedPref.getString(KEY_OUTPUT_FOLDER, "ObviRix/wma");
    }
    
    public static String getLastOutput(final String inputFormat)
    {
        final SharedPreferences sharedPref = context.getSharedPreferences(PREFERENCE_NAME,
                                                                          Context.MODE_PRIVATE);
        final StringBuffer sb = new StringBuffer(KEY_OUTPUT_LAST);
        // Returns null when no output format has been stored for this input format.
        String returnOutputLast = sharedPref.getString(sb.append(inputFormat).toString(), null);
        return returnOutputLast;
    }
    
    public static void setCookies(final String cookies)
    {
        if (cookies == null || TextUtils.isEmpty(cookies))
        {
            Log.w("ObviRix", "Do not accept empty value");
        }
        else
        {
            final SharedPreferences sharedPref = context.getSharedPreferences(PREFERENCE_NAME,
                                                                              Context.MODE_PRIVATE);
            final Editor editor = sharedPref.edit();
            editor.putString(KEY_COOKIES, cookies);
            editor.commit();
        }
    }
    
    public static void setLastOutput(final String inputFormat, final String outputFormat)
    {
        // Both formats must be non-empty. Otherwise nothing is written.
        if (inputFormat == null || TextUtils.isEmpty(inputFormat) || outputFormat == null ||
                TextUtils.isEmpty(outputFormat))
        {
            Log.w("ObviRix", "Do not accept empty value");
        }
        else
        {
            final SharedPreferences sharedPref = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
            final Editor editor = sharedPref.edit();
            final StringBuffer sb = new StringBuffer(KEY_OUTPUT_LAST);
            editor.putString(sb.append(inputFormat).toString(), outputFormat);
            editor.commit();
        }
    }
    
    /**
     * Only the format is checked. groupName may be null or empty and is appended as it is.
     */
    public static void setDefaultExtension(final String groupName, final String format)
    {
        if (format == null || TextUtils.isEmpty(format))
        {
            Log.w("ObviRix", "Do not accept empty value");
        }
        else
        {
            final SharedPreferences sharedPref = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
            final Editor editor = sharedPref.edit();
            final StringBuffer sb = new StringBuffer(KEY_DEFAULT_EXTENSION);
            editor.putString(sb.append(groupName).toString(), format);
            editor.commit();
        }
    }
    
    public static void setOutputFolder(final String outputFolder)
    {
        if (outputFolder == null || TextUtils.isEmpty(outputFolder))
        {
            Log.w("ObviRix", "Do not accept empty value");
        }
        else
        {
            final SharedPreferences sharedPref = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
            final Editor editor = sharedPref.edit();
            editor.putString(KEY_OUTPUT_FOLDER, outputFolder);
            editor.commit();
        }
    }
    
    public static int getTimeUpdateStatus()
    {
        final SharedPreferences sharedPref = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        // Defaults to 5000 when unset, and no setter for this key exists here.
        return sharedPref.getInt(KEY_TIME_GET_FILE_STATUS, 5000);
    }
    
    public static void setLoginState(final int state)
    {
        final SharedPreferences sharedPref = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        final Editor editor = sharedPref.edit();
        editor.putInt(KEY_LOGIN_STATE, state);
        editor.commit();
    }
    
    public static int getLoginState()
    {
        final SharedPreferences sharedPref = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        return sharedPref.getInt(KEY_LOGIN_STATE, 0);
    }
    
    public static boolean isAutoRetry()
    {
        final SharedPreferences sharedPref = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        // Defaults to true when unset.
        return sharedPref.getBoolean(KEY_AUTO_RETRY, true);
    }
    
    public static int getAutoRetryMax()
    {
        final SharedPreferences sharedPref = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        // Defaults to 3 when unset.
        return sharedPref.getInt(KEY_AUTO_RETRY_MAX, 3);
    }
    
    /**
     * Only turns the flag on; no method here stores false for it.
     */
    public static void enableAutoNotify()
    {
        final SharedPreferences sharedPref = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        final Editor editor = sharedPref.edit();
        editor.putBoolean(KEY_AUTO_NOTIFY, true);
        editor.commit();
    }
    public static boolean isAutoNotify()
    {
        final SharedPreferences sharedPref = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        return sharedPref.getBoolean(KEY_AUTO_NOTIFY, false);
    }
    
    /** Disable the default download folder. */
    public static void disableDefaultFolder()
    {
        final SharedPreferences sharedPref = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        final Editor editor = sharedPref.edit();
        editor.putBoolean(KEY_OUTPUT_DEFAULT, false);
        editor.commit();
    }
    
    public static boolean isUsingDefaultFolder()
    {
        final SharedPreferences sharedPref = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        // Stays true until disableDefaultFolder stores false. getDownloadFolder uses this flag to
        // choose its path.
        return sharedPref.getBoolean(KEY_OUTPUT_DEFAULT, true);
    }
    
    /**
     * Listeners are notified after the value is committed, so they read the new number.
     */
    public final void setMinute(final int minute)
    {
        final SharedPreferences sharedPref = context.getSharedPreferences(PREFERENCE_NAME,
                                                                          Context.MODE_PRIVATE);
        final Editor editor = sharedPref.edit();
        editor.putInt(KEY_MINUTE_REMAINING, minute);
        editor.commit();
        notifyListeners();
    }
    
    /**
     * As with setMinute, listeners run after the commit and see the new colour.
     */
    public final void setNavigationColor(final int colour)
    {
        final SharedPreferences sharedPref = context.getSharedPreferences(PREFERENCE_NAME,
                                                                          Context.MODE_PRIVATE);
        final Editor editor = sharedPref.edit();
        editor.putInt(KEY_NAVIGATION_COLOR, colour);
        editor.commit();
        notifyListeners();
    }
    
    // Register a listener for preference changes
    @SuppressWarnings("unchecked")
    public final void addListener(final PrefsListener listener)
    {
        if (listener == null)
        {
            Log.e("ObviRix", "Your listener not valid, good luck next time");
        }
        else
        {
            // No duplicate check is made, so registering twice doubles the callbacks.
            listeners.add(listener);
        }
    }
    
    /**
     * setApiKey and setCookies refuse empty values, so the key and the cookies are removed here.
     */
    public final void logout()
    {
        context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE).edit().remove(KEY_API_KEY).commit();
        // Listeners are notified here, after the API key is gone but before the cookies are
        // removed, so a listener can still read the old cookies.
        setMinute(0);
        // Storing "" makes getUserKey return the guest label afterwards.
        setUserKey("");
        context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE).edit().remove(KEY_COOKIES).commit();
    }
    
    private void notifyListeners()
    {
        // Loops over the live list. Listeners must not add or remove listeners inside
        // onPrefsChanged, because changing the list during this loop throws
        // ConcurrentModificationException.
        for (Object object : listeners)
        {
            final PrefsListener prefsListener = (PrefsListener) object;
            prefsListener.onPrefsChanged();
        }
    }
    
    /**
     * A null user is logged and ignored. Each field still goes through its own setter's
     * empty-value check; the minutes left are stored last and notify the listeners.
     */
    public final void saveUser(final ApiKeyResponse user)
    {
        if (user == null)
        {
            Log.e("ObviRix", "Input user is null");
        }
        else
        {
            AppPrefs.setApiKey(user.getApiKey());
            AppPrefs.setCookies(user.getCookies());
            AppPrefs.setUserKey(user.getUserKey());
            // Runs last, so listeners see the key, cookies and user key already saved.
            setMinute(user.getMinutes());
        }
    }
    
    public final void removeListener(final PrefsListener listener)
    {
        if (listener == null)
        {
            Log.e("ObviRix", "Your listener not valid, good luck next time");
        }
        else
        {
            // Removes only the first matching entry, so a listener added twice stays registered
            // once.
            listeners.remove(listener);
        }
    }
}
