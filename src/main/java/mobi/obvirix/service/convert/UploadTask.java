/*
 * Background job that looks up the task's stored server process and uploads the task's file to it.
 * Success sets status 5 and saves the task on the background thread; onPostExecute then moves the
 * machine to 5, while any failure, including a missing process record, moves it to -1.
 */
package mobi.obvirix.service.convert;

import android.os.AsyncTask;
import android.util.Log;

import mobi.obvirix.database.ConvertDatabase;
import mobi.obvirix.database.ConvertTask;
import mobi.obvirix.net.ObviRixClient;

final class UploadTask extends AsyncTask<Object, Object, Object>
{
	UploadStarter starter;
	private ConvertStateMachine machine;
	private ObviRixClient api;
	private ConvertTask task;

	public UploadTask(UploadStarter starter, ConvertStateMachine machine, ObviRixClient api, ConvertTask task)
	{
		super();
		this.starter = starter;
		this.machine = machine;
		this.api = api;
		this.task = task;
	}

	@Override
	protected final Object doInBackground(Object[] params)
	{
		Log.e("ObviRix", ">>Debug: start UPLOAD TASK >>>>");
		machine.getService().getTaskManager();
		starter.processInfo = ConvertDatabase.getProcessByTaskId(task.getTaskId());
		// Without a process record there is no target to upload to, so this counts as a failure.
		if (starter.processInfo == null) {
			// no process stored for this task
			Log.e("ObviRix", "Oi, dkm eo get duoc process nhe");
			return false;
		} else {
			machine.getService();
			if (api.uploadFile(task, starter.processInfo)) {
				// Status is saved here, so a machine rebuilt from the stored task resumes at the
				// conversion stage instead of uploading again.
				task.setStatus(5);
				machine.updateRecord(task);
				return true;
			} else {
				return false;
			}
		}
	}

	@Override
	protected final void onPostExecute(Object result)
	{
		Boolean b = (Boolean) result;
		super.onPostExecute(b);
		if (b) {
			machine.transitionTo(5);
		} else {
			machine.transitionTo(-1);
		}
	}

	@Override
	protected final void onPreExecute()
	{
		super.onPreExecute();
	}

}
