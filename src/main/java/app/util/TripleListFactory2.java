/*
 * Same three-argument path as TripleListFactory: an unmodifiable list through ArrayListFactory,
 * with nulls rejected.
 */
package app.util;

import java.util.List;

public final class TripleListFactory2 {

    public static List listOf(Object item1, Object item2, Object item3) {
        return ArrayListFactory.listOf(
                new Object[]{item1, item2, item3}
        );

    }
}
