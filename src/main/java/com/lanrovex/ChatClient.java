/*
 * TCP chat client over a non-blocking SocketChannel: connect opens it and starts a reader thread
 * that hands each read to recv, which splits it into fixed-size chat messages or plain text and
 * passes them to post. Login, chat and keep-alive packets are built in the shared writeBuffer and
 * written by send. When the peer closes or a read or connect fails, sleepExcption closes the
 * channel and reconnect runs 15 seconds later, reusing the selector and resending the stored
 * login. A separate timer sends a keep-alive each minute and counts hidden ticks.
 */
package com.lanrovex;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.SocketChannel;
import java.util.Arrays;
import java.util.Iterator;
import java.util.Timer;
import java.util.TimerTask;

public class ChatClient implements Event {
	private SocketChannel channel;
	private Selector selector;

	private TimerTask task;
	private Timer timer;

	private String strIP;
	private int nPort;

	private Event evtReport = null;	

	String strName;
	int    nUID;
	String strPwd;
	String strEmail;
	final String serverCharSet = "gb2312";
	final String clientCharSet = "utf-8";
	final int CHAT_MSG_LEN = 336; 
	ChatBuffer writeBuffer = new ChatBuffer(1024);
	/** The start of a message whose rest has not come yet. */
	private byte[] part = new byte[0];
	public Handler handler = null; 
	
	private Timer timerLive;
	private TimerTask taskLive;

	public ChatClient() {
		Log.i("UIDemo", "ChatClient ... ");

		// Timer(true) runs on a daemon thread; the first tick comes after 1 s, then one every 60
		// s.
		timerLive = new Timer(true);
		taskLive = new TimerTask() {
			public void run() {
				if(channel != null && channel.isOpen()) {
					// The keep-alive is written straight to the channel, not through writeBuffer.
					String str = "1\n";
					int len = 0;
					try {
						ByteBuffer buff = ByteBuffer.wrap(str.getBytes(serverCharSet));
						len = channel.write(buff);
					} catch(UnsupportedEncodingException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
					Log.i("UIDemo", "send time len:" + len);
				}
				
				// The count grows only on consecutive ticks with HAS_HIDE at 1, so the eleventh
				// such tick in a row passes the check below and calls UIHelper.exit.
				if(Location.HAS_HIDE == 1) {
					Location.EXIT_COUNT++;
				} else {
					Location.EXIT_COUNT = 0;
				}
				
				if(Location.EXIT_COUNT > 10) {
					UIHelper.exit();
				}
				Log.i("UIDemo", "count exit:" + Location.HAS_HIDE + " count:" + Location.EXIT_COUNT);
			}
		};
		timerLive.schedule(taskLive, 1000, 60000); // 心跳包定时器
	}

	/**
	 * Cancels any pending retry before scheduling a new one, so repeated failures leave a single
	 * reconnect queued.
	 */
	public void sleepExcption() {
		
		Log.i("UIDemo", "sleepExcption");
		if(channel != null) {
			try {
				channel.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		if(task != null)
			task.cancel();
		if(timer != null)
			timer.cancel();
		
		timer = new Timer(true);
		task = new TimerTask() {
			public void run() {
				// Cancelling its own timer first makes the retry run once, despite the 1 s period.
				timer.cancel();
				reconnect();
			}
		};
		timer.schedule(task, 15000, 1000); // 延时15秒后重连
	}
	
	/**
	 * The address is kept for reconnect, and the selector is opened only here, so connect must run
	 * before any reconnect.
	 */
	public void connect(String strIP, int nPort) {

		this.strIP = strIP;
		this.nPort = nPort;
		

		try {
			selector = Selector.open();
			// This open connects in blocking mode; only afterwards is the channel made
			// non-blocking for the selector.
			channel = SocketChannel.open(new InetSocketAddress(strIP, nPort));
			channel.configureBlocking(false);
			channel.register(selector, SelectionKey.OP_READ);
			// 启 动读取服务器端数据的线程
			new TCPClientReadThread(selector);
		} catch (IOException e) {
			sleepExcption();
			e.printStackTrace();
		}

	}
	
	public void reconnect() {
		
		Log.i("UIDemo", "reconnect ....");
		// Drops any half message from the old connection so it is not joined to the new stream's
		// bytes.
		part = new byte[0];
		try {
			if(channel != null)
				channel.close();
			channel = SocketChannel.open(new InetSocketAddress(strIP, nPort));
			channel.configureBlocking(false);
			channel.register(selector, SelectionKey.OP_READ);
			
			new TCPClientReadThread(selector);
			// A null name resends the name, UID, password and email stored by the last login.
			sendLoginPackage(null,0,null,null);
		} catch (IOException e) {
			sleepExcption();
			e.printStackTrace();
		}
		
	}
	
	@Override
	public int onEvent(View v, int code, Object arg) {
		return 0;
	}

	@Override
	public void setArg(Object arg) {

	}

	@Override
	public void setReport(Event evt) {
		evtReport = evt;
	}

	@Override
	public Event getReport() {
		return evtReport;
	}

	/**
	 * The packet is 184 bytes and carries no type field.
	 */
	public void sendLoginPackage(String name, int uid, String pwd, String email) {
		if(name != null) {
			strName = name;
			nUID = uid;
			strPwd = pwd;
			strEmail = email;
		}
		
		writeBuffer.clear();
		writeBuffer.putStr(strName, 20);
		writeBuffer.putInt(nUID);
		writeBuffer.putStr(strPwd, 32);
		writeBuffer.putStr(strEmail, 128);
		send();

		/*
		写套接字内容 = 名字 + UID+ 密码+ 电子邮件

		长度定义
		名称 20
		uid 4
		密码 32 
		邮件 128
		*/
	}

	/**
	 * The packet is 316 bytes, starting with type 2; the two zero ints fill fixed slots.
	 */
	public void sendMessagePackage(String recv, int recvid,
			String send, int sendid, String msg) {
		
		writeBuffer.clear();
		writeBuffer.putInt(2);
		writeBuffer.putStr(recv, 20);
		writeBuffer.putInt(recvid);
		writeBuffer.putStr(msg, 256);
		writeBuffer.putInt(0);
		writeBuffer.putInt(sendid);
		writeBuffer.putStr(send, 20);
		writeBuffer.putInt(0);
		
		send();
		/*写套接字内容 = 2
		接收者名称 + 接收者UID
		聊天内容
		0
		发送者UID
		发送者名称
		0

		长度定义
		类型 4
		接收者名称 20
		接收者UID 4
		聊天消息内容 256 
		发送者的UID 4
		发送者的名称 20*/

	}

	public void sendTimePackage() {
		writeBuffer.clear();
		writeBuffer.putStr("1\n", 2);
		send();
	}

	/**
	 * Sends writeBuffer from 0 to position; with no open channel the packet is dropped without
	 * error.
	 */
	public void send() {
		if(channel != null && channel.isOpen()) {
			try {
				ByteBuffer buff = ByteBuffer.wrap(writeBuffer.buffer,0, writeBuffer.position);
				channel.write(buff);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * Worked case: with part empty and len 700, messages at 0 and 336 are posted and the last 28
	 * bytes stay in part; a next read of 20 bytes makes 48, still too short, so nothing is posted.
	 */
	public void recv(ByteBuffer buffer, int len) {
		byte[] bytes = buffer.array();
		Object o = null;
		try {
			// A message is 336 bytes, type 2 first, and may come cut over reads or joined to the
			// next: each whole one so far is parsed and the rest kept for the next read. Anything
			// else is decoded as text in the platform charset.
			if(part.length > 0 || len >= CHAT_MSG_LEN || (len >= 4 && 2 == writeBuffer.bytesToInt(bytes, 0))) {
				byte[] all = Arrays.copyOf(part, part.length + len);
				System.arraycopy(bytes, 0, all, part.length, len);
				int pos = 0;
				for(; all.length - pos >= CHAT_MSG_LEN; pos += CHAT_MSG_LEN) {
					post(new StructMessage(Arrays.copyOfRange(all, pos, pos + CHAT_MSG_LEN)));
				}
				part = Arrays.copyOfRange(all, pos, all.length);
			} else {
				o = new String(bytes, 0, len);
			}
		}catch(Exception e) {
			
			e.printStackTrace();
			
			Log.i("UIDemo", "Recv Err >> len:" + len);
		}
		if(len == 5 && o instanceof String) {
			String str = (String) o;
			// A 5-byte reply with "-1" at index 3 opens screen REQ_CHATERR.
			if(3 ==   str.indexOf("-1")) { // 通信重连app异常
				UIHelper.startActivity(Location.CUR_ACITIVITY, Location.REQ_CHATERR, null);
			}
		}
		if(o != null) {
			post(o);
			System.out.println("recv message : [" + o.toString() + "] len:"  + len);
		}
	}
	
	/**
	 * Every object goes to the report Event as EVENT_MSG on the calling thread; only StructMessage
	 * values also reach handler, as a Message whose obj is the value.
	 */
	public void post(final Object arg) {

		if(getReport() != null) {
			getReport().onEvent(null, EVENT_MSG, arg); // 收到聊天数据
		}
		
		if(handler != null && arg instanceof StructMessage) {
			handler.post(new Runnable() {
				public void run() {
					Message msg = new Message();
					msg.obj = arg;
					handler.sendMessage(msg);
				}
			});	
		}
	}

	public class TCPClientReadThread implements Runnable {
		private Selector selector;

		public TCPClientReadThread(Selector selector) {
			this.selector = selector;
			new Thread(this).start();
		}

		@Override
		public void run() {
			// Loops until a read returns -1 or select throws, then schedules a reconnect via
			// sleepExcption.
			boolean bRun = true;
			while (bRun) {
				try {
					selector.select();
					Iterator<?> ite = this.selector.selectedKeys().iterator();
					while (ite.hasNext()) {
						SelectionKey key = (SelectionKey) ite.next();
						int len = readSeletor(key);
						if (len < 0) {
							Log.i("UIDemo", "read len < 0 ... ...");
							bRun = false;
							break;
						}
					}
				} catch (IOException ex) {
					ex.printStackTrace();
					bRun = false;
					break;
				}
			}
			sleepExcption();
		}

		/**
		 * Returns 0 for a key that is not readable and -1 when the peer has closed.
		 */
		private int readSeletor(SelectionKey key) throws IOException {
			// 客户端可读取消息：得到事件发生的Socket通道
			int len = 0;
			if (key.isReadable()) {
				SocketChannel sc = (SocketChannel) key.channel();
				// 创建读取的缓冲区
				ByteBuffer buffer = ByteBuffer.allocate(1024);
				len = sc.read(buffer);
				buffer.flip();
				if (len > 0) {
					recv(buffer, len);
				}
	             key.interestOps(SelectionKey.OP_READ);//再次接收数据的状态
			}
			selector.selectedKeys().remove(key);
			return len;
		}

	}

}
