package com.fenvavo.epk.run

import android.widget.ImageView

import com.blankj.utilcode.util.Utils
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.Target
import com.fenvavo.epk.R
import com.zhpan.bannerview.BaseBannerAdapter
import com.zhpan.bannerview.BaseViewHolder

/**
 * PickBannerAdapter - Banner 图片适配器
 */
class PickBannerAdapter : BaseBannerAdapter<String>() {
    override fun getLayoutId(viewType: Int): Int {
        return R.layout.item_page_add
    }

    /**
     * A null entry leaves the item's image untouched.
     */
    override fun bindData(holder: BaseViewHolder<String>, data: String?, position: Int, pageSize: Int) {
        if (data != null) {
            // The application context keeps loading independent of any view lifecycle; the
            // override loads the image at its original size instead of the view's size.
            Glide.with(Utils.getApp())
                .load(data)
                .dontAnimate()
                .override(Target.SIZE_ORIGINAL)
                .into(holder.findViewById<ImageView>(R.id.bimg))
        }
    }
}
