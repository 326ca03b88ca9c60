/*
 * Stores users, offline-message summaries and chat lines in a local SQLite database. It uses three
 * tables: user, msg and chat. Every static method goes through the single instance that initDB
 * creates, so initDB must run first. Each method opens the database and closes it again before
 * returning, except updateUserPwd, which does not close it. The read methods stream rows to a
 * DBHandler: onStartDB first, then onGetItem with the cursor on each row, then onEndDB after the
 * cursor and database are closed. msg keeps one row per pair of users, while chat keeps every
 * line.
 */
package com.lanrovex;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.xml.sax.Attributes;

public class DBHelper extends SQLiteOpenHelper
{
	//创建相应得数据库实例，获取SQLiteOpenHelper对象
	//在creat被调用生成table
	
	 static final String DATABASE_NAME  = "iMisFr.sqlite3"; //数据库名称
	 static final int DATABASE_VERSION  = 1;                 //数据库版本
	 
	 /**
	  * Set by initDB. Any static method called before initDB fails on the null reference.
	  */
	 private static DBHelper instance = null;
	 
	 public DBHelper(Context context)
	 {
		 super(context, DATABASE_NAME, null, DATABASE_VERSION);
	 }
	 
	 @Override
	 public void onCreate(SQLiteDatabase db)
	 {
		 //在creat被调用生成table
		 String sql = "CREATE TABLE user(Id INTEGER PRIMARY KEY autoincrement, userid integer, username varchar(32),pwd varchar(32), rnd varchar(32), islogin integer, point integer, email varchar(64), logo varchar(128), time DATETIME, flag char)";
		 db.execSQL(sql);
		 sql = "CREATE TABLE msg(Id INTEGER PRIMARY KEY autoincrement, from_userid integer, from_username varchar(32),to_userid integer, to_username varchar(32), message varchar(128),time DATETIME)";
		 db.execSQL(sql);
		 sql = "CREATE TABLE chat(Id INTEGER PRIMARY KEY autoincrement, from_userid integer, from_username varchar(32),to_userid integer, to_username varchar(32), message varchar(128),time DATETIME)";
		 db.execSQL(sql);
	 }

	 /**
	  * Any version change drops all three tables and rebuilds them empty, so stored users and
	  * messages are lost.
	  */
	 @Override
	 public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	 {
		 String sql = "drop table if exists user";
		 db.execSQL(sql);
		 sql = "drop table if exists msg";
		 db.execSQL(sql);
		 sql = "drop table if exists chat";
		 db.execSQL(sql);
		 
		 onCreate(db);
	 }
	 
	 public static void initDB(Context context)
	 {
		 instance = new DBHelper(context);
	 }
	 
	 /**
	  * Fetches the latest lstcnt lines exchanged between fid and tid in either direction. It then
	  * hands them to the handler oldest first.
	  */
	 public static void getChat(DBHandler handle, int fid, int tid,int lstcnt)
	 {
		 SQLiteDatabase db = instance.getReadableDatabase();
		 String[] arg = new String[] { Integer.toString(fid), Integer.toString(tid) };
		 // Times from getNow use a fixed-width format, so ordering the text also orders by time.
		 // "limit 0,n" takes n rows from the first.
		 String sql = "select * from chat where (from_userid="+arg[0]+" and to_userid="+arg[1]+") or (from_userid="+arg[1]+" and to_userid="+arg[0]+") order by time desc limit 0,"+lstcnt;
		 
		 handle.onStartDB();
		 
		 Cursor cur = db.rawQuery(sql, null);
		 int i;
		 int count = cur.getCount();
		 Log.i("UIDemo", "Get Chat Count:"+count);
		 if(count>0)
		 {
			 cur.moveToLast();
			 handle.onGetItem(cur);
		 }
		 // Walks back from the last row. Newest-first rows A, B, C are delivered as C, B, A. With
		 // count 0 the bound is -1, so the loop does not run.
		 for(i=0;i<count-1;i++)
		 {
			 cur.moveToPrevious();
			 handle.onGetItem(cur);
		 }
		 cur.close();
		 db.close();
		 
		 handle.onEndDB();
	 }
	 
	 /**
	  * Delivers rows where tid is sender or receiver, newest first, ten per page. For example,
	  * page 2 becomes "limit 20,10", which is the 21st to 30th rows.
	  */
	 public static void getMsg(DBHandler handle, int tid, int page)
	 {
		 SQLiteDatabase db = instance.getReadableDatabase();
		 String[] arg = new String[] { Integer.toString(tid)};

		 String sql = "select * from msg where to_userid="+arg[0]+" or from_userid="+arg[0]+" order by time desc limit "+page*10+",10";
		 
		 handle.onStartDB();

		 Cursor cur = db.rawQuery(sql, null);
		 int i;
		 int count = cur.getCount();
		 Log.i("UIDemo", "Get Msg Count:"+count);
		 // The cursor starts before the first row, so the first moveToNext lands on row 0.
		 for(i=0;i<count;i++)
		 {
			 cur.moveToNext();
			 handle.onGetItem(cur);
		 }
		 cur.close();
		 db.close();
		 handle.onEndDB();
	 }
	 
	 public static String getNow()
	 {
		 SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		 return dateFormat.format(new java.util.Date());
	 }
	 
	 /**
	  * Upserts a user row keyed by userid: update first, and insert only when no row changed.
	  * username, randkey, point and upic come from the parsed attributes. islogin is set to 1, and
	  * time is set to now, which puts this user first in getAutoLoginUser.
	  */
	 public static void addUser(Attributes attr,String uid,String email,String pwd)
	 {
		 SQLiteDatabase db = instance.getWritableDatabase();
		 ContentValues contentValues = new ContentValues();
		 contentValues.put("email", email);
		 contentValues.put("pwd", pwd);
		 contentValues.put("userid", uid);
		 contentValues.put("username", attr.getValue("username"));
		 contentValues.put("rnd", attr.getValue("randkey"));
		 contentValues.put("point", attr.getValue("point"));
		 contentValues.put("logo", attr.getValue("upic"));
		 
		 contentValues.put("islogin", "1");
		 contentValues.put("flag", "1");
		 contentValues.put("time",getNow());

		 String[] parms = new String[] {uid};
		 int ret = db.update("user" , contentValues, "userid=?" , parms);
		 Log.i("UIDemo", "addUser update ret: "+ret);
		 long lret=-1;
		 if(ret<=0)
			 lret = db.insert("user",null,contentValues);
		 Log.i("UIDemo", "addUser insert ret: "+lret);
		 db.close();
	 }
	 
	 /**
	  * Arguments in order: from_userid, from_username, to_userid, to_username, message, time.
	  * Every call inserts a new row.
	  */
	 public static void addChat(String... arg)
	 {
		 SQLiteDatabase db = instance.getWritableDatabase();
		 ContentValues contentValues = new ContentValues();
		 contentValues.put("from_userid", arg[0]);
		 contentValues.put("from_username", arg[1]);
		 contentValues.put("to_userid", arg[2]);
		 contentValues.put("to_username", arg[3]);
		 contentValues.put("message", arg[4]);
		 contentValues.put("time", arg[5]);

		 long lret = db.insert("chat",null,contentValues);
		 Log.i("UIDemo", "addChat insert ret: "+lret);
		 db.close();
	 }
	 
	 /**
	  * Takes the same argument order as addChat. It keeps only the newest message per pair of
	  * users, in either direction, by updating that pair's row in place.
	  */
	 public static void addMsg(String... arg)
	 {
		 String myuid = Integer.toString(Location.CUR_USRID);
		 // Counts messages not sent by the current user. The counter rises before the time check
		 // below, so it also counts messages that are then dropped as older.
		 if(!myuid.equals(arg[0]))
		 {
			 Location.CNT_OFF_MSG++;
		 }
		 
		 //只保留最新的消息
		 int id=-1;
		 String time=null;
		 SQLiteDatabase db = instance.getReadableDatabase();
		 String sql = "select Id,time from msg where (from_userid=? and to_userid=?) or (from_userid=? and to_userid=?)";
		 String from = String.valueOf(arg[0]);
		 String to = String.valueOf(arg[2]);
		 Cursor cur = db.rawQuery(sql, new String[] {from, to, to, from});
		 // Only the first matching row is read. Because of the updates below, a pair normally has
		 // a single row.
		 if(cur.getCount()>0)
		 {
			 cur.moveToFirst();
			 id = cur.getInt(cur.getColumnIndex("Id"));
			 time = cur.getString(cur.getColumnIndex("time"));
		 }
		 cur.close();
		 db.close();
		 
		 if(time!=null)
		 {
			 SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			 try
			 {
				 Date nows = dateFormat.parse(arg[5]);
				 Date date = dateFormat.parse(time);
				 // Drops the incoming message only when the stored one is strictly later. An equal
				 // time still overwrites.
				 if(date.getTime()>nows.getTime())
					 return;
			 }
			 catch(ParseException e)
			 {
				 // If either time fails to parse, the check is skipped and the write goes ahead.
				 e.printStackTrace();
			 }
		 }
		 
		 db = instance.getWritableDatabase();
		 ContentValues contentValues = new ContentValues();
		 contentValues.put("from_userid", arg[0]);
		 contentValues.put("from_username", arg[1]);
		 contentValues.put("to_userid", arg[2]);
		 contentValues.put("to_username", arg[3]);
		 contentValues.put("message", arg[4]);
		 contentValues.put("time", arg[5]);

		 long lret;
		 // id stays -1 when no row for the pair was found.
		 if(-1!=id)
		 {
			 String[] parms = new String[] {Integer.toString(id)};
			 int ret = db.update("msg" , contentValues, "Id=?" , parms);
			 Log.i("UIDemo", "addUser update ret: "+ret);
		 }
		 else
		 {
			 lret = db.insert("msg",null,contentValues);
			 Log.i("UIDemo", "addMsg insert ret: "+lret);
		 }
		 db.close();
	 }
	 
	 /**
	  * Checks that the user row exists before updating islogin. A missing row is only logged, so
	  * no row is created.
	  */
	 public static void setLogin(String id,String login)
	 {
		 SQLiteDatabase db = instance.getReadableDatabase();
		 String[] columns = new String[] { "userid", "username", "islogin" };
		 String[] parms = new String[] {id};
		 Cursor cur = db.query("user", columns, "userid=?", parms, null, null,null); //执行查询
		 int count = cur.getCount();
		 cur.close();
		 db.close();
		 if(count<=0)
		 {
			 Log.i("UIDemo", "could not get the userid row in setLogin");
		 }
		 else
		 {
			 db = instance.getWritableDatabase();
			 ContentValues contentValues = new ContentValues();
			 contentValues.put("islogin", login);
			 int ret = db.update("user" , contentValues, "userid=?" , parms);
			 Log.i("UIDemo", "setLogin ret = "+ret);
			 db.close();
		 }
	 }
	 
	 /**
	  * Returns the islogin value of the user, or -1 when no row matches.
	  */
	 public static int getLogin(String id)
	 {
		 int ret = -1;
		 SQLiteDatabase db = instance.getReadableDatabase();
		 String sql = "select userid,islogin from user where userid=?";
		 Cursor cur = db.rawQuery(sql, new String[] {String.valueOf(id)});
		 if(cur.getCount()>0)
		 {
			 cur.moveToFirst();
			 ret = cur.getInt(cur.getColumnIndex("islogin"));
		 }
		 cur.close();
		 db.close();
		 return ret;
	 }
	 
	 /**
	  * Returns "userid,email,pwd" for the most recently timed user with islogin 1, or an empty
	  * string when there is none.
	  */
	 public static String getAutoLoginUser()
	 {
		 StringBuffer ret = new StringBuffer();
		 SQLiteDatabase db = instance.getReadableDatabase();
		 String sql = "select userid,email,pwd from user where islogin=1 order by time desc";
		 Cursor cur = db.rawQuery(sql, null);
		 if(cur.getCount()>0)
		 {
			 cur.moveToFirst();
			 int uid = cur.getInt(cur.getColumnIndex("userid"));
			 String email = cur.getString(cur.getColumnIndex("email"));
			 String pwd = cur.getString(cur.getColumnIndex("pwd"));
			 
			 ret.append(Integer.toString(uid));
			 ret.append(",");
			 ret.append(email);
			 ret.append(",");
			 ret.append(pwd);
		 }
		 cur.close();
		 db.close();
		 Log.i("UIDemo", "get auto login user found: "+(ret.length()>0));
		 return ret.toString();
	 }
	 
	 /**
	  * True when at least one row for uid was updated.
	  */
	 public static boolean updateUserPwd(String uid,String pwd)
	 {
		 SQLiteDatabase db = instance.getWritableDatabase();
		 ContentValues contentValues = new ContentValues();
		 String[] parms = new String[] {uid};
		 contentValues.put("pwd", pwd);
		 int ret = db.update("user" , contentValues, "userid=?" , parms);
		 
		 return ret>0;
	 }
	 
	 /**
	  * Reads the point value of Location.CUR_USRID, and gives 0 when that user has no row.
	  */
	 public static int getPoint()
	 {
		 int ret=0;
		 SQLiteDatabase db = instance.getReadableDatabase();
		 String sql = "select userid,point from user where userid="+Location.CUR_USRID;
		 Cursor cur = db.rawQuery(sql, null);
		 if(cur.getCount()>0)
		 {
			 cur.moveToFirst();
			 ret = cur.getInt(cur.getColumnIndex("point"));
		 }
		 cur.close();
		 db.close();
		 return ret;
	 }
	 
	 /**
	  * Follows the same exists-then-update pattern as setLogin, applied to point.
	  */
	 public static void setPoint(String id,String point)
	 {
		 SQLiteDatabase db = instance.getReadableDatabase();
		 String[] columns = new String[] { "userid", "point" };
		 String[] parms = new String[] {id};
		 Cursor cur = db.query("user", columns, "userid=?", parms, null,null,null); //执行查询
		 int count = cur.getCount();
		 cur.close();
		 db.close();
		 if(count<=0)
		 {
			 Log.i("UIDemo", "could not get the userid row in setPoint");
		 }
		 else
		 {
			 db = instance.getWritableDatabase();
			 ContentValues contentValues = new ContentValues();
			 contentValues.put("point", point);
			 int ret = db.update("user" , contentValues, "userid=?" , parms);
			 Log.i("UIDemo", "setPoint ret = "+ret);
			 db.close();
		 }
	 }
	 
	 public static void loadNotify()
	 {
				
	 }
	 
	 public static void saveNotify()
	 {
		 
	 }
}
