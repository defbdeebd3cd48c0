/*
 * Plays one video, from a URL passed in the launching intent, in a full-screen VideoView with a
 * MediaController bar. onCreate reads the URL, wires this activity in as the prepared and error
 * listener, and shows a blocking spinner dialog. onPrepared closes the dialog and starts playback;
 * onError shows a toast, closes the dialog and finishes. The URL and playback position are saved
 * with instance state and read back on re-creation.
 */
package com.evvavo.china.activity.video;

import android.app.ProgressDialog;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

import cn.zy.inject.inter.FindView;
import cn.zy.inject.inter.SetContentView;

import com.bm.yogainchina.R;
import com.evvavo.china.activity.base.BaseViewAc;

/**
 * 视频播放画面
 */
@SetContentView(R.layout.ac_video_ac)
public class VideoAc extends BaseViewAc implements MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener {
	private static final String TAG = "VideoPlayActivity";
	/**
	 * 网络视频的url，网络视频的启动需传参key。
	 */
	public static final String KEY_URL = "url";
	/**
	 * dialog默认名称
	 */
	private static final String DIALOG_TITILE = "奋力加载中，请稍后...";

	private static final int PLAY_RETURN = 2000;

	/**
	 * Static, so it is shared by every instance; onCreate reassigns it, and onError shows it in
	 * the toast.
	 */
	private static String url; // 视频url
	private static final String TOAST_ERROR_URL = "Paly url is null, please check parameter:url";
	private static final String TOAST_ERROR_PLAY = "Paly error, please check url exist!";
	/**
	 * Bundle key for the playback position in milliseconds, from getCurrentPosition.
	 */
	private final static String KEY_PLAY_POSITON = "paly_position";

	@FindView
	private VideoView vv_video;
	private ProgressDialog progressDialog;

	private MediaController mc;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Set before super.onCreate so the theme is in place before any views are created.
		setTheme(android.R.style.Theme_NoTitleBar_Fullscreen);// 全屏无标题栏主题
		super.onCreate(savedInstanceState);

		url = getIntent().getStringExtra(KEY_URL);
		// Falls back to the saved URL when the activity is re-created without the intent extra.
		if (url == null && savedInstanceState != null) {
			url = savedInstanceState.getString(KEY_URL);
		}
		if (url == null) {
			showToast(TOAST_ERROR_URL);
			finish();
		} else {
			vv_video.setVideoPath(url);// 设置需要播放的视频路径
			vv_video.requestFocus();// 设置获取焦点
			vv_video.setOnPreparedListener(this);// 设置解码以及缓冲完毕后的监听器
			vv_video.setOnErrorListener(this);

			mc = new MediaController(this);// 视频播放需要用到的控件
			mc.setAnchorView(vv_video);// 设置控件显示在哪个视图上
			mc.setKeepScreenOn(true); // 保持屏幕常亮
			vv_video.setMediaController(mc);// 设置控制条

			// The dialog stays up until onPrepared or onError cancels it.
			initDialog();
		}
	}

	@Override
	protected void httpResSuccess(String sign, Bundle data) {
	}

	@Override
	protected void httpResFail(String sign, Bundle data) {
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			setTitleGone();
		} else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			setTitleVisible();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt(KEY_PLAY_POSITON, vv_video.getCurrentPosition());// 保存当前播放位置
		outState.putString(KEY_URL, url);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// Seeks to the position saved in onSaveInstanceState.
		vv_video.seekTo(savedInstanceState.getInt(KEY_PLAY_POSITON));
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		progressDialog.cancel();
		vv_video.start();
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		showToast(TOAST_ERROR_PLAY + "\n" + url);
		progressDialog.cancel();
		finish();
		// Returning true marks the error as handled, so VideoView shows no error dialog of its
		// own.
		return true;
	}

	/****************************
	 * 私有方法
	 *******************************/
	private void initDialog() {
		progressDialog = new ProgressDialog(this);
		// 转圈的进度条
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage(DIALOG_TITILE);
		// Back cannot dismiss the dialog, so only the prepared or error callback closes it.
		progressDialog.setCancelable(false);
		progressDialog.show();
	}

}
