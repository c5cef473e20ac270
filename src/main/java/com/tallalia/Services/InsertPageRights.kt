/*
 * Reads two JSON array strings from the intent, one of module rights and one of page rights, and
 * copies every object of each into the local SQLite database through AsSqlLite. Module rights are
 * all inserted first, then page rights, each as one insert call per array element. Any parse or
 * database error ends the whole pass in the catch block, so elements after the failing one are not
 * inserted.
 */
package com.tallalia.Services

import android.app.IntentService
import android.content.Intent

import com.tallalia.SqliteDB.AsSqlLite
import com.tallalia.Utils.AppLog

import org.json.JSONArray

class InsertPageRights : IntentService(FirstLocationService::class.java.name)
{
    lateinit var objDB:AsSqlLite

    override fun onHandleIntent(intent: Intent?)
    {
        try
        {
            val md      = intent!!.getStringExtra("MDRights")
            val pR      = intent!!.getStringExtra("PageRights")

            val mdRig   = JSONArray(md)
            val perRig  = JSONArray(pR)

            // The helper is created only after both arrays have parsed, so malformed JSON never
            // opens the database.
            objDB       = AsSqlLite(this)

            val mdLen   = mdRig.length()

            // For an empty array, mdLen is 0 and 0..-1 is an empty range, so no rows are inserted;
            // with 3 objects, i runs 0, 1, 2.
            for(i in 0..mdLen-1)
            {
                // getString throws when a key is missing, which aborts this loop and skips the
                // page-rights loop entirely.
                val mdData = mdRig.getJSONObject(i)
                val desSr       = mdData.getString("designationSr")
                val design      = mdData.getString("designation")
                val moduleID    = mdData.getString("moduleID")
                val moduleAcc   = mdData.getString("moduleAccess")
                val AccessLev   = mdData.getString("accessLevel")
                val moduleName  = mdData.getString("moduleName")
                val viewAcc     = mdData.getString("viewAccess")
                val addAcc      = mdData.getString("addAccess")
                val editAcc     = mdData.getString("editAccess")
                val delAcc      = mdData.getString("deleteAccess")

                // The arguments are positional strings, so their order must match the parameter
                // order of insertModuleRight.
                objDB.insertModuleRight(desSr,design,moduleID,moduleAcc,AccessLev,moduleName,viewAcc,addAcc,editAcc,delAcc)

                AppLog.printLog(""+i)
            }

            val perLen   = perRig.length()

            for(i in 0..perLen-1)
            {
                val perData = perRig.getJSONObject(i)

                val sr              = perData.getString("sr")
                val secPageTitle    = perData.getString("securePagesTitleTBSr")
                val moduleName      = perData.getString("moduleName")
                val moduleAcc       = perData.getString("secureModulePagesTBSr")
                val pageLev         = perData.getString("pageLevel")
                val userAcc         = perData.getString("userAccess")
                val teamLead        = perData.getString("teamAccess")
                val admin1          = perData.getString("adminAccess")
                val admin2          = perData.getString("adminAccess2")
                val admin3          = perData.getString("adminAccess3")

                // The same positional rule applies here: the value read from secureModulePagesTBSr
                // is passed in the fourth slot, after moduleName.
                objDB.insertPageRight(sr,secPageTitle,moduleName,moduleAcc,pageLev,userAcc,teamLead,admin1,admin2,admin3)

                AppLog.printLog(""+i)
            }
        }
        catch (e:Exception)
        {
            // A failure is only logged; rows inserted before it stay as they are.
            AppLog.printLog(""+e)
        }
        finally {
            // IntentService stops itself once no queued intents remain.
        }

    }
}
