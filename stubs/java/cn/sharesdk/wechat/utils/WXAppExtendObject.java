// Stand-in for ShareSDK's WeChat kit (cn.sharesdk.wechat.utils, no registry serves it): the app
// message payload, whose extInfo the app put into the shared card.
package cn.sharesdk.wechat.utils;

public class WXAppExtendObject implements WXMediaMessage.IMediaObject {
    public String extInfo;
}
