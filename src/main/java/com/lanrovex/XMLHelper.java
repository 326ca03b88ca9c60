package com.lanrovex;

import android.util.Log;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.Map;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Fetches and posts to the server and SAX-parses the replies. A failure goes to the Event as XML_ERR,
 * followed by EVENT_ALTER (the network error prompt) unless XML_ERR was answered with non-zero.
 */
public class XMLHelper {
	private static final String BOUNDARY = "----lanrovex";

	public static int parseURL(String url, DefaultHandler handler, Event evt) {
		Log.i("UIDemo", "parse url:" + url);
		try {
			// Returns 0 on success; any failure, including a malformed URL, goes to onErr and
			// returns XML_ERR.
			return parse(new InputSource(new URL(url).openStream()), handler);
		} catch (Exception e) {
			e.printStackTrace();
			return onErr(evt);
		}
	}

	public static int parseItem(String url, XMLHandler handler, Event evt) {
		return parseURL(url, new XMLItemHandler(handler), evt);
	}

	public static int parseStr(String xml, DefaultHandler handler, Event evt) {
		try {
			// A null xml throws inside the try, so the null from postFormStr is reported here like
			// a parse error.
			return parse(new InputSource(new StringReader(xml)), handler);
		} catch (Exception e) {
			e.printStackTrace();
			return onErr(evt);
		}
	}

	private static int parse(InputSource in, DefaultHandler handler) throws Exception {
		// Namespace aware, so the handlers get localName.
		SAXParserFactory factory = SAXParserFactory.newInstance();
		factory.setNamespaceAware(true);
		factory.newSAXParser().parse(in, handler);
		return 0;
	}

	private static int onErr(Event evt) {
		// A null evt skips both reports, but XML_ERR is still returned.
		if (evt != null && 0 == evt.onEvent(null, Event.XML_ERR, null)) {
			evt.onEvent(null, Event.EVENT_ALTER, null);
		}
		return Event.XML_ERR;
	}

	public static int postForm(String url, Map<String, String> fields, Map<String, File> files, Event evt) {
		return null == postFormStr(url, fields, files, evt) ? onErr(evt) : 0;
	}

	/**
	 * Returns the reply, or null on failure; the failure is reported by postForm, or by the
	 * parseStr that is handed the null.
	 */
	public static String postFormStr(String url, Map<String, String> fields, Map<String, File> files, Event evt) {
		try {
			return post(url, fields, files);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Posts fields and files (may be null) as multipart/form-data and returns the reply text.
	 */
	private static String post(String url, Map<String, String> fields, Map<String, File> files) throws Exception {
		Log.i("UIDemo", "post url:" + url);
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setDoOutput(true);
		conn.setRequestMethod("POST");
		conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
		OutputStream out = conn.getOutputStream();
		for (String key : fields.keySet()) {
			out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + key + "\"\r\n\r\n"
					+ fields.get(key) + "\r\n").getBytes("utf-8"));
		}
		if (files != null) {
			for (String key : files.keySet()) {
				File file = files.get(key);
				out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + key + "\"; filename=\""
						+ file.getName() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("utf-8"));
				// The file goes raw after its part headers and is read whole into memory first.
				out.write(Files.readAllBytes(file.toPath()));
				out.write("\r\n".getBytes("utf-8"));
			}
		}
		// The closing delimiter has "--" after the boundary. The body must be complete and closed
		// before getInputStream, which sends it and waits for the reply.
		out.write(("--" + BOUNDARY + "--\r\n").getBytes("utf-8"));
		out.close();
		// An error status makes getInputStream throw, so postFormStr returns null.
		InputStream in = conn.getInputStream();
		String ret = new String(in.readAllBytes(), "utf-8");
		in.close();
		return ret;
	}

	/**
	 * genParam("a=1", "b=x y") gives "?a=1&b=x+y"; each value is URL-encoded in UTF-8.
	 */
	public static String genParam(String... arg) {
		StringBuffer buf = new StringBuffer();
		for (int i = 0; i < arg.length; i++) {
			// Without '=' pos is 0, and the whole argument is encoded as a value with no name.
			int pos = arg[i].indexOf('=') + 1;
			buf.append(0 == i ? "?" : "&");
			buf.append(arg[i].substring(0, pos));
			buf.append(URLEncoder.encode(arg[i].substring(pos), Charset.forName("utf-8")));
		}
		return buf.toString();
	}

	/**
	 * A message "[[path]]text" carries a picture; getMsgImg gives path, or "" without one.
	 */
	public static String getMsgImg(String msg) {
		int pos = msg.indexOf("]]");
		// "[[/up/1.jpg]]hi" gives "/up/1.jpg" here and "hi" from getMsgStr. Without the leading
		// "[[" the whole text is a message with no picture.
		return msg.startsWith("[[") && pos > 0 ? msg.substring(2, pos) : "";
	}

	public static String getMsgStr(String msg) {
		int pos = msg.indexOf("]]");
		return msg.startsWith("[[") && pos > 0 ? msg.substring(pos + 2) : msg;
	}
}
