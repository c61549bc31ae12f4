/*
 * Presents the main menu as a list. onCreate builds a fixed list of eleven entries into a
 * MenuAdapter, onCreateView binds it to the list view and loads a banner ad, and a tap passes the
 * chosen entry to the host activity's openFileBrowser. The fragment also adds an options menu
 * whose get-pro item is hidden or shown from the stored login state; picking that item opens the
 * registration page in a browser and shows an alert. onCreate must run before onCreateView,
 * because the adapter it creates is the one the list is bound to.
 */
package mobi.obvirix.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;

import de.keyboardsurfer.android.widget.crouton.Style;
import mobi.obvirix.ObviRix;
import mobi.obvirix.adapter.MenuAdapter;
import mobi.obvirix.billing.DialogUtils;
import mobi.obvirix.model.FormatItem;
import mobi.obvirix.prefs.AppPrefs;
import mobi.obvirix.threegpp2wmaconverter.R;

/**
 * ObviRix Menu
 */
public final class MainMenuFragment extends Fragment implements AdapterView.OnItemClickListener {
	/**
	 * Resolved once, when the class is first loaded, as the absolute path of the primary external
	 * storage directory.
	 */
	public static final String externalStorageDir = Environment.getExternalStorageDirectory().getAbsolutePath();	
	private ListView listView;
	private MenuAdapter menuAdapter;
    /**
     * MainMenuFragment khởi tạo
     *
     * @param filePath Đường dẫn thư mục chỉ định
     * @return Fragment
     */
    public static MainMenuFragment newInstance(String filePath) {
        MainMenuFragment f = new MainMenuFragment();
        Bundle b = new Bundle();
        // The path is kept in the arguments under the key "DIR_PATH", so it survives the fragment
        // being recreated.
        b.putString("DIR_PATH", filePath);
        f.setArguments(b);
        return f;
    }
    
	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {			
		
		View view = inflater.inflate(R.layout.main_screen_layout, container, false);
		listView = (ListView)view.findViewById(R.id.list_file);
		// menuAdapter was filled in onCreate, which the fragment lifecycle runs before this
		// method.
		listView.setAdapter(menuAdapter);
		listView.setOnItemClickListener(this);
		
		// Ad
		AdView adView = (AdView) view.findViewById(R.id.adView);
	    // A fresh ad request is made each time the view is created.
	    adView.loadAd(new AdRequest.Builder().build());
	    
		// Trả về view
	    return view;
	}
	
	@Override
	public final void onPrepareOptionsMenu(Menu menu) {
	    MenuItem pro = menu.findItem(R.id.action_get_pro);
	    // Only a login state equal to 2 hides the item, and any other value shows it. The state is
	    // checked again each time the menu is prepared.
	    if (AppPrefs.getInstance(getActivity()).getLoginState() == 2) {
	    	pro.setVisible(false);
	    }
	    else {
	    	pro.setVisible(true);
	    }
	}
	
	@Override
	public final void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
	    // Inflate the menu; this adds items to the action bar if it is present.
	    inflater.inflate(R.menu.main_menu, menu);
	}
	
	@Override
	public final boolean onOptionsItemSelected(MenuItem item) {
	    // Handle action bar item clicks here.
	    int id = item.getItemId();
	    switch (id) {
	    	case R.id.action_get_pro:
	    		// Chuyển đến trang đăng ký
	    		Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://obvirix.com/user/registration"));
	    		// The view intent is started with a new-task flag, so the browser opens as a
	    		// separate task.
	    		browserIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	    		startActivity(browserIntent);
	    		
	    		// Đưa ra thông báo
	    		DialogUtils.showAlert(getActivity(), R.string.msg_register_benefit, Style.CONFIRM);
	    		break;
	    }
	    // True is returned for every item, so no selection is passed on to other handlers.
	    return true;
	}
	
	@Override
	public final void onCreate(Bundle state) {
		super.onCreate(state);
		// Khởi tạo menu
		menuAdapter = new MenuAdapter(getActivity());

		Context context = getActivity();
		ArrayList<FormatItem> items = new ArrayList<>();
		Resources res = context.getResources();
		// The list order is the tap position used in onItemClick. The browser entry sits at
		// position 0, with 0 as its third argument and no key. Every format entry after it passes
		// 1 and sets its key from a string resource.
		items.add(new FormatItem(res.getString(R.string.menu_browser), R.drawable.ic_menu_browser_file, 0));
		items.add(new FormatItem(res.getString(R.string.menu_audio), R.drawable.ic_menu_audio, 1)
				.setKey(res.getString(R.string.menu_key_audio)));
		items.add(new FormatItem(res.getString(R.string.menu_document), R.drawable.ic_menu_document, 1)
				.setKey(res.getString(R.string.menu_key_document)));
		items.add(new FormatItem(res.getString(R.string.menu_ebook), R.drawable.ic_menu_books, 1)
				.setKey(res.getString(R.string.menu_key_ebook)));
		items.add(new FormatItem(res.getString(R.string.menu_image), R.drawable.ic_menu_image, 1)
				.setKey(res.getString(R.string.menu_key_image)));
		items.add(new FormatItem(res.getString(R.string.menu_video), R.drawable.ic_menu_video, 1)
				.setKey(res.getString(R.string.menu_key_video)));
		items.add(new FormatItem(res.getString(R.string.menu_archive), R.drawable.ic_menu_attachment, 1)
				.setKey(res.getString(R.string.menu_key_archive)));
		items.add(new FormatItem(res.getString(R.string.menu_presentation), R.drawable.ic_menu_present, 1)
				.setKey(res.getString(R.string.menu_key_presentation)));
		items.add(new FormatItem(res.getString(R.string.menu_spreadsheet), R.drawable.ic_menu_spreadsheet, 1)
				.setKey(res.getString(R.string.menu_key_spreadsheet)));
		items.add(new FormatItem(res.getString(R.string.menu_vector), R.drawable.ic_menu_vector, 1)
				.setKey(res.getString(R.string.menu_key_vector)));
		items.add(new FormatItem(res.getString(R.string.menu_cad), R.drawable.ic_menu_cad, 1)
				.setKey(res.getString(R.string.menu_key_cad)));
		menuAdapter.setItems(items);
		
		// Without this call the options-menu callbacks in this class are never invoked for this
		// fragment.
		setHasOptionsMenu(true);
	}
	
	@Override
	public final void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	
	@Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // This guards a tap that arrives before the adapter exists. The activity is cast to
        // ObviRix, so this fragment must be hosted by that activity.
        if (menuAdapter != null) {
        	// The position maps straight onto the list built in onCreate, so position 1 yields the
        	// audio entry.
        	FormatItem item = (FormatItem)menuAdapter.getItem(position);
        	((ObviRix)getActivity()).openFileBrowser(item);
        }
	}
}
