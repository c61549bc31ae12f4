/*
 * Background job that downloads the converted file, then deletes the server process and removes
 * its stored record. onPostExecute saves the task and moves the machine to 9999 on success, or to
 * -1 on failure, where the error state may retry.
 */
package mobi.obvirix.service.convert;

import android.os.AsyncTask;
import android.util.Log;

import mobi.obvirix.database.ConvertDatabase;
import mobi.obvirix.database.ConvertTask;
import mobi.obvirix.net.ObviRixClient;
import mobi.obvirix.data.CreateProcessData;

final class DownloadTask extends AsyncTask<Object, Object, Object>
{
	DownloadStarter starter;
	private ConvertStateMachine machine;
	private ObviRixClient api;
	private ConvertTask task;

	public DownloadTask(DownloadStarter starter, ConvertStateMachine machine, ObviRixClient api, ConvertTask task)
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
		Log.e("ObviRix", ">>Debug: start DOWNLOAD TASK >>>>");
		// download
		if (!api.downloadResult(machine.getService(), task)) {
			Log.e("ObviRix", "Download failed :(");
			// Returning here skips cleanup, so the server process and its stored record stay in
			// place.
			return false;
		}
		// delete from cloud
		machine.getService().getTaskManager();
		// The record is read before it is deleted below, because deleteProcess needs the server
		// process data.
		CreateProcessData procInfo=ConvertDatabase.getProcessByTaskId(task.getTaskId());
		machine.getService();
		api.deleteProcess(procInfo);
		machine.getService().getTaskManager();
		// clear database for this job
		ConvertDatabase.deleteProcessByTaskId(task.getTaskId());
		return true;
	}

	@Override
	protected final void onPostExecute(Object result)
	{
		Boolean b = (Boolean) result;
		super.onPostExecute(b);
		// Unboxing relies on doInBackground returning a Boolean on each path.
		if (b) {
			machine.updateRecord(task);
			machine.transitionTo(9999);
		} else {
			// go to error state, which may retry
			machine.transitionTo(-1);
		}
	}

	@Override
	protected final void onPreExecute()
	{
		super.onPreExecute();
	}
}
