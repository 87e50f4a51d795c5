/*
 * Tests ExampleDownBox, the library example's download box, reached through ExampleMain's box tab.
 * Each test signs in through ExampleHost, puts rows in the database either by a real download
 * command or by direct inserts, and then inspects the row views the list's adapter builds. A
 * finished row shows play and hides download, an unfinished row the reverse, and deleting a row
 * reloads the list.
 */
package kr.co.elroNix.LibSpinner.DownBox;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ElbeTo.KASPA.Host;
import com.ElbeTo.KASPA.R;
import com.ElbeTo.KASPA.WithService;

import example.ExampleDownBox;
import example.ExampleMain;

import kr.co.elroNix.LibSpinner.MainUI.ExampleHost;
import kr.co.elroNix.LibSpinnerCom.com.Keys;

import org.junit.Test;

public class ExampleDownBoxTest extends WithService {
	static int visibility(ListView list, int position, int id) {
		// Builds a fresh row view with no view to reuse, so nothing from another row can carry
		// over into the one checked.
		return list.getAdapter().getView(position, null, list).findViewById(id).getVisibility();
	}

	@Test
	public void boxListsTheDownloadsWithPlayOrDownloadAndDeleteReloads() throws Exception {
		ExampleMain main = ExampleHost.start(true);
		ExampleHost.signIn(main, "kim", "1234");
		ExampleHost.command(main, "download://" + ExampleHost.info("C1001"));
		Host.waitFor(() -> main.findViewById(R.id.layer_complete).getVisibility() == View.VISIBLE);
		main.findViewById(R.id.btn_close).performClick();
		Host.idle();
		// The title field holds name, delimiter and subject together; status 2 with no path makes
		// the second row unfinished.
		new DatabaseHandler(main).addContent(new DownContent("kim", "V", "C1002", "자기소개" + Keys.KEY_DELIMETER + "영어 회화",
				"", "", "", 2, "", ""));

		ExampleHost.touch(main.findViewById(R.id.ex_tab_box));
		ExampleDownBox box = Host.next(main, ExampleDownBox.class);
		ListView list = (ListView) box.findViewById(R.id.ex_box_list);
		Host.waitFor(() -> list.getCount() == 2);
		View first = list.getAdapter().getView(0, null, list);
		assertEquals("인사하기", ((TextView) first.findViewById(R.id.ex_item_title)).getText().toString());
		assertEquals("영어 회화(기초)", ((TextView) first.findViewById(R.id.ex_item_subject)).getText().toString());
		assertEquals(View.VISIBLE, visibility(list, 0, R.id.ex_item_play));
		assertEquals(View.GONE, visibility(list, 0, R.id.ex_item_down));
		assertEquals(View.GONE, visibility(list, 1, R.id.ex_item_play));
		assertEquals(View.VISIBLE, visibility(list, 1, R.id.ex_item_down));

		// Deleting the finished row must leave only the unfinished one after the reload.
		list.getAdapter().getView(0, null, list).findViewById(R.id.ex_item_delete).performClick();
		Host.waitFor(() -> list.getCount() == 1);
	}

	@Test
	public void aSubjectWithoutSubtitleAndAReusedRowShowTheirOwnTexts() throws Exception {
		ExampleMain main = ExampleHost.start(true);
		ExampleHost.signIn(main, "kim", "1234");
		DatabaseHandler db = new DatabaseHandler(main);
		db.addContent(new DownContent("kim", "V", "C1001", "인사하기", "", "", "", 1, "", ""));
		db.addContent(new DownContent("kim", "V", "C1002", "자기소개" + Keys.KEY_DELIMETER + "영어 회화", "", "", "", 2, "", ""));
		ExampleHost.touch(main.findViewById(R.id.ex_tab_box));
		ListView list = (ListView) Host.next(main, ExampleDownBox.class).findViewById(R.id.ex_box_list);
		Host.waitFor(() -> list.getCount() == 2);
		View row = list.getAdapter().getView(0, null, list);
		// A title without the delimiter carries no subject, so the row shows the fallback text.
		assertEquals("알수없음", ((TextView) row.findViewById(R.id.ex_item_subject)).getText().toString());
		// Passing the previous row as the view to reuse checks that a recycled view switches its
		// play and download buttons for each row, in both directions.
		row = list.getAdapter().getView(1, row, list);
		assertEquals(View.VISIBLE, row.findViewById(R.id.ex_item_down).getVisibility());
		row = list.getAdapter().getView(0, row, list);
		assertEquals(View.VISIBLE, row.findViewById(R.id.ex_item_play).getVisibility());
	}
}
