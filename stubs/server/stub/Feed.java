// Feed, photo wall and points calls of the stand-in: posts, the paid wall, balance, packages, free points.
package stub;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

class Feed {
	/** Points for each phone number texted that was not counted before. */
	static final int PER_NUMBER = 20;
	/** The point packages: id, Integral, amount, body, discount, Currency. */
	static final String[][] PACKAGES = {
			{ "1", "500", "4.99", "500 points", "0", "us" },
			{ "2", "1200", "9.99", "1200 points, 20% more", "20", "us" },
			{ "3", "3000", "19.99", "3000 points, 50% more", "50", "us" } };

	static void register(StubServer s) {
		/** Users on the photo wall and what each paid in all, in the order they came. */
		Map<Integer, Integer> wall = new LinkedHashMap<>();
		/** Phone numbers already counted by AddPoint, server-wide. */
		Set<String> counted = new HashSet<>();

		s.apis.put("Flirt.php", req -> {
			List<String> items = new ArrayList<>();
			for (String[] p : People.page(s.posts, req.i("i"))) {
				StubServer.User u = s.users.get(Integer.parseInt(p[0]));
				items.add(StubServer.el("item", "puserpic", u.upic, "value", p[1], "pusername", u.name,
						"pic", p[2], "pdate", p[3], "userid", p[0]));
			}
			return StubServer.root("root", items);
		});

		s.apis.put("post_Flirt.php", req -> {
			StubServer.User me = s.users.get(req.i("userid"));
			byte[] file = req.files.get("file");
			String pic = file == null ? "" : s.saveImage(file);
			s.posts.add(0, new String[] { String.valueOf(me.id), req.s("body"), pic, StubServer.now() });
			return StubServer.stat(true, "Posted");
		});

		s.apis.put("ShowPictures.php", req -> {
			List<Integer> ids = new ArrayList<>(wall.keySet());
			ids.sort((a, b) -> wall.get(b) - wall.get(a));
			List<String> items = new ArrayList<>();
			for (StubServer.User u : People.page(People.users(s, ids), req.i("i"))) {
				items.add(People.item(s, u));
			}
			return StubServer.root("root", items);
		});

		s.apis.put("playShowPicture.php", req -> {
			StubServer.User me = s.users.get(req.i("userid"));
			int point = req.i("point");
			if (me.point < point) {
				return StubServer.stat(false, "Not enough points: you have " + me.point);
			}
			me.point -= point;
			wall.merge(me.id, point, Integer::sum);
			return StubServer.stat(true, "You are on the photo wall (" + wall.get(me.id) + " points paid), " + me.point + " points left");
		});

		s.apis.put("ShowPoint.php", req -> {
			StubServer.User me = s.users.get(req.i("userid"));
			return StubServer.stat(true, "", "userid", me.id, "userpoint", me.point);
		});

		s.apis.put("buylists.php", req -> {
			List<String> items = new ArrayList<>();
			for (String[] p : PACKAGES) {
				items.add(StubServer.el("item", "id", p[0], "Integral", p[1], "amount", p[2], "body", p[3], "discount", p[4], "Currency", p[5]));
			}
			return StubServer.root("root", items);
		});

		s.apis.put("AddPoint.php", req -> {
			StubServer.User me = s.users.get(req.i("userid"));
			int added = 0;
			for (String phone : req.s("iphones").split(",")) {
				if (!phone.trim().isEmpty() && counted.add(phone.trim())) {
					added += PER_NUMBER;
				}
			}
			me.point += added;
			String msg = added == 0 ? "These numbers were counted before: no points added"
					: added + " points added, you have " + me.point;
			return StubServer.stat(true, msg, "msg", msg);
		});
	}
}
