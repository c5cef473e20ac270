/*
 * Runs the second step of adding a complaint: it reads a merchant model and an address model from
 * the intent extras, then loads that merchant's registered products 30 at a time through
 * ProductRequestViewModel, using the token from the user-detail LiveData. Products appear in a
 * single-choice list. Scrolling to the bottom requests the next page only after a full page has
 * arrived. A product added in AddNewProductActivity reloads the list from page one. The chosen
 * product goes to StepThreeAddComplaintActivity, and a 121 result from later steps closes this
 * screen with 121 as well.
 */
package com.tallalia.Views.Activities.Complaint.Add

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.tallalia.Adapter.ServiceProductsRadioListAdapter
import com.tallalia.ApiClient.ApiResponseModels
import com.tallalia.R
import com.tallalia.Utils.AppLog
import com.tallalia.Utils.Utils
import com.tallalia.ViewModel.MyAccountViewModel
import com.tallalia.ViewModel.ProductRequestViewModel
import com.tallalia.ViewModel.UserDetailViewModel
import com.tallalia.Views.Base.BaseActivity
import kotlinx.android.synthetic.main.activity_step_two_add_complaint.*
import java.io.Serializable
import java.util.ArrayList

class StepTwoAddComplaintActivity : BaseActivity() {
    /**
     * Page number sent to the server, starting at 1. Page 1 replaces the adapter and later pages
     * are appended to it.
     */
    var mIndex = 1
    var addressSr=""
    /**
     * Gate for paging. It becomes true when a response arrives and false when the next page is
     * requested, so repeated scroll events cannot fire duplicate requests while one is in flight.
     */
    var isLoading=false
    var mAdapter: ServiceProductsRadioListAdapter? = null
    /**
     * Size of the most recent page. The scroll listener uses it to decide whether more pages may
     * exist.
     */
    var mItemSizeIndex: Int = 0
    lateinit var mViewModelAccount: MyAccountViewModel
    lateinit var mModel: ApiResponseModels.MerchantListResponse.Response.ObjLst
    lateinit var  mModelAdrress:ApiResponseModels.GetAdreessListResponse.Response.ObjLst
    lateinit var mViewModel: ProductRequestViewModel
    lateinit var mUserDbVM: UserDetailViewModel
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_step_two_add_complaint)
        mViewModelAccount = ViewModelProvider.AndroidViewModelFactory(application).create(MyAccountViewModel::class.java)
        mViewModelAccount.init(this)
        mUserDbVM = ViewModelProvider.AndroidViewModelFactory(application!!).create(UserDetailViewModel::class.java)
        mViewModel = ViewModelProvider.AndroidViewModelFactory(application).create(ProductRequestViewModel::class.java)
        mViewModel.init(this)
        imgBack.setOnClickListener {
            finish()
        }
        txtPageTitle.text="Select Product"
        imgAddMenu.visibility=View.VISIBLE
            // A missing or differently typed extra throws at this cast, so the caller must always
            // pass both models.
            mModel = intent.getSerializableExtra("mModel")as ApiResponseModels.MerchantListResponse.Response.ObjLst
        mModelAdrress=intent.getSerializableExtra("mModelAddress")as ApiResponseModels.GetAdreessListResponse.Response.ObjLst
        addressSr=""+mModelAdrress.addressSr
        imgAddMenu.setOnClickListener{
            startIntentForAddProduct()
        }
        getRegisterProductList(true)
        btnRegNewProd.setOnClickListener {
            startIntentForAddProduct()
        }
        // Load the next page once the list is scrolled to the bottom
        nstdScrollview.viewTreeObserver.addOnScrollChangedListener {
            val view = nstdScrollview.getChildAt(nstdScrollview.childCount - 1)
            // Zero when the bottom of the scroll view's last child lines up with the bottom of the
            // visible area, meaning the user has scrolled to the end.
            val diff = (view.bottom - (nstdScrollview.height + nstdScrollview.scrollY))

            if (diff == 0) {
                AppLog.printLog("ItemSize",mItemSizeIndex)
                // With page size 30, a full page of 30 items passes this check. A final page of 12
                // fails it, so paging stops.
                if(mItemSizeIndex>=29&&isLoading){
                    isLoading=false
                    mIndex+=1
                    getRegisterProductList(true)
                    AppLog.printLog("CallNextIndex1")
                }
            }
        }
    }

    /**
     * Opened with request code 100. The add-product screen receives both models plus the address
     * and party numbers.
     */
    private fun startIntentForAddProduct() {
        var intent=Intent(this,AddNewProductActivity::class.java)
        intent.putExtra("addressSr",""+addressSr)
        intent.putExtra("partySr",mModel.partySr)
        intent.putExtra("mModel",mModel as Serializable)
        intent.putExtra("mModelAddress",mModelAdrress as Serializable)
        startActivityForResult(intent,100,animBundleFIO())
    }

    fun setList(mList: ArrayList<ApiResponseModels.YourProductListResponse.Response.ObjLst>,addressSr:String) {
        rvProducts.layoutManager = LinearLayoutManager(this)
        // The click callback is empty. The selection is read later through getPos and getItem in
        // clickProceed.
        mAdapter =ServiceProductsRadioListAdapter(mList){}
        mAdapter!!.setSr(addressSr)
        rvProducts.adapter = mAdapter
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Branches on resultCode, not requestCode: 100 means a product was added and the list
        // restarts at page 1, while 121 means the complaint flow finished further on.
        if(resultCode==100){
            mIndex=1
            getRegisterProductList(true)
        }else if(resultCode==121){
            setResult(121)
            finish()
        }
    }
    private fun getRegisterProductList(showLoader:Boolean) {
        // Each call adds a new observer, so earlier ones are removed first to stop every page load
        // from running the request again.
        mUserDbVM.mUserDetailDB!!.removeObservers(this)
        mUserDbVM.mUserDetailDB!!.observe(this) { userData ->
            if (!userData.token.equals("", true)) {
                val mResponse = mViewModel.getRegisterProductList(userData.token, userData.user!!.empPartyACTBSr, mModel.partySr,""+mIndex,
                    "30",showLoader)
                mResponse!!.observe(this) { registerProductList ->
                    if (!registerProductList.hasErrors) {
                        isLoading=true
                        // The count shown comes from the address model, not from the loaded list.
                        txtProductCount.setText("Select From ("+Utils.removeDotQty(""+mModelAdrress.productCount) + ")")
                        val mList = registerProductList.response!!.objLst
                        if (mList != null && mList!!.size > 0) {
                            txtOR.visibility = View.VISIBLE
                            btnRegNewProd.visibility = View.VISIBLE
                            mItemSizeIndex=mList.size!!
                            btnGoOtp.visibility=View.VISIBLE
                            if (mIndex == 1) {
                                setList(mList!!,addressSr)
                            } else {
                                mAdapter!!.addList(mList)
                            }
                        } else {
                            // An empty page sets the size to 0, which stops further paging. Only
                            // an empty first page hides the proceed button, so items from earlier
                            // pages stay selectable.
                            btnRegNewProd.visibility = View.VISIBLE
                            mItemSizeIndex = 0
                            if (mIndex == 1) {
                                btnGoOtp.visibility=View.GONE
                            }
                        }
                    } else {
                        showToast(registerProductList.errors)
                    }
                    if (registerProductList.hasErrors) {
                        // After an error the proceed button stays visible, so any list already
                        // shown can still be used.
                        btnGoOtp.visibility=View.VISIBLE
                    }
                }
            }
        }
    }
    fun clickProceed(view: View) {
        // Does nothing until the first page has created the adapter. A position of -1 means no
        // product is selected.
        if(mAdapter!=null){
            if (mAdapter!!.getPos() != -1) {
                val intent=Intent(this,StepThreeAddComplaintActivity::class.java)
                intent.putExtra("mModel",mAdapter!!.getItem() as Serializable)
                intent.putExtra("mobile",mModel.mobile)
                // Request code 121 here matches the 121 result handled in onActivityResult.
                startActivityForResult(intent,121,animBundleFIO())
            } else {
                showToast("Please Select Product")

            }
        }


    }
}
