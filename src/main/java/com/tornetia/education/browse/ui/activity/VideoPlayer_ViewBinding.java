/*
 * ButterKnife binding that assigns VideoPlayer's player view from the layout and clears it on
 * unbind, which may run only once.
 */
package com.tornetia.education.browse.ui.activity;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tornetia.education.R;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView;

public class VideoPlayer_ViewBinding implements Unbinder {
  private VideoPlayer target;

  @UiThread
  public VideoPlayer_ViewBinding(VideoPlayer target) {
    // The activity form looks the view up in the window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public VideoPlayer_ViewBinding(VideoPlayer target, View source) {
    this.target = target;

    // Throws if the layout has no view with this id of the expected type.
    target.youTubePlayerView = Utils.findRequiredViewAsType(source, R.id.youtube_player_view, "field 'youTubePlayerView'", YouTubePlayerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VideoPlayer target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.youTubePlayerView = null;
  }
}
