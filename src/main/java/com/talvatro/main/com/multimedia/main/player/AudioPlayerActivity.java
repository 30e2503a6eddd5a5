/*
 * Plays one downloaded audio file with MediaPlayer and shows its details, cover, position and
 * length. onCreate fills the labels, checks that the file exists and, when RoUrl is non-empty,
 * that the rights, certificate and key files exist, then stores the item in Const as a one-entry
 * playlist. It prepares the player and starts playback. updateProgress reposts itself every second
 * while playing to move the seek bar and time label. isTracking stops it from overwriting the bar
 * during a drag. onDestroy stops the updates and releases the player.
 */
package com.talvatro.main.com.multimedia.main.player;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.dorlador.edu.R;
import com.talvatro.main.Const;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 音频播放器：播放下载的 mp3（extra "CoUrl"），显示歌名、歌手、专辑和封面，
 * 播放/暂停、进度条拖动、已播放时间和总时长。
 * Started by com.quatetix.utils.Utils.openFile with CoUrl, RoUrl, DeviceCert, DeviceKey, Type,
 * Name, Singer, Album and ImageSource (cover picture path). The item is also kept in Const
 * (filePath, playlist) like the other player screens of this package. Content that comes with a
 * rights object plays only when that rights object and the device certificate and key exist.
 */
public class AudioPlayerActivity extends Activity {

	/**
	 * Milliseconds between progress refreshes.
	 */
	private static final int UPDATE_INTERVAL = 1000;

	private MediaPlayer mediaPlayer;
	private ImageButton playButton;
	private SeekBar seekBar;
	private TextView hasPlayed;
	private TextView duration;
	/**
	 * True while the user drags the seek bar; updateProgress then leaves the bar and time label
	 * alone.
	 */
	private boolean isTracking = false;
	private Handler handler = new Handler();

	/**
	 * 每秒刷新一次进度
	 */
	private Runnable updateProgress = new Runnable() {
		@Override
		public void run() {
			// Checked because onDestroy sets mediaPlayer to null and an already posted run may
			// still arrive.
			if (mediaPlayer != null) {
				if (!isTracking) {
					int position = mediaPlayer.getCurrentPosition();
					seekBar.setProgress(position);
					hasPlayed.setText(formatTime(position));
				}
				// The loop continues only while playing, so a pause or the end of the track stops
				// it until play posts it again.
				if (mediaPlayer.isPlaying()) {
					handler.postDelayed(this, UPDATE_INTERVAL);
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.audio_player);

		Intent intent = getIntent();
		String coUrl = intent.getStringExtra("CoUrl");
		String roUrl = intent.getStringExtra("RoUrl");
		String deviceCert = intent.getStringExtra("DeviceCert");
		String deviceKey = intent.getStringExtra("DeviceKey");
		String name = intent.getStringExtra("Name");
		String singer = intent.getStringExtra("Singer");
		String album = intent.getStringExtra("Album");
		String imageSource = intent.getStringExtra("ImageSource");

		((TextView) findViewById(R.id.audio_name)).setText("歌名：" + nullToEmpty(name));
		((TextView) findViewById(R.id.audio_author)).setText("歌手：" + nullToEmpty(singer));
		((TextView) findViewById(R.id.audio_album)).setText("专辑：" + nullToEmpty(album));
		// The cover is optional: a missing or undecodable image leaves the layout's picture.
		if (imageSource != null && new File(imageSource).exists()) {
			Bitmap cover = BitmapFactory.decodeFile(imageSource);
			if (cover != null) {
				((ImageView) findViewById(R.id.imageView)).setImageBitmap(cover);
			}
		}
		playButton = (ImageButton) findViewById(R.id.playbutton);
		seekBar = (SeekBar) findViewById(R.id.seekbar);
		hasPlayed = (TextView) findViewById(R.id.has_played);
		duration = (TextView) findViewById(R.id.duration);

		// The file checks come after the labels are set but before any player is created.
		if (coUrl == null || !new File(coUrl).exists()) {
			Toast.makeText(this, "文件不存在", Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		// 有授权文件要求的内容：授权文件和终端证书都必须存在
		if (roUrl != null && !roUrl.equals("")) {
			// Any one missing file among the rights file, device certificate and device key
			// refuses playback.
			if (!new File(roUrl).exists() || deviceCert == null
					|| !new File(deviceCert).exists() || deviceKey == null
					|| !new File(deviceKey).exists()) {
				Toast.makeText(this, "没有该内容的使用授权，无法播放", Toast.LENGTH_SHORT).show();
				finish();
				return;
			}
		}

		// 当前播放资源
		Const.filePath = coUrl;
		// The playlist holds only this one item, with the same keys as the extras.
		List<HashMap<String, String>> playlist = new ArrayList<HashMap<String, String>>();
		HashMap<String, String> item = new HashMap<String, String>();
		item.put("Name", name);
		item.put("Singer", singer);
		item.put("Album", album);
		item.put("ImageSource", imageSource);
		item.put("CoUrl", coUrl);
		playlist.add(item);
		Const.setPlayList(playlist);

		mediaPlayer = new MediaPlayer();
		try {
			mediaPlayer.setDataSource(coUrl);
			// prepare is synchronous, so the duration read below is known once it returns.
			mediaPlayer.prepare();
		} catch (Exception e) {
			e.printStackTrace();
			// On failure the player is released and nulled before finishing, so onDestroy does not
			// release it twice.
			mediaPlayer.release();
			mediaPlayer = null;
			Toast.makeText(this, "无法播放该文件", Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		// On completion the player seeks back to 0 and the button shows play; nothing restarts
		// until the user taps it.
		mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				// 播放结束：回到开头，等待再次播放
				mp.seekTo(0);
				seekBar.setProgress(0);
				hasPlayed.setText(formatTime(0));
				playButton.setImageResource(R.drawable.play);
			}
		});
		// The bar's range is the duration in milliseconds, so a progress value is a player
		// position and seekTo can take it directly.
		seekBar.setMax(mediaPlayer.getDuration());
		duration.setText(formatTime(mediaPlayer.getDuration()));
		hasPlayed.setText(formatTime(0));
		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
				// Only drags update the label here; programmatic progress from updateProgress sets
				// the label itself.
				if (fromUser) {
					hasPlayed.setText(formatTime(progress));
				}
			}

			@Override
			public void onStartTrackingTouch(SeekBar bar) {
				isTracking = true;
			}

			@Override
			public void onStopTrackingTouch(SeekBar bar) {
				// The player seeks only when the drag ends, not on every progress change, and
				// tracking is cleared before that seek.
				isTracking = false;
				if (mediaPlayer != null) {
					mediaPlayer.seekTo(bar.getProgress());
				}
			}
		});
		playButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Guards taps that could arrive after the player has been released.
				if (mediaPlayer == null) {
					return;
				}
				if (mediaPlayer.isPlaying()) {
					pause();
				} else {
					play();
				}
			}
		});
		// Playback starts as soon as the screen opens.
		play();
	}

	private void play() {
		mediaPlayer.start();
		playButton.setImageResource(R.drawable.pause);
		// Removing pending runs first keeps two refresh loops from running at once after repeated
		// taps.
		handler.removeCallbacks(updateProgress);
		handler.post(updateProgress);
	}

	private void pause() {
		mediaPlayer.pause();
		playButton.setImageResource(R.drawable.play);
		// Cancelling the refresh keeps the bar at the paused position.
		handler.removeCallbacks(updateProgress);
	}

	/**
	 * 毫秒转为 mm:ss
	 */
	private static String formatTime(int ms) {
		// Example: 125000 ms gives 125 s, then 2 min and 5 s, shown as "02:05"; 100 minutes or
		// more shows three digits.
		int seconds = ms / 1000;
		int minutes = seconds / 60;
		seconds = seconds % 60;
		return (minutes < 10 ? "0" : "") + minutes + ":" + (seconds < 10 ? "0" : "") + seconds;
	}

	private static String nullToEmpty(String s) {
		return s == null ? "" : s;
	}

	@Override
	protected void onDestroy() {
		// Updates are removed before the player is released and nulled, so a queued run finds null
		// and does nothing.
		handler.removeCallbacks(updateProgress);
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
		super.onDestroy();
	}
}
