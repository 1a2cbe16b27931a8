/*
 * Sets up a screen built on the shared list layout, showing only a filter header and a back
 * button. initView reads the type argument, then setupFilterViews labels the subject and sort
 * headers and puts a gray drop-down arrow on each. Both drawables are loaded and sized before they
 * are attached, because setCompoundDrawables draws them within their own bounds.
 */
package app.course.model

import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.hx.hxcloud.R

import app.base2.BaseFragment

class SortFilterFragment : BaseFragment() {
    /**
     * Read from the arguments in initView; it becomes empty when the key is missing.
     */
    lateinit var type: String
    /**
     * Gray arrow, put on both headers by setupFilterViews.
     */
    private lateinit var opendrawable: Drawable
    /**
     * Green arrow, loaded and sized alongside the gray one.
     */
    private lateinit var closedrawable: Drawable

    companion object {
        fun newInstance(type: String): SortFilterFragment {
            val fragment = SortFilterFragment()
            val args = Bundle()
            args.putString("type", type)
            fragment.arguments = args
            return fragment
        }
    }

    override fun initView(view: View) {
        arguments?.let {
            type = it.getString("type") ?: ""
        }

        setupFilterViews()

        this.view!!.findViewById<ImageView>(R.id.back_img).visibility = View.VISIBLE
        this.view!!.findViewById<ImageView>(R.id.back_img).setOnClickListener { getBaseActivity().finish() }
    }

    private fun setupFilterViews() {
        view!!.findViewById<TextView>(R.id.offices).text = "学科"
        view!!.findViewById<TextView>(R.id.sort).text = "默认排序"

        // Padding is in pixels: 10 px between each label and its arrow.
        view!!.findViewById<TextView>(R.id.offices).compoundDrawablePadding = 10
        view!!.findViewById<TextView>(R.id.sort).compoundDrawablePadding = 10

        opendrawable = ContextCompat.getDrawable(getBaseActivity(), R.mipmap.btn_drop_down_gray)!!
        closedrawable = ContextCompat.getDrawable(getBaseActivity(), R.mipmap.btn_drop_down_green)!!

        // setCompoundDrawables keeps a drawable's current bounds, so without these calls the
        // arrows would have zero size and not show.
        opendrawable.setBounds(0, 0, opendrawable.minimumWidth, opendrawable.minimumHeight)
        closedrawable.setBounds(0, 0, closedrawable.minimumWidth, closedrawable.minimumHeight)

        view!!.findViewById<TextView>(R.id.offices).setCompoundDrawables(null, null, opendrawable, null)
        view!!.findViewById<TextView>(R.id.sort).setCompoundDrawables(null, null, opendrawable, null)
    }

    /**
     * Shares the enrollment list's layout, whose office and sort rows serve as the filter headers
     * here.
     */
    override fun getLayoutId(): Int = R.layout.fragmnet_live_list
}
