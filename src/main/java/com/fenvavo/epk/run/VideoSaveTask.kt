/*
 * Builds the finished replay video inside an Anko async block and saves it to the album. The temp
 * recording goes through the activity's aacCOM, is muxed with that result into tempVide.mp4, is
 * reformatted into tempVide2.mp4, and is then joined with ttfVoice.mp4 at a path derived from its
 * own. On any exception the raw recording is saved instead. In both cases VideoSavedCallback runs
 * on the UI thread afterwards.
 */
package com.fenvavo.epk.run

import com.blankj.utilcode.util.FileUtils
import com.blankj.utilcode.util.LogUtils
import com.fenvavo.epk.utils.SaveUtils

import ffmpeg.FFmpegCommands
import ffmpeg.FFmpegInputFiles

import io.microshow.rxffmpeg.RxFFmpegInvoke

import java.io.File

import kotlin.jvm.internal.Ref

import org.jetbrains.anko.AnkoAsyncContext
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

/**
 * VideoSaveTask - 视频保存异步任务
 * 处理视频合并、音频处理和文件清理
 * 
 * @param file 原始视频临时文件
 * @param activity GuijiActivity实例，用于访问UI和音频处理方法
 * @param dirFile 临时文件所在目录
 * @param detailid 传给音频处理方法的ID
 */
internal class VideoSaveTask(
    private val file: File,
    private val activity: GuijiActivity,
    private val dirFile: File,
    private val detailid: Long?
) : (AnkoAsyncContext<GuijiActivity>) -> Unit {
    
    override fun invoke(asyncContext: AnkoAsyncContext<GuijiActivity>) {
        try {
            LogUtils.e("开始处理视频")


            // 目标视频
            val path = file.path
            // Every "temp" in the full path is removed; for example, /x/clip_temp.mp4 becomes
            // /x/clip_.mp4.
            val dssas = path.replace("temp","")
            // 封装音频
            val vf: Ref.ObjectRef<File> = Ref.ObjectRef()
            vf.element = activity.aacCOM(file, dirFile, detailid)


            // 語言+视频
            val tempVide: Ref.ObjectRef<File> = Ref.ObjectRef()
            tempVide.element = File(dirFile, "tempVide.mp4")
            if (tempVide.element!!.exists()) {
                tempVide.element!!.delete()//删除
            }
            val ttfVoice = File(dirFile, "ttfVoice.mp4")

            // Each FFmpeg command reads the previous command's output file, so mix, format and
            // concat must stay in this order.
            val t = FFmpegCommands.mixAudioVideo(file.path, vf.element!!.path, tempVide.element!!.path)
            RxFFmpegInvoke.getInstance().runCommand(t, null)



            val tempVide2: Ref.ObjectRef<File> = Ref.ObjectRef()
            tempVide2.element = File(dirFile, "tempVide2.mp4")
            if (tempVide2.element!!.exists()) {
                tempVide2.element!!.delete()//删除
            }
            //格式化
            RxFFmpegInvoke.getInstance().runCommand(FFmpegCommands.formatVideo(tempVide.element!!.path, tempVide2.element!!.path), null)


            // path1 is the input for concatVideo, built from tempVide2 followed by ttfVoice.mp4.
            val path1 = FFmpegInputFiles.createInputFile(
                activity,
                tempVide2.element!!.path, ttfVoice.path
            )
            LogUtils.e("路径=$path1")
            //合并
            RxFFmpegInvoke.getInstance().runCommand(FFmpegCommands.concatVideo(path1,dssas), null)

            val saveVideoToDcim = SaveUtils.saveVideoToAlbum(activity, dssas)
            // After a 2000 ms delay on the handler, doAsync moves the deletions off the handler's
            // thread. ttfVoice.mp4 and the output file are not deleted.
            activity.mHandler.postDelayed({
                // 延时后在后台线程删除临时文件
                asyncContext.doAsync {
                    FileUtils.delete(file)
                    FileUtils.delete(tempVide.element!!)
                    FileUtils.delete(tempVide2.element!!)
                    FileUtils.delete(vf.element!!)
                    LogUtils.e("删除完成")
                }
            }, 2000)

            // videoFile points to the path that saveVideoToAlbum returned, not to dssas.
            activity.videoFile = File(saveVideoToDcim)
            LogUtils.e("isave${activity.videoFile?.path }")


        }catch (e:Exception){
            LogUtils.e("合成视频出错", e.message)
            // This fallback saves the unmixed recording as it is and schedules only that file for
            // deletion.
            val saveVideoToDcim = SaveUtils.saveVideoToAlbum(activity, file.path)
            activity.mHandler.postDelayed({
                FileUtils.delete(file)
            }, 2000)
            activity.videoFile = File(saveVideoToDcim)

        }

        // Reached after both the success and the fallback paths, so loading is hidden and the
        // activity is reset either way.
        asyncContext.uiThread(VideoSavedCallback(activity))
    }
}
