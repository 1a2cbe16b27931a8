/*
 * Fragment base whose subclasses must define clearViews, which runs twice on view destruction.
 */
package app.base2

import android.view.View

abstract class CachedFragment : BaseFragment() {
    var cachedViews: MutableMap<Int, View> = mutableMapOf()

    override fun onDestroyView() {
        super.onDestroyView()
        clearViews()
    }

    abstract override fun clearViews()
}
