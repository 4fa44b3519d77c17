/*
 * Binds the activity_youtube layout: a LinearLayout root, a close ImageButton and a
 * YouTubePlayerView. bind looks up the two children by id and throws a NullPointerException naming
 * the first one absent. The inflate methods inflate the layout and hand its root to bind.
 */
package br.com.bratavex.photobook.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import br.com.bratavex.photobook.R;

import com.google.android.youtube.player.YouTubePlayerView;

public final class ActivityYoutubeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Holds the same object as rootView, since bind assigns both from the view it is given, so
   * contentYoutube and getRoot() are always identical.
   */
  @NonNull
  public final LinearLayout contentYoutube;

  @NonNull
  public final ImageButton ibClose;

  @NonNull
  public final YouTubePlayerView youtubePlayer;

  private ActivityYoutubeBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout contentYoutube, @NonNull ImageButton ibClose,
      @NonNull YouTubePlayerView youtubePlayer) {
    this.rootView = rootView;
    this.contentYoutube = contentYoutube;
    this.ibClose = ibClose;
    this.youtubePlayer = youtubePlayer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityYoutubeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null, because addView is called on it after
   * inflating with attachToRoot false.
   */
  @NonNull
  public static ActivityYoutubeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_youtube, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityYoutubeBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    missingId: {
      // No lookup is done for this field; the root itself is used. A root that is not a
      // LinearLayout therefore fails here with ClassCastException, before any id is checked.
      LinearLayout contentYoutube = (LinearLayout) rootView;

      id = R.id.ib_close;
      ImageButton ibClose = rootView.findViewById(id);
      if (ibClose == null) {
        break missingId;
      }

      // Checked after ib_close, so if both views are missing the message names ib_close.
      id = R.id.youtube_player;
      YouTubePlayerView youtubePlayer = rootView.findViewById(id);
      if (youtubePlayer == null) {
        break missingId;
      }

      return new ActivityYoutubeBinding((LinearLayout) rootView, contentYoutube, ibClose,
          youtubePlayer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
