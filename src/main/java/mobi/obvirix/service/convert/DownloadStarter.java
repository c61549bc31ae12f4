/*
 * Runner for the download stage: start stores the machine and task, launches a DownloadTask to
 * fetch the converted file in the background, and returns 0 at once.
 */
package mobi.obvirix.service.convert;

import mobi.obvirix.database.ConvertTask;
import mobi.obvirix.net.ObviRixClient;

/*
 * DOWNLOAD (download converted file and update status) 
 */
public final class DownloadStarter implements TaskRunner
{
	private ConvertStateMachine machine;
	private ConvertTask task;

	@Override
	public final int start(final ConvertStateMachine machine, final ObviRixClient api, final ConvertTask task)
	{
		this.machine = machine;
		this.task = task;
		new DownloadTask(this, machine, api, task).execute();
		return 0;
	}

}
