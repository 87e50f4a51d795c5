/*
 * Tests the lecture browser, DownDirList, and single-content downloads through the DRM store. open
 * taps a row of a parent screen and waits for the next DownDirList to show its rows; download taps
 * a row's download button and waits for the completion layer; stored gives the path of a content's
 * encrypted file. The cases are package nesting with back navigation, a successful download, the
 * network refusals, and an XListItem surviving a parcel round trip.
 */
package com.ElbeTo.KASPA.down;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Parcel;
import android.view.View;
import android.widget.TextView;

import com.ElbeTo.KASPA.Host;
import com.ElbeTo.KASPA.HostApp;
import com.ElbeTo.KASPA.R;
import com.ElbeTo.KASPA.WithService;

import java.io.File;


import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class LectureTest extends WithService {
	static File stored(String contentId) {
		// DRM downloads land here, per user, as <content id>.mp4.spd, apart from the plain files
		// DownProgress writes.
		return new File(Environment.getExternalStorageDirectory(), "kaspa/content/kim/MP4/" + contentId + ".mp4.spd");
	}

	static String title(Activity act, int position) {
		// Rows hold XListItem objects; any other item type makes the cast fail.
		return ((XListItem) Host.list(act).getItemAtPosition(position)).getTitle();
	}

	/** Taps lecture position of screen parent and waits for the screen with its rows. */
	static DownDirList open(Activity parent, int position, int rows) {
		Host.tapRow(parent, position);
		DownDirList dir = Host.next(parent, DownDirList.class);
		Host.waitFor(() -> Host.list(dir).getCount() == rows);
		return dir;
	}

	/** Taps the download button of row position and waits for the download layer's result. */
	static void download(DownDirList dir, int position) {
		// Toasts are reset first so that a toast read after this call comes from this download and
		// not from an earlier one.
		ShadowToast.reset();
		Host.tapRowButton(dir, position, R.id.item_download);
		Host.waitFor(() -> dir.findViewById(R.id.layer_complete).getVisibility() == View.VISIBLE);
	}

	@Test
	public void lecturesAndPackagesOpenOneLevelEachAndBackReturns() {
		DownMain main = Host.signedIn("kim", "1234");
		DownDirList lecture = open(main, 0, 2);
		// Content titles are shown as the display number, two spaces and the name.
		assertEquals("1  인사하기", title(lecture, 0));
		assertEquals("2  자기소개", title(lecture, 1));
		// The depth counts open DownDirList screens; back on the first one brings it down to 0.
		assertEquals(1, lecture.getDepthSize());
		lecture.onBackPressed();
		assertTrue(lecture.isFinishing());
		assertEquals(0, lecture.getDepthSize());

		// Row 1 of the main list is a package, so opening it lists its lectures one level down,
		// and each of those opens one level further.
		DownDirList pack = open(main, 1, 2);
		assertEquals("토익 LC", title(pack, 0));
		DownDirList part = open(pack, 0, 1);
		assertEquals("1  LC 파트1", title(part, 0));
		// The folder path joins the package and lecture names from the root with slashes.
		assertEquals("/토익 패키지/토익 LC", part.getLecFolderPath());
		part.onBackPressed();
		assertTrue(part.isFinishing());
		// Back on the nested screen finishes only that screen; the package screen stays open at
		// depth 1.
		assertFalse(pack.isFinishing());
		assertEquals(1, pack.getDepthSize());
	}

	@Test
	public void downloadButtonStoresTheContentThroughTheDrm() {
		DownDirList dir = open(Host.signedIn("kim", "1234"), 0, 2);
		download(dir, 0);
		assertEquals("다운로드 성공 : 인사하기", ShadowToast.getTextOfLatestToast());
		// 20480 bytes shows as 20 KB, and (1 / 1) is files done out of files in this download.
		assertEquals("20 KB / 20 KB  (1 / 1)", ((TextView) dir.findViewById(R.id.tv_dfcnt)).getText().toString());
		assertEquals(20480, stored("C1001").length());
		assertEquals(1, new DatabaseHandler(dir).getContent("kim", "V", "C1001").get_status());
	}

	@Test
	public void withoutNetworkOrOnMobileWithDataNetworkOffItWarnsAndDoesNotDownload() {
		DownDirList dir = open(Host.signedIn("kim", "1234"), 0, 2);
		HostApp app = (HostApp) dir.getApplication();
		// -1 stands for no network at all; each entry pairs by index with the dialog title
		// expected below.
		int[] networks = { -1, ConnectivityManager.TYPE_MOBILE };
		int[] messages = { R.string.msg_error_network, R.string.msg_network_warning };
		for (int i = 0; i < networks.length; i++) {
			app.setNetwork(networks[i]);
			Host.tapRowButton(dir, 0, R.id.item_download);
			assertEquals(dir.getString(messages[i]), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		}
		// Neither refused attempt may create a database row for the content.
		assertNull(new DatabaseHandler(dir).getContent("kim", "V", "C1001"));
	}

	@Test
	public void anItemKeepsItsPathAndPositionThroughAParcel() {
		XListItem item = new XListItem(StreamTest.MEDIA, "인사하기", "C1001", 1, "00:01:30");
		item.setPath(stored("C1001").getPath());
		Parcel parcel = Parcel.obtain();
		item.writeToParcel(parcel, 0);
		// The parcel must be rewound before reading, or createFromParcel starts at the end of what
		// was written.
		parcel.setDataPosition(0);
		XListItem back = XListItem.CREATOR.createFromParcel(parcel);
		assertEquals(stored("C1001").getPath(), back.getPath());
		assertEquals("00:01:30", back.getPosition());
	}
}
