package com.hx.hxcloud.base

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.viewbinding.ViewBinding
import app.base2.ActivityStack

/**
 * Base for activities laid out through a view-binding class. Subclasses give the binding in
 * inflateBinding(); onCreate shows its root, then runs initView() and initData(), so both can use
 * binding.
 */
abstract class BaseActivity<B : ViewBinding> : AppCompatActivity() {

    /**
     * Set in onCreate; reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var binding: B

    val logTag: String = this::class.java.simpleName

    abstract fun inflateBinding(): B

    open fun initView() {}

    open fun initData() {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = inflateBinding()
        setContentView(binding.root)
        // Registered here and removed in onDestroy, as the other bases do.
        ActivityStack.getInstance().addActivity(this)
        initView()
        initData()
    }

    override fun onDestroy() {
        ActivityStack.getInstance().removeActivity(this)
        super.onDestroy()
    }
}
