/*
 * compressToFile ensures the cache subfolder exists, gets a reduced, upright Bitmap from
 * decodeSampledBitmap and writes it as JPEG at the current quality. decodeSampledBitmap reads only
 * the bounds first to choose a power-of-two sample size, then decodes, scales exactly and rotates
 * through one matrix.
 */
package com.tallalia.Utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.media.ExifInterface

import java.io.File
import java.io.FileOutputStream
import java.io.IOException

/**
 * Shrinks a photo before upload: scaled to fit 612 x 816 px, turned upright from its EXIF
 * orientation and saved as JPEG under the app's cache ("images"), keeping the file name.
 */
class FileCompressor(private val context: Context) {

    private val maxWidth = 612
    private val maxHeight = 816

    /**
     * JPEG quality, 0 to 100. Callers either assign it or call setQuality.
     */
    var quality = 80
        /**
         * Renamed for the JVM so this setter does not clash with the explicit setQuality(Int)
         * below, which has the same signature.
         */
        @JvmName("assignQuality") set

    fun setQuality(quality: Int) {
        this.quality = quality
    }

    @Throws(IOException::class)
    fun compressToFile(imageFile: File): File {
        val destinationDir = File(context.cacheDir, "images")
        if (!destinationDir.exists()) destinationDir.mkdirs()
        // A file of the same name already in the folder is overwritten, and its content is JPEG
        // whatever the name's extension.
        val destination = File(destinationDir, imageFile.name)

        // A null decode becomes an IOException before the destination file is opened.
        val bitmap = decodeSampledBitmap(imageFile) ?: throw IOException("Cannot decode " + imageFile.path)
        FileOutputStream(destination).use { out ->
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out)
        }
        return destination
    }

    private fun decodeSampledBitmap(imageFile: File): Bitmap? {
        val options = BitmapFactory.Options()
        options.inJustDecodeBounds = true
        BitmapFactory.decodeFile(imageFile.absolutePath, options)

        var inSampleSize = 1
        if (options.outHeight > maxHeight || options.outWidth > maxWidth) {
            val halfHeight = options.outHeight / 2
            val halfWidth = options.outWidth / 2
            // Doubles the sample size while both halves still reach the limits. For example, 4000
            // x 3000 gives halves of 2000 and 1500; both pass at 1, but 1500/2 = 750 < 816, so
            // inSampleSize stays 2 and the decode is 2000 x 1500.
            while (halfHeight / inSampleSize >= maxHeight && halfWidth / inSampleSize >= maxWidth) {
                inSampleSize *= 2
            }
        }
        options.inSampleSize = inSampleSize
        options.inJustDecodeBounds = false
        val bitmap = BitmapFactory.decodeFile(imageFile.absolutePath, options) ?: return null

        val matrix = Matrix()
        // The smallest ratio fits both limits, keeps the aspect ratio and never enlarges: for 2000
        // x 1500 it is 612/2000 = 0.306, giving about 612 x 459.
        val scale = minOf(1f, maxWidth.toFloat() / bitmap.width, maxHeight.toFloat() / bitmap.height)
        if (scale < 1f) matrix.postScale(scale, scale)
        try {
            // A missing tag reads as 0. Only the three rotation values change the matrix, and a
            // failed EXIF read is logged with the image left unrotated.
            when (ExifInterface(imageFile.absolutePath).getAttributeInt(ExifInterface.TAG_ORIENTATION, 0)) {
                ExifInterface.ORIENTATION_ROTATE_90 -> matrix.postRotate(90f)
                ExifInterface.ORIENTATION_ROTATE_180 -> matrix.postRotate(180f)
                ExifInterface.ORIENTATION_ROTATE_270 -> matrix.postRotate(270f)
            }
        } catch (e: IOException) {
            AppLog.printLog("ExifError", e.message.toString())
        }
        // With nothing to scale or rotate, the decoded bitmap is returned without a copy.
        if (matrix.isIdentity) return bitmap
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
    }
}
