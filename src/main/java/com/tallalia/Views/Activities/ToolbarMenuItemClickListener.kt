/*
 * Acts on the chosen item from the deal's toolbar popup, reaching the activity through the
 * ToolbarOptionsClickListener that created it. Dropping and deleting are handed to the activity's
 * own dialog methods.
 */
package com.tallalia.Views.Activities

import android.content.Intent
import android.view.MenuItem
import android.widget.PopupMenu

import com.tallalia.R

class ToolbarMenuItemClickListener(val parent :ToolbarOptionsClickListener)  : PopupMenu.OnMenuItemClickListener{
    override fun onMenuItemClick(item: MenuItem): Boolean {
        when(item.itemId){
            R.id.addNote->{
                // Add Note is started without a request code, so this screen gets no result back
                // from it.
                parent.activity.startActivity(Intent(parent.activity,AddNoteActivity::class.java).putExtra("dealSr", parent.activity.sr))
            }
            R.id.transfer->{
                // Transfer passes the deal sr as "dealSr" and uses request code 100, Add Note the
                // same extra.
                val intent = Intent(parent.activity, TransferToActivity::class.java)
                intent.putExtra("dealSr", parent.activity.sr)
                parent.activity.startActivityForResult(intent, 100)
            }
            R.id.dropDeal->{
                parent.activity.openDropDealDialog()
            }
            R.id.delete->{
                parent.activity.initDeleteAlert()
            }
        }
        // true is returned for every item, including ids not matched above, so the popup treats
        // each click as handled.
        return true
    }
}
