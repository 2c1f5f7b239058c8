/*
 * Copies the "bundle" Parcelable extra from a RunTargetActivity's launching intent into its bundle
 * field when ARouter injects it.
 */
package com.fenvavo.epk.run

import android.os.Bundle
import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `RunTargetActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null
    override fun inject(target: Any) {
        serializationService =
            ARouter.getInstance().navigation(SerializationService::class.java)
        val targetT =
            target as RunTargetActivity
        // If the extra is absent, bundle stays uninitialized.
        targetT.intent.getParcelableExtra<Bundle>("bundle")?.let { targetT.bundle = it }
    }
}
