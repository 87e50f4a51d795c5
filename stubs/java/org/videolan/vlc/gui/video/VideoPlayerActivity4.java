/*
 * Stand-in for the VLC player's video activity, which this project cannot have: it plays
 * nothing and only shows the location, title and start flag that it was handed.
 */
package org.videolan.vlc.gui.video;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class VideoPlayerActivity4 extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView tv = new TextView(this);
		tv.setText("VLC: " + getIntent().getStringExtra("item_location"));
		setContentView(tv);
	}
}
