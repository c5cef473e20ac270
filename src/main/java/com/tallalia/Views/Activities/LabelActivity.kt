package com.tallalia.Views.Activities

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import com.tallalia.Adapter.LabelListAdapter
import com.tallalia.Models.AllModelClass
import com.tallalia.R
import com.tallalia.Views.Base.BaseActivity
import kotlinx.android.synthetic.main.activity_label.*

/**
 * Label picker of the note editor (opened from AddNoteActivity's menu). A typed name is added to
 * the list as a checked label; tapping a row toggles its tick. Like the rest of the note editor,
 * nothing is saved.
 */
class LabelActivity : BaseActivity() {

    lateinit var mAdapter: LabelListAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_label)

        txtPageTitle.text = getString(R.string.label)
        imgLeftSide.setImageResource(R.drawable.ic_back_arrow)
        imgLeftSide.setOnClickListener { finish() }

        mAdapter = LabelListAdapter(ArrayList()) { }
        rvLabelList.layoutManager = LinearLayoutManager(this)
        rvLabelList.adapter = mAdapter

        imgAddLabel.setOnClickListener {
            addLabel(edtLabelName.text.toString().trim())
        }
    }

    private fun addLabel(name: String) {
        if (name.isEmpty()) {
            showToast("Please enter label name")
            return
        }
        // A name already in the list (ignoring case) is not added twice.
        if (mAdapter.mList.any { it.name.equals(name, true) }) {
            showToast("Label already exists")
            return
        }
        mAdapter.mList.add(AllModelClass.LabelModel(name, true))
        mAdapter.notifyItemInserted(mAdapter.mList.size - 1)
        edtLabelName.setText("")
    }
}
