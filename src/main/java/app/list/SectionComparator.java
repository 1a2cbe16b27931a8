/*
 * Sorts list entries by key with "#" ahead of every other key, "@" behind every other key, and all
 * remaining keys in String natural order.
 */
package app.list;

import com.hx.hxcloud.bean.CommUnitsBean;

import java.util.Comparator;

public class SectionComparator implements Comparator<ListEntry<CommUnitsBean>> {
    @Override
    public int compare(ListEntry<CommUnitsBean> sectionedEntry1, ListEntry<CommUnitsBean>  sectionedEntry2) {
        // Keys must be non-null, because the first entry's key is dereferenced before any other
        // check.
        if (sectionedEntry1.getKey().equals(sectionedEntry2.getKey())) {
            return 0;
        } else if (sectionedEntry1.getKey().equals("@") || sectionedEntry2.getKey().equals("#")) {
            return 1;
        } else if (sectionedEntry1.getKey().equals("#") || sectionedEntry2.getKey().equals("@")) {
            return -1;
        } else {
            return sectionedEntry1.getKey().compareTo(sectionedEntry2.getKey());
        }
    }
}
