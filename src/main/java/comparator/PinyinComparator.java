package comparator;

import com.hx.hxcloud.bean.CityBean;

import java.util.Comparator;

/**
 * Orders cities by the pinyin letter in sortLetter, A to Z; cities under "#" (no Chinese first
 * character, or none at all) come last.
 */
public class PinyinComparator implements Comparator<CityBean> {

    @Override
    public int compare(CityBean o1, CityBean o2) {
        String l1 = o1.sortLetter == null ? "#" : o1.sortLetter;
        String l2 = o2.sortLetter == null ? "#" : o2.sortLetter;
        boolean other1 = "#".equals(l1);
        boolean other2 = "#".equals(l2);
        if (other1 != other2) {
            return other1 ? 1 : -1;
        }
        return l1.compareTo(l2);
    }
}
