/*
 * Turns the values the screens collect into JSON request bodies for the app's POST calls. Each
 * public builder starts an empty Gson JsonObject and, where a model is given, copies its fields to
 * the top level. It then adds its string parameters one key at a time and its lists as arrays, and
 * hands the result to body(), which encodes it as a UTF-8 application/json RequestBody. Party and
 * visit-report bodies come from the shared private helpers merchantJson and visitReportJson, which
 * the newer variants extend with more keys. JsonObject.add replaces an existing key, so whatever
 * is added later wins; that is why model fields are always copied in before any other key.
 */
package com.tallalia.ApiClient

import android.content.Context
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.tallalia.ApiClient.ApiResponseModels.AddDaDetailsReponse
import com.tallalia.ApiClient.ApiResponseModels.AreaAssignedResponse
import com.tallalia.ApiClient.ApiResponseModels.CrmFormDetailReponse
import com.tallalia.ApiClient.ApiResponseModels.CrmFormDetailsResponseNew
import com.tallalia.ApiClient.ApiResponseModels.DAExpensesNameListResponse
import com.tallalia.ApiClient.ApiResponseModels.DotsView
import com.tallalia.ApiClient.ApiResponseModels.MerchantListResponse
import com.tallalia.ApiClient.ApiResponseModels.ObjAreaPlannerForLocation
import com.tallalia.ApiClient.ApiResponseModels.ObjAreaPlannerForLocationNew
import com.tallalia.ApiClient.ApiResponseModels.PincodeDataResponse
import com.tallalia.ApiClient.ApiResponseModels.YourProductListResponse
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * Builds the JSON request bodies posted through ApiInterface. Keys are the parameter names the
 * repositories pass (numbers and flags stay strings, as everywhere else in the app), lists go as
 * JSON arrays, and model objects are written with the same Gson the responses are read with.
 * The token never goes into a body; it travels in the Authorization-Token header.
 */
object ApiUrls {

    /**
     * One media type is shared by every body. toRequestBody encodes the string with the charset
     * named here, so non-ASCII text such as names and addresses goes out as UTF-8.
     */
    private val JSON = "application/json; charset=utf-8".toMediaTypeOrNull()

    /**
     * Any map or model: HashMap<String, String>, HashMap<String, Any>, a Gson JsonObject or a
     * request class.
     */
    @JvmStatic
    fun getJSONRequestBody(requestMap: Any?): RequestBody {
        // Serialization follows whatever settings ApiClient.gson carries, unlike the builders
        // below, whose keys are set by hand. A null argument becomes the literal body null,
        // because Gson writes a null source as JSON null.
        return ApiClient.gson.toJson(requestMap).toRequestBody(JSON)
    }

    /**
     * Every private builder ends here; toString writes the finished tree as compact JSON text.
     */
    private fun body(json: JsonObject): RequestBody = json.toString().toRequestBody(JSON)

    /**
     * Thin alias over addProperty so the builders read as key/value puts. A null value is stored
     * as JsonNull rather than skipped, and a repeated key replaces the earlier value.
     */
    private fun JsonObject.put(key: String, value: String?) = addProperty(key, value)

    /** A list of models (or numbers) as a JSON array of their Gson form. */
    private fun JsonObject.putList(key: String, list: List<Any?>) =
        add(key, ApiClient.gson.toJsonTree(list))

    /** A list of image URLs as [{"imgUrl": ...}], the shape the app reads image lists back in. */
    private fun JsonObject.putImages(key: String, urls: List<String>) {
        // The array is built by hand so each URL gets its own object. For the URLs a.jpg and b.jpg
        // the key gets [{"imgUrl":"a.jpg"},{"imgUrl":"b.jpg"}], and an empty list still sends an
        // empty array.
        val array = JsonArray()
        for (url in urls) {
            val img = JsonObject()
            img.addProperty("imgUrl", url)
            array.add(img)
        }
        add(key, array)
    }

    /** Copies every field of a model to the top level of the body. */
    private fun JsonObject.putFieldsOf(model: Any?) {
        // Goes through the same Gson as the rest of the app, so the copied keys are the names Gson
        // gives the model's fields.
        val tree = ApiClient.gson.toJsonTree(model)
        // A null model serializes to JsonNull and a string or number to a JsonPrimitive. Neither
        // is an object, so nothing is copied and the body simply lacks those fields, with no
        // error.
        if (tree.isJsonObject) {
            // Each entry is added as a separate key at the top level, not nested under the model.
            // Because add replaces, a later put with the same name overwrites the copied value.
            for ((key, value) in tree.asJsonObject.entrySet()) add(key, value)
        }
    }

    /**
     * Party (lead/merchant/account) add or edit, AccountMaster/addUpdatePartyDetailsMongoNew: the
     * picked pin code's fields (pin code, city, state, country srs) at the top level, then the
     * party, contact and address fields, with the area planner rows as objAreaPlanner.
     */
    @JvmStatic
    fun getRequestBodyAddMerchant(
        context: Context, mPinModel: PincodeDataResponse.Response,
        objAreaPlanner: ArrayList<ObjAreaPlannerForLocation>, contactMobileCode: String?,
        contactMobile: String?, mLat: String?, mLong: String?, mAccuracy: String?,
        groupName: String?, groupTBSr: String?, groupType: String?, businessName: String?,
        addressLin1: String?, addressLin2: String?, AliasName: String?, contactGender: String?,
        partyLandmark: String?, contactName: String?, contactEmail: String?,
        contactDesignation: String?, contactDOB: String?, contactDOA: String?, userID: String?,
        deliveryRouteSr: String?, sr: String?, contactSr: String?, leadStatus: String?,
        pincodeAllocationAreaTBSr: String?, divisionSr: String?, assignEmployeeErpID: String?
    ): RequestBody {
        // All the work happens in merchantJson; this wrapper only encodes the tree it returns.
        return body(merchantJson(mPinModel, objAreaPlanner, contactMobileCode, contactMobile,
            mLat, mLong, mAccuracy, groupName, groupTBSr, groupType, businessName, addressLin1,
            addressLin2, AliasName, contactGender, partyLandmark, contactName, contactEmail,
            contactDesignation, contactDOB, contactDOA, userID, deliveryRouteSr, sr, contactSr,
            leadStatus, pincodeAllocationAreaTBSr, divisionSr, assignEmployeeErpID))
    }

    /**
     * Same endpoint and keys as getRequestBodyAddMerchant, plus division, route, assignee,
     * referral, company, KYC and address-label fields.
     */
    @JvmStatic
    fun getRequestBodyAddMerchantNew(
        context: Context, mPinModel: PincodeDataResponse.Response,
        objAreaPlanner: ArrayList<ObjAreaPlannerForLocationNew>, contactMobileCode: String?,
        contactMobile: String?, mLat: String?, mLong: String?, mAccuracy: String?,
        groupName: String?, groupTBSr: String?, groupType: String?, businessName: String?,
        addressLin1: String?, addressLin2: String?, AliasName: String?, contactGender: String?,
        partyLandmark: String?, contactName: String?, contactEmail: String?,
        contactDesignation: String?, contactDOB: String?, contactDOA: String?, userID: String?,
        deliveryRouteSr: String?, sr: String?, contactSr: String?, leadStatus: String?,
        pincodeAllocationAreaTBSr: String?, divisionSr: String?, divisionName: String?,
        assignEmployeeErpID: String?, leadStatusStr: String?, deliveryRouteName: String?,
        assignEmployeeName: String?, allocationArea: String?, refByErpID: String?,
        partyRefByErpIdName: String?, cBy: String?, erpName: String?, GST: String?, PAN: String?,
        contactAadhar: String?, contactPhone: String?, myCompanyGroupType: String?,
        myCompanyName: String?, myCompanySr: String?, mDistance: String?, addressLabel: String?
    ): RequestBody {
        // Reuses the base party tree and adds the extra keys after it. If any of them already came
        // in with the pin model's fields, the value passed here replaces it.
        val json = merchantJson(mPinModel, objAreaPlanner, contactMobileCode, contactMobile,
            mLat, mLong, mAccuracy, groupName, groupTBSr, groupType, businessName, addressLin1,
            addressLin2, AliasName, contactGender, partyLandmark, contactName, contactEmail,
            contactDesignation, contactDOB, contactDOA, userID, deliveryRouteSr, sr, contactSr,
            leadStatus, pincodeAllocationAreaTBSr, divisionSr, assignEmployeeErpID)
        json.put("divisionName", divisionName)
        json.put("leadStatusStr", leadStatusStr)
        json.put("deliveryRouteName", deliveryRouteName)
        json.put("assignEmployeeName", assignEmployeeName)
        json.put("allocationArea", allocationArea)
        json.put("refByErpID", refByErpID)
        json.put("partyRefByErpIdName", partyRefByErpIdName)
        json.put("cBy", cBy)
        json.put("erpName", erpName)
        json.put("GST", GST)
        json.put("PAN", PAN)
        json.put("contactAadhar", contactAadhar)
        json.put("contactPhone", contactPhone)
        json.put("myCompanyGroupType", myCompanyGroupType)
        json.put("myCompanyName", myCompanyName)
        json.put("myCompanySr", myCompanySr)
        json.put("mDistance", mDistance)
        json.put("addressLabel", addressLabel)
        return body(json)
    }

    /**
     * Shared by both party builders. objAreaPlanner is typed List<Any?> so both the
     * ObjAreaPlannerForLocation rows and the ObjAreaPlannerForLocationNew rows fit, and Gson
     * writes each row with its own fields.
     */
    private fun merchantJson(
        mPinModel: PincodeDataResponse.Response, objAreaPlanner: List<Any?>,
        contactMobileCode: String?, contactMobile: String?, mLat: String?, mLong: String?,
        mAccuracy: String?, groupName: String?, groupTBSr: String?, groupType: String?,
        businessName: String?, addressLin1: String?, addressLin2: String?, AliasName: String?,
        contactGender: String?, partyLandmark: String?, contactName: String?,
        contactEmail: String?, contactDesignation: String?, contactDOB: String?,
        contactDOA: String?, userID: String?, deliveryRouteSr: String?, sr: String?,
        contactSr: String?, leadStatus: String?, pincodeAllocationAreaTBSr: String?,
        divisionSr: String?, assignEmployeeErpID: String?
    ): JsonObject {
        val json = JsonObject()
        // The pin code fields go in first, so each explicit parameter below overrides any pin
        // model field with the same name.
        json.putFieldsOf(mPinModel)
        // An empty planner list still sends objAreaPlanner as an empty array rather than leaving
        // the key out.
        json.putList("objAreaPlanner", objAreaPlanner)
        json.put("contactMobileCode", contactMobileCode)
        json.put("contactMobile", contactMobile)
        json.put("mLat", mLat)
        json.put("mLong", mLong)
        json.put("mAccuracy", mAccuracy)
        json.put("groupName", groupName)
        json.put("groupTBSr", groupTBSr)
        json.put("groupType", groupType)
        json.put("businessName", businessName)
        json.put("addressLin1", addressLin1)
        json.put("addressLin2", addressLin2)
        json.put("AliasName", AliasName)
        json.put("contactGender", contactGender)
        json.put("partyLandmark", partyLandmark)
        json.put("contactName", contactName)
        json.put("contactEmail", contactEmail)
        json.put("contactDesignation", contactDesignation)
        json.put("contactDOB", contactDOB)
        json.put("contactDOA", contactDOA)
        json.put("userID", userID)
        json.put("deliveryRouteSr", deliveryRouteSr)
        json.put("sr", sr)
        json.put("contactSr", contactSr)
        json.put("leadStatus", leadStatus)
        json.put("pincodeAllocationAreaTBSr", pincodeAllocationAreaTBSr)
        json.put("divisionSr", divisionSr)
        json.put("assignEmployeeErpID", assignEmployeeErpID)
        return json
    }

    /** Distribution/addUpdateVisitSchedule: one visit date and employee for a list of parties. */
    @JvmStatic
    fun getRequestBodyVisitSchedule(
        mList: ArrayList<MerchantListResponse.Response.ObjLst>, visitDt: String?,
        employeeErpID: String?, _id: String?
    ): RequestBody {
        val json = JsonObject()
        // Each selected party row is serialized whole by Gson, so every field of ObjLst goes into
        // objLst, not only its ids.
        json.putList("objLst", mList)
        json.put("visitDt", visitDt)
        json.put("employeeErpID", employeeErpID)
        json.put("_id", _id)
        return body(json)
    }

    /**
     * Attandance/getRoomDailyAttendanceRevised: the room roster filters, with the team's ERP ids
     * as objTeamLst (the key the other team-list requests use).
     */
    @JvmStatic
    fun getRequestBodyRoomDailyAttendanceRevised(
        index: String?, pgSize: String?, employeeErpID: String?, attDate: String?,
        attendaceGroupSr: String?, attandanceNameSr: String?, designationSr: String?,
        departmentSr: String?, subDepartmentSr: String?, attStatus: String?, searchTxt: String?,
        virtualOfficeSr: String?, isAdmin: String?, erpID: String?, showAllMember: String?,
        mErpList: ArrayList<Int>
    ): RequestBody {
        // Every filter value here is a string, including index and pgSize, and a null filter is
        // kept as a JsonNull entry.
        val json = JsonObject()
        json.put("index", index)
        json.put("pgSize", pgSize)
        json.put("employeeErpID", employeeErpID)
        json.put("attDate", attDate)
        json.put("attendaceGroupSr", attendaceGroupSr)
        json.put("attandanceNameSr", attandanceNameSr)
        json.put("designationSr", designationSr)
        json.put("departmentSr", departmentSr)
        json.put("subDepartmentSr", subDepartmentSr)
        json.put("attStatus", attStatus)
        json.put("searchTxt", searchTxt)
        json.put("virtualOfficeSr", virtualOfficeSr)
        json.put("isAdmin", isAdmin)
        json.put("erpID", erpID)
        json.put("showAllMember", showAllMember)
        // mErpList holds Ints, so objTeamLst is an array of JSON numbers while the other values in
        // this body are strings; for the ids 12 and 40 it becomes [12,40].
        json.putList("objTeamLst", mErpList)
        return body(json)
    }

    /**
     * Bank account add or edit (sr empty for a new one). The passbook/cheque images go as
     * objImgLst, the list the party details return them in.
     */
    @JvmStatic
    fun getRequestBodyBank(
        partyAcTBSr: String?, userid: String?, accountName: String?, accountNumber: String?,
        bankName: String?, ifscCode: String?, swiftCode: String?, nickName: String?,
        branchAddress: String?, sr: String?, branchName: String?, BusinessNameInBank: String?,
        accountType: String?, mImgList: ArrayList<String>
    ): RequestBody {
        // This builder sends sr exactly as given and does not itself decide between add and edit.
        val json = JsonObject()
        json.put("partyAcTBSr", partyAcTBSr)
        json.put("userid", userid)
        json.put("accountName", accountName)
        json.put("accountNumber", accountNumber)
        json.put("bankName", bankName)
        json.put("ifscCode", ifscCode)
        json.put("swiftCode", swiftCode)
        json.put("nickName", nickName)
        json.put("branchAddress", branchAddress)
        json.put("sr", sr)
        json.put("branchName", branchName)
        json.put("BusinessNameInBank", BusinessNameInBank)
        json.put("accountType", accountType)
        // Passbook or cheque image URLs are wrapped as imgUrl objects; with no images the key
        // carries an empty array.
        json.putImages("objImgLst", mImgList)
        return body(json)
    }

    /**
     * DA claim add or edit, Attandance/addUpdateDA. Expense lines and bill images use the keys
     * the claim lists return them under (objExpenseLst, objImgLst).
     */
    @JvmStatic
    fun getRequestBodyDaExpense(
        objAreaExpense: ArrayList<AddDaDetailsReponse.Response.ObjExpenseLst>,
        objImgLst: ArrayList<AddDaDetailsReponse.Response.ObjImgLst>, userID: String?,
        empErpID: String?, claimDate: String?, claimAmount: String?, remarks: String?,
        _id: String?
    ): RequestBody {
        // Both lists hold response-model rows that Gson writes field for field, so the rows go
        // back in the shape the claim lists return them in.
        val json = JsonObject()
        json.putList("objExpenseLst", objAreaExpense)
        json.putList("objImgLst", objImgLst)
        json.put("userID", userID)
        json.put("empErpID", empErpID)
        json.put("claimDate", claimDate)
        json.put("claimAmount", claimAmount)
        json.put("remarks", remarks)
        json.put("_id", _id)
        return body(json)
    }

    /** Same endpoint and keys as getRequestBodyDaExpense, with the images given as URLs. */
    @JvmStatic
    fun getRequestBodyDAExpens(
        mDataExpens: ArrayList<DAExpensesNameListResponse.Response.ObjExpenseLst>,
        mDataImg: ArrayList<String>, userID: String?, empErpID: String?, claimDt: String?,
        claimAmount: String?, _id: String?, remarks: String?
    ): RequestBody {
        // Differs from getRequestBodyDaExpense only in the image list. Here the images are plain
        // URL strings wrapped by putImages instead of ObjImgLst models.
        val json = JsonObject()
        json.putList("objExpenseLst", mDataExpens)
        json.putImages("objImgLst", mDataImg)
        json.put("userID", userID)
        json.put("empErpID", empErpID)
        // The parameter is named claimDt, but the key stays claimDate to match the other DA
        // builder.
        json.put("claimDate", claimDt)
        json.put("claimAmount", claimAmount)
        json.put("remarks", remarks)
        json.put("_id", _id)
        return body(json)
    }

    /**
     * Another address for a party, Distribution/addUpdatePartyAlterNateAddress (mAddressSr empty
     * for a new address, else the address being edited, sent as addressSr).
     */
    @JvmStatic
    fun getRequestBodyAddMerchantNewAddresss(
        context: Context, authToken: String?, userID: String?, sr: String?, countrySr: String?,
        countryName: String?, stateSr: String?, stateName: String?, citySr: String?,
        cityName: String?, pincode: String?, addressLin1: String?, addressLin2: String?,
        latitude: String?, longitude: String?, pincodeAllocationAreaTBSr: String?,
        partyLandmark: String?, accuracy: String?, contactMobile: String?,
        contactMobileCode: String?, contactName: String?, gstNo: String?, addressLabel: String?,
        addressTye: String?, objAreaPlanner: ArrayList<ObjAreaPlannerForLocationNew>,
        mAddressSr: String?
    ): RequestBody {
        // Unlike the party builders, the location comes as separate country, state, city and pin
        // code values rather than from a pin model. The coordinates use the keys latitude and
        // longitude instead of mLat and mLong.
        val json = JsonObject()
        json.put("userID", userID)
        json.put("sr", sr)
        json.put("countrySr", countrySr)
        json.put("countryName", countryName)
        json.put("stateSr", stateSr)
        json.put("stateName", stateName)
        json.put("citySr", citySr)
        json.put("cityName", cityName)
        json.put("pincode", pincode)
        json.put("addressLin1", addressLin1)
        json.put("addressLin2", addressLin2)
        json.put("latitude", latitude)
        json.put("longitude", longitude)
        json.put("pincodeAllocationAreaTBSr", pincodeAllocationAreaTBSr)
        json.put("partyLandmark", partyLandmark)
        json.put("accuracy", accuracy)
        json.put("contactMobile", contactMobile)
        json.put("contactMobileCode", contactMobileCode)
        json.put("contactName", contactName)
        json.put("gstNo", gstNo)
        json.put("addressLabel", addressLabel)
        json.put("addressTye", addressTye)
        // Planner rows are written by Gson, the same way as in merchantJson.
        json.putList("objAreaPlanner", objAreaPlanner)
        // The address being edited is sent under addressSr, as a key separate from sr.
        json.put("addressSr", mAddressSr)
        return body(json)
    }

    /** Assigns several areas (their allocationAreaTBsr values) to one onboarded party. */
    @JvmStatic
    fun getRequestBodyAssignZones(
        mList: ArrayList<String>, assignToPartyTBSr: String?, assignGroupTBSr: String?
    ): RequestBody {
        // Uses the same allocationAreaTBsrs key as getRequestBodyAssignSalePerson; only the target
        // keys differ, a party and its group here.
        val json = JsonObject()
        json.putList("allocationAreaTBsrs", mList)
        json.put("assignToPartyTBSr", assignToPartyTBSr)
        json.put("assignGroupTBSr", assignGroupTBSr)
        return body(json)
    }

    /** Assigns several areas (their allocationAreaTBsr values) to one sales person. */
    @JvmStatic
    fun getRequestBodyAssignSalePerson(mList: ArrayList<String>, assignToUserID: String?): RequestBody {
        // The area ids go as a JSON array of strings. An empty list sends an empty array, so the
        // request names no areas.
        val json = JsonObject()
        json.putList("allocationAreaTBsrs", mList)
        json.put("assignToUserID", assignToUserID)
        return body(json)
    }

    /** Moves the listed areas under another parent area. */
    @JvmStatic
    fun getRequestBodyMigrateZones(
        mList: ArrayList<AreaAssignedResponse.Response.ObjAssgnLst>, cBy: String?,
        allocationTBSr: String?, isActive: String?, parentAreaName: String?,
        parentAreaCode: String?, underAreaCode: String?, underAreaErpID: String?
    ): RequestBody {
        // Each assigned-area row goes out whole in objAssgnLst. The parent area name, code and ERP
        // id are sent once at the top level, not per row.
        val json = JsonObject()
        json.putList("objAssgnLst", mList)
        json.put("cBy", cBy)
        json.put("allocationTBSr", allocationTBSr)
        json.put("isActive", isActive)
        json.put("parentAreaName", parentAreaName)
        json.put("parentAreaCode", parentAreaCode)
        json.put("underAreaCode", underAreaCode)
        json.put("underAreaErpID", underAreaErpID)
        return body(json)
    }

    /**
     * New service request (complaint), TallaLia/addUpdateServiceRequest: the registered product's
     * fields (item, serial number, address) at the top level, then the visit, problem and
     * assignee fields; photos as objImgLst.
     */
    @JvmStatic
    fun getRequestBodyServiceRequest(
        userID: String?, visitDate: String?, discription: String?, visitSlot: String?,
        problem: String?, problemSr: String?, mModel: YourProductListResponse.Response.ObjLst,
        mImgList: ArrayList<String>, mobile: String?, assignTo: String?, assignToName: String?
    ): RequestBody {
        val json = JsonObject()
        // The product row is flattened to the top level first, so userID, mobile and the other
        // keys added after it replace any product field of the same name.
        json.putFieldsOf(mModel)
        json.put("userID", userID)
        json.put("visitDate", visitDate)
        json.put("discription", discription)
        json.put("visitSlot", visitSlot)
        json.put("problem", problem)
        json.put("problemSr", problemSr)
        // Photos use the same imgUrl wrapping as the bank and URL-based DA bodies.
        json.putImages("objImgLst", mImgList)
        json.put("mobile", mobile)
        json.put("assignTo", assignTo)
        json.put("assignToName", assignToName)
        return body(json)
    }

    /** Distribution/addUpdateAppVisitPlan: the planned visits for an account. */
    @JvmStatic
    fun getRequestBodyVisitPlan(mList: ArrayList<DotsView>, accountID: String?, _id: String?): RequestBody {
        // Gson writes each DotsView whole into objLst, so an empty plan still sends the key with
        // an empty array.
        val json = JsonObject()
        json.putList("objLst", mList)
        json.put("accountID", accountID)
        json.put("_id", _id)
        return body(json)
    }

    /**
     * Filled visit-report form, SupportCRM/addFormTemplateResponse: the form (with its answers)
     * at the top level, then the party, customer and location it was filled for.
     */
    @JvmStatic
    fun getRequestForVisitReport(
        context: Context, mModel: CrmFormDetailReponse.Response, partyAcAlias: String?,
        customerAlias: String?, latitude: String?, longitude: String?, accuracy: String?,
        customerSr: String?, customerName: String?
    ): RequestBody {
        // Only the shared tree from visitReportJson is encoded; nothing else is added for this
        // form model.
        return body(visitReportJson(mModel, partyAcAlias, customerAlias, latitude, longitude,
            accuracy, customerSr, customerName))
    }

    /** As getRequestForVisitReport, plus the answered questions (objQues) and the distance. */
    @JvmStatic
    fun getRequestForVisitReportNew(
        context: Context, mModel: CrmFormDetailsResponseNew.Response, partyAcAlias: String?,
        customerAlias: String?, latitude: String?, longitude: String?, accuracy: String?,
        customerSr: String?, customerName: String?,
        mQList: ArrayList<CrmFormDetailsResponseNew.Response.ObjGrp.ObjQue>, distance: String?
    ): RequestBody {
        // Starts from the same tree as the other visit-report builder. objQues and distance are
        // added after it, so a form field already named objQues or distance is replaced by these
        // values.
        val json = visitReportJson(mModel, partyAcAlias, customerAlias, latitude, longitude,
            accuracy, customerSr, customerName)
        json.putList("objQues", mQList)
        json.put("distance", distance)
        return body(json)
    }

    /**
     * Takes the form as Any so both form response types can be flattened by the same code. The
     * seven strings that follow override any form field that shares their name.
     */
    private fun visitReportJson(
        mModel: Any, partyAcAlias: String?, customerAlias: String?, latitude: String?,
        longitude: String?, accuracy: String?, customerSr: String?, customerName: String?
    ): JsonObject {
        val json = JsonObject()
        // The form goes in first for the same reason as in merchantJson: later keys must win over
        // copied model fields.
        json.putFieldsOf(mModel)
        json.put("partyAcAlias", partyAcAlias)
        json.put("customerAlias", customerAlias)
        json.put("latitude", latitude)
        json.put("longitude", longitude)
        json.put("accuracy", accuracy)
        json.put("customerSr", customerSr)
        json.put("customerName", customerName)
        return json
    }
}
