package com.ElbeTo.KASPA.down;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.VideoView;

import com.ElbeTo.KASPA.Host;
import com.ElbeTo.KASPA.R;
import com.ElbeTo.KASPA.WithService;

import kr.co.elroNix.LibSpinnerCom.com.SpinnerApp;
import kr.co.elroNix.LibSpinnerFV.SpinnerFV;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.videolan.vlc.gui.video.VideoPlayerActivity4;

public class StreamTest extends WithService {
	static final String MEDIA = "http://www.academy.example/smartapp/media/C1001.mp4";

	static Intent play(DownDirList dir, boolean defaultPlayer, Class<?> player) {
		// commit() writes the choice synchronously, so it is in place when the row tap reads it.
		dir.getSharedPreferences("setting", 0).edit().putBoolean("defaultplayer", defaultPlayer).commit();
		Host.tapRow(dir, 0);
		return Host.started(dir, player);
	}

	@Test
	public void contentRowStreamsInTheChosenPlayer() {
		DownDirList dir = LectureTest.open(Host.signedIn("kim", "1234"), 0, 2);
		assertEquals(MEDIA, play(dir, false, VideoPlayerActivity4.class).getStringExtra("item_location"));
		assertEquals(MEDIA, play(dir, true, SpinnerFV.class).getStringExtra("url"));
	}

	/** Starts SpinnerFV on intent and lets its video be prepared. */
	static ActivityController<SpinnerFV> prepared(Intent intent) {
		ActivityController<SpinnerFV> player = Robolectric.buildActivity(SpinnerFV.class, intent).setup();
		shadowOf(video(player)).getOnPreparedListener().onPrepared(null);
		return player;
	}

	static VideoView video(ActivityController<SpinnerFV> player) {
		return (VideoView) player.get().findViewById(R.id.player);
	}

	@Test
	public void leavingThePlayerReportsLearningAndTheNextPlayAsksToResume() throws Exception {
		DownDirList dir = LectureTest.open(Host.signedIn("kim", "1234"), 0, 2);
		ActivityController<SpinnerFV> player = prepared(play(dir, true, SpinnerFV.class));
		video(player).seekTo(90000);
		Thread.sleep(3200);
		player.pause().stop().destroy();
		Host.waitFor(() -> server.positions.containsKey("kim|C1001"));
		assertEquals("00:01:30", server.positions.get("kim|C1001"));

		// The service now returns the saved position with the content, so the second play opens
		// with the resume question.
		Robolectric.buildActivity(SpinnerFV.class, play(dir, true, SpinnerFV.class)).setup();
		AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(dir.getString(R.string.msg_next_pos_msg), shadowOf(ask).getTitle().toString());
	}

	@Test
	public void whilePlayingEachIntervalReportsItsLearningTime() {
		DownDirList dir = LectureTest.open(Host.signedIn("kim", "1234"), 0, 2);
		Intent intent = play(dir, true, SpinnerFV.class);
		((SpinnerApp) dir.getApplication()).setSaveInterval(1);
		ActivityController<SpinnerFV> player = prepared(intent);
		Host.waitFor(() -> server.learningTime.getOrDefault("kim|C1001", 0) >= 6);
		player.pause().stop().destroy();
	}

	@Test
	public void pausedFromTheControllerItComesBackWhereItWas() {
		DownDirList dir = LectureTest.open(Host.signedIn("kim", "1234"), 0, 2);
		ActivityController<SpinnerFV> player = prepared(play(dir, true, SpinnerFV.class));
		video(player).seekTo(90000);
		video(player).pause();
		// Pausing and resuming the activity after the video was paused must keep the 90000 ms
		// position.
		player.pause().resume();
		assertEquals(90000, video(player).getCurrentPosition());
	}
}
