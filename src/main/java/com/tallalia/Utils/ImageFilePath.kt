/*
 * Resolves a picked Uri in stages, each falling through to the next. It first takes file Uris as
 * they are, then queries the media store's data column for the known document providers or a
 * generic content Uri. Last, it copies the content into cacheDir. readablePath drops any path the
 * app cannot read, so a path found but not openable leads to the copy.
 */
package com.tallalia.Utils

import android.content.ContentUris
import android.content.Context
import android.net.Uri
import android.os.Environment
import android.provider.DocumentsContract
import android.provider.MediaStore
import android.provider.OpenableColumns

import java.io.File
import java.io.FileOutputStream

/**
 * File path behind a picked Uri. file:// Uris give their path; content Uris the file the media
 * store or a storage document points at. When no such file can be read (newer Android, other
 * providers), the content is copied into the app's cache and that copy's path is returned.
 */
object ImageFilePath {

    @JvmStatic
    fun getPath(context: Context, uri: Uri): String? {
        if ("file".equals(uri.scheme, ignoreCase = true)) {
            return uri.path
        }

        if (DocumentsContract.isDocumentUri(context, uri)) {
            val docId = DocumentsContract.getDocumentId(uri)
            // Document ids have the form type:rest; for example, primary:DCIM/a.jpg splits into
            // primary and DCIM/a.jpg, and only the first two parts are used.
            val split = docId.split(":")
            when (uri.authority) {
                "com.android.externalstorage.documents" -> {
                    if ("primary".equals(split[0], ignoreCase = true) && split.size > 1) {
                        val file = File(Environment.getExternalStorageDirectory(), split[1])
                        if (file.canRead()) return file.path
                    }
                }
                "com.android.providers.downloads.documents" -> {
                    // raw: ids carry the file path itself after the four-character prefix and are
                    // returned without a readability check.
                    if (docId.startsWith("raw:")) return docId.substring(4)
                    // Only numeric ids are looked up in the public downloads table; any other id
                    // goes on to the copy.
                    docId.toLongOrNull()?.let { id ->
                        val contentUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), id)
                        readablePath(getDataColumn(context, contentUri, null, null))?.let { return it }
                    }
                }
                "com.android.providers.media.documents" -> {
                    val contentUri = when (split[0]) {
                        "image" -> MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                        "video" -> MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                        "audio" -> MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
                        else -> null
                    }
                    if (contentUri != null && split.size > 1) {
                        // The part after image:, video: or audio: is the row _id in that media
                        // collection.
                        readablePath(getDataColumn(context, contentUri, "_id=?", arrayOf(split[1])))?.let { return it }
                    }
                }
            }
        } else if ("content".equals(uri.scheme, ignoreCase = true)) {
            readablePath(getDataColumn(context, uri, null, null))?.let { return it }
        }

        return copyToCache(context, uri)
    }

    private fun readablePath(path: String?): String? {
        return if (path != null && File(path).canRead()) path else null
    }

    private fun getDataColumn(context: Context, uri: Uri, selection: String?, selectionArgs: Array<String>?): String? {
        try {
            // Asks only for the _data column. A query that throws, or finds no row or no such
            // column, gives null, which readablePath also rejects.
            context.contentResolver.query(uri, arrayOf(MediaStore.MediaColumns.DATA), selection, selectionArgs, null)?.use { cursor ->
                if (cursor.moveToFirst()) {
                    val index = cursor.getColumnIndex(MediaStore.MediaColumns.DATA)
                    if (index >= 0) return cursor.getString(index)
                }
            }
        } catch (e: Exception) {
            AppLog.printLog("PathError", e.message.toString())
        }
        return null
    }

    private fun copyToCache(context: Context, uri: Uri): String? {
        return try {
            var name = "picked_" + System.currentTimeMillis()
            context.contentResolver.query(uri, arrayOf(OpenableColumns.DISPLAY_NAME), null, null, null)?.use { cursor ->
                if (cursor.moveToFirst() && !cursor.isNull(0)) {
                    // File(...).name keeps only the last path segment, and empty, . and .. are
                    // refused, so the copy lands directly in cacheDir.
                    File(cursor.getString(0)).name.takeIf { it.isNotEmpty() && it != "." && it != ".." }?.let { name = it }
                }
            }
            val file = File(context.cacheDir, name)
            val input = context.contentResolver.openInputStream(uri) ?: return null
            // A cached file of the same name is overwritten. Both streams are closed even if the
            // copy throws, and the exception then makes the result null.
            input.use { stream -> FileOutputStream(file).use { stream.copyTo(it) } }
            file.path
        } catch (e: Exception) {
            AppLog.printLog("PathError", e.message.toString())
            null
        }
    }
}
