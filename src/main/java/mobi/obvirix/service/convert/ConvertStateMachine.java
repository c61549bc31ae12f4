/*
 * Drives one conversion task through its stages by a numeric status: 0 creates a server process, 2
 * uploads, 5 polls the conversion, 6 may download, 9999 marks success and -1 handles failure. Each
 * stage hands the task to a TaskRunner whose background job calls transitionTo with the next
 * status when it ends, so the machine advances by callbacks, not a loop. The constructor resumes
 * from the task's stored status, and steps save the task through the service's task manager.
 */
package mobi.obvirix.service.convert;

import android.app.Activity;
import android.util.Log;

import de.keyboardsurfer.android.widget.crouton.Style;

import mobi.obvirix.billing.DialogUtils;
import mobi.obvirix.database.ConvertTask;
import mobi.obvirix.prefs.AppPrefs;
import mobi.obvirix.service.ObviRixService;
import mobi.obvirix.threegpp2wmaconverter.R;

public final class ConvertStateMachine
{
	private ConvertTask task;
	private ObviRixService service;
	
	private TaskRunner runner;
	/**
	 * Failures counted by this machine instance; it is only ever incremented, so failures in
	 * different stages of one run add up.
	 */
	private int retries;

	private void handleState(int state)
	{

		Log.e("ObviRix", "Debug: createStateByTask, state="+state);
		switch (state) {
			case -1: // error
			{
				// Check if this task is running or not:
				service.getSettings();
				
				// A running task counts as a failed attempt; otherwise the failure is treated as a
				// fresh start from status 0 without touching the retry count.
				if (this.task.getIsRunning() == 1) {
					// get number of retries in this session
					retries++;
					
					// check if we can still retry or not
					if (AppPrefs.isAutoRetry()
							&& (!AppPrefs.isAutoRetry() || retries <= AppPrefs.getAutoRetryMax())) {
						Log.e("ObviRix", "Retry:"+retries);
						handleState(0);
						task.setStatus(0);
						updateRecord(task);
					} else {
						task.setStatus(-1);
						task.setIsRunning(0);
						task.setLastUpdateTime(System.currentTimeMillis());
						updateRecord(task);
						Log.e("ObviRix", "Error happened, STOP");
					}
					// Both outcomes above are reported, as an alert on the current activity when
					// one is shown, otherwise as a toast from the service.
					Activity currentAct = getService().getActivity();
					if (currentAct == null) {
						DialogUtils.showToast(getService(), R.string.msg_progress_create_process_error);
						return;
					} else {
						DialogUtils.showAlert(currentAct, R.string.msg_progress_create_process_error, Style.ALERT);
						return;
					}
				}
				else
				{
					handleState(0);
					task.setStatus(0);
					updateRecord(task);
					return;
				}
			}
			
			case 0: // new
			{
				runner = new CreateProcessStarter();
				// The task is marked running before the runner starts, so a later failure counts
				// toward retries.
				task.setIsRunning(1);
				service.getTaskManager().updateConvertTask(task);
				runner.start(this, service.getAccountManager(), task);
				break;
			}
			case 2: // process created
			{
				// The upload job reads the process record stored when the process was created.
				runner = new UploadStarter();
				service.getTaskManager().updateConvertTask(task);
				runner.start(this, service.getAccountManager(), task);
				return;
				
			}
			case 5: // uploaded
			{
				// The converting job polls the server until the process finishes or fails.
				runner = new ConvertStarter();
				service.getTaskManager().updateConvertTask(task);
				runner.start(this, service.getAccountManager(), task);
				break;
				
			}
			case 4:
			{
				break;
			}
			case 6: // converted
			{
				// check setting
				service.getSettings();
				// Downloads only when both the global preference and the task's own flag are on;
				// otherwise the task goes straight to done without fetching the file.
				if (AppPrefs.isAutoDownload() && task.getAutoDownload() == 1) {
					Log.d("ObviRix", "Is AutoDownload....");
					runner = new DownloadStarter();
					runner.start(this, service.getAccountManager(), task);
				} else{
					Log.d("ObviRix", "Convert Done, move to DONE....");
					handleState(9999);
				}
				break;
			}
			case 9:
			{
				break;
			}
			
			case 10:
			{
				task.setStatus(9999);
				task.setIsRunning(0);
				updateRecord(task);
				break;
			}
			case 9999: // done
			{
				// Success end state: clears the running flag and increments the stored success
				// counter.
				task.setStatus(9999);
				task.setIsRunning(0);
				updateRecord(task);
				service.getSettings();
				AppPrefs.incrementSuccessCount();
				
				return;
			}

			default:
			{
				Log.e("ObviRix", "Man, i not handler this case yet"+state);
				break;
			}
				
		}
		if (runner == null) {
			Log.e("ObviRix", "OMG state is null ....");
		}
		
	}
	
	public ConvertStateMachine(ObviRixService service, ConvertTask task)
	{
		super();
		this.service = service;
		this.task = task;
		// Starting from the stored status lets a task resume at its saved stage; a stored -1 goes
		// through the error branch.
		handleState(this.task.getStatus());
	}

	public final ObviRixService getService()
	{
		return service;
	}
	
	public final void transitionTo(int state)
	{
		handleState(state);
		
	}
	
	/**
	 * Replaces the held task with the given one and saves it; background jobs call this to store
	 * results before transitioning.
	 */
	public final void updateRecord(ConvertTask task)
	{
		this.task=task;
		service.getTaskManager().updateConvertTask(task);
	}

}
