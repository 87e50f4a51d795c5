/*
 * Example: the part that a caller of the LibSpinner library writes for its download box. It hands
 * DownBox its list layout, item layout and download layer.
 */
package example;

import android.view.View;

import com.ElbeTo.KASPA.R;

import kr.co.elroNix.LibSpinner.DownBox.DownBox;
import kr.co.elroNix.LibSpinner.DownBox.DownloadResources;

public class ExampleDownBox extends DownBox {
	@Override
	protected DownBoxResources getActivityResources() {
		DownBoxResources res = new DownBoxResources(R.layout.example_downbox);
		res.setTvTitle(R.id.ex_box_title);
		res.setBtnBack(R.id.ex_box_back);
		res.setvContentList(R.id.ex_box_list);
		res.setContentItemRes(R.layout.example_downbox_item);
		res.setTvTitleRes(R.id.ex_item_title);
		res.setTvSubjectRes(R.id.ex_item_subject);
		res.setBtnDownRes(R.id.ex_item_down);
		res.setBtnPlayRes(R.id.ex_item_play);
		res.setBtnDelRes(R.id.ex_item_delete);
		return res;
	}

	@Override
	protected DownloadResources getDownloadResources() {
		return downloadResources(findViewById(R.id.ex_box_main), findViewById(R.id.ex_box_download));
	}

	/** The ids of the download layer (layout example_download_layer) that both screens include. */
	static DownloadResources downloadResources(View main, View layer) {
		DownloadResources res = new DownloadResources(main, layer);
		res.setContentDir("/spinner");
		res.setBtn_stop(R.id.btn_stop);
		res.setBtn_cancel(R.id.btn_cancel);
		res.setBtn_start(R.id.btn_start);
		res.setBtn_close(R.id.btn_close);
		res.setTv_subject(R.id.tv_subject);
		res.setTv_dfcnt(R.id.tv_dfcnt);
		res.setTv_cdsize(R.id.tv_cdsize);
		res.setTv_cfname(R.id.tv_cfname);
		res.setmTStatus(R.id.sb_tstatus);
		res.setmCStatus(R.id.sb_cstatus);
		res.setLayer_downloading(R.id.layer_downloding);
		res.setLayer_stop(R.id.layer_stop);
		res.setLayer_complete(R.id.layer_complete);
		return res;
	}
}
