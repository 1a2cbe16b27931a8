package app.quality;

import android.content.Context;
import android.text.TextUtils;

public class QualityLabels {

    public static String getShortLabel(Context context,String quality){
        if(TextUtils.isEmpty(quality)) return null;
        // Order matters because later codes are contained in earlier ones: XLD contains LD, and
        // FHD contains HD. The match ignores case.
        if(quality.toUpperCase().contains("XLD")){
            String res = context.getString(2131755073);
            // Only the text between the first and second underscore is appended, e.g. "hd_60"
            // gives the HD label plus "_60", and "SD_1_2" appends "_1".
            res = quality.contains("_") ? res + "_" + quality.split("_")[1] : res;
            return res;
        }
        if(quality.toUpperCase().contains("LD")){
            String res = context.getString(2131755071);
            res = quality.contains("_") ? res + "_" + quality.split("_")[1] : res;
            return res;
        }
        if(quality.toUpperCase().contains("SD")){
            String res = context.getString(2131755072);
            res = quality.contains("_") ? res + "_" + quality.split("_")[1] : res;
            return res;
        }
        if(quality.toUpperCase().contains("FHD")){
            String res = context.getString(2131755069);
            res = quality.contains("_") ? res + "_" + quality.split("_")[1] : res;
            return res;
        }
        if(quality.toUpperCase().contains("HD")){
            String res = context.getString(2131755070);
            res = quality.contains("_") ? res + "_" + quality.split("_")[1] : res;
            return res;
        }
        // Null for null or empty input and for codes matching none of the above.
        return null;
    }

    public static String getFullLabel(Context context,String quality){
        // Exact, case-sensitive matches only; any other value, null included, gets the same string
        // as "OD".
        if("FD".equals(quality)){
            return context.getString(2131755058);
        }
        if("LD".equals(quality)){
            return context.getString(2131755063);
        }
        if("SD".equals(quality)){
            return context.getString(2131755095);
        }
        if("HD".equals(quality)){
            return context.getString(2131755059);
        }
        if("2K".equals(quality)){
            return context.getString(2131755061);
        }
        if("4K".equals(quality)){
            return context.getString(2131755062);
        }
        if("SQ".equals(quality)){
            return context.getString(2131755105);
        }
        if("HQ".equals(quality)){
            return context.getString(2131755060);
        }
        if("OD".equals(quality)){
            return context.getString(2131755075);
        }
        return context.getString(2131755075);
    }
}
