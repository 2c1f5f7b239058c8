/*
 * Injects route extras into BikeTargetActivity for ARouter. It looks up the serialization service,
 * then copies the "bundle" Parcelable extra into the activity's bundle field.
 */
package com.fenvavo.epk.run

import android.os.Bundle
import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `BikeTargetActivity$$ARouter$$Autowired` : ISyringe {

    private var serializationService: SerializationService? = null

    override fun inject(target: Any) {
        serializationService = ARouter.getInstance().navigation(
            SerializationService::class.java
        )

        // Throws ClassCastException if given any other target type.
        val substitute = target as BikeTargetActivity

        // a missing extra leaves bundle unset
        substitute.intent.getParcelableExtra<Bundle>("bundle")?.let { substitute.bundle = it }
    }
}
