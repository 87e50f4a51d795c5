/*
 * Holds the views and settings that Downloader drives. The caller passes the main screen and the
 * download panel, then calls each set method with a layout id. Each set method looks the view up
 * inside the download panel only and stores it in a public field. Downloader reads these fields
 * directly and sets click listeners on the buttons as soon as it is built. So contentDir and the
 * views must be set before a Downloader is constructed. An id that is not in the panel leaves its
 * field null.
 */
package kr.co.elroNix.LibSpinner.DownBox;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public final class DownloadResources {
	public View mMainLayout;
	public View mDownloadLayout;
	
	public LinearLayout layer_downloading;
	public LinearLayout layer_stop;
	public LinearLayout layer_complete;
	public TextView tv_subject;
	public TextView tv_dfcnt;
	public TextView tv_cdsize;
	public TextView tv_cfname;
	public Button btn_stop;
	public Button btn_cancel;
	public Button btn_start;
	public Button btn_close;
	public String contentDir;
	public ProgressBar mTStatus;
	public ProgressBar mCStatus;

	/**
	 * mMainLayout is the screen that Downloader disables while the panel is shown. The set methods
	 * never search it.
	 */
	public DownloadResources(View mmainLayout,View ddownloadLayout){
		mMainLayout 		= mmainLayout;
		mDownloadLayout = ddownloadLayout;
	};
	
	public void setLayer_downloading(int id){
		this.layer_downloading 	= (LinearLayout)mDownloadLayout.findViewById(id);
	}
	public void setLayer_stop(int id){
		this.layer_stop 				= (LinearLayout)mDownloadLayout.findViewById(id);
	}
	public void setLayer_complete(int id){
		this.layer_complete 		= (LinearLayout)mDownloadLayout.findViewById(id);
	}
	public void setTv_subject(int id){
		this.tv_subject 				= (TextView)mDownloadLayout.findViewById(id);
	}
	public void setTv_dfcnt(int id){
		this.tv_dfcnt 					= (TextView)mDownloadLayout.findViewById(id);
	}
	public void setTv_cdsize(int id){
		this.tv_cdsize 					= (TextView)mDownloadLayout.findViewById(id);
	}
	public void setTv_cfname(int id){
		this.tv_cfname 					= (TextView)mDownloadLayout.findViewById(id);
	}
	public void setBtn_stop(int id){
		this.btn_stop 					= (Button)mDownloadLayout.findViewById(id);
	}
	public void setBtn_cancel(int id){
		this.btn_cancel 				= (Button)mDownloadLayout.findViewById(id);
	}
	public void setBtn_start(int id){
		this.btn_start 					= (Button)mDownloadLayout.findViewById(id);
	}
	public void setBtn_close(int id){
		this.btn_close 					= (Button)mDownloadLayout.findViewById(id);
	}
	/**
	 * Downloader appends this to the storage root with no separator added, so a value like
	 * /content on root /sdcard gives /sdcard/content.
	 */
	public void setContentDir(String dir){
		this.contentDir 				= dir;
	}
	public void setmTStatus(int id){
		this.mTStatus 					= (ProgressBar)mDownloadLayout.findViewById(id);
	}
	public void setmCStatus(int id){
		this.mCStatus 					= (ProgressBar)mDownloadLayout.findViewById(id);
	}
}
