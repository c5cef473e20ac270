/*
 * Uploads one local file to Azure Blob Storage and announces its URL. onHandleIntent reads three
 * string extras and hands them to storeImageInBlobStorage, which builds a blob client from a
 * connection string, writes the file into the container named by parentID, and posts the blob URI
 * as an ImageEvent on the default EventBus. Any missing extra or upload failure is swallowed, and
 * then no event is posted.
 */
package com.tallalia.Services

import android.app.IntentService
import android.content.Intent
import com.bluemount.event.ImageEvent
import com.microsoft.azure.storage.CloudStorageAccount
import com.tallalia.Utils.AppLog
import java.io.File
import java.io.FileInputStream
import org.greenrobot.eventbus.EventBus

class AzureFileUploadReturnUrl  : IntentService(AzureFileUploadReturnUrl::class.java.name) {

    override fun onHandleIntent(intent: Intent?) {

        val extras = intent!!.extras
        if (extras != null) {
            try {

                // All three extras are required; a missing one makes !! throw, the empty catch
                // absorbs it, and nothing is uploaded.
                val filePath = extras!!.getString("filepath")!!
                val partySr = extras!!.getString("partySr")!!
                val parentID = extras!!.getString("parentID")!!

                storeImageInBlobStorage(partySr,filePath,parentID)

            } catch (e: Exception) {

            }
        }
    }

    private fun storeImageInBlobStorage(partyAcTBSr:String,path:String,stoContName: String) {

        AppLog.printLog("FilePath_azure",path)
        try {

            val storageConnectionString =
                "DefaultEndpointsProtocol=https;" +
                        "AccountName=sampleacct;" +
                        "AccountKey=<AZURE_STORAGE_ACCOUNT_KEY>"

            val storageAccount: CloudStorageAccount = CloudStorageAccount.parse(storageConnectionString)

            val serviceClient = storageAccount.createCloudBlobClient()

            val blobContainer = serviceClient.getContainerReference(stoContName)
            // The blob name nests the file under the party folder, e.g. partySr "P7" and path
            // "/x/a.jpg" give "P7/Gallery/a.jpg".
            val blob = blobContainer.getBlockBlobReference("$partyAcTBSr/Gallery/${File(path).name}")
            val file = File(path)
            val fl: Long = file.length()
            // Uploads with the file's byte length as the declared size; use closes the stream even
            // when upload throws.
            FileInputStream(file).use { fis -> blob.upload(fis, fl) }
            val res = blob.streamWriteSizeInBytes
            val urr = blob.uri
            AppLog.printLog("storeImageInBlobStorage",urr)

            val url = blob.uri.toString()

            sendMessageToActivity(url)

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun sendMessageToActivity(imgUrl:String) {
        val eventData = ImageEvent(imgUrl)
        EventBus.getDefault().post(eventData)
    }
}
