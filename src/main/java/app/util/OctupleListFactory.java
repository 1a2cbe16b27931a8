/*
 * Packs exactly eight arguments into an array and hands it to ArrayListFactory, so any null
 * argument throws NullPointerException.
 */
package app.util;

import java.util.List;

public final class OctupleListFactory {

    public static List listOf(Object item1, Object item2, Object item3, Object item4, Object item5, Object item6, Object item7, Object item8) {
        return ArrayListFactory.listOf(
                new Object[]{item1, item2, item3,item4,item5,item6,item7,item8}
        );

    }
}
