/*
 * Fetches an API key from a fixed URL on a background thread, then stores the result on the main
 * thread through the owning receiver's settings. On success the login state becomes 3 and the user
 * data is saved. If the response reports at least 5 minutes, a notification that opens
 * ShinosukeConverter is posted. Any failure during the fetch or the parse yields null, which is
 * only logged.
 */
package mobi.obvirix.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;

import mobi.obvirix.ShinosukeConverter;
import mobi.obvirix.api.ApiKeyResponse;
import mobi.obvirix.api.ApiHttpClient;
import mobi.obvirix.threegpp2wmaconverter.R;

final class GuestLoginTask extends AsyncTask<Void, Void, ApiKeyResponse> {
  /**
   * Supplies the settings that onPostExecute writes into; AlarmReceiver sets them before creating
   * this task.
   */
  final AlarmReceiver owner;

  private Context context;
  private String apiUrl;


  public GuestLoginTask(AlarmReceiver receiver, Context ctx) {
    super();
    owner=receiver;

    this.context = ctx;
    this.apiUrl = "https://api.obvirix.com/apikey";
  }

  @Override
  protected ApiKeyResponse doInBackground(Void... params) {
    return fetchApiResponse();
  }

  @Override
  protected void onPostExecute(ApiKeyResponse response) {
    super.onPostExecute(response);
    if (response == null) {
      Log.e("ObviRix", "Can not login, let retry in next 1 hour");
    } else { //Ok here is we got update minute result
      // 3: logged in as guest
      owner.settings.setLoginState(3);
      owner.settings.saveUser(response);
      Log.e("ObviRix", "Worray, update minute OK, let check it");

      // Example: a response with 5 minutes posts the notification, while one with 4 does not.
      if (response != null && response.getMinutes() >= 5) {
        //Show notification, enough Minute
        String ns = Context.NOTIFICATION_SERVICE;
        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(ns);
        Intent intent = new Intent(context, ShinosukeConverter.class);
        PendingIntent pending = PendingIntent.getActivity(context, 0, intent, 0);

        CharSequence text = context.getResources().getString(R.string.app_name);
        CharSequence text2 = context.getResources().getString(R.string.menu_setting_user_minute, response.getMinutes());

        Notification notification = new Notification(R.drawable.cloud_done, text, System.currentTimeMillis());
        // FLAG_AUTO_CANCEL removes the notification when it is tapped; FLAG_INSISTENT repeats its
        // sound until the user handles it.
        notification.flags = Notification.FLAG_AUTO_CANCEL | Notification.FLAG_INSISTENT;
        notification.setLatestEventInfo(context, text, text2, pending);
        // Using the app_name string id as the notification id makes each new notification replace
        // the previous one.
        mNotificationManager.notify(R.string.app_name, notification);
      }
    }
  }

  @Override
  protected void onPreExecute() {
    super.onPreExecute();
  }

  private ApiKeyResponse fetchApiResponse() {
    ApiKeyResponse response;
    try {
      String content = ApiHttpClient.fetch(apiUrl, true);
      Log.e("ObviRix", "API request result received");
      response = ApiKeyResponse.parse(content);
    } catch (Exception e) {
      Log.e("ObviRix", "Something wrong with get API :(" + e);
      response = null;
    }
    return response;
  }
}
