package com.tallalia.Utils

import android.content.Context
import android.net.Uri

/**
 * File path of a picked document or image, for upload.
 */
object RealPathUtil {

    @JvmStatic
    fun getRealPath(context: Context, uri: Uri): String? {
        return ImageFilePath.getPath(context, uri)
    }
}
