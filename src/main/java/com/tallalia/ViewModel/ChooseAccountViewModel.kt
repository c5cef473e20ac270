/*
 * Shows selectable accounts in a RecyclerView and, on continue, either opens PasswordActivity for
 * the chosen account or alerts its status. Call order is init, then initAccountList, then
 * goNextActivity. The click handler stores the row position and enables the button, and
 * goNextActivity reads that position from its own copy of the list. The context must be a
 * BaseActivity for the status alert cast.
 */
package com.tallalia.ViewModel

import android.app.Application
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.widget.AppCompatButton
import androidx.lifecycle.AndroidViewModel
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.tallalia.Adapter.ChooseAccountAdapter
import com.tallalia.ApiClient.ApiResponseModels.Response
import com.tallalia.Models.AllModelClass.ChooseAccount
import com.tallalia.Views.Activities.PasswordActivity
import com.tallalia.Views.Base.BaseActivity

class ChooseAccountViewModel(application: Application) : AndroidViewModel(application) {

    private lateinit var mContext: Context
    /**
     * -1 means no row has been chosen yet, and goNextActivity then does nothing.
     */
    var mPosition = -1
    private lateinit var mUserList : ArrayList<Response.UserList>
    fun init(context: Context) {
        this.mContext = context
    }

    fun initAccountList(rvList: RecyclerView,btn:AppCompatButton,mList : ArrayList<Response.UserList>) {
        // The copy holds the same items in the same order as mList, so adapter positions index it
        // correctly as long as mList is not reordered afterwards.
        mUserList = ArrayList()
        mUserList.addAll(mList)
        rvList.layoutManager = LinearLayoutManager(mContext)
        // The adapter gets mList itself. A click stores its position and makes the button fully
        // opaque and enabled, the only place this class enables it.
        rvList.adapter = ChooseAccountAdapter(mList,itemClick = {position->
            mPosition = position
            btn.alpha = 1.0f
            btn.isEnabled = true
        })
    }

    /**
     * Builds five fixed sample ChooseAccount entries, each with status Working.
     */
    private fun getList(): ArrayList<ChooseAccount> {
        val dummyList = ArrayList<ChooseAccount>()

        dummyList.add(ChooseAccount("Alex","alex@mail.example","Working"))
        dummyList.add(ChooseAccount("Alex","alex12@mail.example","Working"))
        dummyList.add(ChooseAccount("Alex","alex1@mail.example","Working"))
        dummyList.add(ChooseAccount("Alex","alex01@mail.example","Working"))
        dummyList.add(ChooseAccount("Alex Test","alex100@mail.example","Working"))

        return dummyList
    }

     fun goNextActivity(){
        if (mPosition != -1) {
            if(mUserList[mPosition].isWorking){
                val i = Intent(mContext, PasswordActivity::class.java)
                val jb = Bundle()
                // PasswordActivity must read the "BUNDLE" extra and its "userData" key.
                jb.putSerializable("userData", mUserList[mPosition])
                i.putExtra("BUNDLE", jb)
                mContext.startActivity(i)
            } else {
                // Account is not usable: tell the user its status
                (mContext as BaseActivity).showAlertDialog(
                    "Alert",
                    "${mUserList[mPosition].strAccountStatus}",
                    1
                )
            }
        }
    }

}
