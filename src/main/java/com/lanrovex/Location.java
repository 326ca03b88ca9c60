/*
 * Keeps the app's global state in static fields: request codes, the logged-in user, the chat
 * partner, device and version data, and one shared chat client and payment object. init fills the
 * device fields from an Activity. createChatClient must run after the user fields are set, since
 * it sends them in the login package. sendMessage needs CHAT_CLIENT to exist and sends to the
 * partner chosen by ChangeToUser.
 */
package com.lanrovex;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.telephony.TelephonyManager;
import android.util.Log;

/**
 * 
 * 应用全局数据存储
 */
public class Location {
	/** 列表项定义 */
	public static final int REQ_LOGIN = 1, REQ_REGISTER = 2, REQ_FRIEND = 3,
			REQ_DYNAMIC = 4, REQ_MYFOCUS = 5, REQ_CHAT = 6, REQ_POINT = 7,
			REQ_OPTION = 8, REQ_PROFILE = 9, REQ_PHOTO = 10, REQ_FOCUSME = 21,
			REQ_CHGPWD = 22, REQ_LOCK = 23, REQ_NOTIFY = 24, REQ_SYSMSG = 25,
			REQ_GIFT = 26, REQ_GIFTITEM = 27, REQ_PICTURE = 28,
			REQ_PICDISZ = 29, REQ_INFORMATION = 30, REQ_PICLOCAL = 31,
			REQ_PICCAMERA = 32, REQ_CHATDETAIL = 33, REQ_BOMB = 34,
			REQ_PHOTOBUY = 35, REQ_POINTBUY = 36, REQ_POINTFREE = 37,
			REQ_PROGIFT = 38, REQ_PRODYNAMIC = 39, REQ_POINTUSE = 40,
			REQ_RELOGIN = 41, REQ_PAYWAYS = 48, REQ_CHATERR = 49;
	public static final int REQ_SEARCH = 20, REQ_RECENT = 19;
	/** 支付定义 */
	public static final int POINT_USE = 200;
	/** 全局配置文件 */
	public static final ConfigRoot CFG_ROOT = new ConfigRoot();
	/** 离线消息数目 */
	public static int CNT_OFF_MSG = 0;
	public static String CUR_USRKEY = "";
	/** 登陆的账户ID */
	public static int CUR_USRID = -1;
	/** 登陆的账户用户名 */
	public static String CUR_USRNAME = "";
	public static String CUR_USRPIC = "";
	public static String CUR_USRPWD = "";
	public static String CUR_USRMAIL = "";
	public static int CUR_USRPUSH = 2;

	public static int CUR_TO_USRID = -1;
	public static String CUR_TO_USRNAME = "";
	public static String CUR_TO_USRPIC = "";

	public static String PHONE_NUM = "";
	public static String VER_NAME = "1";

	/** 默认性别为：2 */
	public static int CUR_SEX = 2;
	/** 默认地区为：4 */
	public static int CUR_AREA = 4;

	public static int HAS_HIDE = 1;

	public static int EXIT_COUNT = 0;

	/** 即时通迅用 */
	public static ChatClient CHAT_CLIENT = null;

	/** 当前的主界面 */
	public static ActivityMain CUR_ACITIVITY = null;

	/** 当前的支付渠道 */
	public static ItemPayment CUR_PAYMENT = null;

	public static Resources G_RES = null;

	public static void init(Activity actInst) {
		 TelephonyManager phoneMgr=(TelephonyManager)
				    actInst.getSystemService(Context.TELEPHONY_SERVICE);
		// The telephony service may return null here, so PHONE_NUM can end up null.
		PHONE_NUM = phoneMgr.getLine1Number();

		PackageInfo packageInfo;
		try {
			packageInfo = actInst.getPackageManager().getPackageInfo(
					"com.lanrovex", PackageManager.GET_CONFIGURATIONS);
			VER_NAME = packageInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		G_RES = actInst.getResources();
	}

	/**
	 * args[0] must parse as an int and args[1] must exist. A third argument replaces the partner
	 * picture; with two arguments the previous CUR_TO_USRPIC stays.
	 */
	public static void ChangeToUser(String... args) {
		CUR_TO_USRID = Integer.parseInt(args[0]);
		CUR_TO_USRNAME = args[1];
		if (args.length >= 3) {
			CUR_TO_USRPIC = args[2];
		}
		Log.i("UIDemo", "Change to user:" + args[0] + "," + args[1]);
	}

	/**
	 * 连接server
	 */
	public static void createChatClient(Event baseAct) {
		// Only the first call connects and logs in, so later changes to the user fields do not
		// reach the server.
		if (CHAT_CLIENT == null) {
			// Set before connecting so address lookup prefers IPv4.
			System.setProperty("java.net.preferIPv6Addresses", "false");
			CHAT_CLIENT = new ChatClient();
			CHAT_CLIENT.setReport(baseAct);
			// The port is stored as a string; a non-numeric value throws NumberFormatException
			// here.
			CHAT_CLIENT.connect(CFG_ROOT.ip, Integer.parseInt(CFG_ROOT.port));
			CHAT_CLIENT.sendLoginPackage(CUR_USRNAME, CUR_USRID, CUR_USRPWD,
					CUR_USRMAIL);
		}

		// Checked apart from the client, so the payment object is created even when the client
		// already exists.
		if (CUR_PAYMENT == null) {
			CUR_PAYMENT = new ItemPayment();
		}
	}

	public static void sendMessage(String strSend) {
		CHAT_CLIENT.sendMessagePackage(CUR_TO_USRNAME, CUR_TO_USRID,
				CUR_USRNAME, CUR_USRID, strSend);
	}
}
