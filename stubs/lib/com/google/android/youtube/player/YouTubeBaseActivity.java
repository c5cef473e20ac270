// Stand-in for the YouTube Android Player API's YouTubeBaseActivity (never published to Maven).
// A plain Activity base for screens that hold a YouTubePlayerView.
package com.google.android.youtube.player;

import android.app.Activity;

public abstract class YouTubeBaseActivity extends Activity {
}
