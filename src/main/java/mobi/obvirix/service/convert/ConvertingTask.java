/*
 * Background job for the conversion stage: it looks up the task's stored server process, then
 * fetches and parses its status over and over until the step reads finished or error or parsing
 * gives null. On finished it copies download link, file name, size, percent, step and message into
 * the task, saves it and moves the machine to 6; in every other case it saves whatever status it
 * got and moves to -1. Polling and the transition both run on the background thread.
 */
package mobi.obvirix.service.convert;

import android.os.AsyncTask;
import android.util.Log;

import mobi.obvirix.database.ConvertDatabase;
import mobi.obvirix.database.ConvertTask;
import mobi.obvirix.net.ObviRixClient;
import mobi.obvirix.data.ConvertStatus;
import mobi.obvirix.prefs.AppPrefs;

final class ConvertingTask extends AsyncTask<Object, Object, Object>
{
	ConvertStarter starter;		
	private ConvertStateMachine machine;
	private ObviRixClient api;
	private ConvertTask task;
	private int pollInterval;

	public ConvertingTask(ConvertStarter starter2, ConvertStateMachine machine,
			ObviRixClient api, ConvertTask task2)
	{
		super();
		this.starter = starter2;
		this.machine = machine;
		this.api = api;
		this.task = task2;
		machine.getService().getSettings();
		// Poll delay passed to Thread.sleep, so in milliseconds; read once here, so a later
		// settings change does not affect a running poll.
		this.pollInterval = AppPrefs.getTimeUpdateStatus();
	}
	private ConvertStatus convert()
	{
		Log.e("ObviRix", ">>Debug: start Converting TASK >>>>");
		machine.getService().getTaskManager();
		starter.processInfo = ConvertDatabase.getProcessByTaskId(task.getTaskId());
		// poll until the process is finished or failed
		machine.getService();
		ConvertStatus status = ConvertStatus.parse(api.fetchProcessStatus(starter.processInfo),task.getTaskId());
		// A null parsed status ends the loop and is then handled as a failure.
		while (status != null && !"finished".equals(status.getStep()) && !"error".equals(status.getStep())) {
			try {
				Thread.sleep(pollInterval);
			} catch (InterruptedException e) {
				// An interrupt is only logged; polling goes on with the next fetch.
				e.printStackTrace();
			}
			machine.getService();
			status = ConvertStatus.parse(api.fetchProcessStatus(starter.processInfo),task.getTaskId());
		}
		if (status != null && "finished".equals(status.getStep()))
		{
			//convert finish, set link and go to next process
			Log.d("ObviRix", "Competed coverting state, i move to CONVERTED now");
			task.setStatus(6);
			task.setOutDownloadUrl(status.getDownloadUrl());
			task.setOutFilename(status.getFilename());
			task.setConvertSize(status.getSize());
			task.setConvertPercent(status.getPercent());
			task.setConvertStep(status.getStep());
			task.setResultMsg(status.getMessage());
			machine.updateRecord(task);						
			machine.transitionTo(6);
		}
		else
		{
			//error
			if (status!=null) {
				// Progress from an error status is still saved so the task shows how far it got.
				task.setConvertPercent(status.getPercent());
				task.setConvertStep(status.getStep());
				task.setResultMsg(status.getMessage());
				machine.updateRecord(task);
			}
			machine.transitionTo(-1);
		}		
		return status;
	}

	@Override
	protected final Object doInBackground(Object[] params)
	{
		return convert();
	}
	
	@Override
	protected final void onPreExecute()
	{
		super.onPreExecute();
	}

}
