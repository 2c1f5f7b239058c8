/*
 * Gathers file-system helpers for the app's external files area: fixed directory paths, directory
 * and file creation, resolving a Uri to a path, photo file naming, readable sizes, a name-overlap
 * test and saving a bitmap as PNG. The path fields are computed once, when the class is first
 * loaded, from EpkApp.appContext, so that context must already be set by then. getInstance lazily
 * creates one shared object for the instance methods.
 */
package com.fenvavo.epk.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.fenvavo.epk.EpkApp;
import com.fenvavo.epk.bean.Group;
import com.fenvavo.epk.pk.AppLogger;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 文件操作工具类
 */
public class FileUtils2 {
	
	private static FileUtils2 instance;

	/**
	 * epkDir and epkSdDir resolve to the same path. It ends in a slash so that file names can be
	 * appended directly.
	 */
	public static String epkDir = EpkApp.appContext.getExternalFilesDir(null).getPath() + "/EPK/";
	/**
	 * sd/EPK
	 */    public static String epkSdDir =  EpkApp.appContext.getExternalFilesDir(null).getPath() + "/EPK/";
	/**
	 * sd/EPK/musci
	 */    public static String musicDir =  EpkApp.appContext.getExternalFilesDir(null).getPath() +  "/EPK/musci";

	/** Where the music player keeps its cache. */
	public static String MUSIC = musicDir + "/cache";

	public static String chatDir = EpkApp.appContext.getExternalFilesDir(null).getPath() + "/EPK/chat";
 	
	public static String chatCacheDir =  EpkApp.appContext.getExternalFilesDir(null).getPath() + "/EPK/chat/cache";
	
	public static String audioDir =  EpkApp.appContext.getExternalFilesDir(null).getPath() + "/EPK/audio";

	public static String kmlDir =  EpkApp.appContext.getExternalFilesDir(null).getPath() + "/EPK/kmlorgpx";

	/**
	 * 创建根缓存目录
	 */
	public void makeRootDirectory(String dirPath) {
		File file = null;
		try {
			file = new File(dirPath);
			// mkdir creates only the last path level, so nothing is made when the parent is
			// missing. Any exception is swallowed.
			if (!file.exists()) {
				file.mkdir();
			}
		} catch (Exception e) {
			// ignored
		}
	}
 
	/**
	 * 创建缓存目录并返回其中的文件
	 * 
	 * @param fileName
	 *            目录/文件名
	 */
	public File createFile(String fileName) {

		// mkdirs also creates any missing parents. The returned File is only a path under epkDir
		// and is not created on disk.
		File dirs = new File(epkDir);
		if (!dirs.exists()){
			dirs.mkdirs();
		}

		return new File(epkDir + fileName);
	}

	/**
	 * 在SD卡上创建目录
	 * 
	 * @throws IOException
	 */
	public File createSDDir(String dirName) throws IOException {
		File dir = new File(epkSdDir + dirName);
		// The directory is made only while external storage is mounted, but the File is returned
		// either way, so it may not exist.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			System.out.println("createSDDir:" + dir.getAbsolutePath());
			System.out.println("createSDDir:" + dir.mkdir());
		}
		return dir;
	}

	public String getFilePath(Context context,Uri uri){
		String imagePath = null;
		// A content Uri is resolved by reading the media DATA column of the first row. A file Uri
		// gives its path directly. Any other scheme, a null cursor or an empty result yields null.
		if( ContentResolver.SCHEME_CONTENT.equalsIgnoreCase( uri.getScheme() ) ){
			Cursor cursor = context.getContentResolver().query( uri, new String[]{ MediaStore.Images.ImageColumns.DATA }, null, null, null );
			if( null == cursor ){
				return null;
			}
			try{
				if( cursor.moveToNext() ){
					imagePath  =  cursor.getString( cursor.getColumnIndex( MediaStore.Images.ImageColumns.DATA ) );
				}
			}finally{
				cursor.close();
			}
		}else if( ContentResolver.SCHEME_FILE.equalsIgnoreCase( uri.getScheme() ) ){
			// 如果是file类型的Uri，直接获取文件的绝对路径
			imagePath = uri.getPath();
		}
		return imagePath;
	}

	public String getPhotoFileName(){
		Date date = new Date(System.currentTimeMillis());
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");
		// The name is the current time in milliseconds followed by ".jpg".
		String hehe = System.currentTimeMillis()+ ".jpg";
		return hehe;
	}

	public static FileUtils2 getInstance(){
		if (null==instance){
			instance = new FileUtils2();
		}
		return instance;
	}

	/**
	 * Picks the largest unit that keeps the value under 1024. For example, 1536 gives 1.5,
	 * formatted as "1.50KB". Sizes under 1024 stay in raw bytes, and 1 TB or more returns "size:
	 * error".
	 */
	public static String getDataSize(long size){
		String strSize = "size: error";
		DecimalFormat df = new DecimalFormat("####.00");
		if (size<1024){
			return size+"bytes";
		}else if (size<(1024*1024)){
			float f = size / 1024.0F;
			return df.format(f) + "KB";
		}else if (size<(1024*1024*1024)){
			float f = size / 1024.0F / 1024.0F;
			return df.format(f) + "MB";
		}else if (size<(1024L*1024*1024*1024)){
			float f = size / 1024.0F / 1024.0F / 1024.0F;
			return df.format(f) + "GB";
		}
		return strSize;
	}

	/**
	 * Returns true when any string in list1 equals the name of some Group in list2. For example,
	 * ["a","b"] against groups named "b" and "c" gives true. Copies are intersected, so neither
	 * input list changes.
	 */
	public static boolean getDiffrent3(List<String> list1, List<Group> list2) {
		List<String > listString = new ArrayList<>();
		List<String > listString2 = new ArrayList<>();
		for (String str :list1){
			listString.add(str);
		}

		for (Group str :list2){
			listString2.add(str.getName());
		}

		listString.retainAll(listString2);

		if (listString.isEmpty()){
			return false;
		}else {
			return true;
		}

	}

	public static String onMapScreenShot(Bitmap bitmap,int number) {
		//************** 用来生成文件名字，带时间信息 *********
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");

		if (bitmap==null){
			return "";
		}
		boolean isSave = false;
		String filePath = "";
		FileOutputStream fos;
		try {
			// The file name carries the time only to the second, so two shots taken in the same
			// second write the same file.
			filePath = EpkApp.appContext.getExternalFilesDir(null).getPath() + "/test_"+simpleDateFormat.format(new Date()) + ".png";
			fos = new FileOutputStream(filePath);
			isSave = bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
			try {
				fos.flush();
			} catch (IOException e) {
				e.printStackTrace();
			}

			try {
				fos.close();
			} catch (IOException e) {
				e.printStackTrace();
			}

			StringBuffer sb = new StringBuffer();
			if (isSave) {
				sb.append("截屏成功 ");
			} else {
				sb.append("截屏失败 ");
			}
			// number only selects the logged message: nonzero notes a finished map render, and
			// zero notes an unfinished one.
			if (number!=0){
				sb.append("地图渲染完成，截屏无网格");
			}else {
				sb.append("地图未渲染完成，截屏有网格");
			}
			AppLogger.e("_______"+sb.toString());
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			filePath = "";
		}
		// Empty when FileNotFoundException left nothing written.
		return filePath;
	}

}
