package com.tallalia.Views.Activities.organogram

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.tallalia.R
import tellh.com.recyclertreeview_lib.TreeNode
import tellh.com.recyclertreeview_lib.TreeViewBinder

/**
 * Binds a Dir node of the down-line tree to an item_dir row: name, designation and erpID, and an
 * expand/collapse arrow (plus when collapsed, minus when expanded) that is hidden on leaves.
 */
class DirectoryNodeBinder : TreeViewBinder<DirectoryNodeBinder.ViewHolder>() {

    override fun provideViewHolder(itemView: View): ViewHolder {
        return ViewHolder(itemView)
    }

    override fun bindView(holder: ViewHolder, position: Int, node: TreeNode<*>) {
        val dirNode = node.content as Dir
        // The label is "userName-designation"; the part before the first '-' is the name.
        holder.tvName.text = dirNode.dirName.substringBefore("-")
        holder.tvDes.text = dirNode.dirName.substringAfter("-", "")
        holder.tvErpId.text = dirNode.id
        if (node.isExpand) {
            holder.ivArrow.setImageResource(R.drawable.ic_minus)
        } else {
            holder.ivArrow.setImageResource(R.drawable.ic_plus)
        }
        if (node.isLeaf) {
            holder.ivArrow.visibility = View.INVISIBLE
        } else {
            holder.ivArrow.visibility = View.VISIBLE
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.item_dir
    }

    class ViewHolder(rootView: View) : TreeViewBinder.ViewHolder(rootView) {
        val ivArrow: ImageView = rootView.findViewById(R.id.ivArrow)
        val tvName: TextView = rootView.findViewById(R.id.tv_name)
        val tvDes: TextView = rootView.findViewById(R.id.tv_des)
        val tvErpId: TextView = rootView.findViewById(R.id.tv_erpid)
    }
}
