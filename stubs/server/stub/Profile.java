// Stand-in for the profile calls: ViewUserPro, signature, hot list, pictures and comments, posts and gifts pages, gift catalogue.
package stub;

import static stub.StubServer.el;
import static stub.StubServer.root;
import static stub.StubServer.stat;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.time.LocalDate;
import java.time.Period;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

class Profile {
	/**
	 * Rows per page of MyFirt.php and RecieveGift.php; the profile shows the first five, as many as
	 * its tabs need to show their "more" button.
	 */
	static final int PAGE = 10, PREVIEW = 5;
	/** Gift groups: cid, title. */
	static final String[][] GROUPS = {{"1", "Flowers"}, {"2", "Sweets"}, {"3", "Jewels"}};
	/** Gifts: gid, cid, title, point; the picture is /gift/<gid>.png. */
	static final String[][] GIFTS = {{"1", "1", "Rose", "10"}, {"2", "1", "Tulip", "20"},
			{"3", "2", "Chocolate", "30"}, {"4", "2", "Cake", "50"}, {"5", "3", "Diamond ring", "1000"}};
	static final Color[] COLORS = {Color.RED, Color.YELLOW, new Color(0x6b3e26), Color.PINK, Color.CYAN};

	static void register(StubServer s) {
		// Pictures by owner: photoId, path. Gifts received by user, newest first: pdate, title,
		// giver's userid, pic. Comments by photoId, oldest first: userid, username, body, pdate.
		Map<Integer, List<String[]>> pics = new HashMap<>(), gifts = new HashMap<>();
		Map<String, List<String[]>> comments = new HashMap<>();
		int[] nextPhoto = {1};
		for (String[] g : GIFTS) {
			s.images.put(pic(g), png(COLORS[Integer.parseInt(g[0]) - 1]));
		}

		s.apis.put("ViewUserPro.php", req -> {
			StubServer.User u = s.user(req.i("userid")), me = s.user(req.i("myuserid"));
			if (me != null && me != u) {
				u.visitors.remove(Integer.valueOf(me.id));
				u.visitors.add(0, me.id);
				u.sysmsgs.add(0, new String[] {me.name + " viewed your profile", String.valueOf(me.id), "2"});
			}
			StringBuilder sb = new StringBuilder(open("ViewUserPro", "hasedHot", me != null && me.focus.contains(u.id)));
			sb.append(open("segment", "id", "01"));
			sb.append(el("item", "value", u.name));
			sb.append(el("item", "value", u.sex));
			sb.append(el("item", "value", Period.between(LocalDate.parse(u.birthday), LocalDate.now()).getYears(),
					"birthday", u.birthday));
			sb.append(el("item", "country", u.country, "state", u.state, "city", u.city));
			sb.append(el("item", "value", u.interest));
			for (int i = 5; i <= 7; i++) {
				sb.append(el("item", "value", ""));
			}
			sb.append(el("item", "value", u.race));
			sb.append(el("item", "value", u.about));
			sb.append(el("item", "value", u.heightFt));
			sb.append(el("item", "value", u.heightIn));
			sb.append(el("item", "value", u.signature));
			sb.append(open("segment", "id", "02")).append(String.join("", posts(s, u, 0, PREVIEW))).append("</segment>");
			sb.append(open("segment", "id", "03")).append(String.join("", gifts(s, gifts, u, 0, PREVIEW))).append("</segment>");
			sb.append("</segment>");
			List<String[]> mine = pics.getOrDefault(u.id, List.of());
			for (int i = 0; i < mine.size(); i++) {
				String path = mine.get(i)[1];
				sb.append(el("item", "id", i + 1, "photoId", mine.get(i)[0], "fupic", u.upic, "pic1", path, "pic2", path));
			}
			return sb.append("</ViewUserPro>").toString();
		});

		s.apis.put("signature.php", req -> {
			s.user(req.i("userid")).signature = req.s("signature");
			return stat(true, "Signature saved");
		});

		s.apis.put("MyHot_add.php", req -> {
			StubServer.User u = s.user(req.i("userid")), t = s.user(req.i("tuserid"));
			if (req.s("status").equals("on")) {
				u.focus.add(t.id);
				t.sysmsgs.add(0, new String[] {u.name + " added you to the hot list", String.valueOf(u.id), "2"});
				return stat(true, t.name + " is in your hot list now");
			}
			u.focus.remove(t.id);
			return stat(true, t.name + " is out of your hot list now");
		});

		s.apis.put("receiveFile.php", req -> {
			String path = s.saveImage(req.files.get("file"));
			pics.computeIfAbsent(req.i("userid"), k -> new ArrayList<>())
					.add(new String[] {String.valueOf(nextPhoto[0]++), path});
			return stat(true, "Picture uploaded");
		});

		s.apis.put("SaveFaceimgs.php", req -> {
			String[] pic = find(pics.get(req.i("userid")), req.s("photoId"));
			s.user(req.i("userid")).upic = pic[1];
			return root("root", el("stat", "value", "true", "errinfo", "Head picture set"), el("filePath", "value", pic[1]));
		});

		s.apis.put("DeletePic.php", req -> {
			StubServer.User u = s.user(req.i("userid"));
			String[] pic = find(pics.get(u.id), req.s("photoId"));
			pics.get(u.id).remove(pic);
			comments.remove(pic[0]);
			if (u.upic.equals(pic[1])) {
				u.upic = "";
			}
			return stat(true, "Picture deleted");
		});

		s.apis.put("SavepicToMe.php", req -> {
			String[] pic = null;
			for (List<String[]> list : pics.values()) {
				pic = pic != null ? pic : find(list, req.s("photoId"));
			}
			String path = s.saveImage(s.images.get(pic[1]));
			pics.computeIfAbsent(req.i("userid"), k -> new ArrayList<>())
					.add(new String[] {String.valueOf(nextPhoto[0]++), path});
			return stat(true, "Picture saved to your pictures");
		});

		s.apis.put("comment.php", req -> {
			List<String> items = new ArrayList<>();
			for (String[] c : comments.getOrDefault(req.s("photoId"), List.of())) {
				StubServer.User u = s.user(Integer.parseInt(c[0]));
				items.add(el("item", "puserpic", u.upic, "value", c[2], "pusername", c[1],
						"pdate", c[3], "userid", c[0]));
			}
			return root("root", items);
		});

		s.apis.put("post_comment.php", req -> {
			comments.computeIfAbsent(req.s("photoId"), k -> new ArrayList<>())
					.add(new String[] {req.s("userid"), req.s("username"), req.s("body"), StubServer.now()});
			return stat(true, "Comment posted");
		});

		s.apis.put("MyFirt.php", req -> {
			StubServer.User u = s.user(req.i("userid"));
			return root("root", posts(s, u, req.i("i") * PAGE, PAGE));
		});

		s.apis.put("RecieveGift.php", req -> {
			StubServer.User u = s.user(req.i("userid"));
			return root("root", gifts(s, gifts, u, req.i("i") * PAGE, PAGE));
		});

		s.apis.put("showtools.php", req -> {
			StringBuilder sb = new StringBuilder("<root>");
			for (String[] group : GROUPS) {
				sb.append(open("item", "title", group[1]));
				int id = 1;
				for (String[] g : GIFTS) {
					if (g[1].equals(group[0])) {
						sb.append(el("item", "point", g[3], "gid", g[0], "cid", g[1], "id", id++, "pic", pic(g), "title", g[2]));
					}
				}
				sb.append("</item>");
			}
			return sb.append("</root>").toString();
		});

		s.apis.put("paytools.php", req -> {
			StubServer.User u = s.user(req.i("userid")), t = s.user(req.i("tools_userid"));
			String[] gift = null;
			for (String[] g : GIFTS) {
				gift = g[0].equals(req.s("toolsid")) ? g : gift;
			}
			int cost = Integer.parseInt(gift[3]);
			if (u.point < cost) {
				return stat(false, "Not enough points: " + gift[2] + " costs " + cost + ", you have " + u.point);
			}
			u.point -= cost;
			gifts.computeIfAbsent(t.id, k -> new ArrayList<>())
					.add(0, new String[] {StubServer.now(), gift[2], String.valueOf(u.id), pic(gift)});
			t.sysmsgs.add(0, new String[] {u.name + " sent you a gift: " + gift[2], String.valueOf(u.id), "2"});
			return stat(true, gift[2] + " sent to " + t.name + ", " + u.point + " points left");
		});
	}

	/** Up to n of the user's posts from the feed, from the given one on, as items. */
	static List<String> posts(StubServer s, StubServer.User u, int from, int n) {
		List<String> items = new ArrayList<>();
		for (String[] p : s.posts) {
			if (p[0].equals(String.valueOf(u.id)) && from-- <= 0 && items.size() < n) {
				items.add(el("item", "postdate", p[3], "title", p[1], "fupic", u.upic, "postpic", p[2]));
			}
		}
		return items;
	}

	/** Up to n of the gifts the user received, from the given one on, as items. */
	static List<String> gifts(StubServer s, Map<Integer, List<String[]>> gifts, StubServer.User u, int from, int n) {
		List<String> items = new ArrayList<>();
		List<String[]> list = gifts.getOrDefault(u.id, List.of());
		for (int i = from; i < list.size() && items.size() < n; i++) {
			String[] g = list.get(i);
			StubServer.User giver = s.user(Integer.parseInt(g[2]));
			items.add(el("item", "postdate", g[0], "title", g[1], "fromUser", giver.name, "fupic", giver.upic, "postpic", g[3]));
		}
		return items;
	}

	static String[] find(List<String[]> list, String photoId) {
		for (String[] pic : list == null ? List.<String[]>of() : list) {
			if (pic[0].equals(photoId)) {
				return pic;
			}
		}
		return null;
	}

	static String pic(String[] gift) {
		return "/gift/" + gift[0] + ".png";
	}

	/** The opening tag of an element with attributes, as el writes them. */
	static String open(String name, Object... attrs) {
		String e = el(name, attrs);
		return e.substring(0, e.length() - 2) + ">";
	}

	/** A small solid PNG, the placeholder picture of a gift. */
	static byte[] png(Color color) {
		BufferedImage img = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < 48; x++) {
			for (int y = 0; y < 48; y++) {
				img.setRGB(x, y, color.getRGB());
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			ImageIO.write(img, "png", out);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		return out.toByteArray();
	}
}
