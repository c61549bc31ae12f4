/*
 * Handles the daily wake-up alarm. It first re-arms itself for 24 hours later, then, if a network
 * is available and the stored login state is not 2, starts a GuestLoginTask to fetch an API key in
 * the background. Rescheduling comes before the network check, so the daily chain continues even
 * when the device is offline.
 */
package mobi.obvirix.receiver;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import mobi.obvirix.net.HttpUtils;
import mobi.obvirix.prefs.AppPrefs;

public class AlarmReceiver extends BroadcastReceiver {
  /**
   * Assigned on each onReceive before any GuestLoginTask is created, because that task writes its
   * result through these settings.
   */
  AppPrefs settings;

  @Override
  public void onReceive(Context context, Intent intent) {
    Log.d("ObviRix", "4.Got timer wake-up");
    settings = AppPrefs.getInstance(context.getApplicationContext());

    // Reschedule AlarmReceiver, for retry in 1 day
    Intent newIntent = new Intent(context.getApplicationContext(), AlarmReceiver.class);
    // Request code 0 with FLAG_CANCEL_CURRENT replaces any pending alarm for this receiver,
    // including the one ObviRixService schedules.
    PendingIntent pintent = PendingIntent.getBroadcast(context.getApplicationContext(), 0, newIntent, PendingIntent.FLAG_CANCEL_CURRENT);
    AlarmManager alarm = (AlarmManager) context.getApplicationContext().getSystemService(Context.ALARM_SERVICE);
    // 24 × 60 × 60 × 1000 = 86,400,000 ms; the long suffixes keep the product in long arithmetic.
    long timeMillis = 24l*60l*60l*1000l;
    alarm.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + timeMillis, pintent);
    Log.d("ObviRix", "Register timer for check when Minute available, in next 24 hour");

    //Check network
    if (!HttpUtils.isNetworkAvailable(context.getApplicationContext())) {
      Log.d("ObviRix", "Network not available, check in next 1 hour");
    } else {
      Log.d("ObviRix", "Request login as guest from timer...");
      if (AppPrefs.getLoginState() != 2) {
        new GuestLoginTask(this, context).execute();
      }
    }
  }
}
