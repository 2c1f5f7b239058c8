/*
 * Builds spoken workout prompts from prerecorded clips and plays them through the StarrySky
 * player, with a separate path that replays a short tick from a WAV asset through an AudioTrack.
 * Callers get the single instance from getInstance. The speech methods turn distances, durations
 * and paces into ordered lists of SoundFactory values using the add*Part helpers.
 * playSequenceSoundStack joins the raw resources behind those values into one file and plays it,
 * while playSound streams a single resource. The static recordQueue is shared state:
 * speechSportContinue and speechSportTager add to it, speechRunPrompt stays silent while it is
 * non-empty, and playback state 1, a phone call or stopSound empties it.
 */
package com.fenvavo.epk.pk.run;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import voice.VoiceSettings;

import logging.Logger2;

import com.lzx.starrysky.StarrySky;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.blankj.utilcode.util.Utils;
import com.fenvavo.epk.EpkApp;
import com.fenvavo.epk.R;
import com.fenvavo.epk.pk.AppLogger;
import com.fenvavo.epk.pk.utils.DateTimeUtils;
import com.fenvavo.epk.pk.utils.FormatUtils;
import com.fenvavo.epk.utils.DataCache;
import com.fenvavo.epk.utils.FileUtils2;
import com.lzx.starrysky.SongInfo;
import com.lzx.starrysky.playback.Playback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.SequenceInputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class TextToSpeecher {

    private static final String TAG = "TextToSpeecher";
    private MediaPlayer mediaPlayer;
    /**
     * 是否正在循环播放无声音乐
     */
    private boolean silentLoopPlaying = false;

    /**
     * 语音枚举对应的音频资源ID
     */
    Map<SoundFactory, Integer> soundResIds = new HashMap<>();

    private Context context;
    /**
     * 是否停止播放
     */
    private boolean stopped = false;
    /**
     * Source of the getSpOutRun flag, which gates the start, continue and per-distance prompts.
     * Each instance creates its own.
     */
    private VoiceSettings runConfig = new VoiceSettings();

    /**
     * The resource map must be filled before any prompt is played. initAudioTrack is tried here,
     * and if it fails it is tried again on the first playSoundPool call.
     */
    private TextToSpeecher(Context context) {
        this.context = context;
        initSoundResIds();
        initAudioTrack();
    }



    /**
     * Static, so it is shared by every instance. It works as a gate, not a playback queue: entries
     * are only added and counted, and the whole list is cleared rather than consumed.
     */
    private static List<List<SoundFactory>> recordQueue = new ArrayList<>();


    /**
     * 初始化资源ID
     */
    private void initSoundResIds() {
        // Only the constructor calls this. Clearing first means a repeat call rebuilds the map
        // instead of merging into it.
        soundResIds.clear();
        // Every SoundFactory value passed to createMp3File needs an entry here, because a missing
        // key makes soundResIds.get return null, which cannot be unboxed to the resource id.
        // playSound returns quietly for a value with no entry.
        soundResIds.put(SoundFactory.ZERO, R.raw.girl_zero);
        soundResIds.put(SoundFactory.ONE, R.raw.girl_one);
        soundResIds.put(SoundFactory.TWO, R.raw.girl_two);
        soundResIds.put(SoundFactory.THREE, R.raw.girl_three);
        soundResIds.put(SoundFactory.FOUR, R.raw.girl_four);
        soundResIds.put(SoundFactory.FIVE, R.raw.girl_five);
        soundResIds.put(SoundFactory.SIX, R.raw.girl_six);
        soundResIds.put(SoundFactory.SEVEN, R.raw.girl_seven);
        soundResIds.put(SoundFactory.EIGHT, R.raw.girl_eight);
        soundResIds.put(SoundFactory.NINE, R.raw.girl_nine);
        soundResIds.put(SoundFactory.HUNDRED, R.raw.girl_hundred);
        soundResIds.put(SoundFactory.TEN, R.raw.girl_ten);
        soundResIds.put(SoundFactory.KILOMETER, R.raw.girl_kilometer);
        soundResIds.put(SoundFactory.Full_Marathon, R.raw.girl_full_marathon);
        soundResIds.put(SoundFactory.half_marathon, R.raw.girl_half_marathon);
        soundResIds.put(SoundFactory.Hour, R.raw.girl_hour);
        soundResIds.put(SoundFactory.Minute, R.raw.girl_minute);
        soundResIds.put(SoundFactory.Second, R.raw.girl_second);
        soundResIds.put(SoundFactory.Run_Start, R.raw.girl_run_start);
        soundResIds.put(SoundFactory.PauseSport, R.raw.girl_pause);
        soundResIds.put(SoundFactory.Finish, R.raw.girl_finish);
        soundResIds.put(SoundFactory.Continue, R.raw.girl_continue);

        soundResIds.put(SoundFactory.Gps_Rich, R.raw.girl_gps_rich);
        soundResIds.put(SoundFactory.Gps_Poor, R.raw.girl_gps_poor);
        soundResIds.put(SoundFactory.ComeOn, R.raw.girl_come_on);
        soundResIds.put(SoundFactory.Great, R.raw.girl_great);
        soundResIds.put(SoundFactory.Wonderful, R.raw.girl_wonderful);

        soundResIds.put(SoundFactory.Achieve, R.raw.girl_sport_achive);
        soundResIds.put(SoundFactory.AveragePace, R.raw.girl_average_pace);
        soundResIds.put(SoundFactory.Spend_Time, R.raw.girl_spend_time);
        soundResIds.put(SoundFactory.Previous_Km_Spend_Time, R.raw.girl_previous_km_spend_time);
        //音跑相关文字提示  目标
        soundResIds.put(SoundFactory.Goal_Finished, R.raw.girl_goal_finished);

        //音跑里程加减速
        soundResIds.put(SoundFactory.accelerate, R.raw.girl_accelerate);
        soundResIds.put(SoundFactory.decelerate, R.raw.girl_decelerate);
        soundResIds.put(SoundFactory.please_acc, R.raw.girl_please_acc);
        soundResIds.put(SoundFactory.please_dec, R.raw.girl_please_dec);
        // 蓝牙连接和断开
        soundResIds.put(SoundFactory.device_Connected, R.raw.girl_error_device_connected);
        soundResIds.put(SoundFactory.device_Disconnect, R.raw.girl_error_device_disconnect);

        // 心率相关
        soundResIds.put(SoundFactory.current_hr, R.raw.girl_current_hr);
        soundResIds.put(SoundFactory.low, R.raw.girl_low);
        soundResIds.put(SoundFactory.high, R.raw.girl_high);
        soundResIds.put(SoundFactory.hr_lost, R.raw.girl_hr_lost);
        soundResIds.put(SoundFactory.hr_resume, R.raw.girl_hr_resume);
        soundResIds.put(SoundFactory.hr_warm_up, R.raw.girl_hr_warm_up);
        soundResIds.put(SoundFactory.hr_fating_burning, R.raw.girl_hr_fating_burning);
        soundResIds.put(SoundFactory.hr_Heart_and_lung, R.raw.girl_hr_heart_and_lung);
        soundResIds.put(SoundFactory.hr_stamina, R.raw.girl_hr_stamina);
        soundResIds.put(SoundFactory.hr_anaerobic, R.raw.girl_hr_anaerobic);
        soundResIds.put(SoundFactory.current_hr_range, R.raw.girl_current_hr_range);


        soundResIds.put(SoundFactory.Current, R.raw.girl_new_cur);
        soundResIds.put(SoundFactory.Meter, R.raw.girl_new_meter);
        soundResIds.put(SoundFactory.Pace, R.raw.girl_new_pace);
        soundResIds.put(SoundFactory.Total, R.raw.girl_new_total);
        soundResIds.put(SoundFactory.TimeLong, R.raw.girl_new_time_long);
        soundResIds.put(SoundFactory.TimeMinute, R.raw.girl_new_minute);
        soundResIds.put(SoundFactory.DOT, R.raw.girl_new_dot);
        soundResIds.put(SoundFactory.THOUSAND, R.raw.girl_new_thousand);
        soundResIds.put(SoundFactory.SPORTSYET, R.raw.girl_sports_yet);
        //越野跑
        soundResIds.put(SoundFactory.Run_CrossCountry, R.raw.girl_cross_start);
        //徒步模式
        soundResIds.put(SoundFactory.Run_OnFoot, R.raw.girl_onfoot_start);
        //骑行模式
        soundResIds.put(SoundFactory.Run_Cycle, R.raw.girl_riding_start);
        //跳绳提示音
        soundResIds.put(SoundFactory.Run_skip, R.raw.girl_skipping_start);
        //节拍器
        soundResIds.put(SoundFactory.Run_JIEPAI, R.raw.run_tempo1);
        //骑行结束
        soundResIds.put(SoundFactory.BILE_FINISH, R.raw.bike_finish);
        //总
        soundResIds.put(SoundFactory.ZONG, R.raw.zong);
        //时长
        soundResIds.put(SoundFactory.SHICHANG, R.raw.bf);
        //用时
        soundResIds.put(SoundFactory.YONGSHI, R.raw.ja);
        //已跑
        soundResIds.put(SoundFactory.YIPAO, R.raw.il);
        //已间走
        soundResIds.put(SoundFactory.YIJIANZOU, R.raw.lw);
        //已骑行
        soundResIds.put(SoundFactory.YIQIXING, R.raw.ig);
        //平均速度
        soundResIds.put(SoundFactory.PINGJUNSUDU, R.raw.o);
        // 每小时
        soundResIds.put(SoundFactory.MEIXIAOSHI, R.raw.i5);
        //本次跑步
        soundResIds.put(SoundFactory.BENCIPAOBU, R.raw.im);
        //本次间走
        soundResIds.put(SoundFactory.BENCIJIANZOU, R.raw.lx);
        //本次骑行
        soundResIds.put(SoundFactory.BENCIQIXING, R.raw.ih);
        //你已经跑
        soundResIds.put(SoundFactory.NINYIJING, R.raw.mu);
        //完成目标
        soundResIds.put(SoundFactory.WANCHENGMUBIAO, R.raw.c0);
        //目标未达成
        soundResIds.put(SoundFactory.MUBIAOWEIDACHENG, R.raw.bt);

    }


    /**
     * Created lazily by either getInstance overload. The check-then-assign is not synchronized.
     */
    private static TextToSpeecher instance;


    /**
     * 创建MP3文件
     * 该方法将多个音频资源合并为一个MP3文件并保存到指定路径
     *
     * @param list 需要合并的音频资源枚举列表
     * @param path 生成的MP3文件保存路径
     */
    public void createMp3File(List<SoundFactory> list, String path) {

            // Both streams are declared outside the try so that the finally block can close
            // whichever ones were opened, even when a read or write fails part-way.
            SequenceInputStream sis = null;
            FileOutputStream fos = null;
            try {
                File f = new File(path);
                // The target is deleted and then recreated, so the output always holds only this
                // call's clips and never leftover bytes from an earlier, longer prompt.
                if (f.exists()){
                    f.delete();
                }
                FileUtils.createOrExistsFile(f);
                // The Vector keeps the list's order. SequenceInputStream reads each resource to
                // its end before moving to the next, so the clips are joined byte for byte in the
                // order they are spoken, with no re-encoding.
                Vector<InputStream> vector = new Vector<InputStream>();
                // 构建音频组合流
                for (SoundFactory key : list) {
                    vector.addElement(context.getResources().openRawResource(soundResIds.get(key)));
                }
                sis = new SequenceInputStream(vector.elements());
                fos = new FileOutputStream(path);
                // 构建数据输出缓存
                byte[] buf = new byte[1024];
                int len = 0;
                // Copies in 1 KB chunks until the combined stream returns -1, which happens only
                // after the last resource is exhausted.
                while ((len = sis.read(buf)) != -1) {
                    fos.write(buf, 0, len);
                }
            } catch (IOException e) {
                // An IOException is logged and not rethrown, so the caller cannot tell whether
                // writing failed. It only checks that the file exists.
                AppLogger.logger("生成声音文件异常" + e.getMessage());
                e.printStackTrace();
            } finally {
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException e) {
                        Logger2.e(e);
                        e.printStackTrace();
                    }
                }
                if (sis != null) {
                    try {
                        sis.close();
                    } catch (IOException e) {
                        Logger2.e(e);
                        e.printStackTrace();
                    }
                }
            }
    }

    /**
     * 播放序列音频资源
     * 通话中时清空列表和播放队列，否则将列表中的音频合并为一个mp3文件并播放
     */
    public synchronized void playSequenceSoundStack(List<TextToSpeecher.SoundFactory> list) {
        // During a call nothing is spoken. The caller's list is emptied and the gate queue is
        // reset, so no later run prompt stays blocked by an entry that will never play.
        if (EpkApp.Companion.get().isCalling()){
            list.clear();
            if (recordQueue.size() > 0) {
                recordQueue.clear();
            }
            Log.e(TAG,"清理");
        }else{
            // A null or empty list is ignored.
            if (list != null && list.size() > 0) {
                //合并多个音频到一个mp3文件
                Log.e(TAG,"播放");
                // Every prompt is written to the same file name, so each call overwrites the
                // previous prompt's audio.
                String path  = FileUtils2.audioDir+File.separator+"sound.mp3";
                createMp3File(list, path);
                File file = new File(path);
                if (file.exists()){
                    // The player is created and driven on the main thread. The file was written on
                    // the calling thread before this runnable is posted.
                    ThreadUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            SongInfo songInfo = new SongInfo();
                            // The current time in milliseconds gives each prompt a distinct song
                            // id, even though the file URL is the same every time.
                            songInfo.setSongId(System.currentTimeMillis() + "");
                            songInfo.setSongUrl(Uri.fromFile(file).toString());
                            LogUtils.e("本地路径",Uri.fromFile(file).toString());
                            // newPlayer(1) is also called in playSound and stopSound, so all three
                            // methods act on a player obtained the same way.
                            Playback musicPlayer = StarrySky.newPlayer(1);
                            if (musicPlayer!=null) {
                                // Stopping first cuts off any clip that is still playing before
                                // the new prompt starts.
                                musicPlayer.stop();
                                musicPlayer.play(songInfo, true);
                                // The callback is attached after play starts. It is the only place
                                // where the queue is cleared once playback finishes normally.
                                musicPlayer.setCallback(new Playback.Callback() {
                                    @Override
                                    public void onPlayerStateChanged(@Nullable SongInfo songInfo, boolean isPlaying, int playerState) {
                                        // When the player reports state value 1, the gate queue is
                                        // emptied, which lets speechRunPrompt speak again. The
                                        // callback then detaches itself so that later single
                                        // sounds do not trigger it.
                                        if (playerState == 1) {
                                            if (recordQueue.size() != 0) {
                                                recordQueue.clear();
                                            }
                                            Playback musicPlayer = StarrySky.newPlayer(1);
                                            if (musicPlayer!=null) {
                                                musicPlayer.setCallback(null);
                                            }
                                        }
                                    }
                                    @Override
                                    public void onPlaybackError(@Nullable SongInfo songInfo, @NonNull String message) {

                                    }
                                    @Override
                                    public void skipToNext() {

                                    }
                                    @Override
                                    public void skipToPrevious() {
                                    }

                                    @Override
                                    public void onFocusStateChange(@NonNull com.lzx.starrysky.playback.FocusInfo state) {

                                    }
                                });
                            }

                        }
                    });
                }
            }}
    }

    /**
     * 播放指定的音频效果
     *
     */
    public void playSound(SoundFactory sound) {
        //尝试停止已有背景音乐
        stopLoopSilentMusic();
        //无效ID直接抛弃
        if (sound == null || soundResIds.get(sound) == null) {
            // A null sound, or one with no resource mapping, is dropped before any player work
            // happens.
            return;
        }
        // No prompt is played while a call is in progress. Unlike playSequenceSoundStack, this
        // method does not touch recordQueue.
        if (EpkApp.Companion.get().isCalling()){
            return;
        }
        // Set here but not read anywhere in this class.
        stopped = false;
        try {
            ThreadUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    SongInfo songInfo = new SongInfo();
                    songInfo.setSongId(System.currentTimeMillis() + "");
                    songInfo.setSongUrl(Uri.parse("android.resource://"+AppUtils.getAppPackageName()+"/"
                            +soundResIds.get(sound)).toString());
                    LogUtils.e("本地路径",Uri.parse("android.resource://"+AppUtils.getAppPackageName()+"/"
                            +soundResIds.get(sound)).toString());
                    // Stopping before play means a single sound replaces a combined prompt that is
                    // still playing. It does not clear recordQueue, and it does not wait for that
                    // prompt to end.
                    Playback musicPlayer = StarrySky.newPlayer(1);
                    if (musicPlayer!=null) {
                        musicPlayer.stop();
                        musicPlayer.play(songInfo, true);
                    }
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }





    /**
     * Names of the prerecorded clips. Identity is what matters, because soundResIds is keyed by
     * the constant itself.
     */
    public enum SoundFactory {
        ZERO(0), ONE(1), TWO(2), THREE(3), FOUR(4), FIVE(5), SIX(6),
        SEVEN(7), EIGHT(8), NINE(9), TEN(10), HUNDRED(11), KILOMETER(14),
        Full_Marathon(15), half_marathon(42), Hour(16), Minute(17), Second(18),
        Run_Start(19), PauseSport(20), Finish(21), Continue(22),

        accelerate(33), decelerate(34), device_Connected(35), device_Disconnect(36),
        please_acc(48),
        please_dec(49),

        Gps_Rich(23), Gps_Poor(24), ComeOn(25), Great(26), Wonderful(27),

        /**
         * 心率值为
         */
        current_hr(37), low(38), high(39), hr_lost(40), hr_resume(41),
        hr_warm_up(42), hr_fating_burning(43), hr_Heart_and_lung(44), hr_stamina(45), hr_anaerobic(46),
        current_hr_range(47),

        Achieve(28), AveragePace(29), Spend_Time(30), Previous_Km_Spend_Time(31), Goal_Finished(32),
        Current(49), Meter(50), Pace(51), Total(52), TimeLong(53), TimeMinute(54), DOT(55), THOUSAND(56),
        SPORTSYET(57),
        Run_CrossCountry(58),//越野跑
        Run_OnFoot(59),//徒步
        Run_Cycle(60),//骑行
        Run_skip(61),//跳绳
        Run_JIEPAI(62),//节拍器
        BILE_FINISH(63),//骑行结束
        ZONG(64),//总
        SHICHANG(65),//时长
        YONGSHI(66),//用时
        YIPAO(67),//已跑
        YIJIANZOU(68),//已间走
        YIQIXING(69),//已骑行
        PINGJUNSUDU(70),//平均速度
        MEIXIAOSHI(71),// 每小时
        BENCIPAOBU(72),//本次跑步
        BENCIJIANZOU(73),//本次间走
        BENCIQIXING(74),//本次骑行
        NINYIJING(75),//你已经跑
        WANCHENGMUBIAO(76),//完成目标
        MUBIAOWEIDACHENG(77),//目标未达成
        ;

        /**
         * The int argument is not stored, so duplicate numbers among the constants have no effect
         * on lookups.
         */
        SoundFactory(int value) {
        }

        /**
         * Maps only the digits 0–9 to their constants. It is the helpers' way of turning a digit
         * into a clip.
         */
        public static SoundFactory getValue(int num) {
            switch (num) {
                case 0:
                    return ZERO;
                case 1:
                    return ONE;
                case 2:
                    return TWO;
                case 3:
                    return THREE;
                case 4:
                    return FOUR;
                case 5:
                    return FIVE;
                case 6:
                    return SIX;
                case 7:
                    return SEVEN;
                case 8:
                    return EIGHT;
                case 9:
                    return NINE;
                // Any number outside 0–9, including a negative one, is spoken as ZERO.
                default:
                    return ZERO;
            }
        }


        public static String getText(SoundFactory key) {
            return "";
        }

    }


    /**
     * 处理小数部分的读法
     */
    private void addDecimalPart(int decimalPart, ArrayList<TextToSpeecher.SoundFactory> list) {
        // Speaks the part after the decimal point as it appears in a two-digit string. For
        // example, 5 (from ".05") adds ZERO, FIVE; 10 adds ONE; and 37 adds only THREE. Values of
        // 100 or more add nothing, and 0 adds ZERO, ZERO, although callers only pass values above
        // 0.
        if (decimalPart < 10) {
            SoundFactory zero = SoundFactory.ZERO;
            list.add(zero);
            SoundFactory value = SoundFactory.getValue(decimalPart);
            list.add(value);
        } else if (decimalPart == 10) {
            // 10 comes from ".10", so it is read as a single tenths digit.
            SoundFactory one = SoundFactory.ONE;
            list.add(one);
        } else if (decimalPart < 100) {
            // For 11–99 only the tens digit is spoken, for example 25 gives TWO.
            SoundFactory value = SoundFactory.getValue(decimalPart / 10);
            list.add(value);
        }
    }

    /**
     * 处理整数部分（1000以内）
     */
    private void addIntegerPart(int integerPart, ArrayList<TextToSpeecher.SoundFactory> list) {
        // Chinese-style counting up to 999. For example, 35 gives THREE, TEN, FIVE; 105 gives ONE,
        // HUNDRED, ZERO, FIVE; and 230 gives TWO, HUNDRED, THREE, TEN. Values of 1000 or more add
        // nothing.
        if (integerPart < 10) {
            SoundFactory value = SoundFactory.getValue(integerPart);
            list.add(value);
        } else if (integerPart == 10) {
            SoundFactory TEN = SoundFactory.TEN;
            list.add(TEN);
        } else if (integerPart < 100) {
            SoundFactory value = SoundFactory.getValue(integerPart / 10);
            list.add(value);
            SoundFactory TEN = SoundFactory.TEN;
            list.add(TEN);
            if (integerPart % 10 != 0) {
                value = SoundFactory.getValue(integerPart % 10);
                list.add(value);
            }
        } else if (integerPart < 1000) {
            // For 100–999 the hundreds digit comes first, followed by HUNDRED.
            SoundFactory value = SoundFactory.getValue(integerPart / 100);
            list.add(value);
            SoundFactory HUNDRED = SoundFactory.HUNDRED;
            list.add(HUNDRED);
            // The tens digit picks between "n TEN" and a ZERO filler. The filler keeps, for
            // example, 105 from being read as 15.
            int decade = (integerPart % 100) / 10;
            if (decade > 0) {
                value = SoundFactory.getValue(decade);
                list.add(value);
                SoundFactory TEN = SoundFactory.TEN;
                list.add(TEN);
            } else {
                // This ZERO is added even when the units digit is also 0, so 100 is spoken as ONE,
                // HUNDRED, ZERO.
                SoundFactory ZERO = SoundFactory.ZERO;
                list.add(ZERO);
            }
            if (integerPart % 10 != 0) {
                value = SoundFactory.getValue(integerPart % 10);
                list.add(value);
            }
        }
    }

    /**
     * 处理100以内的数字（时、分、秒）
     */
    private void addTwoDigitPart(int twoDigitPart, ArrayList<TextToSpeecher.SoundFactory> list) {
        // Reads hours, minutes and seconds. 7 gives SEVEN, 10 gives TEN, and 42 gives FOUR, TEN,
        // TWO. Values of 100 or more add nothing.
        if (twoDigitPart < 10) {
            SoundFactory value = SoundFactory.getValue(twoDigitPart);
            list.add(value);
        } else if (twoDigitPart == 10) {
            SoundFactory TEN = SoundFactory.TEN;
            list.add(TEN);
        } else if (twoDigitPart < 100) {
            SoundFactory value = SoundFactory.getValue(twoDigitPart / 10);
            list.add(value);
            SoundFactory TEN = SoundFactory.TEN;
            list.add(TEN);
            if (twoDigitPart % 10 != 0) {
                value = SoundFactory.getValue(twoDigitPart % 10);
                list.add(value);
            }
        }
    }



    /**
     * Passing getApplicationContext to the constructor means the singleton never keeps a reference
     * to an Activity context passed in by a caller.
     */
    public static TextToSpeecher getInstance(Context context) {
        if (instance == null) {
            instance = new TextToSpeecher(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Same as the Context overload, but uses the application from Utils, so it can be called where
     * no Context is at hand.
     */
    public static TextToSpeecher getInstance() {
        if (instance == null) {
            instance = new TextToSpeecher(Utils.getApp());
        }
        return instance;
    }

    public boolean isNeedKeepAlive() {
        return false;
    }



    /**
     * The sound argument is not used. The method always replays the one clip loaded by
     * initAudioTrack.
     */
    public void playSoundPool(int sound) {
        if (audioTrack==null){
            initAudioTrack();
        }
        if (audioTrack!=null) {
            // With a MODE_STATIC track, stop followed by reloadStaticData moves playback back to
            // the start of the buffer, so each call replays the clip from its beginning.
            audioTrack.stop();
            audioTrack.reloadStaticData();
            audioTrack.play();
        }
    }

    AudioTrack audioTrack;
    short bytesRead;
    byte[] buffer;
    private InputStream wavStream;

    void initAudioTrack(){
        try {
            // Builds the track only once. While audioTrack is non-null, further calls do nothing.
            if (audioTrack == null) {
                wavStream =  context.getResources().openRawResource(R.raw.run_tempo1);
                wavStream.close();
                // readHeader consumes the WAV header from this stream, so the next read starts at
                // the sample data.
                wavStream = context.getAssets().open("raw/test.wav");
                readHeader(wavStream);
                // The buffer is sized to the minimum AudioTrack buffer for these parameters. Only
                // that many bytes of sample data are loaded into the static track.
                int size = AudioTrack.getMinBufferSize(11025, AudioFormat.CHANNEL_OUT_STEREO
                        , AudioFormat.ENCODING_PCM_16BIT);
                buffer = new byte[size];
                // The return value is stored, but write always passes the full buffer size.
                bytesRead = (short)wavStream.read(buffer);
                audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, 8000, AudioFormat.CHANNEL_OUT_STEREO
                        ,AudioFormat.ENCODING_PCM_16BIT, size,AudioTrack.MODE_STATIC);
                // In MODE_STATIC the whole clip must be written once before play. Later replays
                // only reload this data.
                audioTrack.write(buffer,0,size);
            }

        }catch (Exception e){
        }finally {
            // The asset stream is closed and cleared whether or not setup succeeded. Any exception
            // above is swallowed, which leaves audioTrack null.
            if (wavStream != null) {
                try {
                    wavStream.close();
                } catch (IOException e) {
                }
                wavStream = null;
            }
        }
    }
    /**
     * Parses a RIFF/WAV header in little-endian order and only logs the fields. Its real effect is
     * to advance the stream past every chunk up to and including the data chunk header.
     */
    public void readHeader(InputStream wavStream) throws IOException {
        ByteBuffer buffer = ByteBuffer.allocate(44);
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        wavStream.read(buffer.array(), buffer.arrayOffset(), buffer.capacity()); //将wave的header读入buffer中
        buffer.rewind();
        // Offset 20 is the audio format field, followed by channels at 22 and sample rate at 24.
        buffer.position(buffer.position() + 20);
        int format = buffer.getShort();
        int channels = buffer.getShort();
        int rate = buffer.getInt();
        // Skips the 4-byte byte rate and the 2-byte block align to reach bits per sample at offset
        // 34. The next getInt reads the chunk id at offset 36.
        buffer.position(buffer.position() + 6);
        int bits = buffer.getShort();
        int dataSize = 0;
        // Each chunk that is not the data chunk is skipped using its size field. The next 8-byte
        // chunk header is then read into the start of the buffer and checked again.
        while (buffer.getInt() != 0x61746164) { // "data" marker
            int size = buffer.getInt();
            // The stream is already past the 44-byte header, so skipping size bytes jumps over
            // exactly that chunk's body.
            wavStream.skip(size);
            buffer.rewind();
            wavStream.read(buffer.array(), buffer.arrayOffset(), 8);
            buffer.rewind();
        }
        // After the loop the buffer is positioned just after the data marker, so this reads the
        // size of the sample data.
        dataSize = buffer.getInt();
        Log.d("TAG", "readHeader: format="+format+"--channels="+channels+"--rate="+rate+"--bits="+bits+
                "--dataSize="+dataSize);
    }

    /**
     * Releases the player and resets the flag together, so silentLoopPlaying is false whenever
     * mediaPlayer is null.
     */
    public void stopLoopSilentMusic() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
            silentLoopPlaying = false;
        }
    }

    /**
     * 骑行结束语音
     */
    public void speechBikeFinish(){
        // The cached values are read with defaults, so missing keys count as 0.
        int f1 = DataCache.get("for_the_time_being", 0);
        int distance = DataCache.get("BikedistanceTager", 0);
        long time = DataCache.get("RunTimeTager", 0L);
        // When f1 is 0 and a distance or time target is cached, the ending is spoken only if the
        // running info reports a nonzero isRunTagerStart. In every other case it is always spoken.
        if (f1==0&&(distance!=0||time!=0)){
            if (RecordManagerImp.getInstance(Utils.getApp()).getRunningInfo().isRunTagerStart()!=0) {
                //播放结束语
                playSound(SoundFactory.BILE_FINISH);
            }
        }else {
            //播放结束语
            playSound(SoundFactory.BILE_FINISH);
        }

    }

    /**
     * 跑步语音提示
     */
    public void speechRunPrompt(int sportModel,int pointDistance,String pacePace,String distance,String pointTime, String averagePace){
        // While a continue or target prompt is still queued, the periodic prompt is skipped and
        // only logged. It is not deferred.
        if (recordQueue.size()>0){
            AppLogger.logger("recordSize:"+sportModel+"语音问题"+recordQueue.toString());
            return;
        }
        // The sport type code picks the opening clip below, and type "5" also switches the average
        // from pace to speed.
        String type =  RecordManagerImp.getInstance(Utils.getApp()).getRunningInfo().getType();
        try{
            ArrayList<SoundFactory> list = new ArrayList<>();
                // Codes 1, 2 and 6 share YIPAO. Code 7 and any unknown code use SPORTSYET.
                if(type.equals("1")|| type.equals("2") || type.equals("6") ) {
                    list.add(SoundFactory.YIPAO);
                }else if (type.equals("7")){
                    list.add(SoundFactory.SPORTSYET);
                }else if (type.equals("4")) {
                    list.add(SoundFactory.YIJIANZOU);
                }else if (type.equals("5")){
                    list.add(SoundFactory.YIQIXING);
                }else {
                    list.add(SoundFactory.SPORTSYET);
                }
            // distance must contain a ".". Without one, indexOf returns -1, substring throws, and
            // the catch below drops the whole prompt.
            int distanceInteger = Integer.parseInt(distance.substring(0, distance.indexOf(".")));
            int distanceDecimal = Integer.parseInt(distance.substring(distance.indexOf(".") + 1));
            addIntegerPart(distanceInteger, list);
            // The decimal part is left out at a 1000 m interval or when it is 0. For example,
            // "3.50" at another interval gives THREE, DOT, FIVE, KILOMETER.
            if (pointDistance != 1000 && distanceDecimal > 0) {
                SoundFactory dot = SoundFactory.DOT;
                list.add(dot);
                addDecimalPart(distanceDecimal, list);
            }
            SoundFactory km = SoundFactory.KILOMETER;
            list.add(km);

            SoundFactory SPENDTIME = SoundFactory.YONGSHI;
            list.add(SPENDTIME);
            // pointTime must have three ":"-separated integer fields. For example, "00:18:05"
            // gives ONE, TEN, EIGHT, TimeMinute, FIVE, Second, because the hour is skipped when it
            // is 0.
            String[] spendTimeArr = pointTime.split(":");
            int hour = Integer.parseInt(spendTimeArr[0]);
            int minute = Integer.parseInt(spendTimeArr[1]);
            int second = Integer.parseInt(spendTimeArr[2]);
            if (hour > 0) {
                addTwoDigitPart(hour, list);
                SoundFactory HOUR = SoundFactory.Hour;
                list.add(HOUR);
            }
            if (minute > 0) {
                addTwoDigitPart(minute, list);
                SoundFactory minutetime = SoundFactory.TimeMinute;
                list.add(minutetime);
            }
            // Seconds are always spoken, even when 0, so "01:00:00" ends with ZERO, Second.
            addTwoDigitPart(second, list);
            SoundFactory SECOND = SoundFactory.Second;
            list.add(SECOND);
            // For type 5 the average speed comes from the record manager rather than from the
            // averagePace argument.
            if (type.equals("5")){
                //平均速度
                list.add(SoundFactory.PINGJUNSUDU);
                //每小时
                list.add(SoundFactory.MEIXIAOSHI);
                // The speed is formatted to two decimals and split at ".". For example, "25.30"
                // gives TWO, TEN, FIVE, DOT, THREE, KILOMETER after PINGJUNSUDU and MEIXIAOSHI.
                String averageSpeed =FormatUtils.numberFormat(RecordManagerImp.getInstance(Utils.getApp()).getAverageSpeed(),2) ;
                int averageSpeedInteger = Integer.parseInt(averageSpeed.substring(0, averageSpeed.indexOf(".")));
                int averageSpeedDecimal = Integer.parseInt(averageSpeed.substring(averageSpeed.indexOf(".") + 1));
                addIntegerPart(averageSpeedInteger, list);
                if (averageSpeedDecimal > 0) {
                    SoundFactory dot = SoundFactory.DOT;
                    list.add(dot);
                    addDecimalPart(averageSpeedDecimal, list);
                }
                SoundFactory KM = SoundFactory.KILOMETER;
                list.add(KM);
            }else {
                SoundFactory AveragePace = SoundFactory.AveragePace;
                list.add(AveragePace);
                // averagePace must look like minutes'seconds", for example 5'10" gives FIVE,
                // TimeMinute, TEN, Second. Any other shape throws, and the catch drops the prompt.
                minute = Integer.parseInt(averagePace.substring(0, averagePace.indexOf("'")));
                second = Integer.parseInt(averagePace.substring(averagePace.indexOf("'") + 1, averagePace.indexOf("\"")));
                addTwoDigitPart(minute, list);
                SoundFactory minutetime = SoundFactory.TimeMinute;
                list.add(minutetime);
                addTwoDigitPart(second, list);
                SoundFactory SECOND1 = SoundFactory.Second;
                list.add(SECOND1);
            }
            // This prompt is not added to recordQueue, so it never blocks later prompts itself.
            AppLogger.logger("recordSize:"+sportModel+"频率:"+pointDistance+"配速:"+pacePace+"距离:"+distance+"时间:"+pointTime+"平均配速:"+averagePace+"语音"+list.toString());
            playSequenceSoundStack(list);
        } catch (Exception e) {
            // Any parse or lookup failure is only logged, and nothing is played for this interval.
            AppLogger.logger("recordSize:"+sportModel+"语音问题"+e.getMessage());
            Logger2.e(e);
        }
    }

    /**
     * 运动继续
     */
    public void speechSportContinue(){
        // Plays only when getSpOutRun is enabled.
        if (runConfig.getSpOutRun()){
            ArrayList<SoundFactory> arrayList = new ArrayList<>();
            SoundFactory mi=SoundFactory.Continue;
            arrayList.add(mi);
            // The queue entry is added before playback, so speechRunPrompt stays silent until the
            // player reports state 1 or the queue is cleared.
            recordQueue.add(arrayList);
            playSequenceSoundStack(arrayList);
        }
    }

    /**
     * 运动结束
     */
    public void speechSportFinish(){
        Logger2.e("结束播放");
        // Same gate as speechBikeFinish, but it uses the run distance key instead of the bike
        // distance key.
        int f1 = DataCache.get("for_the_time_being", 0);
        int distance = DataCache.get("RundistanceTager", 0);
        long time = DataCache.get("RunTimeTager", 0L);
        if (f1==0&&(distance!=0||time!=0)){
        if (RecordManagerImp.getInstance(Utils.getApp()).getRunningInfo().isRunTagerStart()!=0) {
            //播放结束语
            this.playSound(SoundFactory.Finish);
        }
    }else {
            //播放结束语
            this.playSound(SoundFactory.Finish);
        }

    }


    /**
     * 运动暂停
     */
    public void speechSportPause(){
         this.playSound(SoundFactory.PauseSport);
    }

    /**
     * 运动开始
     */
    public void speechSportStart(String sportModel){
        // Each known sport type code plays its own start clip, gated by getSpOutRun. An
        // unrecognized code plays nothing.
        if(sportModel.equals("1") ) {
            if (runConfig.getSpOutRun()){
                this.playSound(SoundFactory.Run_Start);
            }
        } else if (sportModel.equals("2")||sportModel.equals("6")) {
            if (runConfig.getSpOutRun()){
                this.playSound(SoundFactory.Run_Start);
            }
        } else if (sportModel.equals("7")) {
            if (runConfig.getSpOutRun()){
                this.playSound(SoundFactory.Run_CrossCountry);
            }
        }else if (sportModel.equals("4")) {
            if (runConfig.getSpOutRun()){
                this.playSound(SoundFactory.Run_OnFoot);
            }
        } else if (sportModel.equals("5")) {
            if (runConfig.getSpOutRun()){
                this.playSound(SoundFactory.Run_Cycle);
            }
        } else if (sportModel.equals("8") && !DataCache.get("Metronome", false)) {
           if (runConfig.getSpOutRun()){
                this.playSound(SoundFactory.Run_skip);
            }
        }else if (sportModel.equals("8")) {
            // When Metronome is true, the tempo clip plays without checking getSpOutRun.
            boolean aBoolean = DataCache.get("Metronome", false);
            if (aBoolean) {
                //节拍器
                this.playSound(SoundFactory.Run_JIEPAI);
            }
        }
    }

    /**
     * 运动播报
     */
    public void speechSportTager(boolean isBroadcastTemp,boolean isDistance,boolean isPause){
        // Builds a target-progress prompt: opening clip, then the distance or elapsed time, then
        // an optional pause clip.
        String sportModel = RecordManagerImp.getInstance(Utils.getApp()).getRunningInfo().getType();
        int  runDistance = DataCache.get("RundistanceTager",0);
        ArrayList<SoundFactory> arrayList = new ArrayList<>();
        // The distance for type 5 is read from the bike key instead of the run key.
        if(sportModel.equals("1")|| sportModel.equals("2")|| sportModel.equals("6") ) {
            arrayList.add(SoundFactory.YIPAO);
        }else if (sportModel.equals("7")) {
            arrayList.add(SoundFactory.SPORTSYET);
        }else if (sportModel.equals("4")) {
            arrayList.add(SoundFactory.YIJIANZOU);
        }else if (sportModel.equals("5")) {
            arrayList.add(SoundFactory.YIQIXING);
            runDistance = DataCache.get("BikedistanceTager",0);
        }else {
            arrayList.add(SoundFactory.SPORTSYET);
        }

        if (isDistance){
            //距离
            String distance =FormatUtils.numberFormat(runDistance/(double)1000,2) ;
            int distanceInteger = Integer.parseInt(distance.substring(0, distance.indexOf(".")));
            int distanceDecimal = Integer.parseInt(distance.substring(distance.indexOf(".") + 1));
            addIntegerPart(distanceInteger, arrayList);
            if (distanceDecimal > 0) {
                SoundFactory dot = SoundFactory.DOT;
                arrayList.add(dot);
                addDecimalPart(distanceDecimal, arrayList);
            }
            SoundFactory KM = SoundFactory.KILOMETER;
            arrayList.add(KM);
        }else{
            //时间
            int  runTime = (int) DataCache.get("RunTimeTager",0L);
            // The cached time is narrowed to int and then formatted and parsed as three
            // ":"-separated fields. Hours and minutes are each skipped when 0, and seconds are
            // never spoken in this branch.
            String[] spendTimeArr = DateTimeUtils.INSTANCE.formatTime(runTime).split(":");
            int hour = Integer.parseInt(spendTimeArr[0]);
            int minute = Integer.parseInt(spendTimeArr[1]);
            int second = Integer.parseInt(spendTimeArr[2]);
            if (hour > 0) {
                addTwoDigitPart(hour, arrayList);
                SoundFactory HOUR = SoundFactory.Hour;
                arrayList.add(HOUR);
            }
            if (minute > 0) {
                addTwoDigitPart(minute, arrayList);
                SoundFactory mi = SoundFactory.TimeMinute;
                arrayList.add(mi);
            }
        }
        // The pause clip goes last, after the distance or time.
        if (isPause){
            arrayList.add(SoundFactory.PauseSport);
        }
        // Queuing blocks speechRunPrompt until this prompt's playback reaches state 1, until
        // stopSound runs, or until a call clears the queue.
        recordQueue.add(arrayList);
        playSequenceSoundStack(arrayList);
    }
    public void stopSound() {
        if (mediaPlayer!=null) {
            mediaPlayer.stop();
        }
        // Clearing the queue here lets speechRunPrompt speak again right away, even though the
        // playback callback never fired.
        recordQueue.clear();
        // The StarrySky player is stopped on the main thread, the same thread that started it in
        // the play methods.
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Playback musicPlayer = StarrySky.newPlayer(1);
                if (musicPlayer!=null) {
                    musicPlayer.stop();
                }
            }
        });
    }




}
