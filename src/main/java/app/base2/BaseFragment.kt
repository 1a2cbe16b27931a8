/*
 * Base for fragments hosted by BaseActivity. onAttach casts the host to BaseActivity, and
 * onCreateView casts the container's context and stores it as both attachedActivity and the
 * lateinit activity before inflating getLayoutId. onViewCreated calls initView only when an
 * attached activity is set. onDestroyView empties the views map through clearViews, which
 * subclasses may override.
 */
package app.base2

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment

abstract class BaseFragment : Fragment() {

    private var attachedActivity: BaseActivity? = null

    var views: MutableMap<Int, View> = mutableMapOf()

    private val tagName: String = this::class.java.simpleName
    protected fun getTagName(): String {
        return tagName
    }

    /**
     * lateinit, so getBaseActivity throws until onCreateView or onViewCreated has set it.
     */
    private lateinit var activity: BaseActivity

    protected fun getBaseActivity(): BaseActivity {
        return activity
    }

    protected fun setActivity(activity: BaseActivity) {
        this.activity = activity
    }

    protected fun getAttachedActivity(): BaseActivity? {
        return attachedActivity
    }

    abstract fun getLayoutId(): Int
    abstract fun initView(view: View)

    open fun clearViews(){
        views.clear()
    }

    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        // A failed cast is rethrown as a ClassCastException with a message naming the required
        // host type.
        attachedActivity = try {
            activity as BaseActivity
        } catch (e: ClassCastException) {
            throw ClassCastException("context must be BaseActivity or BaseActivity child!")
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        attachedActivity = try {
            context as BaseActivity
        } catch (e: ClassCastException) {
            throw ClassCastException("context must be BaseActivity or BaseActivity child!")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        // 容器的Context必须是BaseActivity
        val activity = container?.context as BaseActivity
        attachedActivity = activity
        setActivity(attachedActivity!!)
        // A layout id of 0 returns an empty View built on the activity and skips inflation.
        // Otherwise the layout is inflated with attachToRoot false, because the fragment manager
        // adds the view to the container itself.
        var root: View?
        root = if (getLayoutId() == 0) return View(activity) else inflater.inflate(
            getLayoutId(),
            container,
            false
        )

        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // initView is skipped when no activity was attached.
        if (getAttachedActivity() != null) {
            setActivity(getAttachedActivity()!!)
            initView(view)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViews()
    }
}
