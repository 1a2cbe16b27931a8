// Stand-in for PictureSelector 2.2.x (com.github.LuckSiege.PictureSelector), which is not served here:
// one picked file. This build has no cropper or compressor, so a picked file is never cut or
// compressed and only its own path is set.
package com.luck.picture.lib.entity;

public class LocalMedia {
    private final String path;

    public LocalMedia(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    /** The cropped copy's path; null, as nothing is cropped here. */
    public String getCutPath() {
        return null;
    }

    /** The compressed copy's path; null, as nothing is compressed here. */
    public String getCompressPath() {
        return null;
    }

    public boolean isCut() {
        return false;
    }

    public boolean isCompressed() {
        return false;
    }
}
