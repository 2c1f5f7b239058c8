/*
 * Lets the user enter report text and attach up to nine images, then submits both for the userId
 * passed in the intent. The picker result replaces selectedMedia, and the grid adapter shows that
 * list. On submit with images, a worker thread Base64-encodes each image into filelist and posts
 * message 1 to myHandler. The handler then uploads each string through jubaoImgOss and, after
 * every upload has returned, sends jubaouser with the results in selection order. Without images,
 * jubaouser is called directly with an empty pathDefault.
 */
package com.fenvavo.epk.newchat.ui

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.Editable
import android.text.TextWatcher
import android.util.Base64
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.fastjson.JSONObject
import com.gyf.immersionbar.ImmersionBar
import com.fenvavo.epk.R
import com.fenvavo.epk.base.BaseActivity
import com.fenvavo.epk.net.ApiManager
import com.fenvavo.epk.net.BaseNetSubscriber
import com.fenvavo.epk.show.GridImageAdapter
import com.fenvavo.epk.utils.ImageUtils2
import com.fenvavo.epk.utils.GlideEngine
import com.fenvavo.epk.view.FullyGridLayoutManager
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.entity.LocalMedia

import java.io.ByteArrayOutputStream
import java.io.File

import toast.ToastUtils

import com.luck.picture.lib.config.PictureMimeType

class JubaoActivity : BaseActivity() {
    lateinit var adapter: GridImageAdapter
    /**
     * The same cap goes to the adapter and to the picker, so the grid and the gallery agree on the
     * limit.
     */
    val maxSelectNum = 9
    /**
     * Replaced as a whole in onActivityResult, and handed back to the picker so earlier picks
     * start out checked.
     */
    private var selectedMedia: List<LocalMedia> = mutableListOf()
    var userId = ""


    /**
     * Holds the upload results sent with the report; it is nullable because it is refilled from a
     * String? array.
     */
    val pathDefault: MutableList<String?> = mutableListOf()
    /**
     * One Base64 string per image, in selection order; the worker thread fills it, and the main
     * thread reads it only after message 1 arrives.
     */
    val filelist: MutableList<String> = mutableListOf()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The double !! throws if the "userId" extra is missing, so callers must always supply it.
        userId = intent!!.getStringExtra("userId")!!
        ImmersionBar.with(this)
            .statusBarColor(R.color.white) //状态栏颜色
            .autoDarkModeEnable(true) //自动状态栏字体和导航栏图标变色
            .fitsSystemWindows(true)
            .init()
        initView()
        findViewById<ImageView>(R.id.iv_return).setOnClickListener { finish() }

    }

    fun initView() {
        val manager = FullyGridLayoutManager(this, 3, GridLayoutManager.VERTICAL, false)
        findViewById<RecyclerView>(R.id.cricle_recycleview).layoutManager = manager
        // addPicListener is a property initializer, so it is already set during construction,
        // before onCreate calls this method.
        adapter = GridImageAdapter(this, addPicListener)
        adapter.setList(selectedMedia)
        adapter.setSelectMax(maxSelectNum)
        findViewById<RecyclerView>(R.id.cricle_recycleview).adapter = adapter
        adapter.setOnItemClickListener(object : GridImageAdapter.OnItemClickListener {
            override fun onItemClick(position: Int, v: View) {
                previewItem(position, v)
            }

        })
        findViewById<EditText>(R.id.etNeirong).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                // Counts the characters after each edit, for example 12 characters shows "12/200";
                // the 200 is only display text here.
                val size = findViewById<EditText>(R.id.etNeirong).getText().toString().length
                findViewById<TextView>(R.id.tvNeirongsize).setText("$size/200")
            }
        })
        findViewById<Button>(R.id.btn_departmentRename_sure).setOnClickListener {
            onSubmitClick(it)
        }

    }

    override fun getContentView(): Int {
        return R.layout.activity_jubao
    }

    private val addPicListener: GridImageAdapter.AddPicListener =
        object : GridImageAdapter.AddPicListener {
            override fun addPic() {
                openGallery2()
            }
        }


    /**
     * 预览图片
     */
    private fun previewItem(position: Int, v: View) {
        // position indexes selectedMedia, which lines up with the grid because the adapter was
        // given this same list.
        if (selectedMedia.size > 0) {
            val pictureType = selectedMedia[position].mimeType
            val mediaType = PictureMimeType.getMimeType(pictureType)
            // Only media type 1 opens the external preview; any other type does nothing.
            when (mediaType) {
                1 ->                 // 预览图片
                    PictureSelector.create(this).themeStyle(R.style.picture_default_style).imageEngine(GlideEngine)
                        .openExternalPreview(position, selectedMedia)
            }
        }
    }

    private fun onSubmitClick(it: View) {
        val size = findViewById<EditText>(R.id.etNeirong).getText().toString()
        // isEmpty lets whitespace-only text through; only a truly empty field stops the submit
        // before the loading indicator appears.
        if (size.isEmpty()) {
            ToastUtils.show("请输入举报内容")
            return
        }
        showLoading()
        val obs = adapter.data
        // Both lists are cleared so that a repeated submit does not append to results from an
        // earlier attempt.
        pathDefault.clear()
        filelist.clear()
        if (obs.size != 0) {
            // Decoding and encoding run off the main thread; the message then returns control to
            // myHandler on the main thread.
            object : Thread() {
                override fun run() {
                    createRun(obs)
                    val message = Message()
                    message.what = 1
                    myHandler.sendMessage(message)
                }
            }.start()

        } else {
            ApiManager.getInstance()
                .jubaouser(userId, findViewById<EditText>(R.id.etNeirong).text.toString(), pathDefault)
                .subscribe(object : BaseNetSubscriber<JSONObject>(getContext()) {
                    override fun onNext(t: JSONObject?) {
                        super.onNext(t)
                        hideLoading()
                        onsuccess()
                    }
                })
        }


    }

    /**
     * Encodes each selected image in list order, so filelist[i] always matches the i-th item of
     * adapter.data.
     */
    fun createRun(paths: List<LocalMedia>) {
        for (media in paths) {
            var path = ""
            // Picks the newest file: cut but not compressed uses cutPath, any compressed item uses
            // compressPath, and the rest use path. For example, isCut=true with isCompressed=true
            // takes the second branch.
            if (media.isCut && !media.isCompressed) {
                // 裁剪过
                path = media.cutPath
            } else if (media.isCompressed || media.isCut && media.isCompressed) {
                // 压缩过,或者裁剪同时压缩过,以最终压缩过得为准
                path = media.compressPath
            } else {
                // 原图
                path = media.path
            }

            var base64 = ""
            // Paths that ImageUtils2.isMaxLength flags go through its compressImage. Others are
            // decoded and re-encoded as JPEG at quality 100, then turned into Base64 with
            // Base64.DEFAULT, which adds line breaks.
            if (ImageUtils2.isMaxLength(path)) {
                base64 = ImageUtils2.compressImage(path)
            }else{
                val getimage = BitmapFactory.decodeFile(File(path).path)
                val stream = ByteArrayOutputStream()
                getimage.compress(Bitmap.CompressFormat.JPEG, 100, stream)
                val bitmapBytes: ByteArray = stream.toByteArray()
                base64 = Base64.encodeToString(bitmapBytes, Base64.DEFAULT)
            }


            filelist.add(base64)
        }
    }

    /**
     * Created with the no-argument constructor during activity construction, so it runs on the
     * main thread's looper.
     */
    var myHandler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            if (msg.what == 1) {
                val obs = adapter.data
                // Holds each upload result in its slot by index, because responses may arrive in
                // any order.
                val strings = arrayOfNulls<String>(obs.size)

                for (i in 0.until(filelist.size)){
                    var s1 = filelist[i]
                    ApiManager.getInstance().jubaoImgOss(s1).subscribe(object:BaseNetSubscriber<String>(this@JubaoActivity) {
                        // Each upload hides the loading indicator when it completes or fails, so
                        // it can vanish before the final report request answers.
                        override fun onCompleted() {
                            super.onCompleted()
                            hideLoading()
                        }

                        override fun onError(e: Throwable?) {
                            super.onError(e)
                            hideLoading()
                        }

                        override fun onNext(t: String?) {
                            super.onNext(t)
                            strings[i] = t
                            pathDefault.add(t)
                            // 全部图片上传完成后按原顺序提交举报
                            if (obs.size==pathDefault.size){
                                pathDefault.clear()
                                pathDefault.addAll(strings.toMutableList())
                                ApiManager.getInstance().jubaouser(userId, findViewById<EditText>(R.id.etNeirong).text.toString(), pathDefault)
                                    .subscribe(object : BaseNetSubscriber<JSONObject>(this@JubaoActivity) {
                                        override fun onNext(t: JSONObject?) {
                                            super.onNext(t)
                                            hideLoading()
                                            onsuccess()
                                        }
                                    })
                            }
                        }

                    })
                }
                for (s1 in filelist) {
                }
            }

            super.handleMessage(msg)
        }
    }

    /**
     * Request code 188 here must match the check in onActivityResult.
     */
    private fun openGallery2() {
        PictureSelector.create(this)
            .openGallery(PictureMimeType.ofImage())
            .imageEngine(GlideEngine)
            .maxSelectNum(maxSelectNum)
            .minSelectNum(1)
            .imageSpanCount(4)
            .selectionMode(2)
            .previewImage(true)
            .isCamera(true)
            .isZoomAnim(true)
            .enableCrop(false)
            .compress(true)
            .cropCompressQuality(90)
            .previewEggs(true)
            .synOrAsy(true)
            .isGif(true)
            .freeStyleCropEnabled(true)
            .openClickSound(true)
            .selectionMedia(selectedMedia)
            .minimumCompressSize(100)
            .forResult(188)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only an OK result from the picker replaces the selection; if the picker is cancelled,
        // the previous list stays.
        if (requestCode == 188 && resultCode == Activity.RESULT_OK) {
            selectedMedia = PictureSelector.obtainMultipleResult(data)
            adapter.setList(selectedMedia)
            // Shows how many images are picked; it is refreshed only here, when a new selection
            // arrives.
            findViewById<TextView>(R.id.tvpicSize).text=selectedMedia.size.toString()
        }
    }

    /**
     * Called only after jubaouser succeeds on either path; it closes the screen, so no selection
     * or text carries over.
     */
    fun onsuccess() {
        ToastUtils.show("举报成功")
        finish()
    }
}
