/*
 * Holds the server address and every endpoint URL the app builds from it, as public static strings
 * computed once when the class is first loaded. Most entries derive from `ip` through `dir`
 * ("android/" under it) or from upload folders directly under `ip`. Entries containing `%s` are
 * templates whose placeholders the caller fills in left-to-right order. Changing `ip` after class
 * load does not change any derived string.
 */
package com.seltevik.utils;

public class Config {
	// 自定网址 (the newzcf.ip system property points it elsewhere)
	public static String ip = System.getProperty("newzcf.ip", "http://203.0.113.1/");

	/**
	 * Java initializes static fields in textual order, so `ip` must stay above this line. `ip`
	 * must end with "/" because nothing adds a separator: "X/" gives "X/android/".
	 */
	public static String dir = ip + "android/";

	/**
	 * Static image folder under the API directory, unlike the upload folders below, which hang off
	 * `ip`.
	 */
	public static String img = dir + "img/";

	/**
	 * Generic template: the single placeholder becomes the whole endpoint name after `dir`.
	 */
	public static String dopost = dir + "%s";
	// 升级
	public static String update = ip + "upgrade/";
	// 首页信息

	public static String home = dir + "home/%s";
	// 首页幻灯图片
	public static String adimg = ip + "upload/ad/";
	/**
	 * Upload paths are bare folder prefixes with no placeholder; callers append a file name.
	 */
	public static String newfimg = ip + "upload/newf/";
	public static String avatar = ip + "upload/avatar/";
	public static String talkimg = ip + "upload/talk/";

	// 基本配置信息
	public static String base = dir + "base/";
	// 视频列表
	public static String video = dir + "video/%s/?p=%s";
	// 二手房列表
	public static String esf = dir + "esf/%s/?key=%s&area=%s&price=%s&fx=%s&hx=%s&p=%s";

	// 二手房详细
	public static String esfshow = dir + "esfshow/%s";

	/**
	 * One placeholder, the filter group segment.
	 */
	public static String filter = dir + "filter/%s";

	// 视频图片路径
	public static String videoimg = ip + "upload/video/";

	// 新房
	public static String newf = dir + "newf/%s/?key=%s&area=%s&price=%s&lx=%s&ts=%s&p=%s";

	// 新房详细
	public static String newfshow = dir + "newfshow/%s";

	// 租房列表
	public static String zf = dir + "zf/%s/?key=%s&area=%s&price=%s&fx=%s&hx=%s&p=%s";

	// 租房详细
	public static String zfshow = dir + "zfshow/%s";

	// 租盘列表
	public static String zy = dir + "zy/%s/?key=%s&area=%s&type=%s&fj=%s&p=%s";

	// 租盘详细
	public static String zyshow = dir + "zyshow/%s";

	/**
	 * Detail endpoints like this one take a single id segment.
	 */
	public static String hxshow = dir + "hxshow/%s";

	public static String videoshow = dir + "videoshow/%s";

	public static String yykf = dir + "yykf/%s";
	/**
	 * No placeholder, so it is used as a complete URL.
	 */
	public static String fdshow = dir + "fdjsq";
	// 购房知识 (the newzcf.gfzs system property points it elsewhere)
	public static String gfzs = System.getProperty("newzcf.gfzs", "http://203.0.113.10:8011/index.php?m=index&c=index&a=gfzs");
	// 发现里的所有列表
	public static String hhzy = dir + "hhzy/%s/?key=%s&p=%s";

	/**
	 * Three placeholders in order: path segment, key, page number, the same shape as `hhzy`.
	 */
	public static String wyzq = dir + "wyzq/%s/?key=%s&p=%s";

	public static String html = dir + "html/%s";
	/**
	 * Fixed endpoints with no placeholders.
	 */
	public static String login = dir + "login";
	public static String city = dir + "city";

	// 收藏信息
	public static String getsc = dir + "getsc/%s/?p=%s";

	// 搜索
	public static String search = dir + "search/%s/?key=%s&p=%s";

	/**
	 * One placeholder appended as a path segment.
	 */
	public static String selnewf = dir + "selnewf/%s";
	// 消息
	public static String msg = dir + "msg/%s/?p=%s";
	// 努力赚钱
	public static String user_yj = dir + "yjgl";
	public static String user_je = dir + "jegl";
	/**
	 * The three `user_` entries map to the short endpoint names given here, not to their field
	 * names.
	 */
	public static String user_zh = dir + "zhgl";
	// 我的经纪人
	public static String user_js = dir + "js";
	// 司法
	public static String sf = dir + "sf";
	// 名片
	public static String mz = dir + "mz";
	// 经纪人协议
	public static String jjrxy = dir + "jjrxy";
	public static String yhxy = dir + "yhxy";
	// 获取消息条数
	public static String systip = dir + "systip/?p=%s";
	/**
	 * Fixed endpoint with no parameters.
	 */
	public static String feedback = dir + "feedback";
	// 获取客户列表
	public static String getkh = dir + "getkh/%s/?key=%s&p=%s";
	/**
	 * Single id segment for one client record.
	 */
	public static String khshow = dir + "khshow/%s";

	/**
	 * Three placeholders: conversation segment, target user id, page number.
	 */
	public static String talk = dir + "talk/%s/?touid=%s&p=%s";

	public static String map = dir + "map";
	/**
	 * Fixed endpoints, no placeholders.
	 */
	public static String ffzx = dir + "ffzx";
	
	/**
	 * Same string as `avatar`.
	 */
	public static String uimg = ip + "upload/avatar/";
}
