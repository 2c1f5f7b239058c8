/*
 * Shows a web page from BaseReportWebActivity and watches its navigation for custom-scheme result
 * URLs. Each matching URL puts an "authorized" extra on this activity's intent, returns that
 * intent with RESULT_OK and closes the screen through AppManager.
 */
package com.fenvavo.epk.my

import android.os.Bundle
import android.webkit.WebView
import android.webkit.WebViewClient
import com.fenvavo.epk.pk.AppLogger
import com.fenvavo.epk.pkact.BaseReportWebActivity
import com.fenvavo.epk.utils.AppManager
import com.sensorsdata.analytics.android.sdk.SensorsDataFragmentTitle
import toast.ToastUtils
import com.alibaba.android.arouter.facade.annotation.Route

@SensorsDataFragmentTitle(title = "界面")
@Route(path = "/my/JiaMingActivity")
class JiaMingActivity: BaseReportWebActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        var title: String = web.title
        setTitle(title)
        AppLogger.e("-----"+web.url)

        webView.setWebViewClient(object : WebViewClient() {
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                if (url.contains("epk://oauthSuccess")) {
                    intent.putExtra("authorized","1")
                    // Success and failure both return RESULT_OK, so the caller must read
                    // "authorized" to tell them apart: "1" for success, "2" for failure or repeat.
                    setResult(RESULT_OK,intent)
                    AppManager.getAppManager().finishActivity()

                }else if(url.contains("epk://oauthFaild")){
                    intent.putExtra("authorized","2")
                    setResult(RESULT_OK,intent)
                    AppManager.getAppManager().finishActivity()
                }else if(url.contains("epk://oauthRepeat")){
                    intent.putExtra("authorized","2")
                    setResult(RESULT_OK,intent)
                    ToastUtils.show("您的账号已绑定其他EPK账号，请解绑后重新绑定账号。")
                    AppManager.getAppManager().finishActivity()
                }
                // Returning false lets the WebView go on to load every URL itself, including the
                // three result URLs.
                return false
            }
        })

    }
}
