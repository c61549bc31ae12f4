/*
 * Bound service that starts conversion tasks one at a time. onCreate loads the task database,
 * preferences and API client, and registers a listener that schedules a NextTaskRunnable whenever
 * the task list is reset. dispatchNextTask picks the next ready task only when none is running.
 * startTask checks the network, the Wi-Fi-only setting, the login state and the remaining minutes
 * before marking a task running and handing it to ConvertStateMachine. onCreate also arms an
 * AlarmReceiver alarm near the next midnight, guarded by a preference flag. Whether a client has
 * set an activity decides if messages appear as banners or as toasts.
 */
package mobi.obvirix.service;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import java.util.Random;

import de.keyboardsurfer.android.widget.crouton.Style;
import mobi.obvirix.billing.DialogUtils;
import mobi.obvirix.database.ConvertDatabase;
import mobi.obvirix.database.ConvertTask;
import mobi.obvirix.database.TaskListener;
import mobi.obvirix.net.ObviRixClient;
import mobi.obvirix.net.HttpUtils;
import mobi.obvirix.prefs.AppPrefs;
import mobi.obvirix.prefs.MidnightCountdown;
import mobi.obvirix.receiver.AlarmReceiver;
import mobi.obvirix.service.convert.ConvertStateMachine;
import mobi.obvirix.threegpp2wmaconverter.R;

public class ObviRixService extends Service {
  private IBinder binder;
  private TaskListener taskListener;
  /**
   * Null until a client calls setActivity; startTask then falls back to toasts in the branches
   * that check for null.
   */
  private Activity activity;
  private ConvertDatabase taskManager;
  private AppPrefs settings;
  /**
   * Created in the constructor; scheduleRetry recreates it if it is null.
   */
  private Handler handler;
  private ObviRixClient accountManager;

  private boolean hasLowMinutes() {
    int minutesLeft = AppPrefs.getMinute();
    // Example: 1 or 0 minutes count as low, while 2 does not.
    return minutesLeft <= 1;
  }

  public ObviRixService() {
    binder = new ConverterServiceBinder(this);
    taskListener = new ServiceTaskListener(this);
    handler = new Handler();
  }

  public final Activity getActivity() {
    return activity;
  }

  /**
   * ms is the delay in milliseconds before a NextTaskRunnable runs on this handler.
   */
  public final void scheduleRetry(int ms) {
    if (handler == null) {
      handler = new Handler();
    }
    handler.postDelayed(new NextTaskRunnable(this), ms);
  }

  public final void setActivity(Activity a) {
    activity = a;
  }

  // Start the task and returns false if user needs to do something about it
  public final boolean startTask(ConvertTask task) {
    boolean started = false;
    boolean hasNetwork = HttpUtils.isNetworkAvailable(getApplicationContext());
    // Without a network the result stays false.
    if (!hasNetwork) {
      DialogUtils.showAlert(activity, R.string.msg_on_login, Style.ALERT);
    } else {
      // Wi-Fi-only mode blocks the task only when Wi-Fi is down and mobile data is up; with
      // neither connected, the code falls through to the login checks.
      if (settings.isConvertWifiOnly()) { // Is it allowed if mobile
        ConnectivityManager cm = (ConnectivityManager) getApplicationContext()
            .getSystemService(Context.CONNECTIVITY_SERVICE);
        boolean isWifiConnected;
        if (cm == null) {
          Log.e("ObviRix", "Why connectivity is null");
          isWifiConnected = false;
        } else {
          NetworkInfo wifiNetwork = cm.getNetworkInfo(android.net.ConnectivityManager.TYPE_WIFI);
          isWifiConnected = wifiNetwork != null ? wifiNetwork.isConnectedOrConnecting() : false;
        }

        if (!isWifiConnected) { //check mobile
          cm = (ConnectivityManager) getApplicationContext()
              .getSystemService(Context.CONNECTIVITY_SERVICE);
          boolean isMobileConnected;
          if (cm == null) {
            Log.e("ObviRix", "Why connectivity is null");
            isMobileConnected = false;
          } else {
            NetworkInfo mobileNetwork = cm.getNetworkInfo(android.net.ConnectivityManager.TYPE_MOBILE);
            isMobileConnected = mobileNetwork != null ? mobileNetwork.isConnectedOrConnecting() : false;
          }
          if (isMobileConnected) { //Mobile is connected, but I'm not allowed to convert on mobile
            if (activity == null) {
              DialogUtils.showToast(this, R.string.msg_wifi_only);
            } else {
              DialogUtils.showAlert(activity, R.string.msg_wifi_only, Style.ALERT);
            }
            return started;
          }
        }
      }

      int loginStatus = settings.getLoginState();
      // Login states other than 2 and 3 never start the task; a message is shown and false asks
      // the caller to let the user log in.
      if (loginStatus != 2 && loginStatus != 3) {
        // we need to login first, let inform user
        if (activity==null) {
          // we were called via Service level
          DialogUtils.showToast(this, R.string.msg_on_login);
        } else if (!hasLowMinutes()) {
          DialogUtils.showAlert(activity, R.string.msg_on_login, Style.ALERT);
        } else {
          MidnightCountdown c = MidnightCountdown.untilMidnight();
          String text = activity.getString(R.string.msg_daily_warn, c.hoursLeft, c.minutesLeft);
          DialogUtils.showAlert(activity, text, Style.ALERT);
        }
      } else if (hasLowMinutes()) {
        if (activity==null) {
          // we were called via Service level
          DialogUtils.showToast(this, R.string.msg_not_login);
        } else {
          MidnightCountdown c = MidnightCountdown.untilMidnight();
          String text = activity.getString(R.string.msg_daily_warn, c.hoursLeft, c.minutesLeft);
          DialogUtils.showAlert(activity, text, Style.ALERT);
        }
        started=true;
      } else if (task == null) {
        Log.e("ObviRix", "Kidding me man ^^, how can i do with null task, drop it ?");
        started = true;
      } else {
        // The task is marked running and saved before the state machine is built; dispatchNextTask
        // starts nothing while countRunningTasks reports a running task.
        task.setIsRunning(1);
        taskManager.updateConvertTask(task);
        new ConvertStateMachine(this, task);
        started=true;
      }
    }
    return started;
  }

  public final ConvertDatabase getTaskManager() {
    return taskManager;
  }

  public final AppPrefs getSettings() {
    return settings;
  }

  // Starts the next ready task if no other task is running
  public final void dispatchNextTask() {
    Log.e("ObviRix", "Called giveConvertTaskToMeMan()");
    int running = (int) taskManager.countRunningTasks();
    Log.e("ObviRix", "Running task=" + running);
    if (running > 0) {
      return;
    }

    ConvertTask task = taskManager.getNextReadyTask();
    if (task == null) {
      Log.e("ObviRix", "All Task is completed  ?");
      return; // Nothing to do
    }

    // The result of startTask is not used here; any block is only reported to the user.
    startTask(task);
  }

  public final ObviRixClient getAccountManager() {
    return accountManager;
  }

  // Gets the specified API key from prefs, if any
  public final String getApiKey() {
    String key = settings.getApiKey();
    if (key == null) {
      Log.w("ObviRix", "Key man, API KEY is NULL");
    }

    return key;
  }

  // Service overrides
  @Override
  public IBinder onBind(Intent intent) {
    return binder;
  }

  @Override
  public void onCreate() {
    Log.d("ObviRix", "Service created");
    super.onCreate();
    // These fields are set only here, so getTaskManager, getSettings, getAccountManager and
    // startTask rely on onCreate having run.
    taskManager = ConvertDatabase.getInstance(this);
    settings = AppPrefs.getInstance(this);
    accountManager = ObviRixClient.getInstance(this);
    // Registering here and removing in onDestroy ties reset notifications to the lifetime of the
    // service.
    taskManager.addListener(taskListener);

    // Schedule next check
    boolean alreadyRegisterTimer = AppPrefs.isAutoNotify();
    Log.d("ObviRix", "1.Timer for check available minute:" + alreadyRegisterTimer);
    if (alreadyRegisterTimer) {
      Log.d("ObviRix", "2.Already register timer");
    } else {
      MidnightCountdown c = MidnightCountdown.untilMidnight();
      long interval = 0;
      Random rand = new Random();
      // A random offset of 0 to 3,600,000 ms inclusive spreads wake-ups over the hour after the
      // countdown ends.
      interval += rand.nextInt(60 * 60 * 1000 + 1); //pick random 1 hour
      // Example: with hoursLeft 2, minutesLeft 30 and a random 600,000 ms, the alarm fires
      // 7,200,000 + 1,800,000 + 600,000 = 9,600,000 ms from now.
      interval += c.hoursLeft * 60 * 60 * 1000 + c.minutesLeft * 60 * 1000;
      interval += System.currentTimeMillis();

      PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0, new Intent(this, AlarmReceiver.class), PendingIntent.FLAG_CANCEL_CURRENT);
      AlarmManager alarmManager = (AlarmManager) this.getSystemService(Activity.ALARM_SERVICE);
      alarmManager.set(AlarmManager.RTC_WAKEUP, interval, pendingIntent);

      Log.d("ObviRix", "3.Next checking time will be:" + c.hoursLeft + ":" + c.minutesLeft);
      AppPrefs.enableAutoNotify();
    }
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    taskManager.removeListener(taskListener);
  }

  @Override
  public void onStart(Intent intent, int startId) {
    super.onStart(intent, startId);
  }
}
