/*
 * Part of a stand-in replacement of the app's server (the real one can't be had).
 * This file: the HTML pages the app's web screens load, each in its plainest form: a title, a few
 * lines of the record, and buttons that call the app's window.showapp bridge with string arguments
 * (setsc and showfx on load for the listings; showhx, yykf, showchart, showfdjsq, gotovideo,
 * gotozhmf, showjs, addcard). Pages about the user know them by the session cookie. Listing photos,
 * banners and avatars (android/img/, upload/ad/, upload/newf/, upload/avatar/) are all one plain
 * grey square.
 */
package stub.server;

import static stub.server.Server.html;
import static stub.server.Store.find;
import static stub.server.Store.s;
import static stub.server.Store.where;

import java.util.List;
import java.util.Map;

public class Pages {

	static void register(Map<String, Server.Handler> routes) {
		Server.Handler h = new Server.Handler() {
			public Server.Reply handle(Server.Req r) throws Exception {
				return html(page(r));
			}
		};
		for (String name : new String[] { "newfshow", "esfshow", "zfshow", "zyshow", "hxshow", "khshow", "videoshow", "fdjsq",
				"sf", "ffzx", "map", "base", "yjgl", "jegl", "zhgl", "js", "feedback", "mz", "jjrxy", "yhxy", "gfzs" })
			routes.put(name, h);
		routes.put("img", new Server.Handler() {
			public Server.Reply handle(Server.Req r) throws Exception {
				return Server.file("image/png", picture());
			}
		});
	}

	/** A plain grey square served in place of every listing photo, banner and avatar. */
	static byte[] picture() throws java.io.IOException {
		java.awt.image.BufferedImage p = new java.awt.image.BufferedImage(48, 48, java.awt.image.BufferedImage.TYPE_INT_RGB);
		for (int i = 0; i < 48 * 48; i++)
			p.setRGB(i % 48, i / 48, 0x999999);
		java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
		javax.imageio.ImageIO.write(p, "png", out);
		return out.toByteArray();
	}

	static String page(Server.Req r) {
		Store st = Server.store;
		String n = r.name, id = r.arg;
		if (n.equals("newfshow")) {
			Map<String, Object> m = find(st.newf, "id", id);
			if (m == null)
				return doc("新房详情", "<p>楼盘不存在</p>", "");
			StringBuilder b = new StringBuilder(lines(m, "address", "地址", "price", "均价(元/平方米)", "yh", "优惠", "ad", "活动"));
			for (String code : BrowseApi.codes(m))
				b.append(line("特色", BrowseApi.tagName(code)));
			for (Object hx : list(m.get("hx"))) {
				Map<String, Object> x = map(hx);
				b.append(button(s(x, "name"), "showhx", s(x, "id")));
			}
			b.append(button("预约看房", "yykf", id, s(m, "name")));
			Map<String, Object> agent = st.user(s(m, "jjr"));
			b.append(button("咨询置业顾问" + s(agent, "name"), "showchart", s(agent, "name"), s(agent, "uid")));
			b.append(button("房贷计算器", "showfdjsq"));
			for (Map<String, Object> v : where(st.videos, "sid", id))
				b.append(button("看视频：" + s(v, "title"), "gotovideo", r.base + "android/videoshow/" + s(v, "id")));
			return doc(s(m, "name"), b.toString(), onload(r, "newf", m, s(m, "name"), r.base + "upload/newf/" + s(m, "img")));
		}
		if (n.equals("esfshow") || n.equals("zfshow")) {
			String type = n.equals("esfshow") ? "esf" : "zf";
			Map<String, Object> m = find(type.equals("esf") ? st.esf : st.zf, "id", id);
			if (m == null)
				return doc("房源详情", "<p>房源不存在</p>", "");
			Map<String, Object> agent = st.user(s(m, "jjr"));
			String b = "<p><img src=\"" + esc(r.base + "android/img/" + s(m, "img")) + "\" width=\"96\"></p>" + lines(m, "address", "地址", "price", type.equals("esf") ? "总价(万元)" : "租金(元/月)", "hx", "户型", "mj",
					"面积(平方米)", "uptime", "发布时间") + line("联系人", s(agent, "name"))
					+ button("在线咨询", "showchart", s(agent, "name"), s(agent, "uid"));
			return doc(s(m, "title"), b, onload(r, type, m, s(m, "title"), r.base + "android/img/" + s(m, "img")));
		}
		if (n.equals("zyshow")) {
			Map<String, Object> u = st.user(id);
			if (u == null || !s(u, "type").equals("2"))
				return doc("置业顾问", "<p>置业顾问不存在</p>", "");
			return doc(s(u, "name"), lines(u, "position", "职位", "com", "公司", "phone", "电话", "fwrs", "服务人数", "cjrs", "成交人数")
					+ button("在线咨询", "showchart", s(u, "name"), s(u, "uid")), "");
		}
		if (n.equals("hxshow")) {
			for (Map<String, Object> m : st.newf)
				for (Object hx : list(m.get("hx")))
					if (s(map(hx), "id").equals(id))
						return doc(s(map(hx), "name"), line("楼盘", s(m, "name")) + line("均价(元/平方米)", s(m, "price"))
								+ button("预约看房", "yykf", s(m, "id"), s(m, "name")) + button("房贷计算器", "showfdjsq"), "");
			return doc("户型详情", "<p>户型不存在</p>", "");
		}
		if (n.equals("videoshow")) {
			Map<String, Object> v = find(st.videos, "id", id);
			return v == null ? doc("视频", "<p>视频不存在</p>", "")
					: doc(s(v, "title"), line("发布时间", s(v, "uptime")) + "<p>（视频）</p>", "");
		}
		if (n.equals("fdjsq"))
			return doc("房贷计算器", "<p>贷款金额(万元) <input id=a value=\"50\"></p><p>年限 <input id=y value=\"20\"></p>"
					+ "<p>年利率(%) <input id=i value=\"4.9\"></p><button onclick=\"var a=document.getElementById('a').value*10000,"
					+ "n=document.getElementById('y').value*12,i=document.getElementById('i').value/1200;"
					+ "document.getElementById('o').innerHTML='月供 '+(a*i*Math.pow(1+i,n)/(Math.pow(1+i,n)-1)).toFixed(2)+' 元'\">计算</button><p id=o></p>", "");
		if (n.equals("sf"))
			return doc("税费计算", "<p>房价(万元) <input id=p value=\"100\"></p><p>面积(平方米) <input id=m value=\"90\"></p>"
					+ "<button onclick=\"var p=document.getElementById('p').value*10000,m=document.getElementById('m').value;"
					+ "document.getElementById('o').innerHTML='契税 '+(p*(m<=90?0.01:0.015)).toFixed(2)+' 元'\">计算</button><p id=o></p>", "");
		if (n.equals("ffzx")) {
			StringBuilder b = new StringBuilder();
			for (Map<String, Object> t : st.tips)
				b.append(line("资讯", s(t, "title")));
			return doc("一品资讯", b + button("智慧买房", "gotozhmf"), "");
		}
		if (n.equals("map")) {
			StringBuilder b = new StringBuilder();
			for (Map<String, Object> m : st.newf)
				b.append("<p><a href=\"").append(r.base).append("android/newfshow/").append(esc(s(m, "id"))).append("\">")
						.append(esc(s(m, "name"))).append("</a> ").append(esc(s(m, "address"))).append("</p>");
			return doc("新房地图", b.toString(), "");
		}
		if (n.equals("gfzs"))
			return doc("购房知识", "<p>先算首付和月供，再比较地段、交通和学区；签约前核实房屋产权。</p>"
					+ button("房贷计算器", "showfdjsq"), "");
		if (n.equals("mz"))
			return doc("免责声明", "<p>本应用所载房源信息由经纪人及开发商提供，仅供参考，以实际签约为准。</p>", "");
		if (n.equals("jjrxy"))
			return doc("经纪人注册协议", "<p>经纪人须如实报备客户，不得发布虚假房源。</p>", "");
		if (n.equals("yhxy"))
			return doc("用户注册协议", "<p>用户须使用本人手机号注册，并妥善保管密码。</p>", "");
		Map<String, Object> u = r.user;
		if (u == null)
			return doc("请先登录", "<p>请先登录</p>", "");
		if (n.equals("feedback")) {
			if (!r.f("content").isEmpty()) {
				st.feedback.add(WorkApi.record(r, "id", "content", r.f("content")));
				return doc("意见反馈", "<p>感谢您的反馈</p>", "");
			}
			return doc("意见反馈", "<form method=post><textarea name=content></textarea><button>提交</button></form>", "");
		}
		List<Map<String, Object>> kh = where(st.customers, "uid", s(u, "uid"));
		int deals = where(kh, "status", "4").size();
		if (n.equals("base"))
			return doc("基础信息", lines(u, "name", "姓名", "phone", "手机", "position", "职位", "com", "公司", "year", "从业年限")
					+ line("认证", s(u, "rz").equals("1") ? "已认证" : "未认证"), "");
		if (n.equals("yjgl"))
			return doc("业绩管理", line("报备客户", kh.size() + "人") + line("成交", deals + "人"), "");
		if (n.equals("jegl"))
			return doc("佣金管理", line("余额", s(u, "balance") + "元") + button("结算佣金", "showjs"), "");
		if (n.equals("js")) {
			StringBuilder b = new StringBuilder(line("可结算", s(u, "balance") + "元"));
			for (Map<String, Object> k : where(kh, "status", "4"))
				b.append(line("成交", s(k, "name") + " " + s(k, "title")));
			return doc("结算佣金", b.toString(), "");
		}
		if (n.equals("zhgl")) {
			StringBuilder b = new StringBuilder();
			for (Map<String, Object> c : where(st.cards, "uid", s(u, "uid")))
				b.append(line(s(c, "khh"), s(c, "hm") + " 尾号" + s(c, "card").substring(Math.max(0, s(c, "card").length() - 4))));
			return doc("账号管理", b + button("添加银行卡", "addcard"), "");
		}
		// khshow
		Map<String, Object> k = find(kh, "id", id);
		if (k == null)
			return doc("客户详情", "<p>客户不存在</p>", "");
		return doc(s(k, "name"), lines(k, "sex", "称呼", "tel", "电话", "title", "楼盘", "status", "状态", "uptime", "报备时间", "bz", "备注"), "");
	}

	/** On load: the favourite star (status of the session user's favourite) and the share button. */
	static String onload(Server.Req r, String type, Map<String, Object> m, String title, String img) {
		String status = r.user != null && WorkApi.favourite(Server.store, s(r.user, "uid"), type, s(m, "id")) != null ? "1" : "0";
		return call("setsc", status, type, s(m, "id"), title) + ";" + call("showfx", img, s(m, "address"));
	}

	static String doc(String title, String body, String onload) {
		return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\"><title>"
				+ esc(title) + "</title><script>function getimg(s){}</script></head><body"
				+ (onload.isEmpty() ? "" : " onload=\"" + esc(onload) + "\"") + "><h3>" + esc(title) + "</h3>" + body
				+ "</body></html>";
	}

	static String lines(Map<String, Object> m, String... keyLabel) {
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < keyLabel.length; i += 2)
			b.append(line(keyLabel[i + 1], s(m, keyLabel[i])));
		return b.toString();
	}

	static String line(String label, String value) {
		return "<p>" + esc(label) + "：" + esc(value) + "</p>";
	}

	static String button(String text, String method, String... args) {
		return "<p><button onclick=\"" + esc(call(method, args)) + "\">" + esc(text) + "</button></p>";
	}

	static String call(String method, String... args) {
		StringBuilder b = new StringBuilder("window.showapp." + method + "(");
		for (int i = 0; i < args.length; i++)
			b.append(i > 0 ? "," : "").append('\'').append(args[i].replace("\\", "\\\\").replace("'", "\\'")).append('\'');
		return b.append(")").toString();
	}

	static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	@SuppressWarnings("unchecked")
	static List<Object> list(Object o) {
		return o == null ? java.util.Collections.emptyList() : (List<Object>) o;
	}

	@SuppressWarnings("unchecked")
	static Map<String, Object> map(Object o) {
		return (Map<String, Object>) o;
	}
}
