/*
 * Lists media-store videos whose stored file path contains the app folder name, newest first.
 * onCreateView opens a cursor for that query and hands it to a VideoCursorAdapter. onDestroyView
 * detaches it, so each created view holds one cursor for its own lifetime.
 */
package app.ui.fragment;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import app.collage.adapter.VideoCursorAdapter;

import com.sysaza.videocollagemaker.R;

public class MediaVideoFragment extends Fragment {
		
	
		public ListView gridView;
		
		public Context context;
	
		public MediaVideoFragment(Context context) {
			this.context = context;		
		}

		/** The framework recreates the fragment through this one; onCreateView takes the activity. */
		public MediaVideoFragment() {
			this(null);
		}
		
		public final void bindViews(View rootView) {
			gridView = (ListView) rootView.findViewById(R.id.gvMyVideo);
		}
		

		
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			context = getActivity();
			View rootView = inflater.inflate(R.layout.fragment_video, container, false);
			bindViews(rootView);
	
			final String folderName = getResources().getString(R.string.app_folder_name);

			
			String[] columns = { MediaStore.Video.Media._ID,
					MediaStore.Video.Media.DATA,
					MediaStore.Video.Media.DISPLAY_NAME,
					MediaStore.Video.Media.SIZE,
					MediaStore.Video.Media.DURATION,
					MediaStore.Video.Media.DATE_ADDED};

			// The argument wraps the folder name in %, so it matches anywhere in the path. For a
			// folder name X, both /storage/emulated/0/X/clip.mp4 and /data/X2/a.mp4 match. The
			// order uses DATE_TAKEN even though that column is not among those returned.
			Cursor videoQuery = context.getContentResolver().query(
					MediaStore.Video.Media.EXTERNAL_CONTENT_URI, 
					columns,
					MediaStore.Video.Media.DATA+ " like ? ", 
					new String[] {"%" + folderName + "%"},
					MediaStore.Video.Media.DATE_TAKEN+ " DESC");
			
			// On an empty result moveToFirst returns false; the adapter still gets the empty
			// cursor and the list shows nothing.
			videoQuery.moveToFirst();
			VideoCursorAdapter vca = new VideoCursorAdapter(context,
					R.layout.row_video_listadapter, videoQuery);
		
			gridView.setAdapter(vca);
			return rootView;
		}

		@Override
		public void onDestroyView() {
			super.onDestroyView();
			// The cursor opened with the view goes with it; changeCursor closes the old one.
			((VideoCursorAdapter) gridView.getAdapter()).changeCursor(null);
		}
	}
