// Stand-in for dhaval2404's ImagePicker (com.github.dhaval2404:imagepicker, not served here).
// start(requestCode) opens the camera (MediaStore.ACTION_IMAGE_CAPTURE) or the gallery
// (ACTION_GET_CONTENT, image/*) for the chosen provider; with neither chosen it first asks which
// one. The interceptor gets the provider used. The camera/gallery app's result comes back to the
// activity's onActivityResult with the same request code. No crop or resize step here: the image
// comes back as the camera or gallery gave it.
package com.github.dhaval2404.imagepicker

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.provider.MediaStore
import com.github.dhaval2404.imagepicker.constant.ImageProvider

class ImagePicker {

    companion object {
        @JvmStatic
        fun with(activity: Activity): Builder = Builder(activity)
    }

    class Builder(private val activity: Activity) {

        private var imageProvider = ImageProvider.BOTH
        private var imageProviderInterceptor: ((ImageProvider) -> Unit)? = null

        /** No crop step here; kept for the caller's chain. */
        fun cropSquare(): Builder = this

        fun cameraOnly(): Builder {
            imageProvider = ImageProvider.CAMERA
            return this
        }

        fun galleryOnly(): Builder {
            imageProvider = ImageProvider.GALLERY
            return this
        }

        /** No resize step here; kept for the caller's chain. */
        fun maxResultSize(width: Int, height: Int): Builder = this

        fun setImageProviderInterceptor(interceptor: (ImageProvider) -> Unit): Builder {
            imageProviderInterceptor = interceptor
            return this
        }

        fun start(reqCode: Int) {
            if (imageProvider == ImageProvider.BOTH) {
                val choices = arrayOf(ImageProvider.CAMERA, ImageProvider.GALLERY)
                AlertDialog.Builder(activity)
                    .setTitle("Select Image")
                    .setItems(arrayOf("Camera", "Gallery")) { _, which ->
                        startProvider(choices[which], reqCode)
                    }
                    .show()
            } else {
                startProvider(imageProvider, reqCode)
            }
        }

        private fun startProvider(provider: ImageProvider, reqCode: Int) {
            imageProviderInterceptor?.invoke(provider)
            val intent = if (provider == ImageProvider.CAMERA) {
                Intent(MediaStore.ACTION_IMAGE_CAPTURE)
            } else {
                Intent(Intent.ACTION_GET_CONTENT).apply {
                    addCategory(Intent.CATEGORY_OPENABLE)
                    type = "image/*"
                }
            }
            activity.startActivityForResult(intent, reqCode)
        }
    }
}
