package com.fenvavo.epk.my

/**
 * The receiver of the doAsync blocks run from the MiDong upload subscriber (DoErrorRefresh1/3/4,
 * OnErrorRefresh and their uiThread steps): that subscriber itself.
 */
typealias UploadMiDongRecordTask = UploadMiDongRecordSubscriber
