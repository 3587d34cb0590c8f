/*
 * Hosts a VideoView and its control bar, with playback state kept in flags that the controls and
 * lifecycle methods share. setVideoUrl starts playing. Completion sets completed, so the next play
 * press asks the listener to reload the url rather than resume. The host forwards onResume,
 * onStop, onDestroy and the two orientation calls; the orientation calls resize this view through
 * its current layout params, using the ratio and width from setVideoLayoutBaseData.
 */
package com.zenbefen.android.factory.views;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.VideoView;

import com.zenbefen.android.factory.R;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;

import java.util.Map;

/**
 * Video player area: a VideoView with the column logo and a control bar (play/pause, share,
 * comment, full screen). Share, comment and full screen go to the VideoLayoutListener; after a
 * program ends, play asks the listener to load its url again.
 */
public class VideoViewLayout extends FrameLayout {

	public interface VideoLayoutListener {
		void loadVideoUrl(String url);

		void fullScreen();

		void share();

		void comment();
	}

	private final VideoView videoView;
	private final ImageView logo, playBtn, fullBtn;
	private VideoLayoutListener listener;
	/**
	 * The ratio is 4:3 until setVideoLayoutBaseData is called. Width is 0 until then, so a
	 * portrait resize before that gives 0 by 0.
	 */
	private int ratioWidth = 4, ratioHeight = 3, width;
	/**
	 * pausedByStop tells a pause made by onStop, which onResume undoes, apart from a user's pause,
	 * which onResume leaves as it is.
	 */
	private boolean autoRotate, playing, completed, pausedByStop, landscape;
	private String url;

	public VideoViewLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.vod_detail_typethree_video, this);
		videoView = (VideoView) findViewById(R.id.video_view);
		logo = (ImageView) findViewById(R.id.video_logo);
		playBtn = (ImageView) findViewById(R.id.video_play);
		fullBtn = (ImageView) findViewById(R.id.video_fullscreen);
		videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				// The url is kept, so the play button can hand it to loadVideoUrl.
				completed = true;
				setPlaying(false);
			}
		});
		playBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Playing pauses. Completed with a listener reloads through the host. Otherwise
				// playback starts if a url was ever set, which also restarts a completed video
				// when no listener is set.
				if (playing) {
					videoView.pause();
					setPlaying(false);
				} else if (completed && listener != null) {
					listener.loadVideoUrl(url);
				} else if (url != null) {
					videoView.start();
					setPlaying(true);
				}
			}
		});
		fullBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// With auto-rotation the layout turns itself back to portrait; going full screen is
				// always the host's decision.
				if (landscape && autoRotate) {
					((Activity) getContext()).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				} else if (listener != null) {
					listener.fullScreen();
				}
			}
		});
		findViewById(R.id.video_share).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.share();
				}
			}
		});
		findViewById(R.id.video_comment).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.comment();
				}
			}
		});
	}

	/** Size in portrait: width wide at ratioWidth:ratioHeight; the bar takes the module's colour. */
	public VideoViewLayout setVideoLayoutBaseData(Map<String, String> module_data, int ratioWidth, int ratioHeight, int width) {
		this.ratioWidth = ratioWidth;
		this.ratioHeight = ratioHeight;
		this.width = width;
		// A missing colour falls back to 0x99000000, black with alpha 0x99.
		findViewById(R.id.video_bar).setBackgroundColor(ConfigureUtils.getMultiColor(module_data, "attrs/button_backgroundcolor", 0x99000000));
		return this;
	}

	public VideoViewLayout setOnVideoLayoutListener(VideoLayoutListener listener) {
		this.listener = listener;
		return this;
	}

	/** true: in landscape the full-screen control turns the screen back to portrait itself. */
	public VideoViewLayout setAutoRoate(boolean autoRotate) {
		this.autoRotate = autoRotate;
		return this;
	}

	public void setVideoUrl(String url) {
		this.url = url;
		// Clearing completed lets the play button resume the new source directly.
		completed = false;
		videoView.setVideoURI(Uri.parse(url));
		videoView.start();
		setPlaying(true);
	}

	public void displayLogo(String logoUrl) {
		logo.setVisibility(View.VISIBLE);
		ImageLoaderUtil.loadingImg(getContext(), logoUrl, logo);
	}

	public void onOrientationPortrait() {
		landscape = false;
		// Multiplies before dividing to keep precision. Example: width 720 at 16:9 gives 720 * 9 /
		// 16 = 405.
		setSize(width, width * ratioHeight / ratioWidth);
	}

	public void onOrientationLandscape() {
		landscape = true;
		setSize(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
	}

	public void onResume() {
		if (pausedByStop) {
			pausedByStop = false;
			videoView.start();
			setPlaying(true);
		}
	}

	public void onStop() {
		// Only a playing video is marked, so a video the user paused stays paused after onResume.
		if (playing) {
			videoView.pause();
			setPlaying(false);
			pausedByStop = true;
		}
	}

	public void onDestroy() {
		videoView.stopPlayback();
		setPlaying(false);
	}

	private void setPlaying(boolean playing) {
		this.playing = playing;
		playBtn.setImageResource(playing ? R.drawable.player_icon_pause : R.drawable.player_icon_play);
	}

	private void setSize(int w, int h) {
		ViewGroup.LayoutParams lp = getLayoutParams();
		// Without layout params there is nothing to resize, so the call does nothing.
		if (lp != null) {
			lp.width = w;
			lp.height = h;
			setLayoutParams(lp);
		}
	}
}
