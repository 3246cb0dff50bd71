/*
 * Feeds a fragment pager. Position 0 builds a MediaVideoFragment, and every other position builds
 * a VideoFolderFragment, each given the stored context.
 */
package app.ui.fragment;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

public class EditorPagerAdapter extends FragmentStatePagerAdapter{
	
	 public CharSequence[] Titles; //Used titles here as array of CharSequence
	 public int noOfFragments;
	 public Context context;
	     public EditorPagerAdapter(FragmentManager fm, CharSequence mTitle[], int no, Context con)
	     {
	         super(fm);
	         this.Titles = mTitle;
	         this.noOfFragments = no;
	         context = con;
	        
	     }
	     @Override
	     public Fragment getItem(int position) {
	    	 Fragment fg;
	    	 if(position == 0){
	    		 // A fresh fragment is built on each call, and the state adapter asks for one only
	    		 // when it has no live instance for that position.
	    		 fg = new MediaVideoFragment(context);
	    	 }
	    	 else{
	    		 fg = new VideoFolderFragment(context);
	    	 }
	 
	         return fg;
	     }
	     
	     @Override
	     public CharSequence getPageTitle(int position) {
	         // Titles needs at least noOfFragments entries, or a later position throws
	         // ArrayIndexOutOfBoundsException.
	         return Titles[position];
	     }
	     
	    @Override
	    public int getCount() {
	         return noOfFragments;
	     }	 


	
}
