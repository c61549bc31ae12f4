package mobi.obvirix.fragment;

import android.os.AsyncTask;

import java.util.ArrayList;

import mobi.obvirix.database.ConvertDatabase;
import mobi.obvirix.database.ConvertTask;

/**
 * Task lấy danh sách các task từ db
 */
final class LoadFilesTask extends AsyncTask {
	final ConvertTaskFragment owner;

	public LoadFilesTask(ConvertTaskFragment owner) {
		super();
        this.owner = owner;        
	}

	/**
	 * The query runs off the main thread. The adapter is only touched in onPostExecute.
	 */
	@Override
	protected final Object doInBackground(Object... arg0) {
		// Lấy danh sách các task
		return ConvertDatabase.getConvertTaskList();
	}

	@Override
	protected final void onPostExecute(final Object result) {
		super.onPostExecute((ArrayList<ConvertTask>)result);
				
		// Hiển thị danh sách task
		if (result != null) {
			ArrayList<ConvertTask> array = (ArrayList<ConvertTask>)result;
			// A null result leaves menuItems and the adapter as they were; an empty one empties
			// the list.
			owner.menuItems = array;
			owner.taskAdapter.setItems(owner.menuItems);
			owner.taskAdapter.notifyDataSetChanged();
		}
	}

	@Override
	protected final void onPreExecute() {
		super.onPreExecute();
	}
}
