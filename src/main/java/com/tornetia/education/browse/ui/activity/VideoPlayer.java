/*
 * Plays one video full screen in an embedded YouTube player. onCreate binds the player view, reads
 * the parceled Video and an optional part id from the intent, and requests an interstitial ad. It
 * then registers the view as a lifecycle observer and this activity as its listener, and onReady
 * later loads the chosen id. Of the listener callbacks only onReady acts, and onDestroy releases
 * the player.
 */
package com.tornetia.education.browse.ui.activity;

import android.os.Bundle;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.ads.doubleclick.PublisherInterstitialAd;
import com.tornetia.education.R;
import com.tornetia.education.browse.model.Video;
import com.tornetia.education.util.CustomActivity;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.PlayerConstants;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.YouTubePlayerListener;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView;

import org.jetbrains.annotations.NotNull;

public class VideoPlayer extends CustomActivity implements YouTubePlayerListener {

    @BindView(R.id.youtube_player_view)
    YouTubePlayerView youTubePlayerView;
    /**
     * Filled from the intent, so it carries only the six fields Video parcels; parts and
     * video_list are absent here.
     */
    private Video video;
    private PublisherInterstitialAd interstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_player);
        // Binding must come before any use of youTubePlayerView, which only
        // VideoPlayer_ViewBinding assigns.
        ButterKnife.bind(this);
        /** Send analytics */
        sendAnalytics(getClass());

        // Extras are read before the listener is added, so video is already set when onReady runs.
        getExtras();

        requestInterstitialAd();


        getLifecycle().addObserver(youTubePlayerView);
        youTubePlayerView.addYouTubePlayerListener(this);
        youTubePlayerView.enterFullScreen();


    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The player is released once the screen is gone, so it still plays after a stop and restart.
        youTubePlayerView.release();
    }

    private void getExtras() {
        Bundle extras = getIntent().getExtras();
        // Without extras, video stays null, so callers must pass a parcelable under the key video
        // for onReady to load anything.
        if(extras == null) return;
        video = extras.getParcelable("video");
        // The chosen part, when the caller passes one, is the id to play.
        video.setVideoId(extras.getString("video_id", video.getVideoId()));
    }

    @Override
    public void onReady(@NotNull YouTubePlayer youTubePlayer) {

        // Playback starts at second 0. The id is the "video_id" extra, else the parceled video_id,
        // which for lesson videos is the "url" of entry "1".
        youTubePlayer.loadVideo(video.getVideoId(),0F);
    }

    /**
     * The remaining callbacks are required by the listener interface and do nothing.
     */
    @Override
    public void onStateChange(@NotNull YouTubePlayer youTubePlayer, @NotNull PlayerConstants.PlayerState playerState) {

    }

    @Override
    public void onError(@NotNull YouTubePlayer youTubePlayer, @NotNull PlayerConstants.PlayerError playerError) {

    }

    @Override
    public void onCurrentSecond(@NotNull YouTubePlayer youTubePlayer, float v) {

    }

    @Override
    public void onVideoDuration(@NotNull YouTubePlayer youTubePlayer, float v) {

    }

    @Override
    public void onPlaybackQualityChange(@NotNull YouTubePlayer youTubePlayer, @NotNull PlayerConstants.PlaybackQuality playbackQuality) {

    }

    @Override
    public void onPlaybackRateChange(@NotNull YouTubePlayer youTubePlayer, @NotNull PlayerConstants.PlaybackRate playbackRate) {

    }

    @Override
    public void onApiChange(@NotNull YouTubePlayer youTubePlayer) {

    }

    @Override
    public void onVideoLoadedFraction(@NotNull YouTubePlayer youTubePlayer, float v) {

    }

    @Override
    public void onVideoId(@NotNull YouTubePlayer youTubePlayer, @NotNull String s) {

    }


}
