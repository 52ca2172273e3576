// Stand-in for the Android Image Cropper library: holder for the guideline modes and crop result.
package com.theartofdev.edmodo.cropper;

import android.net.Uri;

/**
 * Unlike the library's class, this is not a View.
 */
public class CropImageView {

    public enum Guidelines { OFF, ON_TOUCH, ON }

    public static class CropResult {
        private final Uri uri;

        CropResult(Uri uri) {
            this.uri = uri;
        }

        /** The cropped image's Uri. */
        public Uri getUri() {
            return uri;
        }
    }
}
