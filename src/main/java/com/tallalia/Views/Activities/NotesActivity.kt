package com.tallalia.Views.Activities

import android.os.Bundle
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.tallalia.Adapter.NotesListAdapter
import com.tallalia.Models.AllModelClass
import com.tallalia.R
import com.tallalia.Views.Base.BaseActivity
import com.skydoves.elasticviews.ElasticImageView

class NotesActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_notes)
        findViewById<ElasticImageView>(R.id.imgBack).setOnClickListener {
            finish()
            // The fade transition is set right after finish so that closing uses it in place of
            // the default animation.
            initActivityTransaction(fadeInOut)
        }
        findViewById<AppCompatTextView>(R.id.txtPageTitle).text =
            getString(R.string.notes)
        findViewById<RecyclerView>(R.id.rvNotesList).layoutManager = LinearLayoutManager(this)
        // The click handler is empty, so tapping a note does nothing.
        val mAdapter = NotesListAdapter(getList()) {

        }
        findViewById<RecyclerView>(R.id.rvNotesList)
            .adapter = mAdapter

    }

    /**
     * This always returns a new empty list.
     */
    fun getList(): ArrayList<AllModelClass.AddNotesItem> {
        return ArrayList<AllModelClass.AddNotesItem>()
    }


}
