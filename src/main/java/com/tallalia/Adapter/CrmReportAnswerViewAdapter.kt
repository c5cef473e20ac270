/*
 * Shows the questions and answers of one CRM report entry in a RecyclerView, one row per question.
 * addList replaces the backing list in place and redraws every row. Each holder picks a display
 * mode from the row's answerType: an image grid for types 6 and 11, a comma-joined text for type
 * 10, and the plain answer otherwise. Image rows nest a KYCImagesListAdapter built from the answer
 * values, and tapping a tile opens ImagePreviewActivity with that tile's URL.
 */
package com.tallalia.Adapter

import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.tallalia.ApiClient.ApiResponseModels
import com.tallalia.R
import com.tallalia.Utils.Utils
import com.tallalia.Views.Activities.ImagePreviewActivity

class CrmReportAnswerViewAdapter (val mList : ArrayList<ApiResponseModels.CrmHistoryDetailsResponse.Response.ObjRep.ObjQue>, var itemClick: (Int) -> Unit) : RecyclerView.Adapter<CrmReportAnswerViewAdapter.MyHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.item_crm_answer_view_raw, parent, false)
        return MyHolder(itemView)
    }

    /**
     * Clears and refills the list the adapter was built with, so the caller's constructor list
     * changes too; if mUpdateList is that same list, clear empties it first and nothing comes
     * back.
     */
    fun addList(mUpdateList : ArrayList<ApiResponseModels.CrmHistoryDetailsResponse.Response.ObjRep.ObjQue>){
        mList.clear()
        mList.addAll(mUpdateList)
        notifyDataSetChanged()
    }

    override  fun getItemCount(): Int {
        return mList.size
    }

    override  fun onBindViewHolder(holder: MyHolder, position: Int) {
        val data : ApiResponseModels.CrmHistoryDetailsResponse.Response.ObjRep.ObjQue =  mList[position]
        holder.bindData(data)
    }

    inner class MyHolder(itemView: View) :  RecyclerView.ViewHolder(itemView) {
        fun bindData(mList: ApiResponseModels.CrmHistoryDetailsResponse.Response.ObjRep.ObjQue) {
            itemView.findViewById<TextView>(R.id.txtFormQues).text = mList.question
            // Views are recycled, so text, visibility and the nested adapter are reset to the
            // text-answer state on every bind; without this a row could keep the gallery of an
            // earlier image question.
            itemView.findViewById<TextView>(R.id.txtFormAns).text =""
            itemView.findViewById<TextView>(R.id.txtFormAns).visibility = View.VISIBLE
            itemView.findViewById<RecyclerView>(R.id.rvGalleryAnswer).visibility = View.GONE
            itemView.findViewById<RecyclerView>(R.id.rvGalleryAnswer).adapter = null
            // Answer types 6 and 11 are shown as an image gallery
            if (mList.answerType.equals("6",true)||mList.answerType.equals("11",true)){
                itemView.findViewById<TextView>(R.id.txtFormAns).visibility = View.GONE
                itemView.findViewById<RecyclerView>(R.id.rvGalleryAnswer).visibility = View.VISIBLE

                // With no multiple answers the gallery stays visible but empty, because its
                // adapter was set to null above.
                if (mList.multipleAnswer != null && mList.multipleAnswer!!.size >0){
                    val imageList = ArrayList<ApiResponseModels.KycUpdate>()
                    for (ans : ApiResponseModels.CrmHistoryDetailsResponse.Response.ObjRep.ObjQue.MultipleChoice in mList.multipleAnswer!!){
                        // Every tile gets the type "View", so the click check below passes for
                        // each tile from this list.
                        imageList.add(ApiResponseModels.KycUpdate(ans.value, "View"))
                    }

                    itemView.findViewById<RecyclerView>(R.id.rvGalleryAnswer).layoutManager =
                        GridLayoutManager(itemView.context, 5)
                    val mAdapter = KYCImagesListAdapter(imageList)
                    mAdapter.setOnClickListener(object : KYCImagesListAdapter.onClickView{
                        override fun onClickView(position: Int, type: String) {
                            // The preview gets a one-item list holding only the tapped tile's URL,
                            // under the "imageArray" key.
                            if (!type.equals("Add",true)){
                                val imageUrl = java.util.ArrayList<String>()
                                imageUrl.add(imageList[position].imgUrl)
                                val intent = Intent(itemView.context, ImagePreviewActivity::class.java)
                                intent.putStringArrayListExtra("imageArray", imageUrl)
                                itemView.context.startActivity(intent)
                            }
                        }
                    })
                    itemView.findViewById<RecyclerView>(R.id.rvGalleryAnswer).adapter = mAdapter
                }
            }
            else if (mList.answerType.equals("10",true)){
                var multipleAnswer = ""
                if (mList.multipleAnswer != null && mList.multipleAnswer!!.size >0){
                    for (ans : ApiResponseModels.CrmHistoryDetailsResponse.Response.ObjRep.ObjQue.MultipleChoice in mList.multipleAnswer!!){
                        // For values A and B this builds "A, B, "; trim drops the trailing space
                        // and Utils.removeLastComma is passed "A, B,".
                        multipleAnswer+=ans.value+", "
                    }
                    // With an empty or null list the answer text stays the empty string set at the
                    // top of the bind.
                    itemView.findViewById<TextView>(R.id.txtFormAns).text = Utils.removeLastComma(multipleAnswer.trim())
                }
            }
            else{
                itemView.findViewById<TextView>(R.id.txtFormAns).text = mList.answer
            }
        }
    }

    /**
     * Drops only one trailing comma, so "a,b," becomes "a,b"; a string without a final comma comes
     * back unchanged.
     */
    fun removeLastChar(str: String): String? {
        var str = str
        if (str.endsWith(",")) {
            str = str.substring(0, str.length - 1)
        }
        return str
    }
}
