/*
 * Passes task-list resets to the service as a retry scheduled 500 ms later and ignores changes to
 * individual tasks.
 */
package mobi.obvirix.service;

import android.util.Log;

import mobi.obvirix.database.TaskListener;

final class ServiceTaskListener implements TaskListener {
  final ObviRixService service;

  ServiceTaskListener(ObviRixService service) {
    this.service = service;
  }

  @Override
  public final void onTaskChanged() {
    // does nothing
  }

  @Override
  public final void onTasksReset() {
    Log.d("ObviRix","New task call to service");
    service.scheduleRetry(500);
  }
}
