/*
 * Plays one YouTube video full screen, taking its page address from the required "webUrl" intent
 * extra and reducing it to a video id. onCreate removes the title bar, forces landscape below
 * Android O, and then starts the player view's asynchronous initialization with this activity as
 * the listener. The callbacks either store the player and load the video, or show a recovery
 * dialog or an error toast, and a recoverable failure retries from onActivityResult. Back presses
 * are ignored until one of the callbacks has set isInitializationComplete, and the player is
 * released in onDestroy.
 */
package com.tallalia.Views.Activities

import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.Window
import android.widget.RelativeLayout
import android.widget.Toast

import com.google.android.youtube.player.YouTubeBaseActivity
import com.google.android.youtube.player.YouTubeInitializationResult
import com.google.android.youtube.player.YouTubePlayer
import com.google.android.youtube.player.YouTubePlayerView
import com.tallalia.R
import com.tallalia.Utils.AppLog
import com.tallalia.Utils.Utils

import java.util.regex.Pattern

class YoutubePlayerActivity: YouTubeBaseActivity(), YouTubePlayer.OnInitializedListener {
    private var youTubeView: YouTubePlayerView? = null
    private var mPlayer: YouTubePlayer? = null
    /**
     * Set by both the success callback and the failure callback; onBackPressed ignores back until
     * then.
     */
    var isInitializationComplete: Boolean = false
    var mWebUrl= ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        try {
            // requestWindowFeature must run before setContentView, which is why it comes ahead of
            // the layout call; called afterwards, it throws.
            requestWindowFeature(Window.FEATURE_NO_TITLE)
            if(Build.VERSION.SDK_INT < Build.VERSION_CODES.O){
                requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        setContentView(R.layout.activity_youtube_player)

        // Required extra: if it is missing, !! throws in onCreate.
        mWebUrl = intent.getStringExtra("webUrl")!!

        AppLog.printLog("YoutubeUrl", mWebUrl)

        youTubeView = findViewById<View>(R.id.youtube_view) as YouTubePlayerView
        val relativeLayout = findViewById<View>(R.id.relativeLayout) as RelativeLayout

        // Tapping the surrounding layout closes the screen at any time, because finish() here is
        // not gated by isInitializationComplete.
        relativeLayout.setOnClickListener {
            finish()
        }
        try {
            // initialize is asynchronous and reports back through onInitializationSuccess or
            // onInitializationFailure on this activity; its first argument is the string returned
            // by Utils.decrypt.
            youTubeView!!.initialize(Utils.decrypt("XUIChtkS3lq/anDJRThJfCr68TXtvg3+KTWFbcSHqk6FOZSZJVU0yZoUE0Dg1/GL"), this)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    override fun onInitializationFailure(provider: YouTubePlayer.Provider, errorReason: YouTubeInitializationResult) {
        try {
            isInitializationComplete = true
            // A user-recoverable error opens the library's error dialog under
            // RECOVERY_DIALOG_REQUEST, and its result comes back through onActivityResult; any
            // other error is shown as a long toast with its reason.
            if (errorReason.isUserRecoverableError()) {
                errorReason.getErrorDialog(this, RECOVERY_DIALOG_REQUEST).show()
            } else {
                val errorMessage = String.format("Youtube Error:- %s", errorReason.toString())
                Toast.makeText(this, errorMessage, Toast.LENGTH_LONG).show()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onInitializationSuccess(provider: YouTubePlayer.Provider, player: YouTubePlayer, wasRestored: Boolean) {
        try {
            isInitializationComplete = true
            mPlayer = player
            // When wasRestored is true the player resumes its earlier state, so the video is
            // loaded and styled only on a fresh start.
            if (!wasRestored) {
                player.loadVideo(extractYoutubeVideoId(mWebUrl))
                mPlayer!!.setShowFullscreenButton(false)
                // The fullscreen button is hidden while full screen is switched on, so the player
                // opens full screen with no button to toggle it.
                mPlayer!!.setFullscreen(true)
                mPlayer!!.setPlayerStyle(YouTubePlayer.PlayerStyle.DEFAULT)
                if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
                    player.setShowFullscreenButton(false)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == RECOVERY_DIALOG_REQUEST) {
            try {
                // Retries regardless of resultCode; an IllegalStateException is logged.
                getYouTubePlayerProvider().initialize(Utils.decrypt("XUIChtkS3lq/anDJRThJfCr68TXtvg3+KTWFbcSHqk6FOZSZJVU0yZoUE0Dg1/GL"), this)
            } catch (e: IllegalStateException) {
                e.printStackTrace()
            }

        }
    }


    /**
     * Looks up the same view as youTubeView again; it works as a Provider because
     * YouTubePlayerView implements YouTubePlayer.Provider.
     */
    private fun getYouTubePlayerProvider(): YouTubePlayer.Provider {
        return findViewById<View>(R.id.youtube_view) as YouTubePlayerView
    }

    override fun onDestroy() {
        // mPlayer stays null unless initialization succeeded, so release runs only for a player
        // that was actually handed over.
        if (mPlayer != null) {
            mPlayer!!.release()
        }
        super.onDestroy()
    }

    companion object {
        private const val RECOVERY_DIALOG_REQUEST = 1

        /**
         * Takes the characters after "watch?v=", "/videos/" or "embed/" up to the first '#', '&'
         * or '?', e.g. "…watch?v=abc123&t=10" gives "abc123"; a URL with none of those markers
         * yields an empty string, which is logged and returned.
         */
        fun extractYoutubeVideoId(ytUrl: String): String {
            var vId = ""
            val pattern = Pattern.compile("(?<=watch\\?v=|/videos/|embed\\/)[^#\\&\\?]*")
            val matcher = pattern.matcher(ytUrl)
            if (matcher.find()) {
                vId = matcher.group()
            }
            AppLog.printLog("YBurl", vId)
            return vId
        }
    }

    override fun onBackPressed() {
        // Back does nothing until a callback has run, so it cannot close the screen while
        // initialize is still pending.
        if (!isInitializationComplete) return
        super.onBackPressed()
    }
}
