// Stand-in for the app's servers, chat TCP part: the fixed-size little-endian gb2312 packets ChatClient speaks.
package stub;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class ChatServer {
	static final Charset GB = Charset.forName("gb2312");
	/** Client packets: login (name 20, uid, password 32, e-mail 128) and message (type 2 ...). */
	static final int LOGIN_LEN = 184, MSG_LEN = 316;
	/** Message marks: delivered, refused because the receiver locked the sender, receiver offline. */
	static final int DELIVERED = 1, REFUSED = 2, OFFLINE = 3;

	private final StubServer s;
	private final ServerSocket server;
	/** Open connections, and the logged-in one of each user; guarded by s. */
	private final Set<Socket> sockets = new HashSet<>();
	private final Map<Integer, Socket> online = new HashMap<>();

	ChatServer(StubServer s, int port) {
		this.s = s;
		try {
			server = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		daemon(() -> {
			try {
				while (true) {
					Socket sock = server.accept();
					synchronized (s) {
						sockets.add(sock);
					}
					daemon(() -> serve(sock));
				}
			} catch (IOException e) {
				// closed by stop()
			}
		});
	}

	public int port() {
		return server.getLocalPort();
	}

	public boolean isOnline(int id) {
		synchronized (s) {
			return online.containsKey(id);
		}
	}

	/** Ends a user's connection, as a dropped network would. */
	public void drop(int id) {
		synchronized (s) {
			try {
				online.get(id).close();
			} catch (IOException e) {
				// already closed
			}
		}
	}

	void stop() {
		synchronized (s) {
			try {
				server.close();
				for (Socket sock : sockets) {
					sock.close();
				}
			} catch (IOException e) {
				// nothing to do
			}
		}
	}

	private static void daemon(Runnable r) {
		Thread t = new Thread(r);
		t.setDaemon(true);
		t.start();
	}

	/** One connection: the login packet first, then messages until it closes. */
	private void serve(Socket sock) {
		int uid = 0;
		try {
			sock.setTcpNoDelay(true);
			DataInputStream in = new DataInputStream(sock.getInputStream());
			ByteBuffer login = packet(in, LOGIN_LEN);
			int id = login.getInt(20);
			String pwd = str(login, 24, 32);
			synchronized (s) {
				StubServer.User u = s.users.get(id);
				if (u != null && u.password.equals(pwd)) {
					uid = id;
					online.put(uid, sock);
				} else {
					// ChatClient opens FormChatErr on a 5-byte read with "-1" at index 3.
					sock.getOutputStream().write(new byte[] {0, 0, 0, '-', '1'});
				}
			}
			while (true) {
				ByteBuffer msg = packet(in, MSG_LEN);
				if (uid != 0 && msg.getInt(0) == 2) {
					relay(sock, msg);
				}
			}
		} catch (IOException e) {
			// connection closed
		} finally {
			synchronized (s) {
				sockets.remove(sock);
				online.remove(uid, sock);
			}
			try {
				sock.close();
			} catch (IOException e) {
				// already closed
			}
		}
	}

	/**
	 * Sends a message (type 2, receiver name 20, receiver id, text 256, 0, sender id, sender name 20, 0)
	 * on as the 336-byte form (type, receiver name, receiver id, text, mark, sender id, sender name,
	 * time 20, 0) to the receiver when online and not locked out, and back to the sender with its mark.
	 */
	private void relay(Socket from, ByteBuffer in) throws IOException {
		int recvid = in.getInt(24), sendid = in.getInt(288);
		synchronized (s) {
			StubServer.User receiver = s.users.get(recvid);
			Socket to = online.get(recvid);
			int mark = receiver != null && receiver.locked.contains(sendid) ? REFUSED : to == null ? OFFLINE : DELIVERED;
			ByteBuffer out = ByteBuffer.allocate(336).order(ByteOrder.LITTLE_ENDIAN);
			out.putInt(2).put(in.array(), 4, 20).putInt(recvid).put(in.array(), 28, 256).putInt(mark).putInt(sendid)
					.put(in.array(), 292, 20).put(StubServer.now().getBytes(GB)).position(332);
			out.putInt(0);
			if (mark == DELIVERED) {
				try {
					to.getOutputStream().write(out.array());
				} catch (IOException e) {
					out.putInt(284, OFFLINE); // the receiver's connection just went away
				}
			}
			from.getOutputStream().write(out.array());
		}
	}

	/** Reads one packet of the given size, skipping the "1\n" heartbeats that may come before it. */
	private static ByteBuffer packet(DataInputStream in, int size) throws IOException {
		byte[] b = new byte[size];
		do {
			in.readFully(b, 0, 2);
		} while (b[0] == '1' && b[1] == '\n');
		in.readFully(b, 2, size - 2);
		return ByteBuffer.wrap(b).order(ByteOrder.LITTLE_ENDIAN);
	}

	/** A zero-padded gb2312 field. */
	private static String str(ByteBuffer b, int offset, int len) {
		int end = offset;
		while (end < offset + len && b.get(end) != 0) {
			end++;
		}
		return new String(b.array(), offset, end - offset, GB);
	}
}
