// Stand-in for PictureSelector 2.2.x (com.github.LuckSiege.PictureSelector), which is not served here:
// the kinds of media the picker lists.
package com.luck.picture.lib.config;

public final class PictureMimeType {
    private static final int TYPE_IMAGE = 1;

    private PictureMimeType() {
    }

    /** Images only. */
    public static int ofImage() {
        return TYPE_IMAGE;
    }
}
