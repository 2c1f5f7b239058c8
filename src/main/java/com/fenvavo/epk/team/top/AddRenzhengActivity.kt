/*
 * Collects a team's enterprise certification form and submits it either as a new certificate or as
 * an edit of an existing one. The form covers names, credit code, region, address, contacts and
 * two images. onCreate reads team_id, ent_id and isEdit, then wires the clickable customer-service
 * text, the download-link copy, the region picker and two image slots. Both slots share one
 * AvatarPicker, and isYingye records which slot was tapped so setAvatar stores the encoded image
 * in iss or iss2. onActivityResult sends request 1001 to the region fields and every other result
 * to the picker. sendData builds the request, checks required fields, and on code 0 posts
 * RenzhengEvent, opens RenzhengInfoActivity and finishes.
 */
package com.fenvavo.epk.team.top

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Color
import android.graphics.Paint
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.blankj.utilcode.util.SpanUtils
import com.fenvavo.epk.EpkApp
import com.fenvavo.epk.R
import com.fenvavo.epk.bean.RenzhengEvent
import com.fenvavo.epk.bean.Web
import com.fenvavo.epk.login.CropPhotoActivity
import com.fenvavo.epk.net.ApiManager
import com.fenvavo.epk.net.ProgressNetSubscriber
import com.fenvavo.epk.pk.run.BaseActivity2
import com.fenvavo.epk.utils.AvatarPicker
import com.fenvavo.epk.utils.FileUtils2
import com.fenvavo.epk.utils.GlideUtils
import com.fenvavo.epk.view.ClipboardHelper
import com.fenvavo.epk.view.kf.WebViewKf

import org.greenrobot.eventbus.EventBus

import toast.ToastUtils

class AddRenzhengActivity : BaseActivity2() {
    /**
     * Created with this activity at construction; its result callback is set in onCreate and it
     * receives the non-region results forwarded from onActivityResult.
     */
    private var avatarPicker: AvatarPicker = AvatarPicker(this, CropPhotoActivity.typeFree)
    /**
     * Set just before the picker popup opens; setAvatar reads it to decide which field and which
     * ImageView receive the chosen image.
     */
    var isYingye:Boolean=true
    /**
     * Encoded business-licence image, null until one is picked; sendData will not submit while
     * this or iss2 is null or empty.
     */
    var iss:String?=null
    var iss2:String?=null
    var province: String = ""
    var city:String = ""
    var area:String = ""
    var team_id=""
    /**
     * When true, sendData uses the edit endpoint and adds ent_id to the request.
     */
    var isEdit = false
    var ent_id:String? = ""
    override fun getContentView(): Int = R.layout.activity_add_renzheng
    private fun onServiceClick(view:View){
        val intent=Intent(this, WebViewKf::class.java)
        // Requires a signed-in account and loaded user info; if either is null, the !! operators
        // throw here.
        val ksid=EpkApp.get().authAccount!!.ksid
        val name=EpkApp.get().userInfo!!.nickname
        val webs : Web
        webs = Web()
        // ksid and the URL-encoded nickname are joined into the query.
        webs.url = "https://tb.53kf.com/code/app/YOUR_53KF_APP_ID/1?u_cust_id="+ksid+ "&u_cust_name="+Uri.encode(name)+"_"+ksid+"&u_custom_info="
        webs.title = "客服"
        // The Web object is handed to WebViewKf as a JSON string under the "str" extra.
        intent.putExtra("str", JSON.toJSONString(webs))
        startActivity(intent)
    }
    private fun onCopyDownloadUrl(v: View?) {
        ClipboardHelper.copyText(this, "https://www.runclub.example/custom/ent/downloadfile")
        ToastUtils.show("下载地址已复制")
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        findViewById<TextView>(R.id.toolbar_title).text="跑团认证"
        // The team_id extra is required; starting this screen without it throws.
        team_id= intent.getStringExtra("team_id")!!
        ent_id= intent.getStringExtra("ent_id")
        isEdit= intent.getBooleanExtra("isEdit",false)
        // Only the trailing "联系客服" segment gets the blue click span, and tapping it opens the
        // service page.
        SpanUtils.with(findViewById<TextView>(R.id.tvKefu))
            .append("资料提交之后3日内审核，请及时关注审核信息，若有疑问，请")
            .append("联系客服")
            .setClickSpan(Color.parseColor("#2E85ED"), true) {
                onServiceClick(it)
            }
            .create()
        // setFlags replaces every existing paint flag with underline alone, so anti-aliasing is
        // switched back on in the next line.
        findViewById<TextView>(R.id.tvLoad).paint.setFlags(Paint.UNDERLINE_TEXT_FLAG)
        findViewById<TextView>(R.id.tvLoad).paint.setAntiAlias(true)

        findViewById<TextView>(R.id.tvLoad).setOnClickListener {
            onCopyDownloadUrl(it)
        }

        findViewById<TextView>(R.id.tvShengshi).setOnClickListener {
            onPickProvince(it)
        }
        avatarPicker.setAvatarCallback(object : AvatarPicker.AvatarCallback {
            override fun setAvatar(uri: Uri) {
                if (isYingye) {
                    // The encoded image is read from CropPhotoActivity's shared field at the
                    // moment the crop result arrives.
                    iss = CropPhotoActivity.encodedImage
                    GlideUtils.get().displayFromSDCard(
                        this@AddRenzhengActivity,
                        FileUtils2.getInstance()
                            .getFilePath(this@AddRenzhengActivity, uri),
                        findViewById<ImageView>(R.id.ivyingye),
                        true
                    )
                }else{
                    iss2 = CropPhotoActivity.encodedImage
                    GlideUtils.get().displayFromSDCard(
                        this@AddRenzhengActivity,
                        FileUtils2.getInstance()
                            .getFilePath(this@AddRenzhengActivity, uri),
                        findViewById<ImageView>(R.id.ivGonghang),
                        true
                    )
                }
            }
        })
        findViewById<ImageView>(R.id.ivyingye).setOnClickListener {
            onPickBusinessLicense(it)
        }
        findViewById<ImageView>(R.id.ivGonghang).setOnClickListener {
            onPickPermit(it)
        }

        findViewById<TextView>(R.id.tvStart).setOnClickListener {
            onSubmitClick(it)
        }
    }

    private fun onPickProvince(v: View?) {
        // Passes the current province and city to the picker; the result comes back under request
        // code 1001.
        startRouterWithCode("/city/GetProvinceActivity", province, city, this, 1001)
    }

    private fun onPickBusinessLicense(view: View?) {
        isYingye = true
        val llContent: LinearLayout = findViewById(R.id.llContent)
        avatarPicker.showPopup(llContent, false)
    }

    private fun onPickPermit(view: View?) {
        isYingye = false
        val llContent: LinearLayout = findViewById(R.id.llContent)
        avatarPicker.showPopup(llContent, false)
    }

    private fun onSubmitClick(v: View?) {
        sendData()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled results are ignored for both the region picker and the image picker.
        if (resultCode == RESULT_OK) {
            if (requestCode == 1001) {
                province=data!!.getStringExtra("province").toString()
                city=data.getStringExtra("cityName").toString()
                area=data.getStringExtra("cityName").toString()
                // province, city and area have already been overwritten at this point; an empty
                // value only skips the label update.
                if (province.isEmpty() || city.isEmpty()) {
                    return
                }
                // For example, province "广东" and city "深圳" show as "广东 深圳".
                findViewById<TextView>(R.id.tvShengshi).setText(province + " " + city)
            } else {
                avatarPicker.onActivityResult(requestCode, resultCode, data)
            }
        }
    }

    @SuppressLint("CheckResult")
    fun sendData(){
        var jsonObject = ApiManager.getJsonObj("team.addTeamAuthCert")
        // Edit mode swaps in a fresh request object, so ent_id is sent only with edits.
        if (isEdit){
            jsonObject = ApiManager.getJsonObj("team.editTeamAuthCert")
            jsonObject["ent_id"] = ent_id
        }
        jsonObject["team_id"] = team_id
        val ent_name=findViewById<EditText>(R.id.etNname).text.toString()
        jsonObject["ent_name"] = ent_name
        val englishName=findViewById<EditText>(R.id.etYingwen).text.toString()
        jsonObject["ent_english"] = englishName
        val enterprise_id=findViewById<EditText>(R.id.etYingye).text.toString()
        jsonObject["enterprise_id"] = enterprise_id
        jsonObject["province"] = province
        jsonObject["city"] = city
        jsonObject["area"] = area
        val detail_address=findViewById<EditText>(R.id.detail_address).text.toString()
        jsonObject["detail_address"] = detail_address
        val contact=findViewById<EditText>(R.id.contact).text.toString()
        jsonObject["contact"] = contact
        val email=findViewById<EditText>(R.id.etEmail).text.toString()
        jsonObject["email"] = email
        val phone=findViewById<EditText>(R.id.etPhone).text.toString()
        jsonObject["phone"] = phone
        val remark=findViewById<EditText>(R.id.etRemark).text.toString()
        jsonObject["remark"] = remark
        val weixin=findViewById<EditText>(R.id.weixin).text.toString()
        jsonObject["weixin"] = weixin

        // iss and iss2 may still be null here; the checks below stop the submission before the
        // request is sent.
        jsonObject["license"] = iss
        jsonObject["authorization"] = iss2

        // Checks run in this order and stop at the first gap with a toast. ent_english, remark,
        // weixin, city and area are never checked, so they may be sent empty.
        if (ent_name.isEmpty()){
            ToastUtils.show("请输入企业全称")
            return
        }
        if(enterprise_id.isEmpty()){
            ToastUtils.show("请输入企业统一社会信用代码")
            return
        }
        if(province.isEmpty()){
            ToastUtils.show("请选择地区")
            return
        }
        if (detail_address.isEmpty()){
            ToastUtils.show("请输入详细地址")
            return
        }
        if(contact.isEmpty()){
            ToastUtils.show("请输入联系人姓名")
            return
        }
        if (phone.isEmpty()){
            ToastUtils.show("请输入联系人手机号")
            return
        }
        if (email.isEmpty()){
            ToastUtils.show("请输入联系人邮箱")
            return
        }
        if (iss.isNullOrEmpty()){
            ToastUtils.show("请选择营业执照")
            return
        }
        if (iss2.isNullOrEmpty()){
            ToastUtils.show("请选择申请公函")
            return
        }

        val observable = ApiManager.getInstance().getNoData(jsonObject)
        observable.subscribe(object : ProgressNetSubscriber<JSONObject?>(this) {
            override fun onNext(jsonObject: JSONObject?) {
                super.onNext(jsonObject)
                // Only code 0 posts the event, opens the info screen for the same team_id and
                // closes this form.
                if (jsonObject!=null && jsonObject.getIntValue("code") == 0) {
                    EventBus.getDefault().post(RenzhengEvent())
                    startActivity(Intent(this@AddRenzhengActivity,
                        RenzhengInfoActivity::class.java).putExtra("team_id",team_id))
                    finish()
                }
                // The server's msg is shown whether or not the submission succeeded.
                ToastUtils.show(jsonObject?.getString("msg"))
            }
        })

    }
}
