/*
 * Lists files whose paths end in "jpg" under the app folder on external storage. onCreateView
 * binds the list and empties the TMPIMG subfolder. It then calls scanVideoFolder to fill
 * videoPaths, and sets a VideoListAdapter only if something was found. scanVideoFolder adds files
 * at its root directly. For each subdirectory it adds that subdirectory's files and recurses into
 * deeper directories, so every depth is reached.
 */
package app.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import app.collage.adapter.VideoListAdapter;

import com.sysaza.videocollagemaker.R;

import java.io.File;
import java.util.ArrayList;

public class VideoFolderFragment extends Fragment {

	public Context context;
	public ArrayList<String> videoPaths ;
	public ListView gridView;
	
	public VideoFolderFragment(Context context) {
		this.context = context;

		videoPaths = new ArrayList<String>();
		
	}

	/** The framework recreates the fragment through this one; onCreateView takes the activity. */
	public VideoFolderFragment() {
		this(null);
	}
	 
	
	public final void bindViews(View rootView) {
		gridView = (ListView) rootView.findViewById(R.id.gvMyVideo);
	}
	
	public final void deleteTempImages(){
		 final String filePath = String.valueOf(Environment.getExternalStorageDirectory()
					.getAbsoluteFile());
			 final String fName = getResources().getString(R.string.app_folder_name);
			 File dest = new File(filePath + "/" + fName + "/TMPIMG");
			 // listFiles returns null when the path is not a readable directory; the check keeps
			 // the loop off null.
			 if(dest.exists() && dest.listFiles() != null){
				 for(File f: dest.listFiles()){
				// File.delete fails on a directory that still has contents, so such subfolders
				// stay in place.
				if(f.exists())
					f.delete();
				 }
			 }
				 				
			
	}
	
	public void scanVideoFolder(String path) {
		File videoFileList = new File(path);
		File[] filenames = videoFileList.listFiles();
		String tmpPath;
		// When the path is not a readable directory, filenames is null and the loop ends at once.
		for (int i = 0; filenames != null && i < filenames.length; i++) {
			if (filenames[i].isDirectory()) {

				File[] subFiles = filenames[i].listFiles();

				for (int j = 0; subFiles != null && j < subFiles.length; j++) {
					System.out.println(subFiles[j]);
					if (!subFiles[j].isDirectory()) {
						tmpPath = subFiles[j].getPath();
						// The match is case-sensitive and has no dot, so "photo.JPG" is skipped
						// while a name like "notajpg" is kept.
						if (tmpPath.endsWith("jpg") 
								) {
							videoPaths.add(tmpPath);
						}
					} else {
						scanVideoFolder(subFiles[j].getAbsolutePath());
					}
				}
			} else {
				tmpPath = filenames[i].getPath();
				if (tmpPath.endsWith("jpg") 
						) {
					videoPaths.add(tmpPath);
				}
			}

		}

	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		context = getActivity();
		View rootView = inflater.inflate(R.layout.fragment_video, container, false);
		bindViews(rootView);
		
		// Runs before the scan because TMPIMG lies inside the scanned folder; its images are gone
		// before paths are collected.
		deleteTempImages();

	
		
		String videoRoot = Environment.getExternalStorageDirectory().getAbsolutePath() + "/"
				+ getResources().getString(R.string.app_folder_name);

		
		File dir = new File(videoRoot);

		/* scan the files already in the app folder */
		if (dir.exists())
			scanVideoFolder(videoRoot);
		
		/* fill data in list view */
	

		if (videoPaths.size() > 0) {
			// Only reached when at least one path was found. Otherwise no adapter is set and the
			// list stays empty.
			VideoListAdapter adapter = new VideoListAdapter(context, videoPaths);
			gridView.setAdapter(adapter);
		}

		return rootView;
	}
}
