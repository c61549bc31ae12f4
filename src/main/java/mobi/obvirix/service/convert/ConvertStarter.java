/*
 * Runner for the uploaded stage: start stores the machine and task, launches a ConvertingTask that
 * polls the server in the background, and returns 0 at once.
 */
package mobi.obvirix.service.convert;

import mobi.obvirix.database.ConvertTask;
import mobi.obvirix.net.ObviRixClient;
import mobi.obvirix.data.CreateProcessData;

public final class ConvertStarter implements TaskRunner
{
	private ConvertStateMachine machine;
	private ConvertTask task;
	/**
	 * Filled by ConvertingTask with the task's stored process record before polling.
	 */
	CreateProcessData processInfo;
		
	@Override
	public final int start(ConvertStateMachine machine, ObviRixClient api, ConvertTask task)
	{
		this.machine = machine;
		this.task = task;
		new ConvertingTask(this, machine, api, task).execute();
		return 0;
	}

}
