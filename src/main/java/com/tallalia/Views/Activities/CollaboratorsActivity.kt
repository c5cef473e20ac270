/*
 * Collaborators screen whose header shows a close icon that finishes the activity and a check icon
 * that only shows a toast.
 */
package com.tallalia.Views.Activities

import android.os.Bundle
import com.tallalia.R
import com.tallalia.Views.Base.BaseActivity
import kotlinx.android.synthetic.main.activity_collaborators.*

class CollaboratorsActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_collaborators)

        txtPageTitle.text=getString(R.string.collaborators)

        imgLeftSide.setImageResource(R.drawable.ic_close)
        imgRightSide.setImageResource(R.drawable.ic_check)

        imgLeftSide.setOnClickListener {
            finish()
        }

        // The check action only shows a toast. It neither saves anything nor closes the screen.
        imgRightSide.setOnClickListener {
            showToast("Ok")
        }
    }
}
