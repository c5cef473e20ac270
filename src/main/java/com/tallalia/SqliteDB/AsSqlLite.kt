/*
 * Stores the app's offline data in one SQLite database through one SQLiteOpenHelper. The data
 * covers location logs, check-in status, the user's id, token, type flags and rights, a product
 * catalogue and cart, office, employee and team lists, server and local reminders, and notes.
 * onCreate builds every table on a fresh install; onUpgrade retries each later table or column
 * alone and ignores the error when it already exists. Methods take writableDatabase or
 * readableDatabase and run one statement, a bulk transaction, or a lookup that updates a matching
 * row and otherwise inserts. Some tables hold one row because their writer deletes first, and many
 * readers return an open Cursor the caller must close.
 */
package com.tallalia.SqliteDB

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import android.util.Log
import com.tallalia.ApiClient.ApiResponseModels.AllReminderResponse
import com.tallalia.ApiClient.ApiResponseModels.EmployeeListResponseOffLine
import com.tallalia.ApiClient.ApiResponseModels.ReminderModel
import com.tallalia.ApiClient.ApiResponseModels.TeamMemberListResponseOffLine
import com.tallalia.Models.AllModelClass
import com.tallalia.Utils.AppLog
import com.tallalia.Utils.Utils

/**
 * SQLiteOpenHelper opens TallaLiaSQ.db on the first writableDatabase or readableDatabase access
 * and returns the same open connection after that. The methods that call db.close() end that
 * connection, and the next access opens it again. mContext is only passed on to the helper.
 */
class AsSqlLite(private val mContext: Context) :
    SQLiteOpenHelper(mContext, DATABASE_NAME, null, DATABASE_VERSION) {

    /**
     * Table and column names shared by onCreate, onUpgrade and the query methods. The KEY_ columns
     * belong to ReminderTable only; the other tables are named by string literals inside the SQL.
     */
    companion object {
        private const val DATABASE_NAME = "TallaLiaSQ.db"
        /**
         * SQLiteOpenHelper stores this number in the database file. An installed copy with a lower
         * number gets onUpgrade, and a new install gets onCreate only. A new table or column
         * therefore has to be added to both methods, and this number raised.
         */
        private const val DATABASE_VERSION = 12
        /**
         * ReminderLastSync keeps one row with the time of the last reminder sync:
         * insertLastUpdate(datetime) empties it before inserting, and getLastUpdate() reads the
         * first row.
         */
        private const val REMINDER_SYNC_DATE = "ReminderLastSync"
        /**
         * AllReminderTable mirrors AllReminderResponse.Response.ObjLst rows. The server _id is the
         * upsert key, and the column order in onCreate fixes the cursor indexes the reminder
         * readers use.
         */
        private const val ALL_REMINDER_TABLE = "AllReminderTable"
        /**
         * ReminderTable keeps ReminderModel rows made on the device. Its id column is the INTEGER
         * PRIMARY KEY, so SQLite picks the value on insert and addReminder returns it.
         */
        private const val TABLE_REMINDERS = "ReminderTable"
        //tableName VirtualOfficeListTable
        private const val VIRTUAL_OFFICE_LIST_TABLE = "VirtualOfficeListTable"
        //tableName EmployeeListTable
        private const val EMPLOYEE_LIST_TABLE = "EmployeeListTable"
        //tableName TeamMemberListTable
        private const val TEAM_MEMBER_LIST_TABLE = "TeamMemberListTable"
        // The notes of the add-note screen: checklist items and checked items one a line, colour, and the deal ("" for none).
        private const val NOTES_TABLE = "NotesTable"
        /**
         * Shared by onCreate and onUpgrade so a fresh install and an upgraded one get the same
         * columns. sr is the id that saveNote returns and that getNotes sorts by.
         */
        private const val CREATE_NOTES_TABLE = "create table $NOTES_TABLE(sr INTEGER PRIMARY KEY AUTOINCREMENT,dealSr Text,colorCode Text,items Text,checkedItems Text)"
        /**
         * KEY_ID through KEY_PERCENTAGE are the ReminderTable columns in creation order, which is
         * also the order SELECT * returns. The ReminderModel readers rely on this when they take
         * cursor indexes 0 to 18 as id, deal_id, title and so on through percentage.
         */
        private const val KEY_ID = "id"


        private const val KEY_DEAL_ID = "deal_id"
        private const val KEY_TITLE = "title"
        private const val KEY_NAME = "name"
        private const val KEY_PHONE_CODE = "phone_code"
        private const val KEY_PHONE = "phone"
        private const val KEY_REMARKS = "remarks"
        private const val KEY_PURPOSE = "purpose"
        private const val KEY_DATE = "date"
        private const val KEY_TIME = "time"
        private const val KEY_REPEAT = "repeat"
        private const val KEY_REPEAT_NO = "repeat_no"
        private const val KEY_REPEAT_TYPE = "repeat_type"
        private const val KEY_ACTIVE = "active"
        private const val KEY_ADDRESS = "address"
        private const val KEY_VALUE = "value"
        private const val KEY_SOURCE = "source"
        private const val KEY_RATING = "rating"
        private const val KEY_PERCENTAGE = "percentage"

    }

    /**
     * Runs once, when the database file does not exist yet, and creates every table in one go. A
     * table added here also needs a guarded create in onUpgrade, or installs that already exist
     * never get it.
     */
    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL("create table " + REMINDER_SYNC_DATE + "(sr INTEGER PRIMARY KEY AUTOINCREMENT,datetime Text,accountId Text)")

        // Column positions matter to the readers: sr is index 0, rowNumber 1, reminderTypeTxt 2,
        // and so on up to stageName at 28. getReminderByID and the getReminderByDealID methods
        // read index 0 and then 2 to 28, skipping rowNumber.
        db.execSQL("create table " + ALL_REMINDER_TABLE + "(sr INTEGER PRIMARY KEY AUTOINCREMENT,rowNumber Text,reminderTypeTxt Text,uDtStr Text,reminderDate Text,reminderTime Text,_id Text,dealID Text,employeeID Text,employeeName Text,employeeAlias Text,employeeGroup Text,reminderType Text,uBy Text,cBy Text,enquiryID Text,dealTBType Text,partyACName Text,dealValue Text,leadSource Text,stageRating Text,dealProbability Text,mobile Text,mobileCountry Text,assignedToName Text,status Text,remarks Text,address Text,stageName Text)")

        // Built from the KEY_ constants, so addReminder, getReminder and
        // updateReminder(ReminderModel) use the same names as the schema. SQLite gives the BOOLEAN
        // columns repeat and active numeric affinity.
        val createReminderTable = ("CREATE TABLE " + TABLE_REMINDERS + "("
                + KEY_ID + " INTEGER PRIMARY KEY," + KEY_DEAL_ID + " TEXT,"
                + KEY_TITLE + " TEXT," + KEY_NAME + " TEXT,"
                + KEY_PHONE_CODE + " TEXT," + KEY_PHONE + " TEXT,"
                + KEY_REMARKS + " TEXT," + KEY_PURPOSE + " TEXT,"
                + KEY_DATE + " TEXT," + KEY_TIME + " INTEGER,"
                + KEY_REPEAT + " BOOLEAN," + KEY_REPEAT_NO + " INTEGER,"
                + KEY_REPEAT_TYPE + " TEXT," + KEY_ACTIVE + " BOOLEAN,"
                + KEY_ADDRESS + " TEXT," + KEY_VALUE + " TEXT,"
                + KEY_SOURCE + " TEXT," + KEY_RATING + " TEXT,"
                + KEY_PERCENTAGE + " TEXT" + ")")
        db.execSQL(createReminderTable)

        // The cart methods name the column "ItemTbSr" while it is declared itemTbSr; SQLite column
        // names are case-insensitive, so both refer to the same column. totalprice is declared
        // String, which SQLite gives numeric affinity, so number-like totals are stored as numbers
        // for the sum() queries.
        db.execSQL("create table MyCartTb(sr INTEGER PRIMARY KEY AUTOINCREMENT,Type Text,ProductId Text,Quantity Text,price Text,totalprice String,Discount Text,startdate Text,deliveriesCount Text,repeatDay Text,Imgurl Text,ProductName Text,isSubscription Text,unit Text,skuNo Text,itemTbSr Text,deliveryDate Text,mrp Text,sizeName Text,packName Text,packSize Text,packQty Text,demandQty Text,systemQty Text,partySr text,userId text)")
        // Product groups per party; AddCategoryTb keeps one row for each groupSr and partySr pair.
        db.execSQL("create table CategoryTB(sr INTEGER PRIMARY KEY AUTOINCREMENT,groupSr text,groupName text,imgUrl text,orderBy text,partySr text)")
        // Catalogue items. itemTbSr links an item to its cart row in MyCartTb and groupTBSr links
        // it to its group; the join readers depend on both names.
        db.execSQL("create table CategoryItemsTB(sr INTEGER PRIMARY KEY AUTOINCREMENT,groupImgUrl text, groupTBSr text,imgUrl text,isSubscribe text, itemCode text, itemGroupName text, itemName text, itemTbSr text,mrp text,packName text,packSize text,productId text,salePrice text,sizeName text,skuNo text,strskuNo text,unit text,uom text,userID text,demandQty text,systemQty text,packQty text,partySr text)")
        // One row per partySr with that party's last catalogue update time, kept to one because
        // insertLastUpdate(lstUpDate, partySr) deletes the party's row first.
        db.execSQL("create table CheckLastUpdate(sr INTEGER PRIMARY KEY AUTOINCREMENT,lstUpDate text,isDataAvailable text,partySr text)")
        db.execSQL("create table UserDetails(sr INTEGER PRIMARY KEY AUTOINCREMENT,tokenKey Text,partyAcTBSr Text,contactPersonTBSr Text,customerEmail Text,customerName Text,partyAcName Text,partyAddress Text,partyLocation Text,partyLocationSr Text,partyCity Text,districtSr Text,societySr Text,blockSr Text,block Text,buildingno Text,mobileCountry Text,society Text,partyState Text,partyCountry Text,partyPinCode Text,parentID Text,loginKey Text,partyLocalitySr Text,lati Text,longti Text,accuracy Text,partyLandmark Text,gender Text,imgUrl Text,CustomerMobile Text,erpName Text,aliasName Text,dob Text,doa Text)")

        // Location fixes. insertLocationLog treats datetime plus userId as the row key, date and
        // userId select a day's rows, and uploaded holds the send state that the '0' and '1'
        // queries filter on. The sr, datetime, lat, long, accuracy, distance order is what
        // lastIndexData and getDistance read by index.
        db.execSQL("create table MyLocationLogs(sr INTEGER PRIMARY KEY AUTOINCREMENT,datetime Text,lat Text,long Text,accuracy Text,distance Text,date Text,uploaded Text,locationID Text,deviceId Text,deviceName Text,battery Text,logTypeValue Text,accountName Text,userId Text,orderID Text,orderAmt Text,surveyID Text,surveyTitle Text,checkInPurpose Text,checkInPurposeID Text,dropReason Text,dropReasonID Text,remarks Text,accountSr Text,gpsAddress Text,accountGroup Text,cDt Text)")
        // One row per datetime string, written by insertCheckInOut and read by isCheckInToday and
        // getCheckInOutStatus.
        db.execSQL("create table CheckInOut(sr INTEGER PRIMARY KEY AUTOINCREMENT,datetime Text,status Text)")

        // Single row with erpId at index 1 and authToken at index 2. getErpId and getAuthToken
        // read those indexes, so a column inserted before them would shift both.
        db.execSQL("create table UserDetailsTb(sr INTEGER PRIMARY KEY AUTOINCREMENT,erpId Text,authToken Text)")
        db.execSQL("create table UserSettingTb(sr INTEGER PRIMARY KEY AUTOINCREMENT,autoStart Text,batteryOptimize Text)")
        // Per-day counters, kept to one row per type, date and userId by insertLocationLogGraph.
        db.execSQL("create table MyLocationLogsGraph(sr INTEGER PRIMARY KEY AUTOINCREMENT,rowNumber Text,type Text,typeValue Text,count Text,date Text,userId Text)")
        // The sr column holds a value from the caller, so the autoincrement key of this table is
        // named srNo instead.
        db.execSQL("create table PageRight(srNo INTEGER PRIMARY KEY AUTOINCREMENT,sr Text,securePagesTitleTBSr Text,moduleName Text,secureModulePagesTBSr Text,pageLevel Text,userAccess Text,teamAccess Text,adminAccess Text,adminAccess2 Text,adminAccess3 Text)")
        db.execSQL("create table ModuleRight(sr INTEGER PRIMARY KEY AUTOINCREMENT,designationSr Text,designation Text,moduleID Text,moduleAccess Text,accessLevel Text,moduleName Text,viewAccess Text,addAccess Text,editAccess Text,deleteAccess Text)")
        db.execSQL("create table UserType(sr INTEGER PRIMARY KEY AUTOINCREMENT,isSuperAdmin Text,isAdmin Text,isClient Text,isEmployee Text)")

        // Rows added by insertCounter and counted by getCounter with substring matches on phone
        // and type.
        db.execSQL("create table MyCounters(sr INTEGER PRIMARY KEY AUTOINCREMENT,id Text,name Text,phone Text,type Text)")

        // objPurposeLst is a single Text value, so insertVirtualOffice receives any list already
        // turned into one string.
        db.execSQL("create table VirtualOfficeListTable(srN INTEGER PRIMARY KEY AUTOINCREMENT, rowNumber Text,erpID Text,virtualOfficeName Text,employeeCount Text,adminCount Text,accountCount Text,purposeCount Text,aliasName Text,strCdt Text,isEmployee Text,isAdmin Text,isCheckInOutImg Text,showAllMember Text,objPurposeLst Text)")
        // virtualOfficeSr links each employee to an office; the per-office delete and select both
        // match on it.
        db.execSQL("create table EmployeeListTable(srN INTEGER PRIMARY KEY AUTOINCREMENT,rowNumber Text,employeeErpID Text,employeeName Text,employeeAlias Text,mobileCountryCode Text,mobile Text,designationSr Text,designation Text, isAdmin Text,virtualOfficeSr Text)")

        // Team member rows, matched and deleted by partyAcTBSr.
        db.execSQL("create table TeamMemberListTable(srN INTEGER PRIMARY KEY AUTOINCREMENT,partyAcTBSr Text,partyName Text,aliasID Text,aliasName Text,groupTBSr Text,groupName Text)")
        db.execSQL(CREATE_NOTES_TABLE)


    }


    fun getDistance(context: Context, lati: String, longti: String): String {
        var mDistance = "0.0"
        try {
            val getLastIndexData = lastIndexData
            if (getLastIndexData != null && getLastIndexData.moveToFirst()) {
                do {
                    // Indexes follow lastIndexData's select list: 0 is sr, 1 datetime, 2 lat and 3
                    // long. The first two are only logged.
                    val ld = getLastIndexData.getString(0)
                    val ld1 = getLastIndexData.getString(1)
                    val ld2 = getLastIndexData.getString(2)
                    val ld3 = getLastIndexData.getString(3)
                    AppLog.printLog("lastLatLong", "$ld, $ld1, $ld2 $ld3")
                    val distanceFrLast: Double = Utils.checkDistanceAsqlite(
                        ld2.toDouble(), ld3.toDouble(), lati.toDouble(), longti.toDouble(), 'K', context
                    )
                    mDistance = distanceFrLast.toString()


                } while (getLastIndexData.moveToNext())
            }
            getLastIndexData.close()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        AppLog.printLog("mDistance__isHere__", mDistance)
        return mDistance
    }

    //code Manage Virtual Office
    fun insertEmpListOfflineBulk(mList: java.util.ArrayList<EmployeeListResponseOffLine.Response.ObjEmpLst>, virtualOfficeSr: String) {
        // Inserts every employee of one office inside a single transaction: either all rows are
        // written, or, when anything in the loop throws, endTransaction discards them all. Rows
        // are appended with no check on employeeErpID, so calling this twice for one office
        // without deleteVirtualOfficeEmp in between stores each employee twice.
        val db = writableDatabase
        db.beginTransaction()
        try {
            // One ContentValues is reused for all rows. Every key is put again on each pass, so no
            // value from the previous employee carries over.
            val values = ContentValues()
            for (lst in mList) {
                // Nulls are replaced with "" on the caller's own objects. The list passed in
                // therefore comes back changed, and the table stores empty strings instead of
                // NULL.
                if (lst.rowNumber == null) {
                    lst.rowNumber = ""
                }
                if (lst.employeeErpID == null) {
                    lst.employeeErpID = ""
                }
                if (lst.employeeName == null) {
                    lst.employeeName = ""
                }
                if (lst.employeeAlias == null) {
                    lst.employeeAlias = ""
                }
                if (lst.mobileCountryCode == null) {
                    lst.mobileCountryCode = ""
                }
                if (lst.mobile == null) {
                    lst.mobile = ""
                }
                if (lst.designationSr == null) {
                    lst.designationSr = ""
                }
                if (lst.designation == null) {
                    lst.designation = ""
                }
                if (lst.isAdmin == null) {
                    lst.isAdmin = ""
                }
                values.put("rowNumber", lst.rowNumber)
                values.put("employeeErpID", lst.employeeErpID)
                values.put("employeeName", lst.employeeName)
                values.put("employeeAlias", lst.employeeAlias)
                values.put("mobileCountryCode", lst.mobileCountryCode)
                values.put("mobile", lst.mobile)
                values.put("designationSr", lst.designationSr)
                values.put("designation", lst.designation)
                values.put("isAdmin", lst.isAdmin)
                // The office key is the same for every row of the call; getEmpListOffline and
                // deleteVirtualOfficeEmp match on it.
                values.put("virtualOfficeSr", virtualOfficeSr)
                AppLog.printLog("insertPriceList", values)
                db.insert(EMPLOYEE_LIST_TABLE, null, values)
            }
            // Marks the transaction for commit. It is reached only when the whole loop has
            // finished; without it, endTransaction in finally rolls the inserts back.
            db.setTransactionSuccessful()
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            db.endTransaction()
        }
    }

    /**
     * The erpID argument is compared with virtualOfficeSr, so this removes all employees stored
     * under that office. Errors are ignored.
     */
    fun deleteVirtualOfficeEmp(erpID: String) {
        try {
            val db = writableDatabase
            db.execSQL("delete from $EMPLOYEE_LIST_TABLE where virtualOfficeSr=?", arrayOf<Any>(erpID))
        } catch (e: java.lang.Exception) {
        }
    }

    /**
     * Returns an open cursor over all columns of the office's employees, in EmployeeListTable
     * order with srN first and virtualOfficeSr last. The caller reads and closes it.
     */
    fun getEmpListOffline(virtualOfficeSr: String): Cursor {
        var cursor: Cursor? = null
        try {
            cursor = writableDatabase
                    .rawQuery("select * from $EMPLOYEE_LIST_TABLE where virtualOfficeSr=?", arrayOf(virtualOfficeSr))
        } catch (e: java.lang.Exception) {
        }
        return cursor!!
    }

    /**
     * A property whose getter runs the delete. Merely evaluating deleteEmpListOffline, as
     * deleteVirtualOfficeData and deleteDb do in a bare statement, empties EmployeeListTable.
     */
    val deleteEmpListOffline: Unit
        get() {
            try {
                val db = writableDatabase
                db.execSQL("delete from  $EMPLOYEE_LIST_TABLE")
            } catch (e: java.lang.Exception) {
            }
        }

    /**
     * Removes the office row with this erpID. Its employees in EmployeeListTable are not touched
     * here.
     */
    fun deleteVirtualOffice(erpID: String) {
        try {
            val db = writableDatabase
            db.execSQL("delete from $VIRTUAL_OFFICE_LIST_TABLE where erpID=?", arrayOf<Any>(erpID))
        } catch (e: java.lang.Exception) {
        }
    }

    /**
     * Open cursor over every stored office, srN first; the caller closes it.
     */
    val virtualOfficeList: Cursor
        get() {
            var cursor: Cursor? = null
            try {
                cursor = writableDatabase.rawQuery("select * from $VIRTUAL_OFFICE_LIST_TABLE", null)
            } catch (e: java.lang.Exception) {
            }
            return cursor!!
        }

    /**
     * Evaluating this property empties VirtualOfficeListTable.
     */
    val deleteVirtualOfficeList: Unit
        get() {
            try {
                val db = writableDatabase
                db.execSQL("delete from  $VIRTUAL_OFFICE_LIST_TABLE")
            } catch (e: java.lang.Exception) {
            }
        }

    /**
     * Upsert keyed on erpID. When the lookup finds the office, all its columns are rewritten;
     * otherwise a new row is inserted. Repeating a sync with the same erpID therefore leaves one
     * row per office. Errors are printed and the call returns normally.
     */
    fun insertVirtualOffice(rowNumber: String, erpID: String, virtualOfficeName: String, employeeCount: String, adminCount: String, accountCount: String,
                            purposeCount: String, strCdt: String, isEmployee: String, isAdmin: String, isCheckInOutImg: String, showAllMember: String, objPurposeLst: String) {
        val db = writableDatabase
        try {
            val values = ContentValues()
            values.put("rowNumber", rowNumber)
            values.put("erpID", erpID)
            values.put("virtualOfficeName", virtualOfficeName)
            values.put("employeeCount", employeeCount)
            values.put("adminCount", adminCount)
            values.put("accountCount", accountCount)
            values.put("purposeCount", purposeCount)
            values.put("strCdt", strCdt)
            values.put("isEmployee", isEmployee)
            values.put("isAdmin", isAdmin)
            values.put("isCheckInOutImg", isCheckInOutImg)
            values.put("showAllMember", showAllMember)
            values.put("objPurposeLst", objPurposeLst)
            val cursor = db.rawQuery("SELECT erpID FROM $VIRTUAL_OFFICE_LIST_TABLE where erpID=?", arrayOf(erpID))
            // The update branch keeps the existing srN, so an office keeps its place in
            // virtualOfficeList.
            if (cursor.moveToFirst()) {
                db.update(VIRTUAL_OFFICE_LIST_TABLE, values, "erpID=?", arrayOf(erpID))
            } else {
                db.insert(VIRTUAL_OFFICE_LIST_TABLE, null, values)
            }
            cursor.close()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Evaluates the two delete properties for their side effect, offices first and then employees.
     * Team members are not cleared here.
     */
    fun deleteVirtualOfficeData() {
        try {
            deleteVirtualOfficeList
            deleteEmpListOffline
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Each change sits in its own try, so a failing step, such as a create for a table that
     * already exists, is skipped without stopping the rest. The method retries the whole list on
     * every upgrade instead of branching on oldVersion. A later table or column has to be appended
     * here, guarded the same way.
     */
    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {

        // SQLiteOpenHelper calls onUpgrade only when the stored version is lower than
        // DATABASE_VERSION, so this return is reached only through a direct call with equal or
        // reversed versions.
        if (oldVersion >= newVersion) return
        try {
            db.execSQL("create table $TEAM_MEMBER_LIST_TABLE(srN INTEGER PRIMARY KEY AUTOINCREMENT,partyAcTBSr Text,partyName Text,aliasID Text,aliasName Text,groupTBSr Text,groupName Text)")
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
        try {
            db.execSQL("create table $VIRTUAL_OFFICE_LIST_TABLE(srN INTEGER PRIMARY KEY AUTOINCREMENT, rowNumber Text,erpID Text,virtualOfficeName Text,employeeCount Text,adminCount Text,accountCount Text,purposeCount Text,aliasName Text,strCdt Text,isEmployee Text,isAdmin Text,isCheckInOutImg Text,showAllMember Text,objPurposeLst Text)")
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
        try {
            db.execSQL("create table $EMPLOYEE_LIST_TABLE(srN INTEGER PRIMARY KEY AUTOINCREMENT,rowNumber Text,employeeErpID Text,employeeName Text,employeeAlias Text,mobileCountryCode Text,mobile Text,designationSr Text,designation Text, isAdmin Text,virtualOfficeSr Text)")
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
        // SQLite's ALTER TABLE ADD takes one column per statement, so each MyLocationLogs column
        // gets its own guarded statement. On an install that already has the column, the
        // duplicate-column error is swallowed.
        try {
            db.execSQL("Alter table MyLocationLogs Add checkInPurpose Text")
        } catch (e: java.lang.Exception) {
        }
        try {
            db.execSQL("Alter table MyLocationLogs Add checkInPurposeID Text")
        } catch (e: java.lang.Exception) {
        }
        try {
            db.execSQL("Alter table MyLocationLogs Add dropReason Text")
        } catch (e: java.lang.Exception) {
        }
        try {
            db.execSQL("Alter table MyLocationLogs Add dropReasonID Text")
        } catch (e: java.lang.Exception) {
        }
        try {
            db.execSQL("Alter table MyLocationLogs Add remarks Text")
        } catch (e: java.lang.Exception) {
        }
        try {
            db.execSQL("Alter table MyLocationLogs Add accountSr Text")
        } catch (e: java.lang.Exception) {
        }
        try {
            db.execSQL("Alter table MyLocationLogs Add gpsAddress Text")
        } catch (e: java.lang.Exception) {
        }
        try {
            db.execSQL("Alter table MyLocationLogs Add accountGroup Text")
        } catch (e: java.lang.Exception) {
        }
        try {
            db.execSQL("Alter table MyLocationLogs Add cDt Text")
        } catch (e: java.lang.Exception) {
        }
        // These alters run before the PageRight create below. On an install that has PageRight,
        // they add the two columns. On one that lacks it, they fail, and the create then makes the
        // table with both columns already present.
        try {
            db.execSQL("Alter table PageRight Add adminAccess2 Text")
        } catch (e: java.lang.Exception) {
        }
        try {
            db.execSQL("Alter table PageRight Add adminAccess3 Text")
        } catch (e: java.lang.Exception) {
        }
        // Guarded creates for tables that older installs may lack. When the table exists, the
        // error is swallowed and its rows are kept.
        try {
            db.execSQL("create table MyCounters(sr INTEGER PRIMARY KEY AUTOINCREMENT,id Text,name Text,phone Text,type Text)")
        } catch (e: java.lang.Exception) {
        }
        try {
            db.execSQL("create table PageRight(srNo INTEGER PRIMARY KEY AUTOINCREMENT,sr Text,securePagesTitleTBSr Text,moduleName Text,secureModulePagesTBSr Text,pageLevel Text,userAccess Text,teamAccess Text,adminAccess Text,adminAccess2 Text,adminAccess3 Text)")
        } catch (e: java.lang.Exception) {
        }
        try {
            db.execSQL("create table ModuleRight(sr INTEGER PRIMARY KEY AUTOINCREMENT,designationSr Text,designation Text,moduleID Text,moduleAccess Text,accessLevel Text,moduleName Text,viewAccess Text,addAccess Text,editAccess Text,deleteAccess Text)")
        } catch (e: java.lang.Exception) {
        }
        // Uses the same CREATE_NOTES_TABLE text as onCreate, so upgraded and fresh installs share
        // one notes schema.
        try {
            db.execSQL(CREATE_NOTES_TABLE)
        } catch (e: java.lang.Exception) {
        }
        try {
            db.execSQL("create table UserType(sr INTEGER PRIMARY KEY AUTOINCREMENT,isSuperAdmin Text,isAdmin Text,isClient Text,isEmployee Text)")
        } catch (e: java.lang.Exception) {
        }
    }


    /**
     * Open cursor with only the partyAcTBSr column of each stored team member; the caller closes
     * it.
     */
    val teamMemberListOffline: Cursor
        get() {
            var cursor: Cursor? = null
            try {
                cursor = writableDatabase.rawQuery("select partyAcTBSr from $TEAM_MEMBER_LIST_TABLE", null)
            } catch (e: java.lang.Exception) {
            }
            return cursor!!
        }


    /**
     * The erpID argument is matched against partyAcTBSr, removing that team member's row or rows.
     */
    fun deleteTeamMember(erpID: String) {
        try {
            val db = writableDatabase
            db.execSQL("delete from $TEAM_MEMBER_LIST_TABLE where partyAcTBSr=?", arrayOf<Any>(erpID))
        } catch (e: java.lang.Exception) {
        }
    }

    /**
     * Follows the pattern of insertEmpListOfflineBulk: one transaction, nulls turned into "" on
     * the caller's objects, and one ContentValues refilled with every key on each pass. Rows are
     * plain appends, so a member already stored is added again.
     */
    fun insertTeamMemberOfflineBulk(mList: java.util.ArrayList<TeamMemberListResponseOffLine.Response.ObjLst>) {
        val db = writableDatabase
        db.beginTransaction()
        try {
            val values = ContentValues()
            for (lst in mList) {
                if (lst.aliasID == null) {
                    lst.aliasID = ""
                }
                if (lst.aliasName == null) {
                    lst.aliasName = ""
                }
                if (lst.groupName == null) {
                    lst.groupName = ""
                }
                if (lst.groupTBSr == null) {
                    lst.groupTBSr = ""
                }
                if (lst.partyAcTBSr == null) {
                    lst.partyAcTBSr = ""
                }
                if (lst.partyName == null) {
                    lst.partyName = ""
                }

                values.put("aliasID", lst.aliasID)
                values.put("aliasName", lst.aliasName)
                values.put("groupName", lst.groupName)
                values.put("groupTBSr", lst.groupTBSr)
                values.put("partyAcTBSr", lst.partyAcTBSr)
                values.put("partyName", lst.partyName)
                db.insert(TEAM_MEMBER_LIST_TABLE, null, values)
            }
            // Reached only after every row has been inserted; an exception skips it, and
            // endTransaction discards the whole batch.
            db.setTransactionSuccessful()
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        } finally {
            db.endTransaction()
        }
    }

    /**
     * Single-member upsert keyed on partyAcTBSr, unlike the bulk insert: an existing row is
     * overwritten, and otherwise a new one is inserted. Nulls are cleared first, so the toString
     * calls below compare against "" rather than "null". For example, a member with no partyAcTBSr
     * matches a stored row whose partyAcTBSr is "".
     */
    fun insertTeamMemberListOffline(mModel: TeamMemberListResponseOffLine.Response.ObjLst) {
        val db = writableDatabase
        try {
            if (mModel.aliasID == null) {
                mModel.aliasID = ""
            }
            if (mModel.aliasName == null) {
                mModel.aliasName = ""
            }
            if (mModel.groupName == null) {
                mModel.groupName = ""
            }
            if (mModel.groupTBSr == null) {
                mModel.groupTBSr = ""
            }
            if (mModel.partyAcTBSr == null) {
                mModel.partyAcTBSr = ""
            }
            if (mModel.partyName == null) {
                mModel.partyName = ""
            }
            val values = ContentValues()
            values.put("aliasID", mModel.aliasID)
            values.put("aliasName", mModel.aliasName)
            values.put("groupName", mModel.groupName)
            values.put("groupTBSr", mModel.groupTBSr)
            values.put("partyAcTBSr", mModel.partyAcTBSr)
            values.put("partyName", mModel.partyName)

            val cursor = db.rawQuery("SELECT partyAcTBSr FROM $TEAM_MEMBER_LIST_TABLE where partyAcTBSr=?", arrayOf(mModel.partyAcTBSr.toString()))
            if (cursor.moveToFirst()) {
                db.update(TEAM_MEMBER_LIST_TABLE, values, "partyAcTBSr=?", arrayOf(mModel.partyAcTBSr.toString()))
            } else {
                db.insert(TEAM_MEMBER_LIST_TABLE, null, values)
            }
            cursor.close()
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }
    // TeamMemberList code end

    fun insertCounter(id: String?, name: String, phone: String, type: String) {
        // Appends a counter row with no duplicate check; a null id is stored as NULL.
        val db = writableDatabase
        try {
            val values = ContentValues()
            values.put("id", id)
            values.put("name", name)
            values.put("phone", phone)
            values.put("type", type)
            db.insert("MyCounters", null, values)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Counts the MyCounters rows whose phone contains number and whose type contains type; the %
     * on each side makes both substring matches. For example, number "0123" matches a stored phone
     * "5550123". A % or _ inside the arguments also acts as a LIKE wildcard, and LIKE ignores
     * ASCII case.
     */
    fun getCounter(number: String, type: String): Int {
        var cursor: Cursor? = null

        AppLog.printLog("getSearchLogsItem11")
        try {
            val db = readableDatabase
            cursor = db
                .rawQuery(
                    "select * from MyCounters where phone like ? and type like ?",
                    arrayOf("%$number%", "%$type%")
                )
            // The result is the cursor's row count; the cursor is closed before the value is
            // returned.
            val count = cursor.count
            cursor.close()
            return count
        } catch (e: Exception) {
            Log.d("CheckError", "CheckError$e")
        }
        return cursor!!.count
    }

    /**
     * Appends one PageRight row. Nothing replaces an earlier row for the same page, so a resync
     * without deletePageRight first leaves two rows for that page.
     */
    fun insertPageRight(
        sr: String, securePagesTitleTBSr: String, moduleName: String,
        secureModulePagesTBSr: String, pageLevel: String, userAccess: String,
        teamAccess: String, adminAccess: String,
        adminAccess2: String, adminAccess3: String
    ) {
        val db = writableDatabase
        try {
            val values = ContentValues()
            values.put("sr", sr)
            values.put("securePagesTitleTBSr", securePagesTitleTBSr)
            values.put("moduleName", moduleName)
            values.put("secureModulePagesTBSr", secureModulePagesTBSr)
            values.put("pageLevel", pageLevel)
            values.put("userAccess", userAccess)
            values.put("teamAccess", teamAccess)
            values.put("adminAccess", adminAccess)
            values.put("adminAccess2", adminAccess2)
            values.put("adminAccess3", adminAccess3)
            db.insert("PageRight", null, values)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    /**
     * Keeps the signed-in user's flags as one row, "true" or "false", in the column order the
     * readers below take (1 super admin, 2 admin, 3 client, 4 employee).
     */
    fun insertUserType(isSuperAdmin: Boolean, isAdmin: Boolean, isClient: Boolean, isEmployee: Boolean) {
        // Evaluating deleteUserType empties the table before the insert below. Together with the
        // readers, which keep the last row they walk, this leaves one current set of flags.
        deleteUserType
        try {
            val values = ContentValues()
            values.put("isSuperAdmin", isSuperAdmin.toString())
            values.put("isAdmin", isAdmin.toString())
            values.put("isClient", isClient.toString())
            values.put("isEmployee", isEmployee.toString())
            writableDatabase.insert("UserType", null, values)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Evaluating this property deletes every UserType row; insertUserType and deleteDb use it that
     * way.
     */
    val deleteUserType: Unit
        get() {
            try {
                writableDatabase.execSQL("delete from UserType")
            } catch (e: java.lang.Exception) {
            }
        }

    /**
     * Walks all UserType rows and keeps column 2 of the last one. With the single row left by
     * insertUserType it returns "true" or "false", for example "true" after insertUserType(false,
     * true, false, false). An empty table or any error gives "".
     */
    fun isAdmin(): String {
        var admin = ""
        try {
            val db = this.writableDatabase
            val cursor = db.rawQuery("select * from UserType", null)
            if (cursor.moveToFirst()) {
                do {
                    admin = cursor.getString(2)
                } while (cursor.moveToNext())
            }
            cursor.close()
        } catch (e: Exception) {
        }
        return admin
    }

    /**
     * Same walk as isAdmin, keeping column 3; gives "" when the table is empty or the query fails.
     */
    fun isClient(): String {
        var admin = ""
        try {
            val db = this.writableDatabase
            val cursor = db.rawQuery("select * from UserType", null)
            if (cursor.moveToFirst()) {
                do {
                    admin = cursor.getString(3)
                } while (cursor.moveToNext())
            }
            cursor.close()
        } catch (e: Exception) {
        }
        return admin
    }

    /**
     * Same walk, keeping column 1; gives "" when no row exists or the query fails.
     */
    fun isSuperAdmin(): String {
        var admin = ""
        try {
            val db = this.writableDatabase
            val cursor = db.rawQuery("select * from UserType", null)
            if (cursor.moveToFirst()) {
                do {
                    admin = cursor.getString(1)
                } while (cursor.moveToNext())
            }
            cursor.close()
        } catch (e: Exception) {
        }
        return admin
    }

    /**
     * Same walk, keeping column 4; gives "" when no row exists or the query fails.
     */
    fun isEmployee(): String {
        var admin = ""
        try {
            val db = this.writableDatabase
            val cursor = db.rawQuery("select * from UserType", null)
            if (cursor.moveToFirst()) {
                do {
                    admin = cursor.getString(4)
                } while (cursor.moveToNext())
            }
            cursor.close()
        } catch (e: Exception) {
        }
        return admin
    }

    /**
     * Open cursor over the ModuleRight rows whose moduleID equals the argument named sr. Columns
     * come in table order with sr first; the caller closes the cursor.
     */
    fun getModuleRight(sr: String): Cursor {
        var cursor: Cursor? = null
        try {
            val db = this.writableDatabase
            cursor = db.rawQuery("select * from ModuleRight where moduleID=?", arrayOf(sr))
        } catch (e: Exception) {
        }
        return cursor!!
    }

    /**
     * Substring search over item name or group name. Because LIKE ignores ASCII case, "oil" also
     * finds "Mustard Oil". The result is capped at 100 rows, and null is returned instead of a
     * cursor when the query throws.
     */
    fun getSearchItems(value: String, index: Int): Cursor? {
        var cursor: Cursor? = null
        try {
            val db = this.writableDatabase
            val query = "select * from CategoryItemsTB where itemName like ? or itemGroupName like ? limit 100"
            AppLog.printLog(query)
            cursor = db.rawQuery(query, arrayOf("%$value%", "%$value%"))
        } catch (e: Exception) {
        }
        return cursor
    }

    /**
     * Open cursor over the PageRight rows for one secureModulePagesTBSr. srNo is column 0 and the
     * stored sr is column 1.
     */
    fun getPageRight(sr: String): Cursor {
        var cursor: Cursor? = null
        try {
            val db = this.writableDatabase
            cursor = db.rawQuery("select * from PageRight where secureModulePagesTBSr=?", arrayOf(sr))
        } catch (e: Exception) {
        }
        return cursor!!
    }

    /**
     * Evaluating this property empties TeamMemberListTable; deleteDb uses it that way.
     */
    val deleteTeamMemberListOffline: Unit
        get() {
            try {
                val db = writableDatabase
                db.execSQL("delete from  $TEAM_MEMBER_LIST_TABLE")
            } catch (e: java.lang.Exception) {
            }
        }

    /**
     * Evaluating this property deletes every module right.
     */
    val deleteModuleRight: Unit
        get() {
            try {
                val db = writableDatabase
                db.execSQL("delete from ModuleRight")
            } catch (e: java.lang.Exception) {
            }
        }

    /**
     * Evaluating this property deletes every page right.
     */
    val deletePageRight: Unit
        get() {
            try {
                val db = writableDatabase
                db.execSQL("delete from PageRight")
            } catch (e: java.lang.Exception) {
            }
        }

    /**
     * Appends one ModuleRight row without looking for an earlier row with the same moduleID, so
     * repeated syncs need deleteModuleRight first to avoid duplicates.
     */
    fun insertModuleRight(
        designationSr: String, designation: String, moduleID: String,
        moduleAccess: String, accessLevel: String, moduleName: String,
        viewAccess: String, addAccess: String,
        editAccess: String, deleteAccess: String
    ) {
        val db = writableDatabase
        try {
            val values = ContentValues()
            values.put("designationSr", designationSr)
            values.put("designation", designation)
            values.put("moduleID", moduleID)
            values.put("moduleAccess", moduleAccess)
            values.put("accessLevel", accessLevel)
            values.put("moduleName", moduleName)
            values.put("viewAccess", viewAccess)
            values.put("addAccess", addAccess)
            values.put("editAccess", editAccess)
            values.put("deleteAccess", deleteAccess)
            db.insert("ModuleRight", null, values)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Evaluating this property empties UserSettingTb.
     */
    val deleteUserSetting: Unit
        get() {
            try {
                val db = writableDatabase
                db.execSQL("delete from UserSettingTb")
            } catch (e: java.lang.Exception) {
            }
        }


    /**
     * Evaluating deleteUserTb first empties the table, so the lookup finds nothing and the insert
     * branch runs. The update branch is reached only when that delete failed silently. A null
     * erpId is looked up as the string "null" and stored as NULL.
     */
    fun insertUserDetail(erpId: String?, authToken: String) {
        deleteUserTb
        var cursor: Cursor? = null
        val db = writableDatabase
        try {
            val values = ContentValues()

            values.put("erpId", erpId)
            values.put("authToken", authToken)




            AppLog.printLog("InsertUserDetail", "erpId=$erpId")
            cursor = db.rawQuery("SELECT erpId FROM UserDetailsTb where erpId=?", arrayOf(erpId.toString()))
            if (cursor.moveToFirst()) {
                db.update("UserDetailsTb", values, "erpId=?", arrayOf(erpId))
            } else {
                db.insert("UserDetailsTb", null, values)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            cursor!!.close()
        }
    }

    /**
     * Returns the imgUrl of the first CategoryItemsTB row with this itemTbSr. It gives "" when no
     * item matches, when the imgUrl is NULL, or when the query throws.
     */
    fun getItemImage(itemTbsr: String): String {
        var value = ""
        try {
            val db = this.writableDatabase
            val query = "select imgUrl from CategoryItemsTB where itemTbSr=? limit 1"
            AppLog.printLog(query)
            val cursor = db.rawQuery(query, arrayOf(itemTbsr))
            if (cursor.moveToFirst()) {
                value = if (cursor.getString(0) != null) {
                    cursor.getString(0)
                } else {
                    ""
                }
            }
        } catch (e: Exception) {
            value = ""
        }
        AppLog.printLog("ItemImageUrl", value)
        return value
    }

    /**
     * Keeps column 1, erpId, of the last UserDetailsTb row; gives "" before insertUserDetail has
     * run or after deleteUserTb. getDataForLive uses this value as the current user's id.
     */
    fun getErpId(): String {
        var mErpId = ""
        try {
            val db = this.writableDatabase
            val cursor = db.rawQuery("select * from UserDetailsTb", null)
            if (cursor.moveToFirst()) {
                do {
                    mErpId = cursor.getString(1)
                } while (cursor.moveToNext())
            }
            cursor.close()
        } catch (e: Exception) {
        }
        return mErpId
    }

    /**
     * Same walk as getErpId, keeping column 2, the auth token; gives "" when no row exists.
     */
    fun getAuthToken(): String {
        var authToken = ""
        try {
            val db = this.writableDatabase
            val cursor = db.rawQuery("select * from UserDetailsTb", null)
            if (cursor.moveToFirst()) {
                do {
                    authToken = cursor.getString(2)
                } while (cursor.moveToNext())
            }
            cursor.close()
        } catch (e: Exception) {
        }
        return authToken
    }


    /**
     * Evaluating this property clears the stored user id and token; insertUserDetail does so
     * before writing.
     */
    val deleteUserTb: Unit
        get() {
            try {
                val db = writableDatabase
                db.execSQL("delete from UserDetailsTb")
            } catch (e: java.lang.Exception) {
            }
        }


    /**
     * Upsert keyed on the datetime string. A second call with the same string replaces the stored
     * status instead of adding a row, so there is one status per datetime value.
     */
    fun insertCheckInOut(datetime: String?, status: String) {
        var cursor: Cursor? = null
        val db = writableDatabase
        try {
            val values = ContentValues()
            values.put("datetime", datetime)
            values.put("status", status)
            AppLog.printLog("InsertLog", values)
            cursor = db.rawQuery("SELECT datetime FROM CheckInOut where datetime=?", arrayOf(datetime.toString()))
            if (cursor.moveToFirst()) {
                db.update("CheckInOut", values, "datetime=?", arrayOf(datetime))
            } else {
                db.insert("CheckInOut", null, values)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            cursor!!.close()
        }
    }

    /**
     * Builds today's date with Utils.getCurrentDate("dd-MMM-yyyy") and checks for any CheckInOut
     * row with exactly that datetime, whatever its status. A row stored under another date pattern
     * never matches. Returns false when the query throws.
     */
    fun isCheckInToday(): Boolean
        {
            var isCheckInToday = false
            try {
                val db = this.writableDatabase
                val cursor =
                    db.rawQuery(
                        "select status from CheckInOut where datetime='" + Utils.getCurrentDate(
                            "dd-MMM-yyyy"
                        ) + "'", null
                    )
                isCheckInToday = cursor.moveToFirst()
                cursor.close()
            } catch (e: Exception) {
            }
            return isCheckInToday
        }

    /**
     * Returns the stored status for datetime. It gives "Out" when no row exists and "" when the
     * query throws; a null datetime is looked up as the string "null".
     */
    fun getCheckInOutStatus(datetime: String?): String {
        var status = ""
        try {
            val db = this.writableDatabase
            val cursor =
                db.rawQuery("select status from CheckInOut where datetime=?", arrayOf(datetime.toString()))
            status = if (cursor.moveToFirst()) {
                cursor.getString(0)
            } else {
                "Out"
            }
            cursor.close()
        } catch (e: java.lang.Exception) {
            status = ""
        }
        return status
    }

    /**
     * Evaluating this property empties CheckInOut.
     */
    val deleteCheckInOut: Unit
        get() {
            try {
                val db = writableDatabase
                db.execSQL("delete from CheckInOut")
            } catch (e: java.lang.Exception) {
            }
        }


    /**
     * Evaluating this property empties MyLocationLogsGraph.
     */
    val deleteLocationLogGraph: Unit
        get() {
            try {
                val db = writableDatabase
                db.execSQL("delete from MyLocationLogsGraph")
            } catch (e: java.lang.Exception) {
            }
        }

    fun deleteLocationLogGraph(date: String, userId: String) {
        try {
            val db = writableDatabase
            db.execSQL("delete from MyLocationLogs where date=? and userId=?", arrayOf<Any>(date, userId))
        } catch (e: java.lang.Exception) {
        }
    }

    /**
     * Upsert keyed on type, date and userId, so each type has one counter row per user per day. A
     * later call for the same three values overwrites rowNumber, typeValue and count.
     */
    fun insertLocationLogGraph(
        rowNumber: String?, type: String?, typeValue: String?,
        count: String?, date: String?, userId: String?
    ) {
        var cursor: Cursor? = null
        val db = writableDatabase
        try {
            val values = ContentValues()
            values.put("rowNumber", rowNumber)
            values.put("type", type)
            values.put("typeValue", typeValue)
            values.put("count", count)
            values.put("date", date)
            values.put("userId", userId)
            AppLog.printLog("InsertLogDbGraph", values)
            cursor = db.rawQuery(
                "SELECT type FROM MyLocationLogsGraph where type=? and date=? and userId=?",
                arrayOf(type.toString(), date.toString(), userId.toString())
            )
            if (cursor.moveToFirst()) {
                db.update(
                    "MyLocationLogsGraph",
                    values,
                    "type=? and date=? and userId=?",
                    arrayOf(type, date, userId)
                )
            } else {
                db.insert("MyLocationLogsGraph", null, values)
            }
        } catch (e: Exception) {
            AppLog.printLog(e.printStackTrace())
        } finally {
            cursor!!.close()
        }
    }

    /**
     * Open cursor over one user's graph rows for a date; a null date is looked up as the string
     * "null".
     */
    fun getLogsByGraphDate(date: String?, userId: String): Cursor {
        var cursor: Cursor? = null
        try {
            val db = this.writableDatabase
            cursor =
                db.rawQuery(
                    "select * from MyLocationLogsGraph where date=? and userId=?",
                    arrayOf(date.toString(), userId)
                )
        } catch (e: java.lang.Exception) {
        }
        return cursor!!
    }

    /**
     * Upserts a location fix keyed on datetime and userId, as insertLocationLog does, but writes
     * only the base columns. On insert, the check-in purpose, drop reason, remarks, account,
     * address and cDt columns stay NULL; on update, their stored values are kept.
     */
    fun insertLocationLog2(
        date: String?, datetime: String?, lat: String,
        longitude: String,
        accuracy: String,
        distance: String, uploaded: String, locationID: String, deviceId: String, deviceName: String
        , battery: String, logTypeValue: String, accountName: String,
        userId: String,
        orderID: String, orderAmt: String, surveyID: String,

        surveyTitle: String
    ) {
        var cursor: Cursor? = null
        val db = writableDatabase
        try {
            AppLog.printLog("$deviceId $deviceName")
            val values = ContentValues()
            values.put("datetime", datetime)
            values.put("lat", lat)
            values.put("long", longitude)
            values.put("accuracy", accuracy)
            values.put("distance", distance)
            values.put("date", date)
            values.put("uploaded", uploaded)
            values.put("locationID", locationID)
            values.put("deviceId", deviceId)
            values.put("deviceName", deviceName)
            values.put("battery", battery)
            values.put("logTypeValue", logTypeValue)
            values.put("accountName", accountName)
            values.put("userId", userId)
            values.put("orderID", orderID)
            values.put("orderAmt", orderAmt)
            values.put("surveyID", surveyID)
            values.put("surveyTitle", surveyTitle)
            AppLog.printLog("InsertLogDb", values)
            cursor = db.rawQuery(
                "SELECT datetime FROM MyLocationLogs where datetime=? and userId=?",
                arrayOf(datetime.toString(), userId)
            )
            if (cursor.moveToFirst()) {
                db.update(
                    "MyLocationLogs",
                    values,
                    "datetime=? and userId=?",
                    arrayOf(datetime, userId)
                )
            } else {
                db.insert("MyLocationLogs", null, values)
            }
        } catch (e: Exception) {
            AppLog.printLog(e.printStackTrace())
        } finally {
            cursor!!.close()
        }
    }


    /**
     * Upserts a location fix keyed on datetime and userId, writing every column except sr. A
     * second fix with the same datetime for the same user overwrites the first row; the same
     * datetime for another user gives a separate row.
     */
    fun insertLocationLog(
        date: String?, datetime: String?, lat: String,
        longitude: String,
        accuracy: String,
        distance: String,
        uploaded: String,
        locationID: String, deviceId: String, deviceName: String, battery: String,
        logTypeValue: String, accountName: String,
        userId: String,
        orderID: String, orderAmt: String, surveyID: String,

        surveyTitle: String, checkInPurpose: String, checkInPurposeID: String
        , dropReason: String, dropReasonID: String, remarks: String, accountSr: String, gpsAddress: String, accountGroup: String,
        cDt: String
    ) {
        var cursor: Cursor? = null
        val db = writableDatabase
        try {
            val values = ContentValues()
            values.put("datetime", datetime)
            values.put("lat", lat)
            values.put("long", longitude)
            values.put("accuracy", accuracy)
            values.put("distance", distance)
            values.put("date", date)
            values.put("uploaded", uploaded)
            values.put("locationID", locationID)
            values.put("deviceId", deviceId)
            values.put("deviceName", deviceName)
            values.put("battery", battery)
            values.put("logTypeValue", logTypeValue)
            values.put("accountName", accountName)
            values.put("userId", userId)
            values.put("orderID", orderID)
            values.put("orderAmt", orderAmt)
            values.put("surveyID", surveyID)
            values.put("surveyTitle", surveyTitle)
            values.put("checkInPurpose", checkInPurpose)
            values.put("checkInPurposeID", checkInPurposeID)
            values.put("dropReason", dropReason)
            values.put("dropReasonID", dropReasonID)
            values.put("remarks", remarks)
            values.put("accountSr", "" + accountSr)
            values.put("gpsAddress", "" + gpsAddress)
            values.put("accountGroup", "" + accountGroup)
            values.put("cDt", cDt)

            AppLog.printLog("InsertLogDb", values)
            cursor = db.rawQuery(
                "SELECT datetime FROM MyLocationLogs where datetime=? and userId=?",
                arrayOf(datetime.toString(), userId)
            )
            if (cursor.moveToFirst()) {
                db.update(
                    "MyLocationLogs",
                    values,
                    "datetime=? and userId=?",
                    arrayOf(datetime, userId)
                )
            } else {
                db.insert("MyLocationLogs", null, values)
            }
        } catch (e: Exception) {
            AppLog.printLog(e.printStackTrace())
        } finally {
            cursor!!.close()
        }
    }

    /**
     * Sets the uploaded value of one row chosen by sr and userId, for example from "0" to "1".
     * getPendingUploadedLogsByDate, getMyLogsCountWithoutReject and the live readers filter on
     * this value.
     */
    fun updateLocationLog(sr: String, uploaded: String?, userId: String) {
        val db = writableDatabase
        try {
            val values = ContentValues()
            values.put("uploaded", uploaded)
            AppLog.printLog("UpdateLog", values)
            db.update("MyLocationLogs", values, "sr=? and userId=?", arrayOf(sr, userId))
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Rewrites datetime, lat, long, accuracy and distance of the row with this sr, for any user.
     * The uploaded column keeps its stored value.
     */
    fun updateUploadedLogStatus(
        sr: String, datetime: String?, lat: String,
        longitude: String,
        accuracy: String,
        distance: String
    ) {
        val db = writableDatabase
        try {
            val values = ContentValues()
            values.put("datetime", datetime)
            values.put("lat", lat)
            values.put("long", longitude)
            values.put("accuracy", accuracy)
            values.put("distance", distance)
            AppLog.printLog("UpdateLog", values)
            db.update("MyLocationLogs", values, "sr=?", arrayOf(sr))
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Open cursor over every column of one user's fixes for a date, in storage order; the caller
     * closes it.
     */
    fun getLogsByDate(date: String?, userId: String): Cursor {
        var cursor: Cursor? = null
        try {
            val db = this.writableDatabase
            cursor =
                db.rawQuery("select * from MyLocationLogs where date=? and userId=?", arrayOf(date.toString(), userId))
        } catch (e: java.lang.Exception) {
        }
        return cursor!!
    }

    /**
     * count(*) always yields one row, so the moveToFirst branch runs whenever the query succeeds.
     * The count is returned as a string such as "3"; "0" remains when the query throws.
     */
    fun getLogsCountByDate(date: String?, logType: String, userId: String): String {
        var count = "0"
        try {
            val db = this.writableDatabase
            val cursor =
                db.rawQuery(
                    "select count(*) from MyLocationLogs where date=? and logTypeValue=? and userId=?",
                    arrayOf(date.toString(), logType, userId)
                )
            if (cursor.moveToFirst()) {
                count = cursor.getString(0)
                AppLog.printLog("$logType CountIs", count)
            }
            cursor.close()
        } catch (e: java.lang.Exception) {
        }
        return count
    }


    /**
     * Returns a one-row count cursor of the user's fixes for the date whose uploaded is '0' or
     * '1'. Rows with any other uploaded value are left out of the count.
     */
    fun getMyLogsCountWithoutReject(date: String?, userId: String): Cursor {
        return try {
            val db = this.writableDatabase
            db.rawQuery(
                "select count(*) from MyLocationLogs where date=? and (uploaded='0' or uploaded='1') and userId=?",
                arrayOf(date.toString(), userId)
            )
        } catch (e: java.lang.Exception) {
            null!!
        }
    }

    /**
     * Reads the single count from getMyLogsCountWithoutReject as a string; "0" remains when the
     * query throws.
     */
    fun getMyLogsCountWithoutRejectMain(date: String, userId: String): String {
        var count = "0"
        try {
            val cursor: Cursor? = getMyLogsCountWithoutReject(date, userId)
            if (cursor!!.moveToFirst()) {
                do {
                    count = cursor.getString(0)
                } while (cursor.moveToNext())
            }
        } catch (e: java.lang.Exception) {
        }
        return count
    }

    /**
     * One-row count cursor of the user's fixes for a date that carry the given uploaded value, for
     * example "0".
     */
    fun getPendingUploadedLogsByDate(date: String?, uploaded: String, userId: String): Cursor {
        return try {
            val db = this.writableDatabase
            db.rawQuery(
                "select count(*) from MyLocationLogs where date=? and uploaded=? and userId=?",
                arrayOf(date.toString(), uploaded, userId)
            )
        } catch (e: java.lang.Exception) {
            null!!
        }
    }


    //last log by sr desc
    val lastIndexData: Cursor
        get() {
            // Picks the newest fix by sr across all users, since AUTOINCREMENT only ever raises
            // sr. The select order (sr, datetime, lat, long, accuracy, distance) is what
            // getDistance reads by index.
            var cursor: Cursor? = null
            try {
                val db = this.writableDatabase
                cursor =
                    db.rawQuery(
                        "select sr,datetime,lat,long,accuracy,distance from MyLocationLogs order by sr Desc limit 1",
                        null
                    )
            } catch (e: java.lang.Exception) {
            }
            return cursor!!
        }
    /**
     * Newest fix whose uploaded is '0', from any user. It returns the same six columns as
     * lastIndexData, then locationID at index 6 and battery at 7.
     */
    val lastIndexDataForLive: Cursor
        get() {
            var cursor: Cursor? = null
            try {
                val db = this.writableDatabase
                cursor =
                    db.rawQuery(
                        "select sr,datetime,lat,long,accuracy,distance,locationID,battery from MyLocationLogs where uploaded='0' order by sr Desc limit 1",
                        null
                    )
            } catch (e: java.lang.Exception) {
            }
            return cursor!!
        }

    /**
     * Every fix of the user from getErpId() whose uploaded is '0', with the same eight columns as
     * lastIndexDataForLive. Before a user is stored that id is "", so only rows with userId ""
     * match.
     */
    fun getDataForLive(): Cursor {
        var cursor: Cursor? = null
        try {
            val db = this.writableDatabase
            cursor = db.rawQuery(
                "select sr,datetime,lat,long,accuracy,distance,locationID,battery from MyLocationLogs where uploaded='0' and userId=?",
                arrayOf(getErpId())
            )
        } catch (e: java.lang.Exception) {
        }
        return cursor!!
    }


    //last log by sr desc
    val lastIndexLatLong: Cursor
        get() {
            // Newest fix by sr with every column, in table order.
            var cursor: Cursor? = null
            try {
                val db = this.writableDatabase
                cursor =
                    db.rawQuery("select * from MyLocationLogs order by sr Desc limit 1", null)
            } catch (e: java.lang.Exception) {
            }
            return cursor!!
        }
    val allLogs: Cursor
        get() {
            // Open cursor over every stored fix of every user; the caller closes it.
            var cursor: Cursor? = null
            try {
                val db = this.writableDatabase
                cursor =
                    db.rawQuery("select * from MyLocationLogs", null)
            } catch (e: java.lang.Exception) {
            }
            return cursor!!
        }

    /**
     * Deletes the fixes on three exact dates returned by Utils. Matching compares whole date
     * strings, so older days stay unless they equal one of those three.
     */
    fun deleteTwoMonthOldDBLogsS() {
        deleteDSLastUpdate(Utils.getTwoMonthBackDateMinusOne())
        deleteDSLastUpdate(Utils.getTwoMonthBackDateMinusTwo())
        deleteDSLastUpdate(Utils.getTwoMonthBackDateMinusThree())
    }

    /**
     * Deletes every user's fixes with this exact date string; errors are ignored.
     */
    fun deleteDSLastUpdate(date: String) {
        try {
            val db = writableDatabase
            db.execSQL("delete from MyLocationLogs where date=?", arrayOf<Any>(date))
        } catch (e: java.lang.Exception) {
        }
    }

    /**
     * Same as the one-argument overload, but only for one user.
     */
    fun deleteDSLastUpdate(date: String, userId: String) {
        try {
            val db = writableDatabase
            db.execSQL("delete from MyLocationLogs where date=? and userId=?", arrayOf<Any>(date, userId))
        } catch (e: java.lang.Exception) {
        }
    }

    /**
     * Evaluating this property empties MyLocationLogs.
     */
    val deleteMyLogs: Unit
        get() {
            try {
                val db = writableDatabase
                db.execSQL("delete from MyLocationLogs")
            } catch (e: java.lang.Exception) {
            }
        }

    //    insert into table CheckLastUpdate(partySr,lstUpDate)
    fun insertLastUpdate(
        lstUpDate: String?,
        partySr: String, isDataAvailable: Boolean
    ) {
        // deleteLastUpdate(partySr) runs first, so the lookup below finds no row and a fresh one
        // is inserted, leaving one row per partySr. isDataAvailable goes into ContentValues as a
        // Boolean, which SQLite stores as 1 or 0. getLastUpdate(partySr) therefore returns "1" or
        // "0" for it through getString.
        deleteLastUpdate(partySr)
        var cursor: Cursor? = null
        val db = writableDatabase
        try {
            val values = ContentValues()
            values.put("lstUpDate", lstUpDate)
            values.put("partySr", partySr)
            values.put("isDataAvailable", isDataAvailable)

            cursor =
                db.rawQuery("SELECT partySr FROM CheckLastUpdate where partySr=?", arrayOf(partySr))
            if (cursor.moveToFirst()) {
                db.update("CheckLastUpdate", values, "partySr=?", arrayOf(lstUpDate))
            } else {
                db.insert("CheckLastUpdate", null, values)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            cursor!!.close()
        }
    }


    /**
     * Open cursor for one party with lstUpDate at index 0 and isDataAvailable at index 1.
     */
    fun getLastUpdate(partySr: String): Cursor {
        var cursor: Cursor? = null
        try {
            val db = this.writableDatabase
            cursor =
                db.rawQuery(
                    "select lstUpDate,isDataAvailable from CheckLastUpdate where partySr=?",
                    arrayOf(partySr)
                )
        } catch (e: java.lang.Exception) {
        }
        return cursor!!
    }

    /**
     * Upsert keyed on ItemTbSr only, so an item has one cart row whatever its partySr or userId.
     * Adding an item that is already in the cart rewrites every column of that row.
     */
    fun insertInMyCart(
        type: String?, productId: String?, quantity: String?, price: String?,
        totalprice: String, discount: String?, startdate: String?, deliveriesCount: String?,
        repeatDay: String?, imgUrl: String?, productName: String?, isSubscription: String?, unit: String?,
        skuNo: String?, itemTbSr: String, deliveryDate: String?, mrp: String?, sizeName: String?, packName: String?, packSize: String?, packQty: String?,
        demandQty: String?, systemQty: String?, partySr: String?, userId: String?
    ) {
        var cursor: Cursor? = null
        val db = writableDatabase
        try {
            val values = ContentValues()

            values.put("Type", type)
            values.put("ProductId", productId)
            values.put("Quantity", quantity)
            values.put("price", price)
            values.put("totalprice", totalprice)
            values.put("Discount", discount)
            values.put("startdate", startdate)
            values.put("deliveriesCount", deliveriesCount)
            values.put("repeatDay", repeatDay)
            values.put("Imgurl", imgUrl)
            values.put("ProductName", productName)
            values.put("isSubscription", isSubscription)
            values.put("unit", unit)
            values.put("skuNo", skuNo)
            values.put("ItemTbSr", itemTbSr)
            values.put("deliveryDate", deliveryDate)
            values.put("mrp", mrp)
            values.put("sizeName", sizeName)
            values.put("packName", packName)
            values.put("packSize", packSize)
            values.put("packQty", packQty)
            values.put("demandQty", demandQty)
            values.put("systemQty", systemQty)
            values.put("partySr", partySr)
            values.put("userId", userId)


            cursor =
                db.rawQuery("SELECT ItemTbSr FROM MyCartTb where ItemTbSr=?", arrayOf(itemTbSr))
            if (cursor.moveToFirst()) {
                db.update("MyCartTb", values, "ItemTbSr=?", arrayOf(itemTbSr))
            } else {
                db.insert("MyCartTb", null, values)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            cursor!!.close()
        }
    }

    /**
     * Empties the cart, catalogue, location logs, last-update rows, check-in, graph, rights, user
     * type, server reminders with their sync time, offices, employees and team members. Each step
     * ignores its own error, so one failure does not stop the rest. The bare property names run
     * their deletes when evaluated. UserDetailsTb, UserSettingTb, MyCounters, ReminderTable and
     * NotesTable are kept.
     */
    fun deleteDb() {
        deleteMyCartAll
        deleteCategoryProductItem
        deleteProductItems
        deleteMyLogs
        deleteLastUpdateAll()
        deleteCheckInOut
        deleteLocationLogGraph
        deleteModuleRight
        deletePageRight
        deleteUserType
        deleteAllReminders()
        deleteVirtualOfficeList
        deleteEmpListOffline
        deleteTeamMemberListOffline
    }




    /**
     * Evaluating this property empties the cart.
     */
    val deleteMyCartAll: Unit
        get() {
            try {
                val db = writableDatabase
                db.execSQL("delete from MyCartTb")
            } catch (e: java.lang.Exception) {
            }
        }

    /**
     * Deletes the CheckLastUpdate row for one party. The no-argument deleteLastUpdate is a
     * different method that acts on ReminderLastSync.
     */
    fun deleteLastUpdate(partySr: String) {


        try {
            val db = writableDatabase
            db.execSQL("delete from CheckLastUpdate where partySr=?", arrayOf<Any>(partySr))
        } catch (e: java.lang.Exception) {
        }
    }

    /**
     * Empties CheckLastUpdate for all parties.
     */
    fun deleteLastUpdateAll() {
        try {
            val db = writableDatabase
            db.execSQL("delete from CheckLastUpdate")
        } catch (e: java.lang.Exception) {
        }
    }

    /**
     * Open cursor over every cart row, or null when the query throws, so a caller has to handle
     * null and close the cursor.
     */
    fun getMyCartAllData(): Cursor? {
        var cursor: Cursor? = null
        try {
            val db = this.writableDatabase
            cursor = db.rawQuery("select * from MyCartTb", null)
        } catch (e: java.lang.Exception) {
        }
        return cursor
    }



    /**
     * Removes the cart row for this item; nothing is reported when no such row exists.
     */
    fun getDeleteMyCartRow(itemTbSr: String) {
        try {

            val db = writableDatabase
            db.execSQL("delete from MyCartTb where ItemTbSr=?", arrayOf<Any>(itemTbSr))
        } catch (e: java.lang.Exception) {
        }
    }

    /**
     * SELECT EXISTS returns one row holding 1 or 0. moveToFirst therefore always finds a row, and
     * getInt(0) is 1 exactly when the item is in the cart.
     */
    fun itemIsExists(itemTbSr: String): Boolean {

        val db = writableDatabase
        val TABLE_NAME = "MyCartTb"
        val COLUMN_EMPLOYEEID_VALUE = itemTbSr
        val Query =
            "SELECT EXISTS (SELECT * FROM $TABLE_NAME WHERE ItemTbSr=? LIMIT 1)"
        val cursor = db.rawQuery(Query, arrayOf(COLUMN_EMPLOYEEID_VALUE))
        cursor.moveToFirst()

        return if (cursor.getInt(0) == 1) {
            cursor.close()
            true
        } else {
            cursor.close()
            false
        }

    }

    fun getMyCartRow(itemTbSr: String) {
        try {
            val db = writableDatabase
            db.execSQL("select * from MyCartTb where ItemTbSr=?", arrayOf<Any>(itemTbSr))
        } catch (e: java.lang.Exception) {
        }

    }

    /**
     * Gives the same answer as itemIsExists by counting the matching rows. The cart keeps that
     * count at zero or one because every cart write is an ItemTbSr upsert.
     */
    fun rawIsExits(itemTbSr: String): Boolean {
        val db = writableDatabase
        val cursor = db.rawQuery("select * from MyCartTb where ItemTbSr=?", arrayOf(itemTbSr))
        return if (cursor.count <= 0) {
            cursor.close()
            false
        } else {
            cursor.close()
            true
        }
    }

    /**
     * Sets quantity, price and totalprice on the item's cart row. When the item is not in the
     * cart, a row holding only ItemTbSr and these three values is inserted, and the other columns
     * stay NULL.
     */
    fun getUpdatetoMyCartTb(itemTbSr: String, quantity: String?, price: String?, totalprice: String) {

        var cursor: Cursor? = null
        val db = writableDatabase
        try {
            val values = ContentValues()
            values.put("ItemTbSr", itemTbSr)
            values.put("Quantity", quantity)
            values.put("price", price)
            values.put("totalprice", totalprice)
            cursor =
                db.rawQuery("SELECT ItemTbSr FROM MyCartTb where ItemTbSr=?", arrayOf(itemTbSr))
            if (cursor.moveToFirst()) {
                db.update("MyCartTb", values, "ItemTbSr=?", arrayOf(itemTbSr))
            } else {
                db.insert("MyCartTb", null, values)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            cursor!!.close()
        }
    }

    /**
     * Same upsert for startdate and deliveryDate. A missing item gets a row holding only these two
     * values and ItemTbSr.
     */
    fun getUpdateStartDeliveryDate(itemTbSr: String, startdate: String?, deliveryDate: String?) {

        var cursor: Cursor? = null
        val db = writableDatabase
        try {
            val values = ContentValues()
            values.put("ItemTbSr", itemTbSr)
            values.put("startdate", startdate)
            values.put("deliveryDate", deliveryDate)

            cursor =
                db.rawQuery("SELECT ItemTbSr FROM MyCartTb where ItemTbSr=?", arrayOf(itemTbSr))
            if (cursor.moveToFirst()) {
                db.update("MyCartTb", values, "ItemTbSr=?", arrayOf(itemTbSr))
            } else {
                db.insert("MyCartTb", null, values)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            cursor!!.close()
        }
    }


    /**
     * True when any cart row carries this userId, false when none does.
     */
    fun isGroupSrIsValid(userId: String): Boolean {
        val db = writableDatabase
        val cursor =
            db.rawQuery("SELECT userId FROM MyCartTb where userId=?", arrayOf(userId))

        return if (cursor.count <= 0) {
            cursor.close()
            false
        } else {
            cursor.close()
            true
        }

    }

    /**
     * Open cursor over the item's cart row with Type at 0, Quantity 1, isSubscription 2, packQty
     * 3, demandQty 4, systemQty 5, packName 6, totalprice 7, unit 8 and deliveryDate 9.
     */
    fun getQty(itemTbSr: String): Cursor {
        var cursor: Cursor? = null
        try {
            val db = this.writableDatabase
            cursor = db.rawQuery(
                "SELECT Type,Quantity,isSubscription,packQty,demandQty,systemQty,packName,totalprice,unit,deliveryDate FROM MyCartTb where ItemTbSr=?",
                arrayOf(itemTbSr)
            )
        } catch (e: java.lang.Exception) {
        }
        return cursor!!
    }


    /**
     * One-row cursor holding total price, row count and total quantity; with an empty cart the
     * sums are NULL and the count is 0. For example, rows with totalprice 50 and 30 and Quantity 1
     * and 2 give 80, 2 and 3.
     */
    fun SumAmountTotalItemCart(): Cursor {
        var cursor: Cursor? = null
        try {
            val db = this.writableDatabase
            cursor = db.rawQuery(
                "select sum(totalprice),count(*),sum(Quantity) from MyCartTb",
                null
            )
        } catch (e: java.lang.Exception) {
        }
        return cursor!!
    }

    /**
     * Returns sum(totalprice) as a string, for example "80" for totals 50 and 30. It returns "0"
     * for an empty cart, where sum gives NULL, and when the query throws.
     */
    fun SumAmountCart(): String {
        try {
            val db = writableDatabase
            val cursor = db.rawQuery("select sum(totalprice) from MyCartTb", null)

            if (cursor.moveToFirst()) {
                if (cursor.getString(0) != null) {
                    val sum = cursor.getString(0)
                    cursor.close()
                    return sum
                }
            }
            cursor.close()
        } catch (Ex: Exception) {
        }
        return "0"
    }

    /**
     * Upsert keyed on groupSr and partySr. The same group can be stored once for each party, and a
     * repeat call rewrites its name, image and order.
     */
    fun AddCategoryTb(groupSr: String, groupName: String?, imgUrl: String?, orderBy: String?, partySr: String?) {

        var cursor: Cursor? = null
        val db = writableDatabase
        try {
            val values = ContentValues()
            values.put("groupSr", groupSr)
            values.put("groupName", groupName)
            values.put("imgUrl", imgUrl)
            values.put("orderBy", orderBy)
            values.put("partySr", partySr)

            cursor = db.rawQuery(
                "SELECT groupSr FROM CategoryTB where groupSr=? and partySr=?",
                arrayOf(groupSr, partySr.toString())
            )
            if (cursor.moveToFirst()) {
                db.update(
                    "CategoryTB",
                    values,
                    "groupSr=? and partySr=?",
                    arrayOf(groupSr, partySr)
                )
            } else {
                db.insert("CategoryTB", null, values)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            cursor!!.close()
        }
    }

    /**
     * One-row cursor with the number of groups stored for the party, 0 when there are none.
     */
    fun getCategoryDbIsNullOrNot(partySr: String): Cursor {
        return try {
            val db = writableDatabase
            db.rawQuery("select count(*) from CategoryTB where partySr=?", arrayOf(partySr))
        } catch (e: Exception) {
            null!!
        }
    }

    /**
     * Evaluating this property empties CategoryTB.
     */
    val deleteCategoryProductItem: Unit
        get() {
            try {
                val db = writableDatabase
                db.execSQL("delete from CategoryTB")
            } catch (e: java.lang.Exception) {
            }
        }

    /**
     * Evaluating this property empties CategoryItemsTB.
     */
    val deleteProductItems: Unit
        get() {
            try {
                val db = writableDatabase
                db.execSQL("delete from CategoryItemsTB")
            } catch (e: java.lang.Exception) {
            }
        }

    /**
     * Open cursor over one party's groups, or null when the query throws.
     */
    fun getCategory(partySr: String): Cursor? {
        var cursor: Cursor? = null
        try {
            val db = this.writableDatabase
            cursor = db.rawQuery("select * from CategoryTB where partySr=?", arrayOf(partySr))
        } catch (e: java.lang.Exception) {
        }
        return cursor
    }

    /**
     * Removes one group row of one party. Its items in CategoryItemsTB are not touched here.
     */
    fun getDeleteGroup(groupSr: String, partySr: String) {
        try {
            val db = writableDatabase
            db.execSQL("delete from CategoryTB where partySr=? and groupSr=?", arrayOf<Any>(partySr, groupSr))
        } catch (e: java.lang.Exception) {
        }
    }

    /**
     * Removes one item of one party from the catalogue. A cart row for that item in MyCartTb
     * stays.
     */
    fun getDeleteGroupItem(itemTbSr: String, partySr: String) {
        try {
            val db = writableDatabase
            db.execSQL("delete from CategoryItemsTB where partySr=? and itemTbSr=?", arrayOf<Any>(partySr, itemTbSr))
        } catch (e: java.lang.Exception) {
        }
    }

    /**
     * Open cursor over the group's items for every party, or null when the query throws.
     */
    fun getItemByCategory(groupsr: String): Cursor? {
        var cursor: Cursor? = null
        try {
            val db = this.writableDatabase
            cursor =
                db.rawQuery(
                    "select * from CategoryItemsTB where groupTBSr=? ",
                    arrayOf(groupsr)
                )
        } catch (e: java.lang.Exception) {
        }
        return cursor
    }

    /**
     * The left join returns each catalogue item of the group and party once per matching cart row;
     * since the cart holds at most one row per item, each item appears once, with NULL cart
     * columns when absent. Item columns are indexes 0 to 21, then Quantity 22, Type 23, totalprice
     * 24, startdate 25 and deliveryDate 26. The cart-prefixed aliases at 27 to 32 keep cart values
     * apart from the item's own packQty, demandQty, systemQty and packName.
     */
    fun getItemByCategoryJoin(groupsr: String, partySr: String): Cursor? {
        var cursor: Cursor? = null
        try {
            val db = this.writableDatabase
            cursor = db.rawQuery(
                "select a.groupImgUrl,a.groupTBSr,a.imgUrl,a.isSubscribe,a.itemCode,a.itemGroupName,a.itemName,a.itemTbSr,a.mrp,a.packName,a.packSize,a.productId,a.salePrice,a.sizeName,a.skuNo,a.strskuNo,a.unit,a.uom,a.userID,a.demandQty,a.systemQty,a.packQty,b.Quantity,b.Type,b.totalprice,b.startdate,b.deliveryDate,b.packQty as cartPackOty,b.demandQty as cartDemandQty,b.systemQty as cartSystemQty,b.packName as cartPackName,b.isSubscription as cartSubscription,b.price as cartPrice from CategoryItemsTB a left join MyCartTb b on a.itemTBSr=b.ItemTBSr where groupTBSr=? and a.partySr=?",
                arrayOf(groupsr, partySr)
            )
        } catch (e: Exception) {
            AppLog.printLog("SqliteException", e.printStackTrace())
        }
        return cursor
    }


    /**
     * Same join over the whole catalogue with no filter. The column list ends at cartPackName
     * (index 30), without cartSubscription and cartPrice.
     */
    val allItems: Cursor?
        get() {
            var cursor: Cursor? = null
            try {
                val db = this.writableDatabase
                cursor = db.rawQuery(
                    "select a.groupImgUrl,a.groupTBSr,a.imgUrl,a.isSubscribe,a.itemCode,a.itemGroupName,a.itemName,a.itemTbSr,a.mrp,a.packName,a.packSize,a.productId,a.salePrice,a.sizeName,a.skuNo,a.strskuNo,a.unit,a.uom,a.userID,a.demandQty,a.systemQty,a.packQty,b.Quantity,b.Type,b.totalprice,b.startdate,b.deliveryDate,b.packQty as cartPackOty,b.demandQty as cartDemandQty,b.systemQty as cartSystemQty,b.packName as cartPackName from CategoryItemsTB a left join MyCartTb b on a.itemTBSr=b.ItemTBSr",
                    null
                )
            } catch (e: Exception) {
                AppLog.printLog("SqliteException", e.printStackTrace())
            }
            return cursor
        }

    /**
     * Same columns as allItems, limited to one party's items across all of its groups.
     */
    fun getAllItemsByGroupTbSr(partySr: String): Cursor? {
        var cursor: Cursor? = null
        try {
            val db = this.writableDatabase
            cursor = db.rawQuery(
                "select a.groupImgUrl,a.groupTBSr,a.imgUrl,a.isSubscribe,a.itemCode,a.itemGroupName,a.itemName,a.itemTbSr,a.mrp,a.packName,a.packSize,a.productId,a.salePrice,a.sizeName,a.skuNo,a.strskuNo,a.unit,a.uom,a.userID,a.demandQty,a.systemQty,a.packQty,b.Quantity,b.Type,b.totalprice,b.startdate,b.deliveryDate,b.packQty as cartPackOty,b.demandQty as cartDemandQty,b.systemQty as cartSystemQty,b.packName as cartPackName from CategoryItemsTB a left join MyCartTb b on a.itemTBSr=b.ItemTBSr where a.partySr=?",
                arrayOf(partySr)
            )
        } catch (e: Exception) {
            AppLog.printLog("SqliteException", e.printStackTrace())
        }
        return cursor
    }


    /**
     * No-argument overload that empties ReminderLastSync, while deleteLastUpdate(partySr) acts on
     * CheckLastUpdate; which one runs depends only on the arguments.
     */
    fun deleteLastUpdate() {
        try {
            val db = writableDatabase
            db.execSQL("delete from ReminderLastSync ")
        } catch (e: java.lang.Exception) {
        }
    }

    /**
     * One-argument overload used for reminders. It clears ReminderLastSync, then stores datetime
     * with accountId "0"; the string concatenation turns a null datetime into the text "null".
     */
    fun insertLastUpdate(datetime: String?) {
        deleteLastUpdate()
        val db = writableDatabase
        try {
            val values = ContentValues()
            values.put("datetime", datetime + "")
            values.put("accountId", "" + 0)
            AppLog.printLog("InsertValue", values)
            db.insert(REMINDER_SYNC_DATE, null, values)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Reads the datetime of the first ReminderLastSync row; gives "" when none is stored, as after
     * deleteAllReminders.
     */
    fun getLastUpdate(): String {
        var datetime = ""
        try {
            val db = this.writableDatabase
            val cursor =
                db.rawQuery("select datetime from $REMINDER_SYNC_DATE", null)
            if (cursor != null && cursor.moveToFirst()) {
                datetime = cursor.getString(0)
            }
        } catch (e: java.lang.Exception) {
        }
        return datetime
    }


    fun insertReminders(mData: AllReminderResponse.Response.ObjLst) {


        // Absent fields default to "", except dealValue, stageRating, dealProbability and status,
        // which default to "0". Status "0" is the value that rawIsExists, getSearchLogsItem,
        // getReminderByDealID and getReminderByRemID select, so a reminder without a status is
        // returned by them.
        val stageName1 = mData.stageName ?: ""
        val reminderTypeTxt = mData.reminderTypeTxt ?: ""
        val uDtStr = mData.uDtStr ?: ""
        val reminderDate = mData.reminderDate ?: ""
        val reminderTime = mData.reminderTime ?: ""
        val address = mData.address ?: ""
        val ids = mData._id ?: ""
        val dealIDs = mData.dealID ?: ""
        val employeeID = mData.employeeID ?: ""
        val employeeName = mData.employeeName ?: ""
        val employeeAlias = mData.employeeAlias ?: ""
        val employeeGroup = mData.employeeGroup ?: ""
        val reminderType = mData.reminderType ?: ""
        val uBy = mData.uBy ?: ""
        val cBy = mData.cBy ?: ""
        val enquiryID = mData.enquiryID ?: ""
        val dealTBType = mData.dealTBType ?: ""
        val partyACName = mData.partyACName ?: ""
        val dealValue = mData.dealValue ?: "0"
        val leadSource = mData.leadSource ?: ""
        val stageRating = mData.stageRating ?: "0"
        val dealProbability = mData.dealProbability ?: "0"
        val mobile = mData.mobile ?: ""
        val mobileCountry = mData.mobileCountry ?: ""
        val assignedToName = mData.assignedToName ?: ""
        val status = mData.status ?: "0"
        val remarks = mData.remarks ?: ""
        mData.rowNumber
        val rowNumber = mData.rowNumber

        var cursor: Cursor? = null
        val db = writableDatabase
        try {
            val values = ContentValues()
            values.put("rowNumber", rowNumber)
            values.put("reminderTypeTxt", reminderTypeTxt)
            values.put("uDtStr", uDtStr)
            values.put("reminderDate", reminderDate)
            values.put("reminderTime", reminderTime)
            values.put("_id", ids)
            values.put("dealID", dealIDs)
            values.put("employeeID", employeeID)
            values.put("employeeName", employeeName)
            values.put("employeeAlias", employeeAlias)
            values.put("employeeGroup", employeeGroup)
            values.put("reminderType", reminderType)
            values.put("uBy", uBy)
            values.put("cBy", cBy)
            values.put("enquiryID", enquiryID)
            values.put("dealTBType", dealTBType)
            values.put("partyACName", partyACName)
            values.put("dealValue", dealValue)
            values.put("leadSource", leadSource)
            values.put("stageRating", stageRating)
            values.put("dealProbability", dealProbability)
            values.put("mobile", mobile)
            values.put("mobileCountry", mobileCountry)
            values.put("assignedToName", assignedToName)
            values.put("status", status)
            values.put("remarks", remarks)
            values.put("address", address)
            values.put("stageName", stageName1)

            // Upsert keyed on the server _id. A reminder already stored is rewritten in place, so
            // repeated syncs keep one row per _id.
            cursor =
                db.rawQuery("SELECT _id FROM $ALL_REMINDER_TABLE where _id=?", arrayOf(mData._id.toString()))
            if (cursor.moveToFirst()) {
                db.update(ALL_REMINDER_TABLE, values, "_id=?", arrayOf(mData._id))
            } else {
                db.insert(ALL_REMINDER_TABLE, null, values)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            cursor!!.close()
        }
    }

    /**
     * Rewrites a stored reminder found by _id, using the same defaults as insertReminders. It
     * leaves stageName unchanged and inserts nothing when no row has that _id.
     */
    fun updateReminder(mData: AllReminderResponse.Response.ObjLst) {


        val reminderTypeTxt = mData.reminderTypeTxt ?: ""
        val uDtStr = mData.uDtStr ?: ""
        val reminderDate = mData.reminderDate ?: ""
        val reminderTime = mData.reminderTime ?: ""
        val address = mData.address ?: ""
        val ids = mData._id ?: ""
        val dealIDs = mData.dealID ?: ""
        val employeeID = mData.employeeID ?: ""
        val employeeName = mData.employeeName ?: ""
        val employeeAlias = mData.employeeAlias ?: ""
        val employeeGroup = mData.employeeGroup ?: ""
        val reminderType = mData.reminderType ?: ""
        val uBy = mData.uBy ?: ""
        val cBy = mData.cBy ?: ""
        val enquiryID = mData.enquiryID ?: ""
        val dealTBType = mData.dealTBType ?: ""
        val partyACName = mData.partyACName ?: ""
        val dealValue = mData.dealValue ?: "0"
        val leadSource = mData.leadSource ?: ""
        val stageRating = mData.stageRating ?: "0"
        val dealProbability = mData.dealProbability ?: "0"
        val mobile = mData.mobile ?: ""
        val mobileCountry = mData.mobileCountry ?: ""
        val assignedToName = mData.assignedToName ?: ""
        val status = mData.status ?: "0"
        val remarks = mData.remarks ?: ""
        mData.rowNumber
        val rowNumber = mData.rowNumber

        var cursor: Cursor? = null
        val db = writableDatabase
        try {
            val values = ContentValues()
            values.put("rowNumber", rowNumber)
            values.put("reminderTypeTxt", reminderTypeTxt)
            values.put("uDtStr", uDtStr)
            values.put("reminderDate", reminderDate)
            values.put("reminderTime", reminderTime)
            values.put("_id", ids)
            values.put("dealID", dealIDs)
            values.put("employeeID", employeeID)
            values.put("employeeName", employeeName)
            values.put("employeeAlias", employeeAlias)
            values.put("employeeGroup", employeeGroup)
            values.put("reminderType", reminderType)
            values.put("uBy", uBy)
            values.put("cBy", cBy)
            values.put("enquiryID", enquiryID)
            values.put("dealTBType", dealTBType)
            values.put("partyACName", partyACName)
            values.put("dealValue", dealValue)
            values.put("leadSource", leadSource)
            values.put("stageRating", stageRating)
            values.put("dealProbability", dealProbability)
            values.put("mobile", mobile)
            values.put("mobileCountry", mobileCountry)
            values.put("assignedToName", assignedToName)
            values.put("status", status)
            values.put("remarks", remarks)
            values.put("address", address)

            cursor =
                db.rawQuery("SELECT _id FROM $ALL_REMINDER_TABLE where _id=?", arrayOf(mData._id.toString()))
            if (cursor.moveToFirst()) {
                db.update(ALL_REMINDER_TABLE, values, "_id=?", arrayOf(mData._id))
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            cursor!!.close()
        }
    }


    /**
     * Empties AllReminderTable only; deleteAllReminders, spelled differently, also clears the sync
     * time.
     */
    fun deleteALLReminders() {
        try {
            val db = writableDatabase
            db.execSQL("delete from $ALL_REMINDER_TABLE ")
        } catch (e: java.lang.Exception) {
        }
    }

    /**
     * Deletes the server reminder with this _id and closes the connection; the helper opens it
     * again on the next database access.
     */
    fun deleteReminderById(id: String) {
        val db = this.writableDatabase
        db.delete(ALL_REMINDER_TABLE, "_id=?", arrayOf(id))
        db.close()
    }



    /**
     * An empty dealID (compared with ignoreCase) returns every stored server reminder; any other
     * value returns those with that dealID. Each row is mapped the same way: sr goes through
     * Utils.removeDotQty and parseInt, then columns 2 to 28 follow in table order. An exception
     * mid-loop is caught outside the loop, so the returned list holds only the rows read before
     * it.
     */
    @Suppress("NAME_SHADOWING")
    fun getReminderByID(dealID: String): ArrayList<AllReminderResponse.Response.ObjLst> {
        val list: ArrayList<AllReminderResponse.Response.ObjLst> =
            ArrayList<AllReminderResponse.Response.ObjLst>()
        if (dealID.equals("", true)) {
            val selectQuery = "SELECT * FROM $ALL_REMINDER_TABLE"
            try {
                val db = this.readableDatabase
                val cursor = db.rawQuery(selectQuery, null)
                if (cursor.moveToFirst()) {
                    do {
                        // Logs column 1, rowNumber, which is not passed to the model.
                        AppLog.printLog("Ismeeee", cursor.getString(1))
                        val model = AllReminderResponse.Response.ObjLst(
                            Integer.parseInt(Utils.removeDotQty(cursor.getString(0))),
                            cursor.getString(2),
                            cursor.getString(3),
                            cursor.getString(4),
                            cursor.getString(5),
                            cursor.getString(6),
                            cursor.getString(7),
                            cursor.getString(8),
                            cursor.getString(9),
                            cursor.getString(10),
                            cursor.getString(11),
                            cursor.getString(12),
                            cursor.getString(13),
                            cursor.getString(14),
                            cursor.getString(15),
                            cursor.getString(16),
                            cursor.getString(17),
                            cursor.getString(18),
                            cursor.getString(19),
                            cursor.getString(20),
                            cursor.getString(21),
                            cursor.getString(22),
                            cursor.getString(23),
                            cursor.getString(24),
                            cursor.getString(25),
                            cursor.getString(26),
                            cursor.getString(27),
                            cursor.getString(28)
                        )
                        AppLog.printLog("Heeeeeeee", model)
                        list.add(model)
                    } while (cursor.moveToNext())
                }
            } catch (ex: NumberFormatException) {
                ex.printStackTrace()
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        } else {
            val selectQuery = "SELECT * FROM $ALL_REMINDER_TABLE WHERE dealID=?"
            try {
                val db = this.readableDatabase
                val cursor = db.rawQuery(selectQuery, arrayOf(dealID))
                if (cursor.moveToFirst()) {
                    do {
                        AppLog.printLog("Ismeeee", cursor.getString(1))
                        val model = AllReminderResponse.Response.ObjLst(
                            Integer.parseInt(Utils.removeDotQty(cursor.getString(0))),
                            cursor.getString(2),
                            cursor.getString(3),
                            cursor.getString(4),
                            cursor.getString(5),
                            cursor.getString(6),
                            cursor.getString(7),
                            cursor.getString(8),
                            cursor.getString(9),
                            cursor.getString(10),
                            cursor.getString(11),
                            cursor.getString(12),
                            cursor.getString(13),
                            cursor.getString(14),
                            cursor.getString(15),
                            cursor.getString(16),
                            cursor.getString(17),
                            cursor.getString(18),
                            cursor.getString(19),
                            cursor.getString(20),
                            cursor.getString(21),
                            cursor.getString(22),
                            cursor.getString(23),
                            cursor.getString(24),
                            cursor.getString(25),
                            cursor.getString(26),
                            cursor.getString(27),
                            cursor.getString(28)
                        )
                        AppLog.printLog("Heeeeeeee", model)
                        list.add(model)
                    } while (cursor.moveToNext())
                }
            } catch (ex: NumberFormatException) {
                ex.printStackTrace()
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        }
        return list
    }

    /**
     * True when any server reminder exists for the deal, whatever its status.
     */
    fun rawIsExistsNew(dealID: String): Boolean {
        val db = readableDatabase
        val COLUMN_EMPLOYEEID_VALUE = dealID
        val Query =
            "SELECT EXISTS (SELECT * FROM $ALL_REMINDER_TABLE WHERE dealID=? LIMIT 1)"
        val cursor = db.rawQuery(Query, arrayOf(COLUMN_EMPLOYEEID_VALUE))
        cursor.moveToFirst()
        return if (cursor.getInt(0) == 1) {
            cursor.close()
            true
        } else {
            cursor.close()
            false
        }

    }

    /**
     * Like rawIsExistsNew, but only reminders with status '0' count.
     */
    fun rawIsExists(dealID: String): Boolean {
        val db = readableDatabase
        val COLUMN_EMPLOYEEID_VALUE = dealID
        val Query =
            "SELECT EXISTS (SELECT * FROM $ALL_REMINDER_TABLE WHERE dealID=? AND status='0' LIMIT 1)"
        val cursor = db.rawQuery(Query, arrayOf(COLUMN_EMPLOYEEID_VALUE))
        cursor.moveToFirst()
        return if (cursor.getInt(0) == 1) {
            cursor.close()
            true
        } else {
            cursor.close()
            false
        }
    }

    /**
     * Open cursor over the newest status-'0' reminder of the deal. uDtStr is Text, so DESC orders
     * by string comparison.
     */
    fun getSearchLogsItem(dealID: String): Cursor {
        var cursor: Cursor? = null

        AppLog.printLog("getSearchLogsItem11")

        try {
            val db = writableDatabase
            cursor = db
                .rawQuery(
                    "select * from $ALL_REMINDER_TABLE WHERE dealID=? AND status='0' order by uDtStr DESC LIMIT 1",
                    arrayOf(dealID)
                )
        } catch (e: Exception) {
            Log.d("CheckError", "CheckError$e")
        }

        return cursor!!
    }

    /**
     * Runs the same query as getSearchLogsItem and maps the row to a model. With no matching row,
     * model stays null and the !! throws. rawIsExists tests the same dealID and status condition,
     * so it tells beforehand whether a row exists.
     */
    fun getReminderByDealID(dealID: String): AllReminderResponse.Response.ObjLst {
        //Open connection to read only
        var model: AllReminderResponse.Response.ObjLst? = null
        try {
            val selectQuery =
                "SELECT * FROM $ALL_REMINDER_TABLE WHERE dealID=? AND status='0' order by uDtStr DESC LIMIT 1"
            val db = readableDatabase
            val cursor = db.rawQuery(selectQuery, arrayOf(dealID))
            if (cursor != null && cursor.moveToFirst()) {
                model = AllReminderResponse.Response.ObjLst(
                    Integer.parseInt(Utils.removeDotQty(cursor.getString(0))),
                    cursor.getString(2),
                    cursor.getString(3),
                    cursor.getString(4),
                    cursor.getString(5),
                    cursor.getString(6),
                    cursor.getString(7),
                    cursor.getString(8),
                    cursor.getString(9),
                    cursor.getString(10),
                    cursor.getString(11),
                    cursor.getString(12),
                    cursor.getString(13),
                    cursor.getString(14),
                    cursor.getString(15),
                    cursor.getString(16),
                    cursor.getString(17),
                    cursor.getString(18),
                    cursor.getString(19),
                    cursor.getString(20),
                    cursor.getString(21),
                    cursor.getString(22),
                    cursor.getString(23),
                    cursor.getString(24),
                    cursor.getString(25),
                    cursor.getString(26),
                    cursor.getString(27),
                    cursor.getString(28)
                )
            }
        } catch (ex: NumberFormatException) {
            ex.printStackTrace()
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
        return model!!
    }

    /**
     * First reminder of the deal in storage order, whatever its status; throws like
     * getReminderByDealID when none exists.
     */
    fun getReminderByDealIDs(dealID: String): AllReminderResponse.Response.ObjLst {
        //Open connection to read only
        var model: AllReminderResponse.Response.ObjLst? = null
        try {
            val selectQuery = "SELECT * FROM $ALL_REMINDER_TABLE WHERE dealID=?"
            val db = readableDatabase
            val cursor = db.rawQuery(selectQuery, arrayOf(dealID))
            if (cursor != null && cursor.moveToFirst()) {
                model = AllReminderResponse.Response.ObjLst(
                    Integer.parseInt(Utils.removeDotQty(cursor.getString(0))),
                    cursor.getString(2),
                    cursor.getString(3),
                    cursor.getString(4),
                    cursor.getString(5),
                    cursor.getString(6),
                    cursor.getString(7),
                    cursor.getString(8),
                    cursor.getString(9),
                    cursor.getString(10),
                    cursor.getString(11),
                    cursor.getString(12),
                    cursor.getString(13),
                    cursor.getString(14),
                    cursor.getString(15),
                    cursor.getString(16),
                    cursor.getString(17),
                    cursor.getString(18),
                    cursor.getString(19),
                    cursor.getString(20),
                    cursor.getString(21),
                    cursor.getString(22),
                    cursor.getString(23),
                    cursor.getString(24),
                    cursor.getString(25),
                    cursor.getString(26),
                    cursor.getString(27),
                    cursor.getString(28)
                )
            }
        } catch (ex: NumberFormatException) {
            ex.printStackTrace()
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
        return model!!
    }

    /**
     * Looks up a reminder by its local sr with status '0'. The Int is placed in quotes, but sr is
     * an INTEGER column, so SQLite converts the quoted text to a number before comparing, and
     * sr='5' matches row 5. A mapping error is swallowed by the inner catch and leaves model null.
     */
    fun getReminderByRemID(id: Int): AllReminderResponse.Response.ObjLst {
        var model: AllReminderResponse.Response.ObjLst? = null
        try {
            val selectQuery = "SELECT * FROM $ALL_REMINDER_TABLE WHERE sr='$id' AND status='0'"
            val db = writableDatabase
            val cursor = db.rawQuery(selectQuery, null)
            if (cursor != null && cursor.moveToFirst()) {
                try {
                    model = AllReminderResponse.Response.ObjLst(
                        Integer.parseInt(Utils.removeDotQty(cursor.getString(0))),
                        cursor.getString(2),
                        cursor.getString(3),
                        cursor.getString(4),
                        cursor.getString(5),
                        cursor.getString(6),
                        cursor.getString(7),
                        cursor.getString(8),
                        cursor.getString(9),
                        cursor.getString(10),
                        cursor.getString(11),
                        cursor.getString(12),
                        cursor.getString(13),
                        cursor.getString(14),
                        cursor.getString(15),
                        cursor.getString(16),
                        cursor.getString(17),
                        cursor.getString(18),
                        cursor.getString(19),
                        cursor.getString(20),
                        cursor.getString(21),
                        cursor.getString(22),
                        cursor.getString(23),
                        cursor.getString(24),
                        cursor.getString(25),
                        cursor.getString(26),
                        cursor.getString(27),
                        cursor.getString(28)
                    )
                } catch (ex: java.lang.Exception) {
                }
            }
        } catch (ex: NumberFormatException) {
            ex.printStackTrace()
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
        return model!!
    }

    /**
     * Number of server reminders for the deal; 0 when there are none or the query throws.
     */
    fun getRemindersCount(dealID: String): Int {
        val countQuery = "SELECT count(*) FROM $ALL_REMINDER_TABLE WHERE dealID=?"
        val db = readableDatabase
        var cnt = 0
        try {
            val cursor = db.rawQuery(countQuery, arrayOf(dealID))
            if (cursor != null && cursor.moveToFirst()) {
                cnt = cursor.getInt(0)
            }
        } catch (e: java.lang.Exception) {
        }

        return cnt
    }


    fun SumAmountTotalItemCartLead(): Cursor {
        var cursor: Cursor? = null
        try {
            val db = this.writableDatabase
            cursor = db.rawQuery(
                "select sum(totalprice),count(*),sum(Quantity) from LeadMyCartTb",
                null
            )
        } catch (e: java.lang.Exception) {
        }
        return cursor!!
    }

    /**
     * Inserts a local reminder and returns the id SQLite assigns: ID is not put, and id is the
     * INTEGER PRIMARY KEY. insert returns -1 on failure. KEY_ACTIVE is filled from mDealType. The
     * connection is closed afterwards and opened again on the next access.
     */
    fun addReminder(reminder: ReminderModel): Int {
        val db = writableDatabase

        val values = ContentValues()
        values.put(KEY_DEAL_ID, reminder.dealId)
        values.put(KEY_TITLE, reminder.title)
        values.put(KEY_NAME, reminder.name)
        values.put(KEY_PHONE_CODE, reminder.phoneCode)
        values.put(KEY_PHONE, reminder.phone)
        values.put(KEY_REMARKS, reminder.remarks)
        values.put(KEY_PURPOSE, reminder.purpose)
        values.put(KEY_DATE, reminder.date)
        values.put(KEY_TIME, reminder.time)
        values.put(KEY_REPEAT, reminder.repeat)
        values.put(KEY_REPEAT_NO, reminder.repeatNo)
        values.put(KEY_REPEAT_TYPE, reminder.repeatType)
        values.put(KEY_ACTIVE, reminder.mDealType)
        values.put(KEY_ADDRESS, reminder.address)
        values.put(KEY_VALUE, reminder.value)
        values.put(KEY_SOURCE, reminder.source)
        values.put(KEY_RATING, reminder.rating)
        values.put(KEY_PERCENTAGE, reminder.percentage)

        val ID = db.insert(TABLE_REMINDERS, null, values)
        db.close() // Closing database connection
        return ID.toInt()
    }

    /**
     * Returns the reminder with this id, columns in the projection's order, or null. When no row
     * matches, moveToFirst leaves the cursor before the first row, getString throws, and the catch
     * falls through to return null.
     */
    fun getReminder(id: Int): ReminderModel? {
        try {
            val db = readableDatabase
            val cursor = db.query(
                TABLE_REMINDERS, arrayOf(
                    KEY_ID, KEY_DEAL_ID, KEY_TITLE, KEY_NAME, KEY_PHONE_CODE, KEY_PHONE, KEY_REMARKS, KEY_PURPOSE, KEY_DATE,
                    KEY_TIME, KEY_REPEAT, KEY_REPEAT_NO, KEY_REPEAT_TYPE, KEY_ACTIVE, KEY_ADDRESS, KEY_VALUE, KEY_SOURCE,
                    KEY_RATING, KEY_PERCENTAGE
                ), "$KEY_ID=?",
                arrayOf(id.toString()), null, null, null, null
            )
            if (cursor != null) cursor.moveToFirst()

            return ReminderModel(
                Integer.parseInt(cursor!!.getString(0)),
                cursor.getString(1),
                cursor.getString(2),
                cursor.getString(3),
                cursor.getString(4),
                cursor.getString(5),
                cursor.getString(6),
                cursor.getString(7),
                cursor.getString(8),
                cursor.getString(9),
                cursor.getString(10),
                cursor.getString(11),
                cursor.getString(12),
                cursor.getString(13),
                cursor.getString(14),
                cursor.getString(15),
                cursor.getString(16),
                cursor.getString(17),
                cursor.getString(18)
            )

        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    /**
     * Loads every local reminder and keeps those whose repeatType is not exactly "Done". The
     * comparison is case-sensitive, so "done" and null are kept.
     */
    val allRemindersUnMarkAsDone: List<ReminderModel>
        get() {
            val contactList: MutableList<ReminderModel> = ArrayList()
            val selectQuery = "SELECT * FROM $TABLE_REMINDERS"

            val db = writableDatabase
            val cursor = db.rawQuery(selectQuery, null)

            if (cursor.moveToFirst()) {
                do {
                    val model = ReminderModel(
                        Integer.parseInt(cursor.getString(0)),
                        cursor.getString(1),
                        cursor.getString(2),
                        cursor.getString(3),
                        cursor.getString(4),
                        cursor.getString(5),
                        cursor.getString(6),
                        cursor.getString(7),
                        cursor.getString(8),
                        cursor.getString(9),
                        cursor.getString(10),
                        cursor.getString(11),
                        cursor.getString(12),
                        cursor.getString(13),
                        cursor.getString(14),
                        cursor.getString(15),
                        cursor.getString(16),
                        cursor.getString(17),
                        cursor.getString(18)
                    )
                    AppLog.printLog(model)
                    if (model.repeatType != "Done") {
                        contactList.add(model)
                    }
                } while (cursor.moveToNext())
            }
            cursor.close()
            return contactList
        }

    /**
     * Same filter over the reminders whose name contains value. Because LIKE ignores ASCII case,
     * "ra" also matches names containing "RA".
     */
    fun allRemindersUnMarkAsDone(value: String): List<ReminderModel> {
        val contactList: MutableList<ReminderModel> = ArrayList()
        val selectQuery = "SELECT * FROM $TABLE_REMINDERS WHERE $KEY_NAME LIKE ?"
        val db = writableDatabase
        val cursor = db.rawQuery(selectQuery, arrayOf("%$value%"))
        if (cursor.moveToFirst()) {
            do {
                val model = ReminderModel(
                    Integer.parseInt(cursor.getString(0)),
                    cursor.getString(1),
                    cursor.getString(2),
                    cursor.getString(3),
                    cursor.getString(4),
                    cursor.getString(5),
                    cursor.getString(6),
                    cursor.getString(7),
                    cursor.getString(8),
                    cursor.getString(9),
                    cursor.getString(10),
                    cursor.getString(11),
                    cursor.getString(12),
                    cursor.getString(13),
                    cursor.getString(14),
                    cursor.getString(15),
                    cursor.getString(16),
                    cursor.getString(17),
                    cursor.getString(18)
                )
                AppLog.printLog(model)
                if (model.repeatType != "Done") {
                    contactList.add(model)
                }
            } while (cursor.moveToNext())
        }
        cursor.close()
        return contactList
    }

    /**
     * All local reminders, including those whose repeatType is "Done".
     */
    val allReminders: List<ReminderModel>
        get() {
            val contactList: MutableList<ReminderModel> = ArrayList()
            val selectQuery = "SELECT * FROM $TABLE_REMINDERS"

            val db = writableDatabase
            val cursor = db.rawQuery(selectQuery, null)

            if (cursor.moveToFirst()) {
                do {
                    val model = ReminderModel(
                        Integer.parseInt(cursor.getString(0)),
                        cursor.getString(1),
                        cursor.getString(2),
                        cursor.getString(3),
                        cursor.getString(4),
                        cursor.getString(5),
                        cursor.getString(6),
                        cursor.getString(7),
                        cursor.getString(8),
                        cursor.getString(9),
                        cursor.getString(10),
                        cursor.getString(11),
                        cursor.getString(12),
                        cursor.getString(13),
                        cursor.getString(14),
                        cursor.getString(15),
                        cursor.getString(16),
                        cursor.getString(17),
                        cursor.getString(18)
                    )
                    contactList.add(model)
                } while (cursor.moveToNext())
            }
            cursor.close()
            return contactList
        }

    /**
     * A deal's local reminders, leaving out those whose repeatType is exactly "Done".
     */
    fun getRemindersByDealIdUnMarked(dealId: String): List<ReminderModel> {
        val contactList: MutableList<ReminderModel> = ArrayList()
        val selectQuery = "SELECT * FROM $TABLE_REMINDERS where $KEY_DEAL_ID=?"
        val db = writableDatabase
        val cursor = db.rawQuery(selectQuery, arrayOf(dealId))
        if (cursor.moveToFirst()) {
            do {
                val model = ReminderModel(
                    Integer.parseInt(cursor.getString(0)),
                    cursor.getString(1),
                    cursor.getString(2),
                    cursor.getString(3),
                    cursor.getString(4),
                    cursor.getString(5),
                    cursor.getString(6),
                    cursor.getString(7),
                    cursor.getString(8),
                    cursor.getString(9),
                    cursor.getString(10),
                    cursor.getString(11),
                    cursor.getString(12),
                    cursor.getString(13),
                    cursor.getString(14),
                    cursor.getString(15),
                    cursor.getString(16),
                    cursor.getString(17),
                    cursor.getString(18)
                )
                if (model.repeatType != "Done") {
                    contactList.add(model)
                }

            } while (cursor.moveToNext())
        }
        cursor.close()
        return contactList
    }

    /**
     * All local reminders of the deal, whatever their repeatType.
     */
    fun getRemindersByDealId(dealId: String): List<ReminderModel> {
        val contactList: MutableList<ReminderModel> = ArrayList()
        val selectQuery = "SELECT * FROM $TABLE_REMINDERS where $KEY_DEAL_ID=?"
        val db = writableDatabase
        val cursor = db.rawQuery(selectQuery, arrayOf(dealId))
        if (cursor.moveToFirst()) {
            do {
                val model = ReminderModel(
                    Integer.parseInt(cursor.getString(0)),
                    cursor.getString(1),
                    cursor.getString(2),
                    cursor.getString(3),
                    cursor.getString(4),
                    cursor.getString(5),
                    cursor.getString(6),
                    cursor.getString(7),
                    cursor.getString(8),
                    cursor.getString(9),
                    cursor.getString(10),
                    cursor.getString(11),
                    cursor.getString(12),
                    cursor.getString(13),
                    cursor.getString(14),
                    cursor.getString(15),
                    cursor.getString(16),
                    cursor.getString(17),
                    cursor.getString(18)
                )
                contactList.add(model)
            } while (cursor.moveToNext())
        }
        cursor.close()
        return contactList
    }

    /**
     * Counts rows by reading the whole table into a cursor and taking its row count.
     */
    val remindersCount: Int
        get() {
            val countQuery = "SELECT * FROM $TABLE_REMINDERS"
            val db = readableDatabase
            val cursor = db.rawQuery(countQuery, null)
            val count = cursor.count
            cursor.close()

            return count
        }

    /**
     * Rewrites the reminder whose id equals reminder.ID and returns the number of rows changed, 0
     * when none has that id. Unlike addReminder, it leaves the connection open.
     */
    fun updateReminder(reminder: ReminderModel): Int {
        val db = writableDatabase

        val values = ContentValues()
        values.put(KEY_DEAL_ID, reminder.dealId)
        values.put(KEY_TITLE, reminder.title)
        values.put(KEY_NAME, reminder.name)
        values.put(KEY_PHONE_CODE, reminder.phoneCode)
        values.put(KEY_PHONE, reminder.phone)
        values.put(KEY_REMARKS, reminder.remarks)
        values.put(KEY_PURPOSE, reminder.purpose)
        values.put(KEY_DATE, reminder.date)
        values.put(KEY_TIME, reminder.time)
        values.put(KEY_REPEAT, reminder.repeat)
        values.put(KEY_REPEAT_NO, reminder.repeatNo)
        values.put(KEY_REPEAT_TYPE, reminder.repeatType)
        values.put(KEY_ACTIVE, reminder.mDealType)
        values.put(KEY_ADDRESS, reminder.address)
        values.put(KEY_VALUE, reminder.value)
        values.put(KEY_SOURCE, reminder.source)
        values.put(KEY_RATING, reminder.rating)
        values.put(KEY_PERCENTAGE, reminder.percentage)

        return db.update(
            TABLE_REMINDERS,
            values,
            "$KEY_ID=?",
            arrayOf(reminder.ID.toString())
        )
    }

    /**
     * Deletes by reminder.ID, then closes the connection; the next access opens it again.
     */
    fun deleteReminder(reminder: ReminderModel) {
        val db = writableDatabase
        db.delete(TABLE_REMINDERS, "$KEY_ID=?", arrayOf(reminder.ID.toString()))
        db.close()
    }


    /**
     * Clears the server reminders and the reminder sync time, so getLastUpdate() returns ""
     * afterwards. Local ReminderTable rows are kept.
     */
    fun deleteAllReminders() {
        deleteALLReminders()
        deleteLastUpdate()
    }

    /** Adds the note (sr 0) or rewrites note sr; gives its sr. */
    fun saveNote(note: AllModelClass.AddNotesItem): Int {
        // The note's title goes into the items column, and getNotes reads it back from there.
        val values = ContentValues()
        values.put("dealSr", note.dealSr)
        values.put("colorCode", note.colorCode)
        values.put("items", note.title)
        values.put("checkedItems", note.checkedItems)
        // Any nonzero sr is treated as an existing note. If no row has that sr, nothing is written
        // and the same sr is still returned.
        if (note.sr != 0) {
            writableDatabase.update(NOTES_TABLE, values, "sr=?", arrayOf(note.sr.toString()))
            return note.sr
        }
        // insert returns the new autoincrement sr, or -1 when the insert fails.
        return writableDatabase.insert(NOTES_TABLE, null, values).toInt()
    }

    /** The notes of deal dealSr, or every note when dealSr is null; newest first. */
    fun getNotes(dealSr: String?): ArrayList<AllModelClass.AddNotesItem> {
        val list = ArrayList<AllModelClass.AddNotesItem>()
        // A dealSr of "" returns only the notes stored without a deal, while null returns all
        // notes. The select order is sr 0, items 1, colorCode 2, dealSr 3, checkedItems 4, and the
        // constructor takes items before sr.
        val cursor = if (dealSr == null) readableDatabase.rawQuery("select sr,items,colorCode,dealSr,checkedItems from $NOTES_TABLE order by sr desc", null)
        else readableDatabase.rawQuery("select sr,items,colorCode,dealSr,checkedItems from $NOTES_TABLE where dealSr=? order by sr desc", arrayOf(dealSr))
        // A new cursor sits before the first row, so moveToNext visits each row once, and an empty
        // result gives an empty list.
        while (cursor.moveToNext()) {
            list.add(AllModelClass.AddNotesItem(cursor.getString(1), cursor.getInt(0), cursor.getString(2), cursor.getString(3), cursor.getString(4)))
        }
        cursor.close()
        return list
    }

    /**
     * Deleting an sr that does not exist changes nothing.
     */
    fun deleteNote(sr: Int) {
        writableDatabase.delete(NOTES_TABLE, "sr=?", arrayOf(sr.toString()))
    }
}
