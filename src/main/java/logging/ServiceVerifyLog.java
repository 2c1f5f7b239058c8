/*
 * The single LogAdaptor instance, fixed by a private constructor, that LogDispatcher forwards
 * messages to.
 */
package logging;

import com.huawei.appgallery.log.LogAdaptor;

public class ServiceVerifyLog extends LogAdaptor {

    public static final ServiceVerifyLog instance = new ServiceVerifyLog();


    private ServiceVerifyLog() {
        super("ServiceVerifyKit", 1);
    }
    }
