/*
 * Shows the outside-team screen: a banner at the top, a team list in a child fragment, and dialogs
 * that report the results of join applications. onViewCreated sets things up in order: it gets the
 * cache, attaches MyTeamListFragment to R.id.framlayout, draws the banner from cached JSON,
 * refreshes the banner from the network, and fetches the application results. The QR button leads
 * to a chain of permission steps: a storage dialog, then a storage request, then a camera dialog,
 * then a camera request, then the route to "/my/QRActivity". The banner's cached data and network
 * data share one cache key, "team.userTeamMatchRun".
 */
package com.fenvavo.epk.show

import android.Manifest
import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.alibaba.fastjson.JSONObject
import com.blankj.utilcode.util.FragmentUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.PermissionUtils
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.fenvavo.epk.EpkApp
import com.fenvavo.epk.MainActivity
import com.fenvavo.epk.R
import com.fenvavo.epk.base.BaseFragment
import com.fenvavo.epk.bean.Badge
import com.fenvavo.epk.bean.OutTeamBean
import com.fenvavo.epk.bean.TeamMessagebean
import com.fenvavo.epk.net.ApiManager
import com.fenvavo.epk.net.BaseNetSubscriber
import com.fenvavo.epk.net.KsApiException
import com.fenvavo.epk.team.TeamCreateActivity
import com.fenvavo.epk.team.TeamSearchActivity
import com.fenvavo.epk.utils.ActionLogUtils
import com.fenvavo.epk.utils.DataCache
import com.fenvavo.epk.utils.PrefsToastUtils
import com.fenvavo.epk.utils.acp.PermissionRequester
import com.fenvavo.epk.utils.PopupUtils.showCustom
import com.fenvavo.epk.view.ActionBannerView
import com.fenvavo.epk.viewCustom.dialog.TeamMessageDialog
import com.luck.picture.lib.permissions.RequstPermissDialog
import com.fenvavo.epk.utils.acp.PermissionCallback
import com.fenvavo.epk.utils.acp.PermissionRequest
import app.net.convert.RxHelper

class OutTeam1Fragment : BaseFragment() {

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Set only in onViewCreated. While it is null, getTeamHeaderData1 skips the cached banner and
     * does not store the response.
     */
    var mCache: DataCache? = null
    /**
     * Serves the one shared MyTeamListFragment as its single page. getCount is 1, and getItem
     * returns the same instance at any position.
     */
    inner class PagerAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {

        override fun getItem(position: Int): Fragment {
            return if (position == 0) {
                myTeamListFragment
            } else {
                myTeamListFragment
            }
        }

        override fun getCount(): Int {
            return 1
        }
    }

    /**
     * Assigned in initView. Reading it before then throws UninitializedPropertyAccessException.
     */
    private lateinit var myTeamListFragment: MyTeamListFragment

    private fun initData() {
    }

    private fun initView() {
        // An instance already restored in childFragmentManager is reused; otherwise a new one is
        // created and added, so it follows this fragment's lifecycle.
        myTeamListFragment = childFragmentManager.findFragmentById(R.id.framlayout) as? MyTeamListFragment
                ?: MyTeamListFragment()

        // The isAdded check keeps an instance restored by childFragmentManager from being added a
        // second time.
        myTeamListFragment.let {
            if (!it.isAdded) {
                FragmentUtils.add(this@OutTeam1Fragment.childFragmentManager, it, R.id.framlayout)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    @SuppressLint("ResourceType")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Must run before getTeamHeaderData1, which reads and writes this cache.
        mCache = DataCache.get(getContext());
        LogUtils.e("onViewCreated")

        // Must run first, so the child fragment is attached before the requests below can touch
        // the view.
        initView()
        initData()

        getTeamHeaderData1()
        messageHintInfo()
        view.findViewById<LinearLayout>(R.id.ll_OutTeam1_search).setOnClickListener {
            val intent = Intent(activity, TeamSearchActivity::class.java)
            startActivity(intent)
        }

        view.findViewById<ImageView>(R.id.team_qrcode).setOnClickListener {
            checkQrPermissions()
        }
        view.findViewById<ImageView>(R.id.iv_outTeam1_add).setOnClickListener {
            val intent = Intent(activity, TeamCreateActivity::class.java)
            startActivity(intent)
        }
    }

    @SuppressLint("AutoDispose", "CheckResult")
    fun messageHintInfo() {
        ApiManager.getInstance().messageHintInfo()
                .compose(RxHelper.rxSchedulerHelper())
                .subscribe(object :BaseNetSubscriber<Badge>(getActivity()){
                    override fun onNext(t: Badge) {
                        super.onNext(t)
                        // Shows one TeamMessageDialog for each entry, so three entries give three
                        // dialogs. The cast throws if an element is not a TeamMessagebean.
                        t.refuse_list.forEach {
                            val bean = it as TeamMessagebean
                            // A handle of "0" gives the rejection text with the reason taken from
                            // mark. Any other value gives the approval text.
                            val msg = if (bean.handle.equals("0")) {
                                "您提交加入${bean.team_name}跑团的申请没有通过，原因：${bean.mark}"
                            } else {
                                "您提交加入${bean.team_name}跑团的申请已通过！"
                            }
                            // Shown only while the fragment is hosted by MainActivity.
                            (getActivity() as? MainActivity)?.let { act ->
                                TeamMessageDialog(act, msg).show()
                            }
                        }

                    }
                })
    }

    private fun checkQrPermissions() {
        this.let {
            val mWriteExternalPermission =
                    PermissionUtils.isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE)
            val mCameraPermission = PermissionUtils.isGranted(Manifest.permission.CAMERA)
            // The QR screen opens at once only when both permissions are already granted. If
            // storage is missing, its dialog is shown first and return@let stops there, so only
            // one dialog appears. In that case the camera dialog comes later, from
            // requestStoragePermission's onGranted. The camera dialog is shown here only when
            // storage is already granted and camera is not.
            if (mWriteExternalPermission && mCameraPermission) {
                (getActivity() as MainActivity).startRouter("/my/QRActivity")
            } else {
                if (!mWriteExternalPermission) {
                    showCustom(RequstPermissDialog(requireContext(), "开启存储权限",
                            "为了存储拍摄的照片或视频或更换头像设置，需要获取存储权限来访问你的相册", "开启权限") {
                        requestStoragePermission(this)
                    })
                    return@let
                }
                if (!mCameraPermission) {
                    showCustom(RequstPermissDialog(requireContext(), "开启相机权限",
                            "使用拍摄照片、录制视频或扫描二维码等功能，需要获取相机权限", "开启权限") {
                        requestCameraPermission(this)
                    })
                    return@let
                }
            }
        }
    }

    /**
     * When storage is granted, this goes on to the camera dialog without checking whether camera
     * is already granted. A denial ends the chain with no message and no route.
     */
    private fun requestStoragePermission(requireFragment: OutTeam1Fragment) {
        PermissionRequester.getInstance(requireFragment.activity)
                .request(PermissionRequest.Builder()
                        .setPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .build(), object : PermissionCallback {
                    override fun onGranted() {
                        showCustom(RequstPermissDialog(requireContext(), "开启相机权限",
                                "使用拍摄照片、录制视频或扫描二维码等功能，需要获取相机权限", "开启权限") {
                            requestCameraPermission(requireFragment)
                        })
                    }

                    override fun onDenied(permissions: MutableList<String>) {
                        // 权限被拒绝
                    }
                })
    }

    /**
     * This is the last step of the chain. The QR route is started only when the system grants
     * CAMERA. A denial does nothing.
     */
    private fun requestCameraPermission(requireFragment: OutTeam1Fragment) {
        PermissionRequester.getInstance(requireFragment.activity)
                .request(PermissionRequest.Builder()
                        .setPermissions(Manifest.permission.CAMERA)
                        .build(), object : PermissionCallback {
                    override fun onGranted() {
                        (getActivity() as MainActivity).startRouter("/my/QRActivity")
                    }

                    override fun onDenied(permissions: MutableList<String>) {
                        // 权限被拒绝
                    }
                })


    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_out_team1

    }



    /**
     * Sends the saved "lat" and "lng" preferences as strings, each "0" if never saved. The banner
     * is drawn twice: once from the cached JSON, then again from the network response.
     */
    fun getTeamHeaderData1() {
        val params = ApiManager.getJsonObj("team.userTeamMatchRun")
        params.put("lat", PrefsToastUtils.get("lat", "0"));
        params.put("lng", PrefsToastUtils.get("lng", "0"));

        // Show the cached banner data before the network refresh
        val json: String? = mCache?.getAsString("team.userTeamMatchRun")
        // A missing or empty cache entry skips straight to the request. A cached entry that fails
        // to parse is only printed, and the request still runs.
        if (json != null && json.isNotEmpty()) {
            try {
                val gson = Gson()
                val entity =
                    gson.fromJson<OutTeamBean>(json, object : TypeToken<OutTeamBean>() {}.type)
                view?.findViewById<ActionBannerView>(R.id.banner1)?.setData(
                    entity.scroll_img, EpkApp.get().authAccount,
                    EpkApp.get().userInfo.nickname
                )
                // The click handler is bound here to the entity parsed from the cache, and is
                // rebound when the network response arrives.
                requireView().findViewById<ActionBannerView>(R.id.banner1).setBannerClick {
                    onBannerClick(entity, it)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        // Errors and KsApiException are both swallowed, so if the request fails the banner keeps
        // whatever the cache showed, or nothing.
        ApiManager.getInstance().getInfoJson(params)
            .subscribe(object : BaseNetSubscriber<JSONObject?>(activity) {
                override fun onError(e: Throwable?) {
                }

                override fun handleKsApiException(e: KsApiException?) {}
                override fun onNext(obj: JSONObject?) {
                    super.onNext(obj)
                    try {
                        // Stores the raw JSON before parsing, so the next time onViewCreated runs
                        // it can show this data at once, even if the request then fails.
                        mCache?.put("team.userTeamMatchRun", obj?.toString())

                        val gson = Gson()
                        val entity =
                            gson.fromJson<OutTeamBean>(
                                obj.toString(),
                                object : TypeToken<OutTeamBean>() {}.type
                            )

                        // view is null if the response arrives after the view is destroyed. In
                        // that case the banner is not touched, although the cache above has
                        // already been updated.
                        this@OutTeam1Fragment.view?.findViewById<ActionBannerView>(R.id.banner1)?.setData(
                            entity.scroll_img, EpkApp.get().authAccount,
                            EpkApp.get().userInfo.nickname
                        )
                        // Replaces the click handler that was bound to the cached entity, so
                        // clicks now use the fresh scroll_img list.
                        this@OutTeam1Fragment.view?.findViewById<ActionBannerView>(R.id.banner1)?.setBannerClick {
                            onBannerClick(entity, it)
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            })
    }

    private fun onBannerClick(entity: OutTeamBean, it: Int) {
        // The click position indexes scroll_img, so clicking position 2 logs the id of
        // entity.scroll_img[2] with action code 3.
        ActionLogUtils.addData(3, entity.scroll_img[it].id)
    }
}
