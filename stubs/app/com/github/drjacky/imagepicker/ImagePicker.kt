// Stand-in for the ImagePicker library (com.github.drjacky:imagepicker), which no registry serves.
// It has no crop or camera screen: createIntent() asks the system picker (ACTION_GET_CONTENT) for
// an image of the given mime types, and the result comes back to the caller unchanged.
package com.github.drjacky.imagepicker

import android.app.Activity
import android.content.Intent

class ImagePicker {

    class Builder {
        private var mimeTypes: Array<String> = arrayOf("image/*")

        fun crop(): Builder = this

        fun cropOval(): Builder = this

        fun galleryOnly(): Builder = this

        fun galleryMimeTypes(mimeTypes: Array<String>): Builder {
            this.mimeTypes = mimeTypes
            return this
        }

        fun createIntent(): Intent =
            Intent(Intent.ACTION_GET_CONTENT)
                .setType("image/*")
                .addCategory(Intent.CATEGORY_OPENABLE)
                .putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes)
    }

    companion object {
        private const val EXTRA_ERROR = "extra.error"

        /**
         * The activity is ignored in this stub; the library uses it to open its own picker screen.
         */
        fun with(activity: Activity): Builder = Builder()

        fun getError(data: Intent?): String = data?.getStringExtra(EXTRA_ERROR) ?: "Unknown Error!"
    }
}
