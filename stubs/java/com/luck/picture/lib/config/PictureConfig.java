// Stand-in for PictureSelector 2.2.x (com.github.LuckSiege.PictureSelector), which is not served here:
// the picker's constants.
package com.luck.picture.lib.config;

public final class PictureConfig {
    /** Selection mode: one item. */
    public static final int SINGLE = 1;
    /**
     * The result Intent's extra with the picked files' paths (a String ArrayList); read by
     * PictureSelector.obtainMultipleResult.
     */
    public static final String EXTRA_RESULT_SELECTION = "extra_result_media";

    private PictureConfig() {
    }
}
