/*
 * Holds one search hit plus three parallel lists of hour ids, names and start dates. It turns them
 * into HourItemDetail entries whose names contain a search keyword, with each keyword wrapped in a
 * font colour tag for display.
 */
package com.hx.hxcloud.bean;

import java.util.ArrayList;
import java.util.List;

public class SearchResultItem {

    public String title, id, summary, total, doctorName, startDate, unitsName, credit, officeName, webAddr, source;
    public List<String> hourId, hourName, hourStartDate;

    // 返回名称含关键字的课时，关键字以红色字体标出
    public List<HourItemDetail> getHourItems(List<String> keyWordList) {

        List<HourItemDetail> listHourItemDetail;
        // Any missing hour list yields null, while a null or empty keyword list yields an empty
        // list, so callers must handle both outcomes.
        if (hourName == null || hourStartDate == null || hourId == null) {
            return null;
        }

        listHourItemDetail = new ArrayList<HourItemDetail>();

        // Index i pairs the i-th name, date and id; when the sizes differ, the else branch stops
        // at the shortest list so get(i) stays in range.
        if (hourName.size() == hourStartDate.size() && hourStartDate.size() == hourId.size()) {
            for (int i = 0; i < hourName.size(); i++) {
                boolean isMacth = false;
                if (keyWordList != null && keyWordList.size() > 0) {
                    String inHourNameString = hourName.get(i);
                    for (String keywordString : keyWordList) {
                        // Matching tests the original name, but the replacement runs on the
                        // growing marked-up copy. For example, "Heart care" with keywords
                        // ["Heart"] becomes "<font color=...>Heart</font> care", while "Lung" has
                        // no match and is dropped.
                        if (hourName.get(i).contains(keywordString)) {
                            isMacth = true;
                            inHourNameString = inHourNameString.replace(keywordString, String.format("<font color=#FF2222>%s</font>", keywordString));
                        }
                    }

                    if (isMacth)
                        listHourItemDetail.add(new HourItemDetail(inHourNameString, hourStartDate.get(i), hourId.get(i)));
                }

            }
        } else {//分析哪方小的取哪方的min
            int maxLenth = hourName.size();
            // With sizes 3, 2 and 3, the loop runs over indices 0 and 1 only, and the third name
            // is ignored.
            maxLenth = Math.min(maxLenth, hourStartDate.size());
            maxLenth = Math.min(maxLenth, hourId.size());
            for (int i = 0; i < maxLenth; i++) {
                boolean isMacth = false;
                if (keyWordList != null && keyWordList.size() > 0) {
                    String inHourNameString = hourName.get(i);
                    for (String keywordString : keyWordList) {
                        if (hourName.get(i).contains(keywordString)) {
                            isMacth = true;
                            inHourNameString = inHourNameString.replace(keywordString, String.format("<font color=#FF2222>%s</font>", keywordString));
                        }
                    }

                    if (isMacth)
                        listHourItemDetail.add(new HourItemDetail(inHourNameString, hourStartDate.get(i), hourId.get(i)));
                }
            }
        }
        return listHourItemDetail;

    }


}
