/*
 * Base fragment that inflates the subclass's layout once and reuses that View. In onViewCreated it
 * stores the saved state, then calls the subclass hooks in a fixed order: initViewModel, initView,
 * initData, onClickListener. Subclasses supply the layout id and these four hooks. Navigation
 * helpers open activities either through an explicit Intent (openActivity) or through an ARouter
 * path, and startRouter and startRouterWithCode add bottom slide animations.
 */
package com.fenvavo.epk.base

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment

import com.alibaba.android.arouter.exception.InitException
import com.alibaba.android.arouter.launcher.ARouter
import com.fenvavo.epk.R

abstract class Base1Fragment : Fragment() {


    // 布局id（规定抽象方法必须写这里）
    abstract fun getLayoutResId(): Int

    // 缓存的rootView
    private var rootView: View? = null

    // 初始化数据(规定抽象方法必须写这里)
    abstract fun initData()

    // View初始化（规定抽象方法必须写这里）
    abstract fun initView();

    //加载监听（规定抽象方法必须写这里）
    abstract fun onClickListener();
    /**
     * Set in onViewCreated before any hook runs, so every hook can read it; null on a first
     * creation.
     */
    var mSavedInstanceState: Bundle? = null


    // ViewModel初始化
    abstract fun initViewModel()

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The layout is inflated only once per fragment instance, and later onCreateView calls
        // return the same View; attachToRoot is false so the fragment manager adds it.
        if (rootView == null) {
            rootView = inflater.inflate(getLayoutResId(), container, false)
        }
        return rootView
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }







    // 获取ARouter实例
    fun aRouterInstance(): ARouter {
        return try {
            // 尝试获取 ARouter 实例，如果成功则直接返回实例
            ARouter.getInstance()
        } catch (e: InitException) {
            // 捕获 InitException 异常并处理
            ARouter.getInstance()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        this.mSavedInstanceState = savedInstanceState

        // initViewModel runs first, so the view, data and listener hooks can use whatever it sets
        // up.
        initViewModel()
        // ⚠️注意执行顺序：view ⇒ data ⇒ method
        initView()
        initData()
        onClickListener()
    }

    //跳转到对应页面，无需传参
    open fun openActivity(c: Class<*>) {
        openActivity(c, null)
    }
    /**
     * Builds the ARouter route and puts the bundle under the given key, with no transition.
     */
    fun startActivity(path: String,key:String,bundle:Bundle) {
        ARouter.getInstance()
            .build(path)
            .withBundle(key,bundle)
            .navigation();
    }
    fun startRouter(uri:String) {
        aRouterInstance()
            .build(uri)
            .withTransition(R.anim.slide_in_bottom, R.anim.slide_out_bottom)
            .navigation();
    }
    /**
     * Navigates from the given Activity, so the result returns to that Activity under requestCode.
     */
    fun startRouterWithCode(uri:String,activity: Activity,requestCode:Int) {
        aRouterInstance()
            .build(uri)
            .withTransition(R.anim.slide_in_bottom, R.anim.slide_out_bottom)
            .navigation(activity,requestCode);
    }

    /**
     * 跳转到对应页面，可以携带参数
     */
    open fun openActivity(c: Class<*>, bundle: Bundle?) {
        // The Intent targets class c from the host activity, and extras are copied only when a
        // bundle is given.
        val intent = Intent(getActivity(), c)
        if (bundle != null)
            intent.putExtras(bundle)
        startActivity(intent)
    }


}
