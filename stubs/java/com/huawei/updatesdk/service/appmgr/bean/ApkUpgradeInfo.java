// Stand-in for Huawei's AppGallery update SDK (com.huawei.updatesdk, no registry serves it): the
// upgrade offered by AppGallery; the stand-in never offers one.
package com.huawei.updatesdk.service.appmgr.bean;

import java.io.Serializable;

public class ApkUpgradeInfo implements Serializable {
}
