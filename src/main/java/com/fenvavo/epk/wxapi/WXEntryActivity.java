/*
 * Receives messages that WeChat delivers through ShareSDK's handler activity. A plain launch
 * request opens the app's launcher activity. A shared app-extend message carries extInfo, which is
 * parsed as key=value text. A "runid=" value opens run details. Other text is split on "&" into a
 * type, a team id and further ids. When the running status reads 3, a team check then chooses
 * between routing the link to a match or group screen and loading the team-join screen. A target
 * screen that is already in front gets its data over RxBus instead of a new activity. MainActivity
 * is started first whenever the app's activity stack is empty.
 */
package com.fenvavo.epk.wxapi;

import android.content.Intent;
import android.util.Log;

import cn.sharesdk.wechat.utils.WXAppExtendObject;
import cn.sharesdk.wechat.utils.WXMediaMessage;
import cn.sharesdk.wechat.utils.WechatHandlerActivity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.JsonObject;
import com.fenvavo.epk.EpkApp;
import com.fenvavo.epk.MainActivity;
import com.fenvavo.epk.bean.Match;
import com.fenvavo.epk.bean.Team;
import com.fenvavo.epk.bean.TeamInfo;
import com.fenvavo.epk.net.ApiManager;
import com.fenvavo.epk.net.BaseNetSubscriber;
import com.fenvavo.epk.pk.run.newrun.RunningLiveInfo;
import com.fenvavo.epk.pkact.PKActDetailActivity;
import com.fenvavo.epk.pkact.PKGroupDetailActivity;
import com.fenvavo.epk.show.AboutRunInfoActivity;
import com.fenvavo.epk.team.TeamJoinActivity;
import com.fenvavo.epk.utils.AppManager;
import com.fenvavo.epk.utils.JsonHolder;
import com.fenvavo.epk.utils.MatchIdHolder;
import com.fenvavo.epk.utils.RxBus;
import com.fenvavo.epk.utils.TeamHolder;

import toast.ToastUtils;

import java.util.ArrayList;

public class WXEntryActivity extends WechatHandlerActivity {

    @Override
    public void onGetMessageFromWXReq(WXMediaMessage wxMediaMessage) {
        // Opens the app's own launcher activity for the incoming request; the message itself is
        // not read.
        Intent intent = this.getPackageManager().getLaunchIntentForPackage(this.getPackageName());
        startActivity(intent);

    }

    //微信分享回调
    @Override
    public void onShowMessageFromWXReq(WXMediaMessage wxMediaMessage) {
        if (wxMediaMessage != null) {
            WXMediaMessage.IMediaObject mediaObject = wxMediaMessage.mediaObject;
            if (mediaObject instanceof WXAppExtendObject) {
                WXAppExtendObject obj = (WXAppExtendObject) mediaObject;
                Log.e("WXEntryActivity", obj.extInfo);
                try {
                    // A user who is not logged in is always sent to MainActivity, whatever the
                    // link holds.
                    if (EpkApp.Companion.get().isAccountLogin()) {
                        if (!obj.extInfo.isEmpty() && obj.extInfo.contains("runid=")) {
                            // For extInfo "runid=42", the split gives ["runid", "42"], so rid[1] =
                            // "42" becomes the run id passed to AboutRunInfoActivity.
                            String[] rid = obj.extInfo.split("=");
                            if (AppManager.getAppManager().isActivityStackEmpty()) {
                                startActivity(new Intent(this, MainActivity.class).putExtra("str", false));
                            }
                            startActivity(new Intent(this, AboutRunInfoActivity.class).putExtra("str", rid[1]).putExtra("str2", ""));
                        } else if (!obj.extInfo.equals("")) {
                            // Expects a shape such as "type=match&teamid=7&matchid=42": strs[0]
                            // gives the type, strs[1] the team id "7", and strs[2] and strs[3] the
                            // ids that routeWxLink reads. A part missing here throws during
                            // parsing, and the catch below turns that into a toast.
                            String[] strs = obj.extInfo.split("&");
                            String type = strs[0].split("=")[1];
                            String teamId = strs[1].split("=")[1];
                            // Only when the running status equals 3 is the link followed. Any
                            // other status just brings up MainActivity if nothing is open.
                            if (RunningLiveInfo.getSIntance().runningInfoBean.getRunningStatus() == 3) {
                                ApiManager.getInstance().teamCheck(teamId).subscribe(new BaseNetSubscriber<JsonObject>(this) {
                                    @Override
                                    public void onNext(JsonObject object) {
                                        super.onNext(object);
                                        // A code of "0" from the team check routes the link
                                        // itself; any other code sends the user to the team-join
                                        // flow for the same team id.
                                        if ("0".equals(object.get("code").getAsString())) {
                                            routeWxLink(strs);
                                        } else {
                                            openTeamJoin(teamId);
                                        }
                                    }
                                });
                            } else {
                                if (AppManager.getAppManager().isActivityStackEmpty()) {
                                    startActivity(new Intent(this, MainActivity.class));
                                }
                            }
                        } else {
                            if (AppManager.getAppManager().isActivityStackEmpty()) {
                                startActivity(new Intent(this, MainActivity.class));
                            }
                        }
                    } else {
                        startActivity(new Intent(this, MainActivity.class));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtils.show(e.getMessage());
                }
            }
        }
    }


    /**
     * Handles only the types "match" and "group"; any other type is ignored with no navigation.
     */
    private void routeWxLink(String[] strs) {
        String type = strs[0].split("=")[1];
        switch (type) {
            case "match":
                // If PKActDetailActivity is already in front, the match id from strs[2] is posted
                // on RxBus so that screen can react, and no second copy is stacked.
                if (AppManager.getAppManager().currentActivity() instanceof PKActDetailActivity) {
                    MatchIdHolder idHolder = new MatchIdHolder(strs[2].split("=")[1]);
                    RxBus.getDefault().post(idHolder);
                } else {
                    if (AppManager.getAppManager().isActivityStackEmpty()) {
                        startActivity(new Intent(this, MainActivity.class).putExtra("str", false));
                    }
                    startActivity(new Intent(this, PKActDetailActivity.class).putExtra("str", strs[2].split("=")[1]));
                }
                break;
            case "group":
                // For groups, strs[2] is the match id and strs[3] the group id, e.g.
                // "type=group&teamid=7&matchid=42&groupid=5".
                openMatchGroup(strs[2].split("=")[1], strs[3].split("=")[1]);
                break;
            default:
                break;
        }
    }


    private void openMatchGroup(String matchId, String groupId) {
        // Builds a "team.getMatchInfo" request body, adds the match id and fetches the match
        // before opening the group screen.
        JSONObject jsonObj = ApiManager.getJsonObj("team.getMatchInfo");
        jsonObj.put("matchid", matchId);
        //获取某场比赛信息
        ApiManager.getInstance().getInfoJson(jsonObj).subscribe(new BaseNetSubscriber<JSONObject>(this) {
            @Override
            public void onNext(JSONObject object) {
                super.onNext(object);
                // Converts the fastjson object into a Match by serialising it and parsing it
                // again. When the result is null, nothing is opened.
                Match mMatch = JSON.parseObject(JSON.toJSONString(object), Match.class);
                if (mMatch != null) {//获取比赛
                    JSONObject jsonO = new JSONObject();
                    jsonO.put("groupId", groupId);
                    // The match is nested as a JSON string, giving a payload like
                    // {"groupId":"5","match":"{...}"}. That payload is posted to an open
                    // PKGroupDetailActivity or passed to a new one.
                    jsonO.put("match", JSON.toJSONString(mMatch));
                    if (AppManager.getAppManager().currentActivity() instanceof PKGroupDetailActivity) {
                        RxBus.getDefault().post(new JsonHolder(jsonO));
                    } else {
                        if (AppManager.getAppManager().isActivityStackEmpty()) {
                            startActivity(new Intent(WXEntryActivity.this, MainActivity.class).putExtra("str", false));
                        }
                        // The payload goes as the "str" extra, with an empty group list as QRActivity sends it.
                        jsonO.put("groupList", JSON.toJSONString(new ArrayList<>()));
                        // The str1 to str3 extras are sent empty.
                        startActivity(new Intent(WXEntryActivity.this, PKGroupDetailActivity.class).putExtra("str", JSON.toJSONString(jsonO)).putExtra("str1", "").putExtra("str2", "").putExtra("str3", ""));
                    }
                }
            }
        });
    }


    private void openTeamJoin(String id) {
        // Loads the team's details by id; all navigation happens in the callback once they arrive.
        ApiManager.getInstance().teamInfo(id).subscribe(new BaseNetSubscriber<TeamInfo>(this) {
            @Override
            public void onNext(TeamInfo object) {
                super.onNext(object);
                // Copies TeamInfo into a Team, which is posted to the open screen; a new
                // TeamJoinActivity is given the team id, which it loads.
                Team mTeam = new Team();
                mTeam.setTeamid(object.getTeamid());
                mTeam.setName(object.getName());
                mTeam.setPlace(object.getPlace());
                mTeam.setAvatar(object.getAvatar());
                mTeam.setDistance(object.getDistance());
                mTeam.setProvince(object.getProvince());
                mTeam.setCity(object.getCity());
                mTeam.setIntroduction(object.getIntroduction());
                mTeam.setCreatetime(object.getCreatetime());
                mTeam.setJoincheck(object.getJoincheck());
                mTeam.setLongitude(object.getLongitude());
                mTeam.setLatitude(object.getLatitude());
                mTeam.setAddress(object.getAddress());
                mTeam.setNums(object.getNums());
                // An open TeamJoinActivity gets the Team over RxBus. Otherwise a new
                // TeamJoinActivity starts with only the team id.
                if (AppManager.getAppManager().currentActivity() instanceof TeamJoinActivity) {
                    RxBus.getDefault().post(new TeamHolder(mTeam));
                } else {
                    if (AppManager.getAppManager().isActivityStackEmpty()) {
                        startActivity(new Intent(WXEntryActivity.this, MainActivity.class).putExtra("str", false));
                    }
                    startActivity(new Intent(WXEntryActivity.this, TeamJoinActivity.class).putExtra("str", mTeam.getTeamid()));
                }
            }
        });
    }


}
