/*
 * Tests the downloaded tab of DownMain. withDownload signs in, downloads the first content of the
 * first lecture through LectureTest's helpers, leaves the lecture screen and switches to the tab;
 * showDownloaded waits for the list to load. The cases are listing and deleting a finished row,
 * resuming a row that exists only as an unfinished database entry, and playing a downloaded
 * content while the DRM refuses it.
 */
package com.ElbeTo.KASPA.down;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.view.View;

import com.ElbeTo.KASPA.Host;
import com.ElbeTo.KASPA.R;
import com.ElbeTo.KASPA.WithService;

import kr.co.elroNix.LibSpinner.DownBox.DownContent;
import kr.co.elroNix.SpinnerDRM;

import org.junit.Test;
import org.videolan.vlc.gui.video.VideoPlayerActivity4;

public class DownloadedTest extends WithService {
	/** Signs in, downloads the first content of the first lecture, and shows the downloaded tab. */
	static DownMain withDownload() {
		DownMain main = Host.signedIn("kim", "1234");
		DownDirList dir = LectureTest.open(main, 0, 2);
		LectureTest.download(dir, 0);
		// The completion layer is closed and the lecture screen left, so DownMain is in front
		// again before its tab is tapped.
		dir.findViewById(R.id.btn_close).performClick();
		dir.onBackPressed();
		showDownloaded(main, 1);
		return main;
	}

	static void showDownloaded(DownMain main, int rows) {
		main.findViewById(R.id.tab_downloaded).performClick();
		// The tab fills its list off the main thread, so the test waits for the expected row count
		// instead of asserting at once.
		Host.waitFor(() -> Host.list(main).getCount() == rows);
	}

	@Test
	public void downloadedTabListsAndDeletes() {
		DownMain main = withDownload();
		XListItem row = (XListItem) Host.list(main).getItemAtPosition(0);
		assertEquals("인사하기", row.getTitle());
		// Status "1" is the finished state that a completed download records in its database row.
		assertEquals("1", row.getStatus());
		View view = Host.list(main).getAdapter().getView(0, null, Host.list(main));
		assertEquals(View.VISIBLE, view.findViewById(R.id.item_delete).getVisibility());

		Host.tapRowButton(main, 0, R.id.item_delete);
		Host.waitFor(() -> Host.list(main).getCount() == 0);
		// Deleting a row must remove both the stored .spd file and the database row for that user
		// and content.
		assertFalse(LectureTest.stored("C1001").exists());
		assertNull(new DatabaseHandler(main).getContent("kim", "V", "C1001"));
	}

	@Test
	public void unfinishedRowResumesItsDownloadWhenTapped() {
		DownMain main = Host.signedIn("kim", "1234");
		// The database keeps the content path without the .spd ending that the stored file
		// carries.
		String path = LectureTest.stored("C1002").getPath().replace(".spd", "");
		// Status 2 with no file on disk makes an unfinished row, so the test expects a tap to
		// resume the download rather than play.
		new DatabaseHandler(main).addContent(new DownContent("kim", "V", "C1002", "자기소개", "", path, "", 2, "L100", "5001"));
		showDownloaded(main, 1);

		Host.tapRow(main, 0);
		Host.waitFor(() -> main.findViewById(R.id.layer_complete).getVisibility() == View.VISIBLE);
		assertEquals(307200, LectureTest.stored("C1002").length());
		// After the resumed download the file has its full size and the same row has turned to
		// status 1.
		assertEquals(1, new DatabaseHandler(main).getContent("kim", "V", "C1002").get_status());
	}

	@Test
	public void downloadedContentPlaysBehindTheDrmRefusal() {
		DownMain main = withDownload();
		Host.tapRow(main, 0);
		Intent vlc = Host.started(main, VideoPlayerActivity4.class);
		// The player is started even though the DRM refuses; its location extra carries the
		// refusal code as text, and the DRM singleton keeps that code and its message as the last
		// error.
		assertEquals(String.valueOf(SpinnerDRM.AUTH_AUTHFAIL), vlc.getStringExtra("item_location"));
		assertEquals(SpinnerDRM.AUTH_AUTHFAIL, SpinnerDRM.getInstance().getLastError());
		assertEquals("콘텐트 조회 권한 없음", SpinnerDRM.getInstance().getLastErrorMsg());
	}
}
