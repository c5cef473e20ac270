package com.tallalia.Views.Activities.organogram

import com.tallalia.R
import tellh.com.recyclertreeview_lib.LayoutItemType

/**
 * Content of one organogram tree node: the row label ("userName-designation") and the person's
 * erpID. Shown with the item_dir row by DirectoryNodeBinder.
 */
class Dir(var dirName: String, var id: String) : LayoutItemType {

    override fun getLayoutId(): Int {
        return R.layout.item_dir
    }
}
