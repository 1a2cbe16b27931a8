/*
 * Pairs a quality code with a display label, built only through create, which takes the short or
 * full label from QualityLabels.
 */
package app.quality;

import android.content.Context;

public class QualityInfo {

    private String quality;
    private String label;

    private QualityInfo(String quality, String label){
        this.quality = quality;
        this.label = label;
    }

    /**
     * The label is null when shortLabel is set and the code matches none of the known tiers.
     */
    public static QualityInfo create(Context context, String quality, boolean shortLabel){
        String lab;
        if(shortLabel){
            lab = QualityLabels.getShortLabel(context, quality);
            return new QualityInfo(quality, lab);
        }else {
            lab = QualityLabels.getFullLabel(context, quality);
            return new QualityInfo(quality, lab);
        }
    }

    public String getLabel() {
        return label;
    }
}
