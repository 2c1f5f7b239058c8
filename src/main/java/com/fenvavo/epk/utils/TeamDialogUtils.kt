/*
 * Shows XPopup NormalTips dialogs saying a team's service has expired, and offers a button that
 * opens customer-service chat. Both functions pick the message text from their inputs. Their
 * confirm action builds a Web object with a chat URL made from the logged-in account's ksid and
 * nickname. It then starts WebViewKf with that object serialized by fastjson into the "str" extra.
 */
package com.fenvavo.epk.utils

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.alibaba.fastjson.JSON
import com.fenvavo.epk.EpkApp
import com.fenvavo.epk.bean.Team
import com.fenvavo.epk.bean.Web
import com.fenvavo.epk.dialog.NormalTips
import com.fenvavo.epk.view.kf.WebViewKf
import com.lxj.xpopup.XPopup

fun showVIPTip(team: Team?, context: Context,contactService:Boolean=false){
    //type 为 4 时显示联系客服按钮；type 为 5 且 contactService 为 true 时使用同样的提示语
    val title = if(team?.type == "4"){
        "联系客服"
    }else{
        ""
    }
    // A null team also gets the team-leader wording, because null != "4" is true.
    val t2 = if (team?.type != "4") {
        "如需要继续使用，请团长与我们联系开通服务。"
    } else {
        "如需要继续使用，请与我们联系开通服务。"
    }
    // Example: type "5" with contactService false keeps the leader text from t2, and type "4"
    // keeps the direct text whatever contactService is. With a null team the heading renders as
    // "null跑团服务已到期！", because Kotlin's string template prints null as "null".
    val t3 = if (contactService&&team?.type=="5") {
        "如需要继续使用，请与我们联系开通服务。"
    } else {
        t2
    }

    XPopup.Builder(context)
        .asCustom(
            NormalTips(
                context,
                t3, "${team?.name}跑团服务已到期！",
                title,
                "关闭"
                ) {
                    // This runs only when the confirm button is pressed, and it needs a logged-in
                    // account and loaded user info, since each !! throws if they are missing.
                    val intent = Intent(context, WebViewKf::class.java)
                    val web = Web()
                    val ksid = EpkApp.get().authAccount!!.ksid
                    val nickname = EpkApp.get().userInfo!!.nickname
                    // Only the nickname is URL-encoded, and the customer name sent is the nickname
                    // followed by "_" and the ksid.
                    web.url =
                        "https://tb.53kf.com/code/app/YOUR_53KF_APP_ID/1?u_cust_id=$ksid&u_cust_name=${Uri.encode(nickname)}_${ksid}&u_custom_info="
                    web.title = "客服"
                    intent.putExtra("str", JSON.toJSONString(web))
                    context.startActivity(intent)
                }
        )
        .show()
}

/**
 * Unlike showVIPTip, this always shows the contact button, and it chooses the wording only from
 * contactService.
 */
fun showVipDialog2(context: Context, contactService: Boolean, teamName: String?) {
    val t2 = if (!contactService) {
        "如需要继续使用，请团长与我们联系开通服务。"
    } else {
        "如需要继续使用，请与我们联系开通服务。"
    }
    XPopup.Builder(context)
        .asCustom(
            NormalTips(
                context,
                t2,
                "${teamName}跑团服务已到期！",
                "联系客服",
                "关闭"
            ) {
                    val intent = Intent(context, WebViewKf::class.java)
                    val web = Web()
                    val ksid = EpkApp.get().authAccount!!.ksid
                    val nickname = EpkApp.get().userInfo!!.nickname
                    web.url =
                        "https://tb.53kf.com/code/app/YOUR_53KF_APP_ID/1?u_cust_id=$ksid&u_cust_name=${Uri.encode(nickname)}_${ksid}&u_custom_info="
                    web.title = "客服"
                    intent.putExtra("str", JSON.toJSONString(web))
                    context.startActivity(intent)
                }
        )
        .show()
}
