/*
 * Runner for the process-created stage: start stores the machine and task and launches an
 * UploadTask, which fills processInfo with the task's stored process record.
 */
package mobi.obvirix.service.convert;

import mobi.obvirix.database.ConvertTask;
import mobi.obvirix.net.ObviRixClient;
import mobi.obvirix.data.CreateProcessData;

	/**
	 * UPLOAD(upload file to convert)
	 * 
	 */
	public final class UploadStarter implements TaskRunner
	{
		private ConvertStateMachine machine;
		private ConvertTask task;
		CreateProcessData processInfo;
		@Override
		public final int start(ConvertStateMachine machine, ObviRixClient api, ConvertTask task)
		{
			this.machine = machine;
			this.task = task;
			new UploadTask(this, machine, api, task).execute();
			return 0;
		}

	}
