package com.tallalia.DataClasses

import com.tallalia.Models.AllModelClass

/**
 * Shared checklist store of the note editor: the open (unchecked) items and the checked items.
 * AddNoteActivity clears both lists on entry; the adapters read and change them here.
 */
object AddNotesDalaClass {

    var mArrayList: ArrayList<AllModelClass.AddNotesItem> = ArrayList()
    var mCheckedArrayList: ArrayList<AllModelClass.AddNotesItem> = ArrayList()

    @Synchronized
    fun getCount(): Int {
        return mArrayList.size
    }

    @Synchronized
    fun getArrayItem(position: Int): AllModelClass.AddNotesItem {
        // Position must be below getCount().
        return mArrayList[position]
    }

    @Synchronized
    fun addItem(item: AllModelClass.AddNotesItem) {
        mArrayList.add(item)
    }

    @Synchronized
    fun addItem(position: Int, item: AllModelClass.AddNotesItem) {
        mArrayList.add(position, item)
    }

    @Synchronized
    fun removeItem(position: Int) {
        mArrayList.removeAt(position)
    }

    /**
     * Adds count blank items, the empty rows a new note starts with.
     */
    @Synchronized
    fun addDefaultItem(count: Int) {
        for (i in 0 until count) {
            mArrayList.add(AllModelClass.AddNotesItem(""))
        }
    }

    /**
     * True when every open item has a title, so a new blank row may be added.
     */
    @Synchronized
    fun checkBlankTitle(): Boolean {
        return mArrayList.none { it.title.isBlank() }
    }

    @Synchronized
    fun clearArrayList() {
        mArrayList.clear()
    }

    @Synchronized
    fun getCheckedCount(): Int {
        return mCheckedArrayList.size
    }

    @Synchronized
    fun getCheckedArrayItem(position: Int): AllModelClass.AddNotesItem {
        return mCheckedArrayList[position]
    }

    @Synchronized
    fun addCheckedItem(item: AllModelClass.AddNotesItem) {
        mCheckedArrayList.add(item)
    }

    @Synchronized
    fun removeCheckedItem(position: Int) {
        mCheckedArrayList.removeAt(position)
    }

    @Synchronized
    fun clearCheckedArrayList() {
        mCheckedArrayList.clear()
    }
}
