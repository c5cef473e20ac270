/*
 * Shows the signed-in user's HR down-line as an expandable tree and opens an employee's details
 * from a row. The flow is: onCreate sets up the header and view models, then
 * getHrOrganogramDownLine waits for the stored user record. It uses that record's token and
 * empPartyACTBSr to ask OrganogrameViewModel for the down-line. A non-empty result goes to
 * initNode, which builds the tree through RecDataArray and binds it to a TreeViewAdapter handled
 * by NodeListener. The nodes list and the nine nodes* fields are shared, mutable state that
 * initNode and RecDataArray overwrite on every successful response.
 */
package com.tallalia.Views.Activities.organogram

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.tallalia.ApiClient.ApiResponseModels
import com.tallalia.R
import com.tallalia.Utils.AppLog
import com.tallalia.ViewModel.AddMerchantViewModel
import com.tallalia.ViewModel.OrganogrameViewModel
import com.tallalia.ViewModel.UserDetailViewModel
import com.tallalia.Views.Base.BaseActivity
import com.skydoves.elasticviews.ElasticImageView
import io.reactivex.Observable
import java.io.File
import java.util.ArrayList
import tellh.com.recyclertreeview_lib.TreeNode
import tellh.com.recyclertreeview_lib.TreeViewAdapter
import tellh.com.recyclertreeview_lib.TreeViewBinder

class DownChainHRActivity : BaseActivity() {
    lateinit var mViewModel: AddMerchantViewModel
    val nodes: MutableList<TreeNode<*>> = ArrayList()
    /**
     * Root of the tree; initNode replaces this initial node before any children are attached.
     */
    var nodesSuv: TreeNode<Dir> = TreeNode<Dir>(Dir("layout-layout2", "0"))
    /**
     * nodesSecond through nodesNineth each hold the node most recently created at their depth, so
     * a deeper loop in RecDataArray can attach children to it; after a build they point at the
     * last node made at each level.
     */
    var nodesSecond: TreeNode<Dir> = TreeNode<Dir>(Dir("layout-layout2", "0"))
    var nodesThird: TreeNode<Dir> = TreeNode<Dir>(Dir("layout-layout2", "0"))
    var nodesFourth: TreeNode<Dir> = TreeNode<Dir>(Dir("layout-layout2", "0"))
    var nodesFifth: TreeNode<Dir> = TreeNode<Dir>(Dir("layout-layout2", "0"))
    var nodesSixth: TreeNode<Dir> = TreeNode<Dir>(Dir("layout-layout2", "0"))
    var nodesSeventh: TreeNode<Dir> = TreeNode<Dir>(Dir("layout-layout2", "0"))
    var nodesEighth: TreeNode<Dir> = TreeNode<Dir>(Dir("layout-layout2", "0"))
    var nodesNineth: TreeNode<Dir> = TreeNode<Dir>(Dir("layout-layout2", "0"))
    lateinit var mUserDbVM: UserDetailViewModel
    lateinit var viewModelOrgano: OrganogrameViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_down_chain)
        findViewById<ElasticImageView>(R.id.imgBack).setOnClickListener {
            finish()
        }

        findViewById<AppCompatTextView>(R.id.txtPageTitle).text = "Down Line Team"
        findViewById<TextView>(R.id.txtRightView).text = "v1.81"
        // AndroidViewModelFactory.create builds a new instance directly, without the activity's
        // ViewModelStore, so the instance is not kept across configuration changes.
        mViewModel = ViewModelProvider.AndroidViewModelFactory(application).create(AddMerchantViewModel::class.java)
        mViewModel.init(this)
        // Must run before getHrOrganogramDownLine, which reads the lateinit mUserDbVM and
        // viewModelOrgano and would throw UninitializedPropertyAccessException otherwise.
        bindVM()
        findViewById<View>(R.id.view).visibility = View.GONE
        getHrOrganogramDownLine()
    }


    private fun bindVM() {
        mUserDbVM = ViewModelProvider.AndroidViewModelFactory(application).create(UserDetailViewModel::class.java)
        mUserDbVM.init(this)

        // Unlike the other two view models, this one comes from ViewModelProviders, so it is
        // scoped to this activity.
        viewModelOrgano = ViewModelProviders.of(this).get(OrganogrameViewModel::class.java)
        viewModelOrgano.init(this)
    }

    private fun getHrOrganogramDownLine() {
        // Every new value of the stored user record starts another down-line request with its own
        // observer; the !! throws if mUserDetailDB is null.
        mUserDbVM.mUserDetailDB!!.observe(this, object : Observer<ApiResponseModels.ResponsePassword> {
            override fun onChanged(responsePassword: ApiResponseModels.ResponsePassword) {

                // The user's empPartyACTBSr is sent as both the third and the fifth argument; if
                // the call returns null, the safe call skips observing and the screen is never
                // filled.
                viewModelOrgano.getHrOrganogramDownLine(responsePassword.token, "500", "" + responsePassword.user!!.empPartyACTBSr, "1", "" + responsePassword.user!!.empPartyACTBSr, true)?.observe(this@DownChainHRActivity, object : Observer<ApiResponseModels.DownChainRespose> {
                    override fun onChanged(response: ApiResponseModels.DownChainRespose) {
                        if (!response.hasErrors) {

                            // A null or empty list hides the tree, shows the empty view and raises
                            // an alert instead of building anything.
                            if (response.response.objlst != null && response.response.objlst.size > 0) {
                                findViewById<RecyclerView>(R.id.rcorganogram).visibility = View.VISIBLE
                                findViewById<TextView>(R.id.txtEmptyView).visibility = View.GONE
                                // The first entry is taken as the root, and its erpID is what the
                                // rest of the list is matched against through reportsTo.
                                initNode(response.response.objlst!![0], response.response.objlst)
                            } else {
                                findViewById<RecyclerView>(R.id.rcorganogram).visibility = View.GONE
                                findViewById<TextView>(R.id.txtEmptyView).visibility = View.VISIBLE
                                showAlertDialog("Alert", "Your HR Downline is incomplete. Please contact your Hr.", 1)
                            }

                        } else {
                            showToast(response.errors)
                        }
                    }
                })

            }
        })
    }

    /**
     * Rebuilds the whole tree from the flat list with mModel as root, then installs a new layout
     * manager, adapter and listener on the RecyclerView on every call.
     */
    fun initNode(mModel: ApiResponseModels.DownChainRespose.Response.ObjLst, mList: ArrayList<ApiResponseModels.DownChainRespose.Response.ObjLst>) {
        AppLog.printLog(mModel.userName + "-" + mModel.designation)
        // Each node's label is "userName-designation" and it also carries the erpID, which the
        // row's tv_erpid later shows.
        nodesSuv = TreeNode<Dir>(Dir(mModel.userName + "-" + mModel.designation, mModel.erpID))

        nodesSuv.toggle()

        // Children must be attached before the adapter is created below, because the adapter reads
        // the tree through nodes.
        RecDataArray(mModel.erpID, mList)

        // Emits a single Unit synchronously, so "Received: kotlin.Unit" is printed and the
        // completion log line follows before the next statement runs.
        Observable.just(Unit).subscribe(
            { data -> println("Received: $data") },
            { e -> println("Error: $e") },
            { AppLog.printLog("Intent_Inserted_GroupItems") })

        // nodes is cleared here, so each call to initNode replaces the top-level root.
        nodes.clear()
        nodes.add(nodesSuv)

        nodesSuv.expand()
        findViewById<RecyclerView>(R.id.rcorganogram).layoutManager = LinearLayoutManager(this)
        val adapter = TreeViewAdapter(
            nodes, listOf(
                FileNodeBinder(),
                DirectoryNodeBinder()
            )
        )
        findViewById<RecyclerView>(R.id.rcorganogram).adapter = adapter
        adapter.setOnTreeNodeListener(NodeListener())


    }


    // Builds the down-line tree (up to nine levels) under nodesSuv from the flat list
    fun RecDataArray(reportTo: String, mList: ArrayList<ApiResponseModels.DownChainRespose.Response.ObjLst>) {
        // Each level rescans the whole list for entries whose reportsTo equals the parent's erpID.
        // For example, with root erpID "10", B (erp "20", reportsTo "10") and C (erp "30",
        // reportsTo "20"), B becomes the root's child and C becomes B's child. Entries below the
        // ninth level are not added. Because the nesting is fixed, a reporting cycle repeats nodes
        // instead of looping forever, and duplicate list entries become duplicate nodes.
        for (lst in mList) {
            // String.equals is an exact, case-sensitive match; an entry whose reportsTo is null
            // never matches.
            if (reportTo.equals(lst.reportsTo)) {
                nodesSecond = TreeNode<Dir>(Dir(lst.userName + "-" + lst.designation, lst.erpID))
                nodesSuv.addChild(nodesSecond)
                for (lst1 in mList) {
                    if (lst.erpID.equals(lst1.reportsTo)) {
                        nodesThird = TreeNode<Dir>(Dir(lst1.userName + "-" + lst1.designation, lst1.erpID))
                        nodesSecond.addChild(nodesThird)
                        for (lst2 in mList) {
                            if (lst1.erpID.equals(lst2.reportsTo)) {
                                nodesFourth = TreeNode<Dir>(Dir(lst2.userName + "-" + lst2.designation, lst2.erpID))
                                nodesThird.addChild(nodesFourth)
                                for (lst3 in mList) {
                                    if (lst2.erpID.equals(lst3.reportsTo)) {
                                        nodesFifth = TreeNode<Dir>(Dir(lst3.userName + "-" + lst3.designation, lst3.erpID))
                                        nodesFourth.addChild(nodesFifth)
                                        for (lst4 in mList) {
                                            if (lst3.erpID.equals(lst4.reportsTo)) {
                                                nodesSixth = TreeNode<Dir>(Dir(lst4.userName + "-" + lst4.designation, lst4.erpID))
                                                nodesFifth.addChild(nodesSixth)

                                                for (lst5 in mList) {
                                                    if (lst4.erpID.equals(lst5.reportsTo)) {
                                                        nodesSeventh = TreeNode<Dir>(Dir(lst5.userName + "-" + lst5.designation, lst5.erpID))
                                                        nodesSixth.addChild(nodesSeventh)

                                                        for (lst6 in mList) {
                                                            if (lst5.erpID.equals(lst6.reportsTo)) {
                                                                nodesEighth = TreeNode<Dir>(Dir(lst6.userName + "-" + lst6.designation, lst6.erpID))
                                                                nodesSeventh.addChild(nodesEighth)

                                                                for (lst7 in mList) {
                                                                    if (lst6.erpID.equals(lst7.reportsTo)) {
                                                                        nodesNineth = TreeNode<Dir>(Dir(lst7.userName + "-" + lst7.designation, lst7.erpID))
                                                                        nodesEighth.addChild(nodesNineth)
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }


    /**
     * Handles row clicks and expand/collapse callbacks from the TreeViewAdapter set in initNode.
     */
    private inner class NodeListener : TreeViewAdapter.OnTreeNodeListener {
        override fun onClick(node: TreeNode<*>, holder: RecyclerView.ViewHolder): Boolean {
            // These listeners are attached only when the row itself is clicked, so the next icon
            // and text taps do nothing until that row has been tapped once. The extras are read
            // from the row's visible text, so they carry whatever the row currently shows.
            holder.itemView.findViewById<ImageView>(R.id.next).setOnClickListener {
                var EmpName = holder.itemView.findViewById<TextView>(R.id.tv_name).text.toString()
                var EmpId = holder.itemView.findViewById<TextView>(R.id.tv_erpid).text.toString()
                startActivity(
                    Intent(
                        this@DownChainHRActivity,
                        EmployDetailsActivity::class.java
                    ).putExtra("EmpName", EmpName).putExtra("EmpId", EmpId)
                )

            }
            // With its own listener, the name text takes the tap; for a leaf nothing happens, and
            // for a parent it is forwarded to the row so that the adapter's click handling runs.
            holder.itemView.findViewById<TextView>(R.id.tv_name).setOnClickListener {
                if (!node.isLeaf) {
                    // Pass the tap to the row so the node and its icon toggle together.
                    holder.itemView.performClick()

                }
            }
            holder.itemView.findViewById<TextView>(R.id.tv_des).setOnClickListener {
                if (!node.isLeaf) {
                    // Pass the tap to the row so the node and its icon toggle together.
                    holder.itemView.performClick()

                }
            }
            return false
        }

        /**
         * Shows a minus icon when expanded and a plus icon when collapsed; the cast throws
         * ClassCastException if the holder is not a DirectoryNodeBinder.ViewHolder.
         */
        override fun onToggle(isExpand: Boolean, holder: RecyclerView.ViewHolder) {
            val ivArrow = (holder as DirectoryNodeBinder.ViewHolder).ivArrow
            if (isExpand) {
                ivArrow.setImageResource(R.drawable.ic_minus)
            } else {
                ivArrow.setImageResource(R.drawable.ic_plus)
            }
        }
    }

    /**
     * Binder for rows using the item_file layout; bindView casts the node content to java.io.File
     * and writes nothing to the holder.
     */
    class FileNodeBinder : TreeViewBinder<FileNodeBinder.ViewHolder>() {
        public override fun provideViewHolder(itemView: View): ViewHolder {
            return ViewHolder(itemView)
        }

        public override fun bindView(holder: ViewHolder, position: Int, node: TreeNode<*>) {
            val file = node.content as File
        }

        /**
         * Looks up tvName once when the holder is created, so binding does not repeat the view
         * search.
         */
        inner class ViewHolder(rootView: View) : TreeViewBinder.ViewHolder(rootView) {
            var tvName: TextView

            init {
                this.tvName = rootView.findViewById<View>(R.id.tvName) as TextView
            }
        }

        /**
         * This layout id ties the binder to item_file.
         */
        public override fun getLayoutId(): Int {
            return R.layout.item_file
        }
    }

}
