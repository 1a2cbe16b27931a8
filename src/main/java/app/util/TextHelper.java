/*
 * Provides string helpers: a search history kept to ten entries, text cut to about a given number
 * of screen-wide lines, and ASCII turned into full-width characters.
 */
package app.util;

import android.text.TextUtils;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * 文字帮助类
 */
public class TextHelper {

    /**
     * 添加记录，最多保留10条，重复的关键字移到末尾
     */
    public static ArrayList<String> addToHistory(String searchKeyValue, ArrayList<String> historyList) {
        if (historyList == null){
            historyList = new ArrayList<>();
        }
        // The loop keeps the index of the last match and removes only that entry, so copies that
        // were already duplicated stay.
        int removeIndex = -1;
        for (int i = 0; i < historyList.size(); i++) {
            if (TextUtils.equals(searchKeyValue, historyList.get(i))){
                removeIndex = i;
            }
        }
        if (removeIndex != -1){
            historyList.remove(removeIndex);
        }
        // Trimming from the front down to nine before the append keeps at most ten entries, oldest
        // first.
        while (historyList.size() > 9){
            historyList.remove(0);
        }
        historyList.add(searchKeyValue);
        return historyList;
    }

    /**
     * 限制行数显示文字,若超出行数则显示...
     * @param textView 文字控件
     * @param text 文字内容
     * @param line 行数
     * @return
     */
    public static String ellipsizeText(TextView textView, String text, int line){
        if (textView != null && !TextUtils.isEmpty(text)){
            // 测量文字模板宽度
            float textWidth = (int) textView.getPaint().measureText(text);
            float maxW = AppUtils.getScreenWidthSafe(textView.getContext());
            float temp = textWidth / maxW;
            // 判断是否需要裁剪
            if (temp > line + 0.5){
                int textLength = text.length();
                float oneLength = textWidth / textLength;
                float allLength = maxW / oneLength;
                int length = (int) (allLength * (line + 0.5f));
                return  text.substring(0, length) + "...";
            }
        }
        return text;
    }

    /**
     * 转全角
     * @param input 原始字符串
     * @return 全角字符串
     */
    public static String toFullWidth(String input) {
        if (!TextUtils.isEmpty(input)) {
            char[] chars = input.toCharArray();
            for (int i = 0; i < chars.length; i++) {
                // 12288 is U+3000, the ideographic space. ASCII 33–126 shifts by 65248 into
                // U+FF01–U+FF5E, so 'A' (65) becomes U+FF21.
                if (chars[i] == 32) { //半角空格
                    chars[i] = (char) 12288;
                    continue;
                }
                if (chars[i] > 32 && chars[i] < 127) { //其他符号都转换为全角
                    chars[i] = (char) (chars[i] + 65248);
                }
            }
            return new String(chars);
        }
        return AppUtils.nonNullOrEmpty(input);
    }

}
