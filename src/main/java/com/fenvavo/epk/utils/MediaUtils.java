package com.fenvavo.epk.utils;

import android.media.MediaMetadataRetriever;

import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Copies bundled assets to storage, reads a local video's duration, and builds arguments for a
 * silent-audio command. copey returns the destination path, returns early when the target already
 * exists, and returns an empty string when the asset cannot be read or written.
 */
public class MediaUtils {

    /**
     * 视频文件的复制
     *
     * @param fileDir 目标文件存储的文件夹路径
     * @param filename 视频文件名称
     */
    public static String copey(String fileDir, String filename){
        InputStream open = null;
        FileOutputStream fos = null;
        try {
            // The asset is opened before the existence check, so a missing asset returns an empty
            // string even if the target file exists.
            open = Utils.getApp().getAssets().open(filename);
            File fileDirectory = new File(fileDir);
            if(!fileDirectory.exists()){
                //如果没有文件夹就创建文件夹
                fileDirectory.mkdirs();
            }
            //视频名称和路径
            String targetFilePath = fileDirectory + File.separator + filename;
            //视频是否已存在
            if(FileUtils.isFileExists(targetFilePath)){
                // An existing file is reused as it is, with no check of its content or size.
                return targetFilePath;
            }
            fos = new FileOutputStream(targetFilePath);
            byte[] buffer = new byte[1024];
            int len;
            while((len = open.read(buffer))!=-1){
                fos.write(buffer,0,len);
            }
            fos.close();
            open.close();
            return targetFilePath;
        } catch (IOException e) {
            return "";
        } finally {
            try { if (fos != null) fos.close(); } catch (IOException ignored) { }
            try { if (open != null) open.close(); } catch (IOException ignored) { }
        }
    }

    /**
     * 拿到本地视频文件的总时长
     */
    public static int getLocalVideoDuration(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            // Metadata gives milliseconds; dividing by 1000 truncates to whole seconds, so 2999 ms
            // gives 2.
            int duration = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION))
                    / 1000;
            String width = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
            String height = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
            return duration;
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        } finally {
            try {
                // The retriever is released on both paths so its native resources are freed.
                retriever.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static String[] makeMuteAudio(String outFile,String duration) {
        // The arguments follow ffmpeg syntax: -lavfi anullsrc generates silent audio, -t limits it
        // to duration, and the last argument names the output file.
        return new command.CommandBuilder().append("-lavfi")
                .append("anullsrc").append("-t")
                .append(duration).append(outFile)
                .get();
    }
}
