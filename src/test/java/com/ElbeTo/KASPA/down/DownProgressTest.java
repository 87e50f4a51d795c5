package com.ElbeTo.KASPA.down;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ElbeTo.KASPA.Host;
import com.ElbeTo.KASPA.R;
import com.ElbeTo.KASPA.WithService;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

public class DownProgressTest extends WithService {
	/**
	 * The folder is both handed to the screen as folder_path and used by file(), so changing one
	 * without the other makes every size check look at a file that does not exist.
	 */
	static final String FOLDER = "영어 회화";

	/** Signs in as kim and starts DownProgress with the given contents of lecture L100. */
	static DownProgress start(String... idAndTitle) {
		DownMain main = Host.signedIn("kim", "1234");
		ArrayList<XListItem> items = new ArrayList<>();
		// Arguments come in id/title pairs; an odd count throws at idAndTitle[i + 1]. For example
		// ("C1001", "A", "C1002", "B") gives two items, in that order.
		for (int i = 0; i < idAndTitle.length; i += 2) {
			items.add(new XListItem(StreamTest.MEDIA.replace("C1001", idAndTitle[i]), idAndTitle[i + 1], idAndTitle[i], "5001", 1));
		}
		Intent intent = new Intent(main, DownProgress.class).putParcelableArrayListExtra("xlistitem", items)
				.putExtra("folder_path", FOLDER);
		return Robolectric.buildActivity(DownProgress.class, intent).setup().get();
	}

	static File file(String contentId, String title) {
		// Mirrors the layout the screen writes: kaspa/<user>/<folder>/<title>@<content id>.mp4
		// under external storage.
		return new File(Environment.getExternalStorageDirectory(), "kaspa/kim/" + FOLDER + "/" + title + "@" + contentId + ".mp4");
	}

	/** The count row's texts, side by side as the user reads them. */
	static String countRow(DownProgress p) {
		// The count text and its neighbours share one parent, so joining every child's text gives
		// what the user reads, for example "2/2(100%)"; a non-TextView child would make the cast
		// fail.
		ViewGroup row = (ViewGroup) p.findViewById(R.id.down_count).getParent();
		StringBuilder seen = new StringBuilder();
		for (int i = 0; i < row.getChildCount(); i++) {
			seen.append(((TextView) row.getChildAt(i)).getText());
		}
		return seen.toString();
	}

	@Test
	public void downloadsEachItemWithCountAndPercentThenCompletes() {
		DownProgress p = start("C1001", "인사하기", "C1002", "자기소개");
		Host.dialog(p.getString(R.string.msg_down_complete));
		assertEquals("2/2(100%)", countRow(p));
		assertEquals(20480, file("C1001", "인사하기").length());
		assertEquals(307200, file("C1002", "자기소개").length());
	}

	/** Starts with the first item already stored, and waits for its exists dialog. */
	static DownProgress startWithTheFirstStored(String... idAndTitle) throws Exception {
		File f = file(idAndTitle[0], idAndTitle[1]);
		f.getParentFile().mkdirs();
		try (RandomAccessFile raf = new RandomAccessFile(f, "rw")) {
			// A file already of the served size makes the screen stop and ask about the existing
			// file instead of downloading the item again.
			raf.setLength(20480);
		}
		DownProgress p = start(idAndTitle);
		Host.dialog(idAndTitle[1] + "은(는)\n" + p.getString(R.string.msg_down_exists_file));
		return p;
	}

	@Test
	public void fileOfTheSameSizeIsAlreadyDownloadedAndBackOnItGoesOn() throws Exception {
		DownProgress p = startWithTheFirstStored("C1001", "인사하기", "C1002", "자기소개");
		// Cancelling the exists dialog (as Back would) lets the screen skip the stored item and go
		// on with the next one.
		ShadowAlertDialog.getLatestAlertDialog().cancel();
		Host.dialog(p.getString(R.string.msg_down_complete));
		assertEquals(307200, file("C1002", "자기소개").length());
	}

	@Test
	public void cancelWhileTheNextItemWaitsEndsTheWorker() throws Exception {
		DownProgress p = startWithTheFirstStored("C1001", "인사하기", "C1002", "자기소개");
		// Finds the screen's download worker among all live threads by its type; get() throws if
		// the worker has already ended.
		Thread worker = Thread.getAllStackTraces().keySet().stream()
				.filter(t -> t instanceof DownProgress.MakeFileThread).findFirst().get();
		// Waits until the worker is parked behind the exists dialog, so the cancel lands while the
		// next item is waiting rather than during a transfer.
		Host.waitFor(() -> worker.getState() == Thread.State.WAITING);
		p.findViewById(R.id.bt_cancel).performClick();
		Host.dialog(p.getString(R.string.msg_down_cancel_q)).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// After the confirmed cancel the worker must end instead of staying blocked, and the
		// second item's file must never be created.
		Host.waitFor(() -> !worker.isAlive());
		assertFalse(file("C1002", "자기소개").exists());
	}

	@Test
	public void aLaterItemThatFailsLeavesTheEarlierFile() {
		DownProgress p = start("C1001", "인사하기", "C9999", "없는 강의");
		// The second item gets a 404 and the screen closes; the first file, already complete, must
		// keep its full size.
		Host.waitFor(p::isFinishing);
		assertEquals(20480, file("C1001", "인사하기").length());
	}

	@Test
	public void cancelAsksAndYesDeletesTheFileAndCloses() {
		DownProgress p = start("C1002", "자기소개");
		p.findViewById(R.id.bt_cancel).performClick();
		AlertDialog ask = Host.dialog(p.getString(R.string.msg_down_cancel_q));
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs the queued main-looper work so the finish and the file deletion have happened
		// before the asserts.
		Host.idle();
		assertTrue(p.isFinishing());
		assertFalse(file("C1002", "자기소개").exists());
	}

	@Test
	public void withoutStorageItSaysSoAndCloses() {
		DownMain main = Host.signedIn("kim", "1234");
		// Storage is removed after sign-in but before the screen is built, so the screen finds no
		// storage at start; the intent needs no items for this path.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		DownProgress p = Robolectric.buildActivity(DownProgress.class, new Intent(main, DownProgress.class)).setup().get();
		Host.waitFor(p::isFinishing);
		assertEquals(p.getString(R.string.msg_empty_sdcard), ShadowToast.getTextOfLatestToast());
	}
}
