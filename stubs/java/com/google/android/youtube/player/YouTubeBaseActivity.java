// Stands in for the YouTube Android Player API's YouTubeBaseActivity: the activity base for screens
// holding a YouTubePlayerView.
package com.google.android.youtube.player;

import android.app.Activity;

public class YouTubeBaseActivity extends Activity {
}
