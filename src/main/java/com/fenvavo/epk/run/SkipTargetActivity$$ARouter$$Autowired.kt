/*
 * Copies the intent's Parcelable "bundle" extra into the activity's bundle field during ARouter
 * injection; when the extra is missing, the lateinit field stays unset.
 */
package com.fenvavo.epk.run

import android.os.Bundle
import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

/**
 * Injects the "bundle" extra into SkipTargetActivity.
 */
class `SkipTargetActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null

    override fun inject(target: Any?) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        // A null target fails at the !! and any other type fails the cast.
        val substitute = target as SkipTargetActivity?
        substitute!!.intent.getParcelableExtra<Bundle>("bundle")?.let { substitute.bundle = it }
    }
}
