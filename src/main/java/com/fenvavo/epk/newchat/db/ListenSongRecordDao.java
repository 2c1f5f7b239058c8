/*
 * Counts music plays per j_id and team_id pair in local TeamChatInfo rows and reports the counts
 * to the server. addSong adds one to the matching row or creates it with 1. upSong turns a list of
 * rows into JSON objects for ApiManager.recordPlayMusic and deletes every local row when the
 * reply's code is 0. addAndUp reports a single play of 1 directly, without touching the table. A
 * failed request pauses playback and empties FileUtils2.musicDir on an IO thread.
 */
package com.fenvavo.epk.newchat.db;

import android.text.TextUtils;

import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.google.gson.JsonObject;
import com.fenvavo.epk.db.gen.ListenSongDao;
import com.fenvavo.epk.net.ApiManager;
import com.fenvavo.epk.utils.FileUtils2;
import com.lzx.starrysky.StarrySky;
import rx.Subscriber;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.AbstractDao;

public class ListenSongRecordDao extends AbstractDaoManager<TeamChatInfo, Long> {
    @Override
    public AbstractDao<TeamChatInfo, Long> getAbstractDao() {
        return daoSession.getListenSongDao();
    }

    /**
     * 记录听歌次数
     * @param j_id
     * @param team_id
     */
    public void addSong(String j_id,String team_id) {
        // Both ids must be non-empty, otherwise nothing is counted.
        if(TextUtils.isEmpty(j_id)||TextUtils.isEmpty(team_id)){
            return;
        }
        //已有记录则次数加一, 否则新建
        TeamChatInfo unique = getQueryBuilder().where(ListenSongDao.Properties.J_id.eq(j_id), ListenSongDao.Properties.Team_id.eq(team_id)).build().unique();
        // A missing pair starts at num 1, and an existing one is incremented and written back, so
        // 3 plays become 4. The unique() lookup above throws if more than one row holds the pair.
        if (unique == null) {
            TeamChatInfo teamChatInfo = new TeamChatInfo();
            teamChatInfo.j_id = j_id;
            teamChatInfo.team_id = team_id;
            teamChatInfo.num = 1;
            getAbstractDao().save(teamChatInfo);
        } else {
            unique.num++;
            getAbstractDao().update(unique);
        }
    }

    /**
     * Builds a one-play entry in memory only and sends it at once; no emptiness check is made on
     * the ids here.
     */
    public void addAndUp(String j_id,String team_id){
        TeamChatInfo teamChatInfo = new TeamChatInfo();
        teamChatInfo.j_id = j_id;
        teamChatInfo.team_id = team_id;
        teamChatInfo.num = 1;
        List<TeamChatInfo> teamChatInfos = new ArrayList<>();
        teamChatInfos.add(teamChatInfo);
        upSong(teamChatInfos);
    }

    //上报音乐播放次数, 成功后清空本地记录
    public void upSong(List<TeamChatInfo> listlisten) {
        // A null or empty list sends no request.
        if (listlisten != null && listlisten.size() > 0) {
            List<JsonObject> uploadJsons = new ArrayList<>();
            for (int i = 0; i < listlisten.size(); i++) {
                JsonObject jsonObject = new JsonObject();

                TeamChatInfo daysBean = listlisten.get(i);

                jsonObject.addProperty("j_id", daysBean.j_id);
                jsonObject.addProperty("team_id", daysBean.team_id);
                jsonObject.addProperty("num", Integer.valueOf(daysBean.num));

                uploadJsons.add(jsonObject);
            }

            ApiManager.getInstance().recordPlayMusic(uploadJsons).subscribe(new Subscriber<JsonObject>() {
                @Override
                public void onCompleted() {
                }

                @Override
                public void onError(Throwable e) {

                    // On any request error playback is paused and the files in FileUtils2.musicDir
                    // are deleted, while the local counts stay in the table.
                    StarrySky.with().pauseMusic();

                    ThreadUtils.executeByIo(new ThreadUtils.Task<String>() {
                        @Override
                        public String doInBackground() throws Throwable {

                            FileUtils.deleteFilesInDir(FileUtils2.musicDir);
                            return null;
                        }

                        @Override
                        public void onSuccess(String result) {
                        }

                        @Override
                        public void onCancel() {

                        }

                        @Override
                        public void onFail(Throwable t) {
                        }
                    });



                }

                @Override
                public void onNext(JsonObject jsonObject) {

                    // Clears every row in the table, not only those in listlisten; any other code
                    // leaves the rows in place.
                    if (jsonObject.get("code").getAsInt() == 0) {

                        ListenSongRecordDao.this.deleteAll();
                    }
                }
            });
        }
    }
}
