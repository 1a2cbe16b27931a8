/*
 * Turns a quality code into a localized label from string resources, in two styles. getShortLabel
 * matches by case-insensitive substring and keeps a suffix after an underscore; getFullLabel needs
 * an exact, case-sensitive code.
 */
package app.quality;

import android.content.Context;
import android.text.TextUtils;
import com.hx.hxcloud.R;

public class QualityLabels {

    public static String getShortLabel(Context context,String quality){
        // Null or empty input gives null, as does a code that matches none of the tiers below.
        if(TextUtils.isEmpty(quality)) return null;
        // Order matters: XLD is tested before LD and FHD before HD, since the longer code contains
        // the shorter one.
        if(quality.toUpperCase().contains("XLD")){
            String res = context.getString(R.string.alivc_mts_xld_definition);
            // The second underscore-separated part comes from the original text, so "sd_2" gives
            // the SD label plus "_2"; any parts after it are dropped.
            res = quality.contains("_") ? res + "_" + quality.split("_")[1] : res;
            return res;
        }
        if(quality.toUpperCase().contains("LD")){
            String res = context.getString(R.string.alivc_mts_ld_definition);
            res = quality.contains("_") ? res + "_" + quality.split("_")[1] : res;
            return res;
        }
        if(quality.toUpperCase().contains("SD")){
            String res = context.getString(R.string.alivc_mts_sd_definition);
            res = quality.contains("_") ? res + "_" + quality.split("_")[1] : res;
            return res;
        }
        if(quality.toUpperCase().contains("FHD")){
            String res = context.getString(R.string.alivc_mts_fhd_definition);
            res = quality.contains("_") ? res + "_" + quality.split("_")[1] : res;
            return res;
        }
        if(quality.toUpperCase().contains("HD")){
            String res = context.getString(R.string.alivc_mts_hd_definition);
            res = quality.contains("_") ? res + "_" + quality.split("_")[1] : res;
            return res;
        }
        return null;
    }

    public static String getFullLabel(Context context,String quality){
        // equals is called on the literal, so a null code is allowed and falls through to the
        // final default.
        if("FD".equals(quality)){
            return context.getString(R.string.alivc_fd_definition);
        }
        if("LD".equals(quality)){
            return context.getString(R.string.alivc_ld_definition);
        }
        if("SD".equals(quality)){
            return context.getString(R.string.alivc_sd_definition);
        }
        if("HD".equals(quality)){
            return context.getString(R.string.alivc_hd_definition);
        }
        if("2K".equals(quality)){
            return context.getString(R.string.alivc_k2_definition);
        }
        if("4K".equals(quality)){
            return context.getString(R.string.alivc_k4_definition);
        }
        if("SQ".equals(quality)){
            return context.getString(R.string.alivc_sq_definition);
        }
        if("HQ".equals(quality)){
            return context.getString(R.string.alivc_hq_definition);
        }
        if("OD".equals(quality)){
            return context.getString(R.string.alivc_od_definition);
        }
        // Any code not listed above gets the same label as "OD".
        return context.getString(R.string.alivc_od_definition);
    }
}
