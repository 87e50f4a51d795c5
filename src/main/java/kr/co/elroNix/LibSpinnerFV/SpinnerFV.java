/*
 * Full-screen video activity that plays the "url" intent extra in a VideoView with a
 * MediaController. sPosition starts from the app's stored start position. start() either asks
 * whether to resume or plays from the beginning, and nextpos_sel applies the answer. onPause saves
 * the current position and onResume seeks back to it. Unless the "issubplayer" extra is true, the
 * activity hands itself to SpinnerApp.saveTimerOn once playback is prepared, and calls
 * saveTimerOff on completion, pause and destroy.
 */
package kr.co.elroNix.LibSpinnerFV;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.PixelFormat;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.WindowManager;
import android.widget.MediaController;
import android.widget.VideoView;

import kr.co.elroNix.LibSpinnerCom.com.AppUtil;
import kr.co.elroNix.LibSpinnerCom.com.SpinnerActivity;
import kr.co.elroNix.LibSpinnerCom.com.SpinnerApp;
import kr.co.elroNix.LibSpinnerCom.com.SpinnerLog;
import kr.co.elroNix.LibSpinnerCom.com.SpinnerPlayer;

public class SpinnerFV extends SpinnerActivity implements SpinnerPlayer {

	private VideoView mPlayer;
	private MediaController mController;

	/**
	 * Same object as this, kept so the listener inner classes can pass the activity as a
	 * SpinnerPlayer.
	 */
	private SpinnerPlayer thisPlayer;
	private boolean isSubPlayer = false;

	SpinnerApp sApp;
	String contentPath;
	/**
	 * Resume position in milliseconds, as passed to seekTo; start() treats 0 as playing from the
	 * beginning.
	 */
	int sPosition;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 알파값 적용을 위해
		getWindow().setFormat(PixelFormat.TRANSLUCENT);
		// 화면이 잠기지 않도록
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// 레이아웃 로드
		setContentView(R.layout.video);

		if (Build.VERSION.SDK_INT > 11) {
			// Allowing all operations lifts the default StrictMode checks on the main thread, such
			// as network access.
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}

		sApp = ((SpinnerApp) getApplicationContext());
		// Must be set before start(), which uses it to choose between the resume prompt and
		// playing from 0.
		sPosition = AppUtil.strToDate(sApp.getStartPosition());
		// 인텐트로 넘어온 값을 세팅한다(url,isSubPlayer)
		contentPath = getIntent().getStringExtra("url");
		isSubPlayer = getIntent().getBooleanExtra("issubplayer", false);
		thisPlayer = this;

		SpinnerLog.d("contentPaht " + contentPath);

		initControl();
		start();
	}

	private void initControl() {

		mPlayer = (VideoView) findViewById(R.id.player);

		mController = new MediaController(SpinnerFV.this);
		mController.setAnchorView(mPlayer);
		mPlayer.setMediaController(mController);

		mPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {

			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				// Returning true marks the error as handled, so VideoView shows no error dialog of
				// its own; false leaves the default handling.
				boolean result = true;
				
				// 로딩 다이얼로그 제거
				removeDialog(DIALOG_LOADING);
				if (what == MediaPlayer.MEDIA_ERROR_UNKNOWN) {
					SpinnerLog.d("알수 없는 에러");
					SpinnerLog.d("현재 시간" + mp.getCurrentPosition());
					// The position at failure is kept, so a later onResume seeks back to it.
					sPosition = mp.getCurrentPosition();
					showDialog(DIALOG_ERROR);
				} else {
					// A server-died error is only logged and returns false.
					if (what == MediaPlayer.MEDIA_ERROR_SERVER_DIED) {
						SpinnerLog.d("SERVER 에러");
					}

					if (what == MediaPlayer.MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK) {
						showDialog(DIALOG_ERROR);
					} else
						result = false;
				}

				return result;
			}
		});

		mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			public void onPrepared(MediaPlayer mp) {
				SpinnerLog.i("SpinnerFV onPrepared  ---------------------- ");
				removeDialog(DIALOG_LOADING);

				if (!isSubPlayer) {
					// The timer gets this activity, whose getCurrentPosition reads the VideoView
					// position.
					sApp.saveTimerOn(thisPlayer);
				}
			}
		});

		mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			public void onCompletion(MediaPlayer mp) {
				SpinnerLog.i("SpinnerFV onCompletion  ---------------------- ");
				if (!isSubPlayer) {
					sApp.saveTimerOff();
				}
				finish();
			}
		});
	

	}

	/**
	 * Dialogs: DIALOG_LOADING while loading, DIALOG_NEXT_POS to resume and DIALOG_ERROR on a
	 * playback error.
	 */
	public void start() {
		// A stored position above 0 puts off loading the video until the resume dialog is
		// answered. Otherwise playback starts at once, and the loading dialog stays until
		// onPrepared or onError removes it.
		if(sPosition>0){
			// 이어보기 여부를 묻는다
			showDialog(DIALOG_NEXT_POS);
		}
		else{
			mPlayer.setVideoURI(Uri.parse(contentPath));
			mPlayer.start();
			mPlayer.requestFocus();
			showDialog(DIALOG_LOADING);
		}

	}
	
	public void nextpos_sel(boolean res){
		
		if(res){
			mPlayer.setVideoURI(Uri.parse(contentPath));
			mPlayer.seekTo(sPosition);
			mPlayer.start();
		}
		else{
			// Resetting to 0 makes a later onResume also start from the beginning instead of the
			// stored position.
			sPosition=0;
			mPlayer.setVideoURI(Uri.parse(contentPath));
			mPlayer.start();
			mPlayer.requestFocus();
		}
		
		showDialog(DIALOG_LOADING);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// showDialog caches each dialog by id. removeDialog(DIALOG_LOADING) in the listeners
		// discards it, so the next showDialog builds a fresh one.
		Dialog dialog = null;

		switch (id) {
		// 로딩
		case DIALOG_LOADING:
			ProgressDialog loadDialog = new ProgressDialog(this);
			dialog = loadDialog;

			loadDialog.setMessage(getResources().getString(R.string.download_loading));
			loadDialog.setIndeterminate(true);
			// Cancelable, so Back dismisses the spinner without stopping playback.
			loadDialog.setCancelable(true);

			break;
			
		// 이어보기 확인
		case DIALOG_NEXT_POS:
			dialog = AppUtil.getDefaultAlertDialogBuilder(this, getString(R.string.msg_next_pos_msg), null)
			.setIcon(android.R.drawable.ic_dialog_alert)
			.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					nextpos_sel(true);
				}
			})
			.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					nextpos_sel(false);
				}
			})
			.create();
			break;

		// 재생 에러
		case DIALOG_ERROR:
			dialog = AppUtil
					.getDefaultAlertDialogBuilder(this, getString(R.string.download_err_title), getString(R.string.download_err_msg))
					.setNeutralButton(android.R.string.ok, new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog, int which) {
							
							// Acknowledging a playback error closes the player.
							finish();
						}
					}).create();

			break;
		}

		return dialog;
	}

	@Override
	public void onBackPressed() {
		finish();
	}

	@Override
	protected void onResume() {
		// 화면이 다시보였을 시
		// 멈춘 시간으로 부터 재시작
		mPlayer.seekTo(sPosition);
		mPlayer.start();
		super.onResume();
	}

	@Override
	protected void onPause() {

		// 다른 앱을 실행 시 (also when paused from the controller, which keeps its position)
		if (mPlayer.isPlaying() || mPlayer.getCurrentPosition() > 0) {
			// 비디오 일시정지
			mPlayer.pause();
			// 현재 상태가 멈추는 지점을 저장해 둔다.
			sPosition = mPlayer.getCurrentPosition();
			if (sApp.isSave()) {
				if (sApp.getSaveUrl().length() > 0) {

				}
			}
		}

		super.onPause();

		// A sub player never starts the save timer, so only the main player stops it here.
		if (!isSubPlayer) {
			sApp.saveTimerOff();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		 
		if (!isSubPlayer) {
			sApp.saveTimerOff();
		}
	}

	/**
	 * Implements SpinnerPlayer; this activity is the player passed to saveTimerOn.
	 */
	@Override
	public int getCurrentPosition() {
		return  mPlayer.getCurrentPosition();
	}
}
