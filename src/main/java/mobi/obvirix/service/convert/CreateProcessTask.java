/*
 * Background job that asks the server to create a conversion process for the task, then records
 * the outcome on the main thread. A non-null result sets status 2, saves the task, stores the
 * process record for later stages, copies its minute count into settings and moves the machine to
 * 2; null moves it to -1.
 */
package mobi.obvirix.service.convert;

import android.os.AsyncTask;
import android.util.Log;

import mobi.obvirix.database.ConvertDatabase;
import mobi.obvirix.database.ConvertTask;
import mobi.obvirix.net.ObviRixClient;
import mobi.obvirix.data.CreateProcessData;

	final class CreateProcessTask extends AsyncTask<Object, Object, Object>
	{
		CreateProcessStarter starter;
		
		private ConvertStateMachine machine;
		private ObviRixClient api;
		private ConvertTask task;

		@Override
		protected final Object doInBackground(Object[] params)
		{
			return api.createProcess(machine.getService(), task);

		}

		@Override
		protected final void onPostExecute(Object result)
		{

			CreateProcessData procData = (CreateProcessData) result;
			super.onPostExecute(procData);
			if (procData != null ) {
				// update to database
				task.setStatus(2);
				machine.updateRecord(task);
				machine.getService().getTaskManager();
				// The process record is stored before transitionTo(2), so the upload job can look
				// it up by task id.
				ConvertDatabase.insertProcessData(procData);
				machine.getService().getSettings().setMinute(procData.getMinutes());
				machine.transitionTo(2);
			} else {
				Log.e("ObviRix", "Can not create process id");
				machine.transitionTo(-1);
			}
		}

		public CreateProcessTask(CreateProcessStarter starter, ConvertStateMachine machine, ObviRixClient api, ConvertTask task)
		{
			super();
			this.starter=starter;
			this.machine=machine;
			this.api=api;
			this.task=task;
		}

		@Override
		protected final void onPreExecute()
		{
			super.onPreExecute();
		}

	}
