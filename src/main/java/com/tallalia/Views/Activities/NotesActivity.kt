/*
 * Lists the notes read from the local SQLite store and opens a tapped note on the add-note screen
 * by its sr value. The list and its adapter are rebuilt in onCreate and again in onRestart, so the
 * rows match the database whenever the user comes back.
 */
package com.tallalia.Views.Activities

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.tallalia.Adapter.NotesListAdapter
import com.tallalia.Models.AllModelClass
import com.tallalia.R
import com.tallalia.SqliteDB.AsSqlLite
import com.tallalia.Views.Base.BaseActivity
import com.skydoves.elasticviews.ElasticImageView

class NotesActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_notes)
        findViewById<ElasticImageView>(R.id.imgBack).setOnClickListener {
            finish()
            initActivityTransaction(fadeInOut)
        }
        findViewById<AppCompatTextView>(R.id.txtPageTitle).text =
            getString(R.string.notes)
        findViewById<RecyclerView>(R.id.rvNotesList).layoutManager = LinearLayoutManager(this)
        initNoteList()
    }

    override fun onRestart() {
        super.onRestart()
        // A note saved, copied or deleted on the add-note screen shows on return.
        initNoteList()
    }

    private fun initNoteList() {
        // Tapping a note opens it on the add-note screen.
        val mList = getList()
        // The callback gets the tapped position, which indexes the same mList the adapter was
        // built from.
        val mAdapter = NotesListAdapter(mList) {
            startActivity(Intent(this, AddNoteActivity::class.java).putExtra("noteSr", mList[it].sr))
        }
        findViewById<RecyclerView>(R.id.rvNotesList)
            .adapter = mAdapter
    }

    /**
     * The saved notes, newest first.
     */
    fun getList(): ArrayList<AllModelClass.AddNotesItem> {
        // A new database helper is created on each call and nothing is cached, so every rebuild
        // reads the current rows.
        return AsSqlLite(this).getNotes(null)
    }


}
