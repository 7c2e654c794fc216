/*
 * Lists the files of the snapshot folder (StoragePaths.snapPath) in a grid and lets the user open
 * or delete them. startLoading shows a progress dialog and runs loadMedia on a LoadThread;
 * loadMedia fills the static mediaList with one item per file and posts successWhat or errorWhat
 * to MessageHandler. The success branch builds a new ImageGridAdapter over the list, wires the
 * grid, and starts ThumbnailTask, which fills each item's preview bitmap in the background and
 * refreshes the grid after each item. A tap opens a video player or ImageMai329View, depending on
 * the item's expanded flag. The first press of the delete button turns on selection mode; a press
 * with items checked runs DeleteTask, which deletes and reloads.
 */
package com.garrenex.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.Toast;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.garrenex.Adapter.ImageGridAdapter;
import com.garrenex.AppEntity.DevListItem;
import com.garrenex.AppEntity.StoragePaths;
import com.garrenex.CustomWiget.View.LoadingDialog;
import com.garrenex.ImageMai329View;
import com.garrenex.Mai329Application;
import com.garrenex.Utils.AppInfoUtils;
import com.garrenex.Utils.FileUtils;
import com.garrenex.VideoMai329Playback;
import com.garrenex.VideoPlayMai329back2;
import com.garrenex.android.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MediaListFragment extends Fragment {
	private FragmentActivity activity;
	private Mai329Application app;
	private View rootView;
	private DrawerLayout drawerLayout;
	private Button backButton;
	private Button menuButton;
	private ProgressDialog progressDialog;
	private Handler handler;
	/**
	 * Static and replaced by a new list on every loadMedia. Item fields are reused: deviceId holds
	 * the full path, ipAddress the file name, expanded marks a video and previewThumbnail holds
	 * the grid bitmap.
	 */
	public static List<DevListItem> mediaList;
	private GridView gridView;
	/**
	 * Static and shared across instances. Logging out, or a new root view, sets it back to true so
	 * the next view creation reloads the folder; onCreateView clears it after starting a load.
	 */
	public static boolean reloadOnResume = true;

	/**
	 * Message codes that loadMedia posts and MessageHandler switches on; the two must stay
	 * distinct.
	 */
	private final int successWhat = 8888;
	private final int errorWhat = 8889;
	private ImageGridAdapter adapter;

	/**
	 * Runs loadMedia off the main thread so listing the folder does not block the UI; results come
	 * back only through handler messages.
	 */
	class LoadThread extends Thread {
		public void run() {
			loadMedia();
		};
	}

	/**
	 * Created in initView, which runs from onCreateView on the main thread, so the no-arg Handler
	 * constructor binds it to the main Looper and handleMessage can touch views.
	 */
	class MessageHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case successWhat:
				// A fresh adapter for each load, because loadMedia replaces mediaList with a new
				// list object.
				adapter = new ImageGridAdapter(activity, mediaList, screenWidth, screenHeight);
				if (mediaList.size() == 0) {
					Toast.makeText(activity, R.string.none_eyechar329files, Toast.LENGTH_SHORT).show();
				}
				gridView = (GridView) rootView.findViewById(R.id.menuxeyeid329gridView);
				gridView.setAdapter(adapter);
				gridView.setOnItemClickListener(new ItemClickListener());
				// Carries the current selection mode over, so check boxes turned on before a
				// reload stay on.
				adapter.setSelectionMode(selectionMode);
				progressDialog.dismiss();
				// Thumbnails start only after the grid is shown: cells first appear with null
				// previews, which fill in as ThumbnailTask publishes progress.
				new ThumbnailTask().execute();
				break;
			case errorWhat:
				Toast.makeText(activity, "无法创建访问SD卡内容", Toast.LENGTH_SHORT).show();
				progressDialog.dismiss();
				break;
			}
			super.handleMessage(msg);
		}
	}

	/**
	 * Created on the first DeleteTask run and reused for later ones.
	 */
	LoadingDialog deleteDialog;

	/**
	 * Deletes the file at the item's full path and returns File.delete's result; the list itself
	 * is left unchanged.
	 */
	public boolean deleteItem(int index) {
	    System.out.println("调用了删除方法没有方法~~~~~~~~~~~~~");
		return new File(mediaList.get(index).deviceId).delete();
	}

	class ItemClickListener implements AdapterView.OnItemClickListener {
		public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
			// Non-video items open the in-app viewer with the grid position; videos are opened by
			// path.
			if (!mediaList.get(position).expanded) {
				Intent intent = new Intent(activity, ImageMai329View.class);
				intent.putExtra("position", position);
				startActivity(intent);
			} else {
				openVideo(mediaList.get(position).getDeviceId());
			}
		}
	}

	protected void initView(LayoutInflater inflater, ViewGroup container) {
		rootView = inflater.inflate(R.layout.lay_eye329_limage_list, container, false);

		// The display size in pixels is handed to every adapter built in MessageHandler.
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;

		handler = new MessageHandler();

		backButton = (Button) rootView.findViewById(R.id.xeyeid329back_btn);
		backButton.setBackgroundResource(R.drawable.playview_menuimg_eyec329_);
		backButton.setOnClickListener(new ButtonClickListener());
		menuButton = (Button) rootView.findViewById(R.id.menuxeyeid329btn1);
		menuButton.setOnClickListener(new ButtonClickListener());
		// A new view has an empty grid, whatever an earlier instance loaded.
		reloadOnResume = true;
	}

	/**
	 * The dialog is built once and reused; it cannot be cancelled, so it stays until
	 * MessageHandler dismisses it on either message.
	 */
	void startLoading() {
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(activity);
			progressDialog.setCancelable(false);
			progressDialog.setTitle(getString(R.string.loading_eyechar329list));
			progressDialog.setMessage(getString(R.string.wait_eyechar329list));
		}
		progressDialog.show();
		new LoadThread().start();
	}

	public void setDrawerLayout(DrawerLayout drawerLayout) {
		this.drawerLayout = drawerLayout;
	}

	/**
	 * Appends an item. For example, path "/snap/a.jpg", name "a.jpg" and expanded false gives an
	 * image item with no preview yet.
	 */
	public void addItem(Bitmap bmp, String path, String name, boolean expanded) {
		DevListItem it = new DevListItem();
		it.previewThumbnail = bmp;
		it.deviceId = path;
		it.ipAddress = name;
		it.expanded = expanded;
		mediaList.add(it);
	}

	/**
	 * Compares paths ignoring case and returns the first match, or null when no item matches.
	 */
	public DevListItem findItem(String path) {
		for (int i = 0; i < mediaList.size(); ++i) {
			DevListItem it = mediaList.get(i);
			if (it.deviceId.equalsIgnoreCase(path))
				return it;
		}
		return null;
	}

	/**
	 * The list is replaced before the folder check, so a missing folder leaves an empty list and
	 * posts errorWhat.
	 */
	public void loadMedia() {
		mediaList = new ArrayList<DevListItem>();
		if (!FileUtils.exists(StoragePaths.snapPath)) {
			handler.sendEmptyMessage(errorWhat);
			return;
		}

		List<String> list = FileUtils.listFiles(StoragePaths.snapPath);

		for (int i = 0; i < list.size(); i++) {
			String path = list.get(i);
			// The name is the text after the last "/". Video detection is a substring test on the
			// whole path: "/snap/a_new.mp4" gives name "a_new.mp4" and expanded true.
			addItem(null, path, path.substring(path.lastIndexOf("/") + 1), path.contains("mp4"));
		}

		Message m = Message.obtain();
		m.what = successWhat;
		handler.sendMessage(m);
	}

	/**
	 * Deletes the files of checked items, then reloads the folder from disk. The list is cleared
	 * after deleting, on the main thread with the grid told, so the reload is what fills the grid
	 * again. The result is false when any checked file stayed.
	 */
	public class DeleteTask extends AsyncTask<Void, Void, Boolean> {
		@Override
		protected Boolean doInBackground(Void... params) {
			boolean deleted = true;
			// Walks by index because deleteItem takes the same index into mediaList.
			for (int i = 0; i < mediaList.size(); ++i) {
				if (mediaList.get(i).checked)
					deleted &= deleteItem(i);
			}
			return deleted;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			deleteDialog.dismiss();
			// Emptying the list and notifying the adapter clears the grid until the reload's
			// success message builds a new adapter.
			mediaList.clear();
			adapter.notifyDataSetChanged();
			Toast.makeText(activity, activity.getString(result ? R.string.delete_eyechar329success : R.string.delete_eyechar329failed), Toast.LENGTH_SHORT).show();
			// Called here on the main thread; its result still arrives through the handler, which
			// rebuilds the grid and restarts thumbnails.
			loadMedia();
			super.onPostExecute(result);
		}

		@Override
		protected void onPreExecute() {
			if (deleteDialog == null)
				deleteDialog = new LoadingDialog(activity);
			deleteDialog.show();
			super.onPreExecute();
		}
	}

	/**
	 * Fills previewThumbnail for every item in list order: a frame grab for videos and a decoded
	 * file for images.
	 */
	public class ThumbnailTask extends AsyncTask<Void, Void, Void> {
		/**
		 * Decoded at most once per task and shared by every video that yields no frame.
		 */
		Bitmap placeholder;

		@Override
		protected Void doInBackground(Void... params) {
			for (int i = 0; i < mediaList.size(); ++i) {
				DevListItem it = mediaList.get(i);
				if (it.expanded) {
					// A video whose file is gone keeps its current preview, which is null after a
					// fresh load.
					if (new File(it.deviceId).exists()) {
						// MICRO_KIND asks for the smallest thumbnail size; the call returns null
						// when no frame can be taken.
						Bitmap bmp = ThumbnailUtils.createVideoThumbnail(it.deviceId, MediaStore.Video.Thumbnails.MICRO_KIND);
						if (bmp == null) {
							if (placeholder == null)
								placeholder = BitmapFactory.decodeResource(activity.getResources(),
										R.drawable.main_category_recordimg_eyec329_);
							it.previewThumbnail = placeholder;
						} else
							it.previewThumbnail = bmp;
					}
				} else {
					// Image files are decoded without an existence check; the result goes straight
					// into the item.
					it.previewThumbnail = AppInfoUtils.decodeBitmap(it.deviceId);
				}
				// One progress update per item, so onProgressUpdate refreshes the grid on the main
				// thread as each preview lands.
				publishProgress();
			}
			return null;
		}

		@Override
		protected void onProgressUpdate(Void... values) {
			super.onProgressUpdate(values);
			adapter.notifyDataSetChanged();
		}
	}

	public void openImage(String name) {
		System.out.println("文件名：" + name);
		File file = new File(name);
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file), "image/*");
		startActivity(intent);
	}

	public void openVideo(String name) {
		// Any path containing "_new" goes to VideoPlayMai329back2, others to VideoMai329Playback;
		// both get the full path as "fileName". "/snap/b_new.mp4" takes the first branch.
		if (name.contains("_new")) {
			Intent intent = new Intent(activity, VideoPlayMai329back2.class);
			intent.putExtra("fileName", name);
			System.out.println("发过去的的：：~~~！~" + name);
			startActivity(intent);
		} else {
			Intent intent = new Intent(activity, VideoMai329Playback.class);
			intent.putExtra("fileName", name);
			System.out.println("发过去的的：：~~~！~" + name);
			startActivity(intent);
		}

	}

	public class ButtonClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// Both ids only open the drawer from the start edge, and only when setDrawerLayout has
			// supplied one.
			case R.id.xeyeid329menu_btn:
				if (drawerLayout != null) {
					drawerLayout.openDrawer(Gravity.START);
				}
				break;
			case R.id.xeyeid329back_btn:
				if (drawerLayout != null) {
					drawerLayout.openDrawer(Gravity.START);
				}
				break;
			case R.id.menuxeyeid329btn1:
				// The adapter is null until the first successful load, so the button does nothing
				// before then.
				if (adapter == null) {
					return;
				}
				// Copy the adapter's selection into the items and delete them if any is selected
				boolean empty = true;
				// Index i of selectedStates is taken as grid position i in mediaList.
				for (int i = 0; i < adapter.selectedStates.length; ++i) {
					mediaList.get(i).checked = adapter.selectedStates[i];
					if (adapter.selectedStates[i]) {
						empty = false;
					}
				}
				if (!empty) {
					new DeleteTask().execute();
				} else {
					Toast.makeText(activity, R.string.tips_eyechar329select, Toast.LENGTH_SHORT).show();
					// Nothing checked yet: show the check boxes so files can be picked.
					adapter.setSelectionMode(selectionMode = true);
				}
				break;
			}
		}
	}

	// Screen width and height
	private int screenWidth = 0, screenHeight = 0;

	/**
	 * False until the first delete press with nothing checked, then passed to each new adapter.
	 */
	private boolean selectionMode = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		activity = getActivity();
		app = (Mai329Application) activity.getApplicationContext();
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The view is inflated once and reused; on later calls it is removed from its old parent,
		// since a view may have only one parent.
		if (rootView == null)
			initView(inflater, container);
		ViewGroup vg = (ViewGroup) rootView.getParent();
		if (vg != null) {
			vg.removeView(rootView);
		}
		// Loads only while the shared flag is set, so returning to a kept view does not reload the
		// folder.
		if (reloadOnResume) {
			startLoading();
			reloadOnResume = false;
		}
		return rootView;
	}
}
