/*
 * Runner for the new stage: start stores the machine and task, launches a CreateProcessTask to
 * create the server process in the background, and returns 0 at once.
 */
package mobi.obvirix.service.convert;

import mobi.obvirix.database.ConvertTask;
import mobi.obvirix.net.ObviRixClient;

/**
 * INIT (create conversion instance and get server id)
 * 
 */
public final class CreateProcessStarter implements TaskRunner
{
	private ConvertStateMachine machine;
	private ConvertTask task;

	@Override
	public final int start(ConvertStateMachine machine, ObviRixClient api, ConvertTask t)
	{
		this.machine = machine;
		this.task = t;
		new CreateProcessTask(this, machine, api, task).execute();
		return 0;
	}

}
