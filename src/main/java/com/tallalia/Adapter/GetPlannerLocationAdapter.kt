/*
 * A RecyclerView adapter that draws one form row per allocation, reading the count and the items
 * from the shared AreaPlannerData store, not from a list of its own. bindUI sets up each row's
 * TextInputLayout and edit field by fieldType: "0" makes a tap-to-pick dropdown row, and "1" makes
 * a free-text row. Text typed into a free-text row is written straight back into that item's
 * textValue, so the store always holds what the user entered. Taps are passed to the OnClickItem
 * set through setOnClick1 as the position plus "DropDown" or "Other", so that listener must be set
 * before any row can be tapped.
 */
package com.tallalia.Adapter

import android.text.Html
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.core.widget.doAfterTextChanged
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.tallalia.ApiClient.ApiResponseModels
import com.tallalia.R
import com.tallalia.SyncClass.AreaPlannerData
import com.tallalia.Utils.AppLog

class GetPlannerLocationAdapter():RecyclerView.Adapter<GetPlannerLocationAdapter.MyHolder>() {
    /**
     * lateinit, so a tap before setOnClick1 has been called throws
     * UninitializedPropertyAccessException.
     */
    lateinit var onClick:OnClickItem
    /**
     * Every bindUI overwrites this value, so it holds the sr of whichever row was bound last, not
     * the row that was tapped.
     */
    var mSr:String = ""
    inner class MyHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Kept so that a recycled holder can detach the watcher it added for an earlier item.
         */
        private var textWatcher: TextWatcher? = null

        fun bindUI(mItem:ApiResponseModels.GetPincodePlannerResponse.Response.Allocations){
            // Drop the watcher of the previously bound item so it no longer writes into that item
            textWatcher?.let { itemView.findViewById<TextInputEditText>(R.id.edtLableValue).removeTextChangedListener(it) }
            // Cleared because fieldType "0" rows add no watcher, so the next bind must find
            // nothing to remove.
            textWatcher = null
            mSr=mItem.sr
            // An isDisable of "2" hides the row, and its 0x0 params take away its space in the
            // list. The else branch puts full-width, wrap-content params back, because a recycled
            // holder may still carry the 0x0 ones.
            if (mItem.isDisable=="2"){
                itemView.visibility=View.GONE
                itemView.layoutParams =
                    RecyclerView.LayoutParams(0, 0)

            }else {
                itemView.visibility=View.VISIBLE
                itemView.layoutParams =
                    RecyclerView.LayoutParams(
                        RecyclerView.LayoutParams.MATCH_PARENT,
                        RecyclerView.LayoutParams.WRAP_CONTENT
                    )
            }
            // Two HTML labels are built, and the second adds a red asterisk. Only isCompulsory ==
            // true picks the asterisk form for string, so a null value counts as not compulsory.
            val stringType="<font size=\"3\">"+mItem.allocationName+"</font>"
            val isCompulsory="<font size=\"3\">"+mItem.allocationName+"</font><font size=\"-1\" color=\"#F44336\"> *</font>"
            var string:String
            if (mItem.isCompulsory==true){
                string = isCompulsory
            }else{
                string = stringType
            }
            when {
                // Dropdown row: the edit field starts disabled with a down-arrow icon, and the
                // hint always uses the asterisk form. Only isDisable "0" enables it again; "1"
                // keeps it disabled, swaps the icon for a lock and drops the "Select " prefix.
                mItem.fieldType=="0" -> {
                    val updatedHint = isCompulsory
                    itemView.findViewById<TextInputLayout>(R.id.txtLableName).hint = Html.fromHtml("Select "+ updatedHint)
                    itemView.findViewById<TextInputEditText>(R.id.edtLableValue).isClickable = false
                    itemView.findViewById<TextInputEditText>(R.id.edtLableValue).isEnabled = false
                    itemView.findViewById<TextInputEditText>(R.id.edtLableValue).isCursorVisible = false
                    itemView.findViewById<TextInputLayout>(R.id.txtLableName).endIconMode = TextInputLayout.END_ICON_CUSTOM
                    itemView.findViewById<TextInputLayout>(R.id.txtLableName).endIconDrawable= ContextCompat.getDrawable(itemView.context, R.drawable.ic_down_arrow_24)
                    when {
                        mItem.isDisable=="0" -> {
                            // This flag is set on the item itself, so later taps on this row
                            // report "DropDown".
                            mItem.isDropDown = true
                            itemView.findViewById<TextInputEditText>(R.id.edtLableValue).isClickable = true
                            // Not focusable in touch mode, so a tap fires the click listener
                            // instead of focusing the field and opening the keyboard.
                            itemView.findViewById<TextInputEditText>(R.id.edtLableValue).isFocusableInTouchMode = false
                            itemView.findViewById<TextInputEditText>(R.id.edtLableValue).isEnabled = true
                            itemView.visibility=View.VISIBLE
                            itemView.findViewById<TextInputLayout>(R.id.txtLableName).setBoxBackgroundColor(itemView.context.resources.getColor(R.color.colorWhite))
                        }
                        mItem.isDisable=="1" -> {
                            val updatedHint = isCompulsory
                            itemView.findViewById<TextInputLayout>(R.id.txtLableName).hint = Html.fromHtml(updatedHint)
                            itemView.visibility=View.VISIBLE
                            itemView.findViewById<TextInputEditText>(R.id.edtLableValue).isClickable = false
                            itemView.findViewById<TextInputEditText>(R.id.edtLableValue).isFocusableInTouchMode = false
                            itemView.findViewById<TextInputEditText>(R.id.edtLableValue).isEnabled = false
                            itemView.findViewById<TextInputEditText>(R.id.edtLableValue).isCursorVisible = false
                            itemView.findViewById<TextInputLayout>(R.id.txtLableName).endIconMode = TextInputLayout.END_ICON_CUSTOM
                            itemView.findViewById<TextInputLayout>(R.id.txtLableName).endIconDrawable= ContextCompat.getDrawable(itemView.context, R.drawable.ic_lock)
                        }
                    }
                }
                mItem.fieldType=="1" -> {
                    itemView.findViewById<TextInputLayout>(R.id.txtLableName).hint = Html.fromHtml(string)
                    itemView.findViewById<TextInputLayout>(R.id.txtLableName)
                        .setBoxBackgroundColor(itemView.context.resources.getColor(R.color.colorWhite))
                    itemView.findViewById<TextInputEditText>(R.id.edtLableValue).isClickable = true
                    itemView.findViewById<TextInputEditText>(R.id.edtLableValue).isEnabled = true
                    itemView.findViewById<TextInputEditText>(R.id.edtLableValue).isFocusableInTouchMode = true
                    itemView.findViewById<TextInputEditText>(R.id.edtLableValue).isCursorVisible = true
                    itemView.findViewById<TextInputLayout>(R.id.txtLableName).endIconDrawable=null

                    // doAfterTextChanged returns the watcher it adds, which is stored for removal
                    // on the next bind. Each edit stores the trimmed text in the item, so "  12 "
                    // becomes "12".
                    textWatcher = itemView.findViewById<TextInputEditText>(R.id.edtLableValue).doAfterTextChanged {
                        AppLog.printLog(mItem.allocationName)
                        val edtLableValue = itemView.findViewById(R.id.edtLableValue) as TextInputEditText
                        val str = edtLableValue.text.toString()
                        mItem.textValue   = str.trim()
                        AreaPlannerData.getArrayList()
                    }

                }
            }

            // The else branch clears text left over from the item that was bound to this recycled
            // holder before.
            if(mItem.textValue!=null && mItem.textValue!="" ){
                itemView.findViewById<TextInputEditText>(R.id.edtLableValue).setText(mItem.textValue)
            }else{
                itemView.findViewById<TextInputEditText>(R.id.edtLableValue).setText("")
            }
            // The listener is set again on every bind. adapterPosition is read when the tap
            // happens, so it gives the row's position at that moment.
            itemView.findViewById<TextInputEditText>(R.id.edtLableValue).setOnClickListener {
                when {
                    mItem.isDropDown -> {
                        onClick.onClick(adapterPosition,"DropDown")
                    }
                    else -> {
                        onClick.onClick(adapterPosition,"Other")
                    }
                }
            }
        }
    }
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_pincode_planner,parent,false)
        return MyHolder(view)
    }

    override fun getItemCount(): Int {
        // The count comes from the shared store, so a change to that store needs a notify call on
        // this adapter before the list shows it.
        return AreaPlannerData.getCount()
    }

    /**
     * Logs the store's list when it is not null, then returns it with !!, so a null list from the
     * store throws NullPointerException.
     */
    fun getList():ArrayList<ApiResponseModels.GetPincodePlannerResponse.Response.Allocations>{
        val list1=AreaPlannerData.getArrayList()
        when {
            list1 != null -> {
                AppLog.printLog("BeforePincode",list1)
            }
        }
        return AreaPlannerData.getArrayList()!!
    }

    override fun onBindViewHolder(holder: MyHolder, position: Int) {
        // Each row's item is fetched from the shared store by position, so the store and
        // getItemCount must agree on the size.
        val mItem=AreaPlannerData.getArrayItem(position)
        holder.bindUI(mItem)
    }
    fun setOnClick1(onClickItem: OnClickItem){
        this.onClick=onClickItem
    }

    /**
     * type is the literal string "DropDown" or "Other", as chosen by the item's isDropDown flag.
     */
    interface OnClickItem {
        fun onClick(pos: Int,type:String)

    }
}
