package mobi.obvirix.fragment;

import mobi.obvirix.adapter.SelectionListener;

/**
 * Listener chọn file, không có xử lý
 */
final class SelectFileListener implements SelectionListener {
	final SelectFileFragment fragment;

	/**
	 * Only the fragment is held. No selection callback is handled here.
	 */
	SelectFileListener(SelectFileFragment screen) {
        this.fragment = screen;
	}
}
