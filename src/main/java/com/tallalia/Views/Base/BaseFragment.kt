/*
 * Abstract fragment base that hands view setup to a subclass hook and gathers shared UI helpers:
 * transition bundles, toasts, keyboard hiding, a GPS prompt, immersive mode and view animations.
 * The host is kept in mActivity only when it is a BaseActivity, from onAttach until onDetach, so
 * hideSystemUI works only between those calls under such a host. Helpers that use activity!! throw
 * if the fragment is not attached.
 */
package com.tallalia.Views.Base

import android.app.ActivityOptions
import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.provider.Settings
import android.view.View
import android.view.animation.AnimationUtils
import android.view.inputmethod.InputMethodManager
import android.widget.Toast
import androidx.fragment.app.Fragment
import com.tallalia.R

abstract class BaseFragment : Fragment() {
    /**
     * Stays null when the host is not a BaseActivity.
     */
    private var mActivity: BaseActivity? = null

    companion object {
        val BottomToUp = 0

        val SlideUp = 0
        val FadeInOut = 1
        val SlideBottom = 1
        val FadeIn = 2
        val FadeOut = 3
        val Bounce = 4

        /**
         * Companion state, so every fragment instance reads and writes this same index.
         */
        var selectedNavIndex = 0
    }

    enum class ViewType {
        Leads,
        ChannelLead,
        OnBoarded,
        ChannelOnBoard,
        Society,
        ConsumerLead,
        ConsumerOnBoard
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Fragments on this base add no options menu items unless a subclass turns this back on.
        setHasOptionsMenu(false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs after super so subclasses get the created view; a subclass that builds everything
        // in onCreateView can leave setUp empty.
        setUp(view)
    }

    protected abstract fun setUp(view: View)

    /**
     * Bundle for startActivity that fades the new screen in and the current one out; needs an
     * attached activity.
     */
    fun animBundle(): Bundle {
        return ActivityOptions.makeCustomAnimation(
            activity,
            R.anim.fade_in,
            R.anim.fade_out
        )
            .toBundle()
    }

    fun animBundleBTU(): Bundle {
        return ActivityOptions.makeCustomAnimation(
            activity,
            R.anim.slide_up,
            R.anim.slide_bottom
        )
            .toBundle()
    }

    fun animBundleFIO(): Bundle {
        return ActivityOptions.makeCustomAnimation(
            activity,
            R.anim.fade_in,
            R.anim.fade_out
        )
            .toBundle()
    }

    /**
     * Closes the soft keyboard, then shows a short toast; both steps need the fragment attached.
     */
    fun showToast(message: String) {
        hideKeyboard()
        Toast.makeText(activity!!, message, Toast.LENGTH_SHORT).show()
    }

    fun hideKeyboard() {

        // With no focused view there is no window token, so nothing is hidden.
        val view: View? = activity!!.currentFocus
        if (view != null) {
            val imm: InputMethodManager =
                activity!!.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(view.windowToken, 0)
        }
    }

    open fun showGPSDisabledAlertToUser() {
        val builder: AlertDialog.Builder = AlertDialog.Builder(activity)
        // Not cancelable, so the user must choose a button; the positive one only opens the system
        // location settings and leaves enabling GPS to the user.
        builder.setMessage("GPS is disabled in your device. Would you like to enable it?")
            .setCancelable(false)
            .setPositiveButton("Goto Settings Page To Enable GPS",
                DialogInterface.OnClickListener { dialog, id ->
                    val callGPSSettingIntent: Intent =
                        Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
                    startActivity(callGPSSettingIntent)
                })
        builder.setNegativeButton("Cancel",
            DialogInterface.OnClickListener { dialog, id -> dialog.cancel() })
        val alert: AlertDialog = builder.create()
        alert.show()
    }

    fun hideSystemUI() {
        // Enables sticky immersive mode.
        mActivity!!.getWindow().getDecorView().setSystemUiVisibility(
            View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    // Set the content to appear under the system bars so that the
                    // content doesn't resize when the system bars hide and show.
                    or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    // Hide the nav bar and status bar
                    or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    or View.SYSTEM_UI_FLAG_FULLSCREEN
        )
    }


    /**
     * Matches type against BaseActivity's codes in this order, so the first match wins; an
     * unmatched code starts no animation.
     */
    fun animateView(view: View, type: Int) {
        if (type == BaseActivity.slideBottom) {
            view.startAnimation(
                AnimationUtils.loadAnimation(
                    activity,
                    R.anim.slide_bottom
                )
            )
        } else if (type == BaseActivity.slideUp) {
            view.startAnimation(
                AnimationUtils.loadAnimation(
                    activity,
                    R.anim.slide_up
                )
            )
        } else if (type == BaseActivity.fadeIn) {
            view.startAnimation(
                AnimationUtils.loadAnimation(
                    activity,
                    R.anim.fade_in
                )
            )
        } else if (type == BaseActivity.fadeOut) {
            view.startAnimation(
                AnimationUtils.loadAnimation(
                    activity,
                    R.anim.fade_out
                )
            )
        } else if (type == BaseActivity.Bounce) {
            view.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.bounce))
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Other hosts are accepted but get no attach notice and leave mActivity null.
        if (context is BaseActivity) {
            mActivity = context
            mActivity!!.onFragmentAttached()
        }
    }

    /**
     * Notifies the host only if it implements Callback, passing an empty string for a missing tag,
     * then drops the reference so the detached fragment no longer holds the activity.
     */
    override fun onDetach() {
        (mActivity as? Callback)?.onFragmentDetached(tag ?: "")
        mActivity = null
        super.onDetach()
    }

    interface Callback {
        fun onFragmentAttached()

        fun onFragmentDetached(tag: String)
    }
}
