/*
 * Fetches a URL's text through three cache layers. First an in-memory map of soft references keyed
 * by URL, then a file named by the URL's MD5 hash whose freshness is judged by a `requestcache`
 * database row, then the network. A network hit refreshes all three layers in order: database row,
 * file, memory. The row's `content_type` picks the expiry span. The map and cache directory are
 * static and shared by every caller.
 */
package com.seltevik.utils;

import android.content.Context;
import android.database.Cursor;

import com.seltevik.db.DBHelper;
import com.seltevik.https.HttpUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.SoftReference;
import java.util.LinkedHashMap;

import org.apache.http.util.EncodingUtils;

public class RequestCacheUtil {

	/**
	 * Keyed by the full request URL; 20 is only the initial capacity. Nothing removes entries:
	 * when the collector clears a referent, the entry stays and reads back as a miss.
	 */
	private static LinkedHashMap<String, SoftReference<String>> RequestCache = new LinkedHashMap<String, SoftReference<String>>(20);

	private static final String TAG = "RequestCacheUtil";

	/**
	 * 
	 * @param Context
	 * @param RequestUrl
	 * @return
	 * @category 请求webservice
	 */
	public static String RequestContent(Context Context, String RequestUrl,
			String content_type, boolean UseCache) {
		// Opens the database holding `requestcache` rows with URL, content type and last fetch
		// time.
		DBHelper helper = DBHelper.getInstance(Context);

		// 根据请求地址生成唯一的key用于保存本地缓存的文件名
		String Key = Common.MD5(RequestUrl);

		// 生成唯一key
		String RequestPath = getCacheDir(Context) + Key;
		// The cache file path is the cache directory plus the URL's MD5 hash, so the same URL maps
		// to the same file across runs.
		return getCacheRequest(Context, RequestUrl, RequestPath, content_type,
				helper, UseCache);

	}

	// 返回保存文件目录
	public static String getCacheDir(Context Cnetext) {
		String RequestPath;
		// 检查SDcard是否可用
		if (!Common.sdCardIsAvailable()) {
			// Without an SD card, files sit directly in the app's internal cache directory with no
			// subfolder, so `clearfile` would then empty that whole directory.
			RequestPath = Cnetext.getCacheDir().getAbsolutePath() + "/";
		} else {
			// On external storage a "json" subfolder is used and created if absent.
			RequestPath = Cnetext.getExternalCacheDir().getPath()
					+ "/json/";
			makeRootDirectory(RequestPath);

		}
		LogUtil.e("RequestCacheUtil", "返回json保存地址" + RequestPath);
		return RequestPath;

	}

	// 建立各类型度文件夹
	public static void makeRootDirectory(String filePath) {
		// Any failure is only logged, and the result of `mkdirs` is ignored, so callers get no
		// signal if the folder could not be made.
		File file = null;
		try {
			file = new File(filePath);
			if (!file.exists()) {
				file.mkdirs();
			}
		} catch (Exception e) {
			LogUtil.e("RequestCacheUtil", "" + e);
		}
	}

	// 转义SQL字符串中的单引号
	private static String escapeSql(String value) {
		// Doubles single quotes so a value can sit inside a '...' SQL literal; "a'b" becomes
		// "a''b".
		return value == null ? null : value.replace("'", "''");
	}

	/**
	 * 
	 * @param Context
	 * @param RequesUrl
	 * @param RequestPath
	 * @param helper
	 * @param UseCache
	 * @return 1、检查内存是否存在，如果存在返回并退出
	 * @return 2、检查本地缓存是否存在，并且超时，如果存在，返回并退出
	 * @return 3、网络请求，和数据库本地内存文件更新,并且退出
	 */
	private static String getCacheRequest(Context Context, String RequesUrl,
			String RequestPath, String content_type, DBHelper helper,
			boolean UseCache) {
		// Cached layers are consulted only when UseCache is true. Both lookup helpers return "" on
		// a miss, so emptiness is the miss signal.
		String OutMsg = null;
		// 检查内存是否存在，如果存在返回并退出
		if (UseCache) {
			OutMsg = getStringFromSoftReference(RequesUrl);
			if (!OutMsg.equals(null) && !OutMsg.equals("")) {
				LogUtil.e(TAG, "执行请求软引用");
				return OutMsg;
			}

			// 检查磁盘上是否存在
			OutMsg = getStringFromLocal(RequestPath, RequesUrl, helper);
			// The local lookup returns "" when there is no row, the entry has expired, or the file
			// is missing or unreadable.
			if (!OutMsg.equals(null) && !OutMsg.equals("")) {
				LogUtil.e(TAG, "执行本地缓存");
				return OutMsg;
			}

		}

		// 检查网络请求，和数据库本地内存文件更新
		OutMsg = getStringFromWeb(Context, RequestPath, RequesUrl, content_type, helper);
		// With UseCache false both caches are skipped, but a successful response is still written
		// into all three layers.
		return OutMsg;
	}

	/**
	 * 
	 * @param RequesUrl
	 * @param OutMsg
	 * @category 保存key到软引用
	 */
	private static void putStringForSoftReference(String RequesUrl,
			String OutMsg) {
		// A soft reference lets the collector drop the string under memory pressure instead of
		// keeping every response alive.
		SoftReference<String> Refer = new SoftReference<String>(OutMsg);
		RequestCache.put(RequesUrl, Refer);
	}

	/**
	 * @param RequestPath
	 *            文件位置
	 * @param RequesUrl
	 *            请求url
	 */
	private static String getStringFromWeb(Context Context, String RequestPath,
			String RequesUrl, String content_type, DBHelper helper) {
		// Stays "" when the request throws, so callers see a failure the same way as a cache miss.
		String OutMsg = "";
		try {
			// 执行请求
			OutMsg = HttpUtils.HttpGet(Context, RequesUrl);
			if (!OutMsg.equals(null) && !OutMsg.equals("")) {
				LogUtil.e("RequestCacheUtil", "执行请求互联网" + OutMsg);
				// The existing row is looked up first so `updateDB` can choose update or insert.
				// The cursor is closed once that decision is made.
				Cursor mCursor = getStringFromDB(RequesUrl, helper);
				updateDB(mCursor, RequesUrl, content_type, helper);
				mCursor.close();
				// 查看是否保存已经产生的文件
				saveFileByRequestPath(RequestPath, OutMsg);
				// 更新内存
				putStringForSoftReference(RequesUrl, OutMsg);
			}

		} catch (Exception ex) {
			LogUtil.e("RequestCacheUtil", ex.toString());

		}
		return OutMsg;
	}

	/**
	 * @param RequestPath
	 * @param OutMsg
	 * @category 保存本地文件
	 */
	private static void saveFileByRequestPath(String RequestPath, String OutMsg) {
		// 删除旧的本地文件
		deleteFileFromLocal(RequestPath);
		LogUtil.e("RequestCacheUtil", "保存缓存文件" + RequestPath);
		// 保存新文件
		saveFileForLocal(RequestPath, OutMsg);
	}

	/**
	 * 
	 * @param RequestPath
	 * @param mContent
	 * @category 处理文件，保存到本地
	 */
	private static void saveFileForLocal(String RequestPath, String mContent) {
		// Writes only when the file is absent; `saveFileByRequestPath` deletes the old file first,
		// so a fresh response is always written.
		File file = new File(RequestPath);
		if (!file.exists()) {
			try {
				File dirs = file.getParentFile();
				if (!dirs.exists())
					dirs.mkdirs();
				file.createNewFile();

				FileOutputStream mFOutputStream = new FileOutputStream(file);
				byte[] buffere = mContent.getBytes();
				mFOutputStream.write(buffere);
				mFOutputStream.close();
			} catch (FileNotFoundException ex) {
				LogUtil.e("RequestCacheUtil", ex.toString());
			} catch (IOException ex) {
				LogUtil.e("RequestCacheUtil", ex.toString());
			}
		}

	}

	/**
	 * 
	 * @param mCursor
	 * @param RequesUrl
	 * @param helper
	 * @category 统一网络请求成功后数据库保存记录
	 */
	private static void updateDB(Cursor mCursor, String RequesUrl,
			String content_type, DBHelper helper) {
		// 更新或者保存requestCache表
		if (mCursor.moveToFirst()) {
			// A row already exists, so only its time is refreshed. The content type stays the one
			// stored when the row was first inserted.
			int mid = mCursor.getInt(mCursor.getColumnIndex("_id"));
			long now = System.currentTimeMillis();
			String SQL = "update requestcache set Timestamp=" + now
					+ " where _id =" + mid;
			helper.ExecSQL(SQL);
			LogUtil.e(TAG, SQL);
		} else {
			// The first success for this URL inserts a row with the current time in milliseconds.
			String SQL = "insert into requestcache (url,Content_type,Timestamp) values('"
					+ escapeSql(RequesUrl)
					+ "','"
					+ escapeSql(content_type)
					+ "','"
					+ System.currentTimeMillis() + "')";
			helper.ExecSQL(SQL);
			LogUtil.e(TAG, SQL);
		}
	}

	/**
	 * 
	 * @param RequesUrl
	 * @return
	 * @category 是否软引用
	 */
	private static String getStringFromSoftReference(String RequesUrl) {
		if (RequestCache.containsKey(RequesUrl)) {
			SoftReference<String> mRefer = RequestCache.get(RequesUrl);
			// The referent may have been cleared by the collector; a null or empty string falls
			// through to the "" miss.
			String msgstr = mRefer.get();
			if (msgstr != null && !msgstr.equals(""))
				return msgstr;
		}
		return "";
	}

	/**
	 * 
	 * @param RequesUrl
	 * @return
	 * @category 是否存在本地缓存
	 */
	private static String getStringFromLocal(String RequestPath,
			String RequesUrl, DBHelper helper) {
		String OutMsg = "";
		Cursor mCursor = getStringFromDB(RequesUrl, helper);
		if (mCursor.moveToFirst()) {
			String content_type = "";
			// Freshness comes from the database row, not the file's own modification time.
			Long timestamp = mCursor.getLong(mCursor
					.getColumnIndex("timestamp"));
			content_type = mCursor.getString(mCursor
					.getColumnIndex("content_type"));
			// 查询出预定义的超时时间
			long span = getSpanTimeFromConfigs(content_type);
			long now = System.currentTimeMillis();

			// 超时！指定缓存规则生效，过旧的为过期的
			if ((now - timestamp) > (60 * span * 1000)) {
				LogUtil.v(TAG, "缓存过期" + (now - timestamp));
				// 删除本地文件
				deleteFileFromLocal(RequestPath);
			} else {

				// 缓存没过期
				LogUtil.v(TAG, "缓存没过期" + (now - timestamp));
				// 获取文件数据读入
				OutMsg = getFileFromLocal(RequestPath);
			}
		}
		mCursor.close();
		return OutMsg;
	}

	/**
	 * 
	 * @param RequesUrl
	 * @param helper
	 * @return
	 * @category 从数据库读取
	 */
	private static Cursor getStringFromDB(String RequesUrl, DBHelper helper) {
		String SQL = "select * from requestcache where url ='" + escapeSql(RequesUrl)
				+ "'";

		// Values are already inlined, escaped, into the SQL, so the argument array is empty.
		Cursor cursor = helper.rawQuery(SQL, new String[0]);
		LogUtil.e(TAG, SQL);
		return cursor;
	}

	/**
	 * 
	 * @param RequestPath
	 * @return
	 * @category 读取本地文件str
	 */
	private static String getFileFromLocal(String RequestPath) {
		File file = new File(RequestPath);
		String OutMsg = "";
		if (file.exists()) {
			try {
				FileInputStream mFileIn = new FileInputStream(file);
				// The buffer is sized from `available()` and filled in one `read`, then decoded as
				// UTF-8.
				int length = mFileIn.available();
				byte[] buffere = new byte[length];
				mFileIn.read(buffere);
				mFileIn.close();
				OutMsg = EncodingUtils.getString(buffere, "UTF-8");
				return OutMsg;
			} catch (FileNotFoundException ex) {
				LogUtil.e(TAG, ex.toString());
			} catch (IOException ex) {
				LogUtil.e(TAG, ex.toString());
			}
		}
		return "";
	}

	/**
	 * 
	 * @param RequestPath
	 * @category 删除本地文件
	 */
	private static void deleteFileFromLocal(String RequestPath) {
		// A missing file is not an error.
		File file = new File(RequestPath);
		if (file.exists())
			file.delete();
	}

	/**
	 * 
	 * @param cContext
	 * @return 清除缓存文件夹，返回已删除文件的总大小
	 */
	public static long clearfile(Context cContext) {
		// Only entries whose delete succeeds are counted. Database rows and the memory map are
		// untouched, so a later lookup finds the row but no file and goes to the network.
		long sumsize = 0;
		File fc = new File(RequestCacheUtil.getCacheDir(cContext));
		File[] ftp = fc.listFiles();
		if (ftp == null) {
			// `listFiles` returns null when the directory does not exist or cannot be read.
			return 0;
		}
		for (File f : ftp) {
			long fsize = f.length();
			if (f.delete())
				sumsize += fsize;
		}
		return sumsize;
	}

	/**
	 * 
	 * @param content_type
	 *            贴别对应名字 列表请求缓存30 内容详细页面缓存3天 其他网页时间为1小时
	 * @category 统一管理缓存失效时间
	 */
	private static long getSpanTimeFromConfigs(String content_type) {
		// Spans are minutes: 60 by default, 30 for "list", and 3×24×60 = 4320 for "content".
		long mSpanTime = 60;
		if (content_type.equals("list")) {
			mSpanTime = 30;
		} else if (content_type.equals("content")) {
			mSpanTime = 3 * 24 * 60;
		}
		return mSpanTime;
	}

}
