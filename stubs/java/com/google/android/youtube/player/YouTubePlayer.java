// Stands in for the YouTube Android Player API's YouTubePlayer and the nested types the app names.
package com.google.android.youtube.player;

/**
 * Unlike the library's interface, it lacks play, pause, seek and release calls, and each nested
 * enum holds just one value.
 */
public interface YouTubePlayer {
    void setPlaybackEventListener(PlaybackEventListener listener);

    void setPlayerStyle(PlayerStyle style);

    void setShowFullscreenButton(boolean show);

    void cueVideo(String videoId);

    void loadVideo(String videoId);

    void setOnFullscreenListener(OnFullscreenListener listener);

    interface Provider {
        void initialize(String developerKey, OnInitializedListener listener);
    }

    interface OnInitializedListener {
        void onInitializationSuccess(Provider provider, YouTubePlayer player, boolean wasRestored);

        void onInitializationFailure(Provider provider, YouTubeInitializationResult result);
    }

    interface PlayerStateChangeListener {
        void onLoading();

        void onLoaded(String videoId);

        void onAdStarted();

        void onVideoStarted();

        void onVideoEnded();

        void onError(ErrorReason reason);
    }

    interface PlaybackEventListener {
        void onPlaying();

        void onPaused();

        void onStopped();

        void onBuffering(boolean isBuffering);

        void onSeekTo(int newPositionMillis);
    }

    interface OnFullscreenListener {
        void onFullscreen(boolean isFullscreen);
    }

    enum PlayerStyle {
        DEFAULT
    }

    enum ErrorReason {
        UNKNOWN
    }
}
