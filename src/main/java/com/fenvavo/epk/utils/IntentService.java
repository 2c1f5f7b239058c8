/*
 * Receives callbacks from the push SDK's intent service and turns them into cached state,
 * notifications and log lines. The client id is cached in DataCache. A pass-through payload is
 * parsed as JSON into a Pushbean and shown through PushUtils. Command results are routed by their
 * action value to one handler per command type, which maps the result code to readable text for
 * the log. Notification arrival, clicks and online state are only logged, and the service pid
 * callback does nothing.
 */
package com.fenvavo.epk.utils;

import android.content.Context;

import com.google.gson.Gson;
import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.message.BindAliasCmdMessage;
import com.igexin.sdk.message.FeedbackCmdMessage;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTNotificationMessage;
import com.igexin.sdk.message.GTTransmitMessage;
import com.igexin.sdk.message.SetTagCmdMessage;
import com.igexin.sdk.message.UnBindAliasCmdMessage;
import com.fenvavo.epk.bean.Pushbean;
import com.fenvavo.epk.pk.AppLogger;

/**
 * Subclass of the SDK's GTIntentService; the SDK invokes each override with a Context, and none of
 * the overrides keep state in fields of this class.
 */
public class IntentService extends GTIntentService {
    public IntentService() {

    }

    @Override
    public void onReceiveServicePid(Context context, int pid) {
    }

    @Override
    public void onReceiveClientId(Context context, String clientid) {
        // Caches the id under the "clientid" key of DataCache, where other code can read it once
        // this callback has run.
        DataCache.set("clientid", clientid);
        AppLogger.e("PushService", "-----clientid--" + clientid);
    }

    @Override
    public void onReceiveMessageData(Context context, GTTransmitMessage msg) {
        byte[] payload = msg.getPayload();

        // Decodes the payload bytes with the platform default charset; Gson then parses the whole
        // string, so the payload must be a JSON object whose fields match Pushbean.
        String data = new String(payload);
        Pushbean pushbean = new Gson().fromJson(data, Pushbean.class);
        String title = pushbean.getTitle();
        String content = pushbean.getContent();
        AppLogger.e("PushService", "----------" + data);
        AppLogger.e("--------onReceiveMessageData-----------");
        PushUtils pushUtils = PushUtils.getPushUtils();
        // Title and content drive the visible notification, and the raw JSON is passed along as
        // well, so any further fields in it reach PushUtils unchanged.
        pushUtils.addNotification(context, title, content, data);
        long currentTimeMillis = System.currentTimeMillis();
        // Records when the latest pass-through message arrived, in epoch milliseconds, under the
        // "notification" key via setNoClearLong.
        DataCache.setNoClearLong("notification", currentTimeMillis);
    }

    @Override
    public void onReceiveOnlineState(Context context, boolean online) {
        AppLogger.e("PushService", "onReceiveOnlineState -> " + (online ? "online" : "offline"));
    }

    @Override
    public void onReceiveCommandResult(Context context, GTCmdMessage cmdMessage) {
        AppLogger.e("PushService", "onReceiveCommandResult -> " + cmdMessage);

        // The action value selects both the handler and the cast, and each cast relies on the SDK
        // delivering the matching subclass for that action. Actions outside the four listed are
        // logged above and otherwise ignored.
        int action = cmdMessage.getAction();

        // Action codes: set tag, bind alias, unbind alias, feedback
        if (action == 10009) {
            handleSetTagResult((SetTagCmdMessage) cmdMessage);

        } else if (action == 10010) {
            handleBindAliasResult((BindAliasCmdMessage) cmdMessage);

        } else if (action == 10011) {
            handleUnBindAliasResult((UnBindAliasCmdMessage) cmdMessage);

        } else if (action == 10006) {
            handleFeedbackResult((FeedbackCmdMessage) cmdMessage);
        }
    }

    /**
     * Maps a set-tag result code to a message for the log. The code string is parsed with
     * Integer.valueOf, so a non-numeric or null code throws NumberFormatException before anything
     * is logged. Codes without a case keep the initial unknown-error text, and so does 20005,
     * whose case leaves the text unchanged; for example code "20007" logs the default text.
     */
    private void handleSetTagResult(SetTagCmdMessage setTagCmdMsg) {
        String sn = setTagCmdMsg.getSn();
        String code = setTagCmdMsg.getCode();
        String text = "设置标签失败，未知异常";
        switch (Integer.valueOf(code).intValue()) {
            case 0:
                text = "取消绑定别名成功";
                break;
            case 20001:
                text = "接口调用失败, tag数量过大, 最大不能超过200个";
                break;
            case 20002:
                text = "设置标签失败，频率过快";
                break;
            case 20003:
                text = "设置标签失败, 标签重复";
                break;
            case 20004:
                text = "设置标签失败, 服务未初始化成功";
                break;
            case 20005:
                break;
            case 20006:
                text = "接口调用失败, tag 为空";
                break;
            case 20008:
                text = "还未登陆成功";
                break;
            case 20009:
                text = "该应用已经在黑名单中,请联系售后支持!";
                break;
            case 20010:
                text = "已存 tag 超过限制";
                break;
            default:
                break;
        }
        AppLogger.e("PushService", "settag result sn = " + sn + ", code = " + code + ", text = " + text);
    }

    /**
     * Same scheme for bind-alias results, with codes from 30001 upward. There is no default
     * branch, so an unlisted code such as 30009 keeps the initial failure text.
     */
    private void handleBindAliasResult(BindAliasCmdMessage bindAliasCmdMsg) {
        String sn = bindAliasCmdMsg.getSn();
        String code = bindAliasCmdMsg.getCode();
        String text = "绑定别名失败，未知异常";
        switch (Integer.valueOf(code).intValue()) {
            case 0:
                text = "取消绑定别名成功";
                break;
            case 30001:
                text = "绑定别名失败，请求频次超限";
                break;
            case 30002:
                text = "取消绑定别名失败，参数错误";
                break;
            case 30003:
                text = "绑定别名失败，请求被过滤";
                break;
            case 30004:
                text = "取消绑定别名失败，未知异常";
                break;
            case 30005:
                text = "取消绑定别名失败，未获取到cid";
                break;
            case 30006:
                text = "绑定别名失败，网络错误";
                break;
            case 30007:
                text = "绑定别名失败，别名无效";
                break;
            case 30008:
                text = "取消绑定别名失败，sn无效";
                break;
        }
        AppLogger.e("PushService", "bindAlias result sn = " + sn + ", code = " + code + ", text = " + text);
    }

    /**
     * Same scheme for unbind-alias results. 30004 has no case here, so it logs the initial
     * unknown-error text along with the sn and code.
     */
    private void handleUnBindAliasResult(UnBindAliasCmdMessage unBindAliasCmdMsg) {
        String sn = unBindAliasCmdMsg.getSn();
        String code = unBindAliasCmdMsg.getCode();
        String text = "取消绑定别名失败，未知异常";
        switch (Integer.valueOf(code).intValue()) {
            case 0:
                text = "取消绑定别名成功";
                break;
            case 30001:
                text = "取消绑定别名失败，请求频次超限";
                break;
            case 30002:
                text = "取消绑定别名失败，参数错误";
                break;
            case 30003:
                text = "取消绑定别名失败，请求被过滤";
                break;
            case 30005:
                text = "取消绑定别名失败，未获取到cid";
                break;
            case 30006:
                text = "取消绑定别名失败，网络错误";
                break;
            case 30007:
                text = "取消绑定别名失败，别名无效";
                break;
            case 30008:
                text = "取消绑定别名失败，sn无效";
                break;
        }
        AppLogger.e("PushService", "unbindAlias result sn = " + sn + ", code = " + code + ", text = " + text);

    }

    /**
     * Logs every field of a feedback result; nothing is stored or acted on.
     */
    private void handleFeedbackResult(FeedbackCmdMessage feedbackCmdMsg) {
        String appid = feedbackCmdMsg.getAppid();
        String taskid = feedbackCmdMsg.getTaskId();
        String actionid = feedbackCmdMsg.getActionId();
        String result = feedbackCmdMsg.getResult();
        long timestamp = feedbackCmdMsg.getTimeStamp();
        String cid = feedbackCmdMsg.getClientId();
        AppLogger.e("PushService", "onReceiveCommandResult -> " + "appid = " + appid + "\ntaskid = " + taskid + "\nactionid = " + actionid + "\nresult = " + result + "\ncid = " + cid + "\ntimestamp = " + timestamp);
    }

    /**
     * Logs the fields of a notification that arrived; unlike onReceiveMessageData, nothing is
     * built or cached here.
     */
    @Override
    public void onNotificationMessageArrived(Context context, GTNotificationMessage msg) {
        String appid = msg.getAppid();
        String taskid = msg.getTaskId();
        String messageid = msg.getMessageId();
        String pkg = msg.getPkgName();
        String cid = msg.getClientId();
        String title = msg.getTitle();
        String content = msg.getContent();
        AppLogger.e("PushService", "onNotificationMessageArrived -> " + "appid = " + appid + "\ntaskid = " + taskid + "\nmessageid = " + messageid + "\npkg = " + pkg + "\ncid = " + cid + "\ntitle = " + title + "\ncontent = " + content);
    }

    /**
     * Logs a click on such a notification; no activity is opened from here.
     */
    @Override
    public void onNotificationMessageClicked(Context context, GTNotificationMessage msg) {
        String appid = msg.getAppid();
        String taskid = msg.getTaskId();
        String messageid = msg.getMessageId();
        String pkg = msg.getPkgName();
        String cid = msg.getClientId();
        String title = msg.getTitle();
        String content = msg.getContent();
        AppLogger.e("PushService", "onNotificationMessageClicked -> " + "appid = " + appid + "\ntaskid = " + taskid + "\nmessageid = " + messageid + "\npkg = " + pkg + "\ncid = " + cid + "\ntitle = " + title + "\ncontent = " + content);

    }

}
