// Stand-in for ShareSDK's WeChat kit (cn.sharesdk.wechat.utils, no registry serves it): the activity
// WeChat opens when the user taps the app's card. It reads the request from the intent under the
// WeChat SDK's keys ("_wxapi_command_type": 3 get-message, 4 show-message;
// "_wxappextendobject_extInfo"), hands it to the subclass, and finishes.
package cn.sharesdk.wechat.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class WechatHandlerActivity extends Activity {
    private static final int COMMAND_GETMESSAGE_FROM_WX = 3;
    private static final int COMMAND_SHOWMESSAGE_FROM_WX = 4;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        int command = intent == null ? 0 : intent.getIntExtra("_wxapi_command_type", 0);
        if (command == COMMAND_GETMESSAGE_FROM_WX) {
            onGetMessageFromWXReq(null);
        } else if (command == COMMAND_SHOWMESSAGE_FROM_WX) {
            WXMediaMessage message = new WXMediaMessage();
            String extInfo = intent.getStringExtra("_wxappextendobject_extInfo");
            if (extInfo != null) {
                WXAppExtendObject object = new WXAppExtendObject();
                object.extInfo = extInfo;
                message.mediaObject = object;
            }
            onShowMessageFromWXReq(message);
        }
        finish();
    }

    public void onGetMessageFromWXReq(WXMediaMessage msg) {
    }

    public void onShowMessageFromWXReq(WXMediaMessage msg) {
    }
}
