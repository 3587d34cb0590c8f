/*
 * A started service that holds at most one MediaPlayer: each "play" command releases the old
 * player and prepares the new url asynchronously, and later control goes through the prepared
 * flag. setState is the single place that updates the static playing flag, the stored state and
 * the state broadcast. Two receivers and a self-repeating progress task live from onCreate to
 * onDestroy; screens drive the service only through start intents and broadcasts, since it returns
 * no binder.
 */
package com.zenbefen.android.factory.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.zenbefen.android.factory.R;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.file.SharedPreferenceService;

/**
 * Plays one audio url at a time. The Intent's "state" is "play" (with "url" and "outLink"),
 * "playing" (resume) or "pause". Broadcasts, all named after the package: ".media.state" (state),
 * ".progress" (position, total in ms, every second while playing), ".complete" at the end and
 * ".telephone" when a call pauses the player; ".seekBar" (seekBarPosition, 0..100) seeks.
 * The state is kept as "audio_play_state" in preferences, and a notification shows the
 * MODE-named preferences (MODE + "_play_name", MODE + "_play_program") and reopens outLink.
 */
public class AudioService extends Service {

	/** Which kind of screen plays (e.g. "vod"); names its preferences. */
	public static String MODE = "";
	/**
	 * Read by other code without the service; true from "play" (still loading) through "playing",
	 * false after pause, stop or completion.
	 */
	public static boolean playing = false;

	private static final int NOTIFICATION_ID = 0x10d;
	private MediaPlayer player;
	/**
	 * True only between onPrepared and the next release; start, pause, seek and the progress task
	 * check it because calling them on an unprepared MediaPlayer is an illegal state.
	 */
	private boolean prepared;
	private String outLink;
	private SharedPreferenceService preferences;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private BroadcastReceiver seekReceiver, phoneReceiver;

	/**
	 * Reposts itself every second from onCreate until onDestroy removes it, also while paused, but
	 * broadcasts only while the player is playing.
	 */
	private final Runnable progress = new Runnable() {
		@Override
		public void run() {
			if (player != null && prepared && player.isPlaying()) {
				Intent intent = new Intent(getPackageName() + ".progress");
				intent.putExtra("position", (long) player.getCurrentPosition());
				intent.putExtra("total", (long) player.getDuration());
				sendBroadcast(intent);
			}
			handler.postDelayed(this, 1000);
		}
	};

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		preferences = SharedPreferenceService.getInstance(this);
		seekReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				if (player != null && prepared) {
					// The percent maps onto the duration: seekBarPosition 50 with a 240000 ms
					// track seeks to 120000 ms.
					player.seekTo(player.getDuration() * intent.getIntExtra("seekBarPosition", 0) / 100);
				}
			}
		};
		phoneReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				String call = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
				// Ringing and off-hook both differ from idle, so either one pauses a playing
				// player, and the screens are told through ".telephone".
				if (playing && !TelephonyManager.EXTRA_STATE_IDLE.equals(call)) {
					pause();
					sendBroadcast(new Intent(getPackageName() + ".telephone"));
				}
			}
		};
		registerReceiver(seekReceiver, new IntentFilter(getPackageName() + ".seekBar"));
		registerReceiver(phoneReceiver, new IntentFilter(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
		handler.post(progress);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		String state = intent.getStringExtra("state");
		if ("play".equals(state)) {
			outLink = intent.getStringExtra("outLink");
			play(intent.getStringExtra("url"));
		} else if ("playing".equals(state)) {
			// Resuming works only on a player that has finished preparing; otherwise the command
			// is ignored and the state stays as it was.
			if (player != null && prepared) {
				player.start();
				setState("playing");
			}
		} else if ("pause".equals(state)) {
			pause();
		}
		return START_NOT_STICKY;
	}

	private void play(String url) {
		// Releasing first keeps a single player and clears prepared, so the old track stops before
		// the new one loads.
		release();
		player = new MediaPlayer();
		player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				prepared = true;
				mp.start();
				setState("playing");
			}
		});
		player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				// Completion only clears playing and broadcasts; the stored state keeps its last
				// value.
				playing = false;
				sendBroadcast(new Intent(getPackageName() + ".complete"));
			}
		});
		player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				release();
				setState("stop");
				// Returning true marks the error as handled, so MediaPlayer does not also call the
				// completion listener.
				return true;
			}
		});
		try {
			player.setDataSource(url);
			player.prepareAsync();
			setState("play");
			showNotification();
		} catch (Exception e) {
			release();
			setState("stop");
		}
	}

	private void pause() {
		if (player != null && prepared && player.isPlaying()) {
			player.pause();
		}
		setState("pause");
	}

	/** Keeps the state for the screens and tells them. */
	private void setState(String state) {
		playing = "play".equals(state) || "playing".equals(state);
		preferences.put("audio_play_state", state);
		Intent intent = new Intent(getPackageName() + ".media.state");
		intent.putExtra("state", state);
		sendBroadcast(intent);
	}

	private void showNotification() {
		NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		Notification.Builder builder;
		// From API 26 a notification must name a channel, so the channel is created before the
		// builder uses it.
		if (Build.VERSION.SDK_INT >= 26) {
			manager.createNotificationChannel(new NotificationChannel("audio", getString(R.string.audio_channel), NotificationManager.IMPORTANCE_LOW));
			builder = new Notification.Builder(this, "audio");
		} else {
			builder = new Notification.Builder(this);
		}
		// Title and text are read from preferences when play starts, so they must be stored before
		// the "play" command is sent.
		builder.setSmallIcon(R.drawable.player_icon_play_2x).setOngoing(true)
				.setContentTitle(preferences.get(MODE + "_play_name", ""))
				.setContentText(preferences.get(MODE + "_play_program", ""));
		// outLink is the column's module link (Go2Util.join): the notification reopens its screen.
		Intent open = Go2Util.getIntent(this, outLink, null);
		open.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// Request code 0 and NOTIFICATION_ID are the same on every play, so each new track
		// replaces the earlier pending intent and notification.
		builder.setContentIntent(PendingIntent.getActivity(this, 0, open, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
		manager.notify(NOTIFICATION_ID, builder.build());
	}

	private void release() {
		prepared = false;
		if (player != null) {
			player.release();
			player = null;
		}
	}

	@Override
	public void onDestroy() {
		// The task and receivers are stopped before release so they cannot reach the released
		// player; the final "stop" still reaches the screens.
		handler.removeCallbacks(progress);
		unregisterReceiver(seekReceiver);
		unregisterReceiver(phoneReceiver);
		release();
		setState("stop");
		((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).cancel(NOTIFICATION_ID);
		super.onDestroy();
	}
}
