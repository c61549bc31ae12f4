/*
 * Entry point each stage runner implements to launch its background work for a task.
 */
package mobi.obvirix.service.convert;

import mobi.obvirix.database.ConvertTask;
import mobi.obvirix.net.ObviRixClient;

public interface TaskRunner
{
	public int start(ConvertStateMachine machine, ObviRixClient api, ConvertTask task);
}
