/*
 * Edits one checklist note and lets the user save, copy, delete, share or theme it. At start the
 * shared item and checked-item lists in AddNotesDalaClass are reset and refilled from the stored
 * note, and the two adapters show them. readNote later joins those lists back into mNote, so every
 * save, copy, share and reminder takes the lists as they are at that moment. The slide-up lytMenu
 * opens from the bottom bar's menu item, and nearly every other action closes it through
 * disableFooterMenu.
 */
package com.tallalia.Views.Activities

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.tallalia.Adapter.AddNotesListAdapter
import com.tallalia.Adapter.CheckedNotesListAdapter
import com.tallalia.Adapter.ColorsListAdapter
import com.tallalia.AppPrefences.AppPreference
import com.tallalia.DataClasses.AddNotesDalaClass
import com.tallalia.Models.AllModelClass
import com.tallalia.R
import com.tallalia.SqliteDB.AsSqlLite
import com.tallalia.Utils.Utils
import com.tallalia.Views.Base.BaseActivity
import kotlinx.android.synthetic.main.activity_add_note.*

class AddNoteActivity : BaseActivity() {

    lateinit var mTitleAdapter: AddNotesListAdapter
    lateinit var mCheckedAdapter: CheckedNotesListAdapter
    // The note on screen: sr 0 until it is saved; the deal it is written from ("" for none).
    var mNote = AllModelClass.AddNotesItem("")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_note)

        imgBack.setOnClickListener { finish() }
        txtPageTitle.text=getString(R.string.add_note)

        AddNotesDalaClass.clearArrayList()
        AddNotesDalaClass.clearCheckedArrayList()
        mNote.dealSr = intent.getStringExtra("dealSr") ?: ""
        // These defaults are for a new note; the stored note, when found, replaces the whole
        // object, so it keeps its own deal and colour.
        mNote.colorCode = AppPreference.getColorCode(this)
        // A saved note opened from the list brings back its items, checked items and colour.
        AsSqlLite(this).getNotes(null).firstOrNull { it.sr == intent.getIntExtra("noteSr", 0) }?.let { mNote = it }
        // Each non-blank line becomes one item: a title of "milk", "", "eggs" gives two rows.
        mNote.title.lines().filter { it.isNotEmpty() }.forEach { AddNotesDalaClass.addItem(AllModelClass.AddNotesItem(it)) }
        mNote.checkedItems.lines().filter { it.isNotEmpty() }.forEach { AddNotesDalaClass.addCheckedItem(AllModelClass.AddNotesItem(it)) }
        // A note with no items still opens with one row to type into.
        if (AddNotesDalaClass.getCount() == 0) AddNotesDalaClass.addDefaultItem(1)
        initTitleRecycleViewList()
        onBtmNavigationClick()
        unSelectAll()

        // An empty colour code keeps the layout's own background.
        if(!mNote.colorCode.equals("",true)){
            lytMainBg.setBackgroundColor(Color.parseColor(mNote.colorCode))
        }

        // Returning true consumes every touch on the page, so tapping outside the menu only closes
        // it.
        lytMain.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                disableFooterMenu()
                return true
            }
        })

        imgReminder.setOnClickListener {
            // noteText also writes the lists into mNote as a side effect.
            startActivity(Intent(this@AddNoteActivity,AddReminderActivity::class.java).putExtra("dealSr", mNote.dealSr).putExtra("title", noteText()))
        }

        imgTheme.setOnClickListener {
            openColorThemeDialog()
        }

    }



    // This is bound from the layout, hence the unused View. A new blank row is added only when
    // checkBlankTitle allows it, so rows can't pile up empty.
    fun addListItem(view: View){
        disableFooterMenu()
        try {
            if(AddNotesDalaClass.checkBlankTitle()){
                val mItem = AllModelClass.AddNotesItem("")
                AddNotesDalaClass.addItem(mItem)
                mTitleAdapter.notifyData()
            }else{
                showToast("Can't add new before you fill exits fields.")
            }

        }catch (e : Exception){
            e.printStackTrace()
        }
    }

    private fun initTitleRecycleViewList() {
        mTitleAdapter = AddNotesListAdapter()
        rvListTitle.layoutManager = LinearLayoutManager(this)
        rvListTitle.adapter = mTitleAdapter

        // The checked list's adapter gets the heading view txtCheckedItem.
        mCheckedAdapter = CheckedNotesListAdapter(txtCheckedItem)
        rvListDeleteTitle.layoutManager = LinearLayoutManager(this)
        rvListDeleteTitle.adapter = mCheckedAdapter
    }


    private fun onBtmNavigationClick(){
        btmNavigation.setOnNavigationItemSelectedListener(object :
            BottomNavigationView.OnNavigationItemSelectedListener{
            override fun onNavigationItemSelected(item: MenuItem): Boolean {
                when(item.itemId){
                    R.id.nav_brush ->{
                        disableFooterMenu()

                    }
                    R.id.nav_gallery ->{
                        disableFooterMenu()
                    }
                    // Only this item toggles the menu; the other items just close it.
                    R.id.nav_menu ->{
                        if(lytMenu.visibility==GONE) {
                            lytMenu.visibility = VISIBLE
                            animateView(lytMenu, slideUp)

                        }else{
                            lytMenu.visibility = GONE
                            animateView(lytMenu, slideBottom)
                        }
                    }
                    R.id.nav_recording ->{
                        disableFooterMenu()
                    }
                    R.id.nav_take_picture ->{
                        disableFooterMenu()
                    }
                }
                return true
            }

        })
    }

    private fun disableFooterMenu(){
        // The 200 ms delay lets the tap's own handling finish first. The check inside makes
        // repeated calls harmless when the menu is already hidden.
        Handler().postDelayed({
            if(lytMenu.visibility== VISIBLE) {
                lytMenu.visibility = GONE
                animateView(lytMenu, slideBottom)
            }
        },200)
    }

    fun menuClickDelete(view : View){
        disableFooterMenu()
        // A note that was never saved (sr 0) has no row, so it is simply closed.
        if (mNote.sr != 0) AsSqlLite(this).deleteNote(mNote.sr)
        showToast("Note deleted")
        finish()
    }

    fun menuClickCopy(view : View){
        disableFooterMenu()
        readNote()
        // The copy carries sr 0, the value of an unsaved note, while mNote keeps its own sr.
        AsSqlLite(this).saveNote(mNote.copy(sr = 0))
        showToast("Note copied")
    }

    fun menuClickSend(view : View){
        disableFooterMenu()
        sendIntent()
    }

    fun menuClickCollaborators(view : View){
        disableFooterMenu()
        startActivity(Intent(this@AddNoteActivity,CollaboratorsActivity::class.java))
    }

    fun menuClickLabel(view : View){
        disableFooterMenu()
        startActivity(Intent(this@AddNoteActivity,LabelActivity::class.java))
    }

    private fun sendIntent(){
        val intent = Intent()
        intent.action = Intent.ACTION_SEND
        intent.type = "text/plain"
        intent.putExtra(Intent.EXTRA_TEXT, noteText())
        startActivity(intent)
    }

    private fun unSelectAll(){
        // This clears every item's checked state, so no bottom tab looks selected on open.
        for(i in 0 until btmNavigation.menu.size()){
            btmNavigation.menu.getItem(i).isChecked = false
        }
    }

    private fun openColorThemeDialog(){
        val dialog  = Utils.MyCustomDialog(this@AddNoteActivity,R.layout.dialog_colors_view)
        dialog.show()
        dialog.setCancelable(true)

        // The colour grid has eight columns.
        dialog.findViewById<RecyclerView>(R.id.rvColorsList).layoutManager = GridLayoutManager(this@AddNoteActivity,8)
        val adapter = ColorsListAdapter{pos->

            dialog.dismiss()
            // The pick goes both to the preference and to the note, so the next new note starts
            // with this colour.
            AppPreference.setColorCode(this@AddNoteActivity,Utils.colorList[pos].colorCode.toUpperCase())
            mNote.colorCode = Utils.colorList[pos].colorCode.toUpperCase()
            lytMainBg.setBackgroundColor(Color.parseColor(Utils.colorList[pos].colorCode.toUpperCase()))

        }
        dialog.findViewById<RecyclerView>(R.id.rvColorsList).adapter = adapter

    }

    fun imgSaveNote(view: View){
        readNote()
        // The number saveNote returns becomes the note's sr.
        mNote.sr = AsSqlLite(this).saveNote(mNote)
        showToast("Note saved")
        finish()
    }

    // The checklist's items and checked items, one a line, into the note on screen.
    private fun readNote() {
        // For example, items " milk ", "" and "eggs" are stored as "milk\neggs". Blank and
        // whitespace-only rows are dropped.
        mNote.title = AddNotesDalaClass.mArrayList.map { it.title.trim() }.filter { it.isNotEmpty() }.joinToString("\n")
        mNote.checkedItems = AddNotesDalaClass.mCheckedArrayList.map { it.title.trim() }.filter { it.isNotEmpty() }.joinToString("\n")
    }

    // The note's own text: its items, then its checked items.
    private fun noteText(): String {
        readNote()
        // Empty parts are skipped, so a note with no checked items gives just its items, with no
        // trailing newline.
        return listOf(mNote.title, mNote.checkedItems).filter { it.isNotEmpty() }.joinToString("\n")
    }


}
