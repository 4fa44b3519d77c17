/*
 * Plays one YouTube video full-screen. onCreate reads a URL from the "video" extra and takes the
 * id from its "v" query parameter, or from the last path segment when that parameter is absent or
 * empty. It then starts the player with the key from ControllerDB, and the loaded callback starts
 * the video. An init failure or playback error shows a toast and closes the activity, and so does
 * a missing id; the end of the video and the close button also finish it.
 */
package br.com.bratavex.photobook;

import android.net.Uri;
import android.os.Bundle;
import android.widget.ImageButton;
import android.widget.Toast;

import br.com.bratavex.db.ControllerDB;

import com.google.android.youtube.player.YouTubeBaseActivity;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;

public class YoutubeActivity extends YouTubeBaseActivity implements
		YouTubePlayer.OnInitializedListener, YouTubePlayer.PlayerStateChangeListener {

	/**
	 * Set only in onCreate; onInitializationSuccess reads it later.
	 */
	private String videoId = null;

	/**
	 * Extra key under which the caller puts the video URL.
	 */
	public final String EXTRA_VIDEO = "video";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_youtube);

		Bundle bundle = getIntent().getExtras();

		if (bundle != null && bundle.containsKey(EXTRA_VIDEO)) {
			Uri uri = Uri.parse(bundle.getString(EXTRA_VIDEO));
			videoId = uri.getQueryParameter("v");
			if (videoId == null || videoId.isEmpty()) {
				// Covers URLs without a "v" parameter whose last path segment is the id itself.
				videoId = uri.getLastPathSegment();
			}
		}

		// With no id the player is never initialised; the activity shows the toast and finishes.
		if (videoId == null || videoId.isEmpty()) {
			showError();
		} else {
			final YouTubePlayerView playerView = findViewById(R.id.youtube_player);
			playerView.initialize(ControllerDB.YOUTUBE_KEY(), this);
		}

		ImageButton ibClose = findViewById(R.id.ib_close);
		ibClose.setOnClickListener(v -> finish());
	}

	private void showError() {
		Toast.makeText(this, R.string.no_video_to_show, Toast.LENGTH_LONG).show();
		finish();
	}

	@Override
	public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer player,
										boolean restored) {
		player.setPlayerStateChangeListener(this);
		// When restored is true the player resumes its own state, and loading again would restart
		// the video.
		if (!restored) {
			player.loadVideo(videoId);
		}
	}

	@Override
	public void onInitializationFailure(YouTubePlayer.Provider provider,
										YouTubeInitializationResult result) {
		showError();
	}

	@Override
	public void onAdStarted() {
	}

	@Override
	public void onError(YouTubePlayer.ErrorReason reason) {
		// Any playback error closes the screen instead of leaving a blank player.
		showError();
	}

	@Override
	public void onLoaded(String videoId) {
	}

	@Override
	public void onLoading() {
	}

	@Override
	public void onVideoEnded() {
		// The activity closes as soon as the video ends.
		finish();
	}

	@Override
	public void onVideoStarted() {
	}

}
