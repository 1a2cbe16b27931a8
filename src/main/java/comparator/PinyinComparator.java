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
        String leftLetter = o1.sortLetter == null ? "#" : o1.sortLetter;
        String rightLetter = o2.sortLetter == null ? "#" : o2.sortLetter;
        boolean leftIsOther = "#".equals(leftLetter);
        boolean rightIsOther = "#".equals(rightLetter);
        if (leftIsOther != rightIsOther) {
            return leftIsOther ? 1 : -1;
        }
        return leftLetter.compareTo(rightLetter);
    }
}
