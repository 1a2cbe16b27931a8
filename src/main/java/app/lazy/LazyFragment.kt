/*
 * Runs initLazy once per view lifetime, at the first onResume while the fragment is not hidden.
 * onDestroyView resets the flag, so a recreated view loads again.
 */
package app.lazy

import android.util.Log
import android.view.View
import app.base2.BaseFragment

abstract class LazyFragment : BaseFragment() {
    private var lazyLoaded = false

    var viewCache: MutableMap<Int, View> = mutableMapOf()

    override fun onResume() {
        super.onResume()
        // A fragment resumed while hidden waits for a later visible onResume.
        if (!lazyLoaded && !isHidden) {
            initLazy()
            Log.d(getTagName(), "lazyInit:!!!!!!!")
            lazyLoaded = true
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // 视图销毁时，将lazyLoaded重置
        lazyLoaded = false
        clearViews()
    }

    // 用于初始化懒加载数据的方法
    abstract fun initLazy()

    abstract override fun clearViews()

}
