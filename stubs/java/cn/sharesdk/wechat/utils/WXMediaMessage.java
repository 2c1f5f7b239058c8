// Stand-in for ShareSDK's WeChat kit (cn.sharesdk.wechat.utils, no registry serves it): a message
// WeChat hands to the app, holding one media object.
package cn.sharesdk.wechat.utils;

public class WXMediaMessage {
    public IMediaObject mediaObject;

    public WXMediaMessage() {
    }

    public WXMediaMessage(IMediaObject mediaObject) {
        this.mediaObject = mediaObject;
    }

    public interface IMediaObject {
    }
}
