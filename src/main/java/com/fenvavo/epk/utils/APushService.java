/*
 * Subclasses the push SDK's PushService without adding any behaviour.
 */
package com.fenvavo.epk.utils;

import com.igexin.sdk.PushService;

public class APushService extends PushService {

    
}
