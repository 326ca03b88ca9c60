// People calls of the stand-in: search, recent visitors, focus list, unlock, system messages, bomb.
package stub;

import java.time.LocalDate;
import java.time.Period;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

class People {
	/** Items on one page of a list. */
	static final int PAGE = 10;
	/** What unlocking the visitor lists costs. */
	static final int UNLOCK = 200;
	/** "Near" means within this many km of the asker. */
	static final double NEAR_KM = 50;
	/** The stock messages a bomb can send. */
	static final String[] STOCK = { "Hi! Want to chat?", "You look nice, say hello!", "Anyone up for coffee nearby?" };

	static void register(StubServer s) {
		s.apis.put("SearchFriend.php", req -> {
			StubServer.User me = s.users.get(req.i("userid"));
			List<StubServer.User> found = new ArrayList<>();
			for (StubServer.User u : s.users.values()) {
				if (matches(me, u, req.s("sex"), "", req.s("ages"), req.s("ethnicity")) && near(me, u, req.s("within"))) {
					found.add(u);
				}
			}
			if (me.hasLocation) {
				// nearest first; those with no stored location last
				found.sort(Comparator.comparingDouble(u -> u.hasLocation ? km(me.lat, me.lon, u.lat, u.lon) : Double.MAX_VALUE));
			}
			return list(s, "SearchFriend", restrict(me), found, req.i("i"));
		});

		s.apis.put("WhoCheckMe.php", req -> {
			StubServer.User me = s.users.get(req.i("userid"));
			return list(s, "WhoCheckMe", restrict(me), users(s, me.visitors), req.i("i"));
		});

		s.apis.put("MyHot.php", req -> {
			StubServer.User me = s.users.get(req.i("userid"));
			return list(s, "MyHot", restrict(me), users(s, me.focus), req.i("i"));
		});

		s.apis.put("UnLock.php", req -> {
			StubServer.User me = s.users.get(req.i("userid"));
			String desc;
			if (me.unlocked) {
				desc = "Already unlocked";
			} else if (me.point < UNLOCK) {
				desc = "Not enough points: unlocking takes " + UNLOCK + ", you have " + me.point;
			} else {
				me.point -= UNLOCK;
				me.unlocked = true;
				desc = "Unlocked for " + UNLOCK + " points, " + me.point + " left";
			}
			return StubServer.stat(me.unlocked, desc, "desc", desc);
		});

		s.apis.put("SystemMessage.php", req -> {
			StubServer.User me = s.users.get(req.i("userid"));
			List<String> items = new ArrayList<>();
			for (String[] m : page(me.sysmsgs, req.i("i"))) {
				items.add(StubServer.el("item", "title", m[0], "userid", m[1], "lock", me.unlocked ? "0" : "1", "type", m[2]));
			}
			return StubServer.root("root", items);
		});

		s.apis.put("BomboxThree.php", req -> {
			List<String> items = new ArrayList<>();
			for (String title : STOCK) {
				items.add(StubServer.el("item", "title", title));
			}
			return StubServer.root("root", items);
		});

		s.apis.put("bombox.php", req -> {
			StubServer.User me = s.users.get(req.i("userid"));
			int cost = req.i("point");
			if (me.point < cost) {
				return StubServer.stat(false, "Not enough points: you have " + me.point);
			}
			me.point -= cost;
			List<String> items = new ArrayList<>();
			for (StubServer.User u : s.users.values()) {
				if (matches(me, u, req.s("sexA"), req.s("sexB"), req.s("ages"), req.s("ethnicity")) && !u.locked.contains(me.id)) {
					u.waiting.add(new String[] { req.s("body"), String.valueOf(me.id), me.name, StubServer.now() });
					items.add(StubServer.el("item", "name", u.name, "userid", u.id));
				}
			}
			return StubServer.root("root", items);
		});
	}

	/** "0" once the user has unlocked with points, else "1". */
	static String restrict(StubServer.User me) {
		return me.unlocked ? "0" : "1";
	}

	/** The stored users with these ids, in their order. */
	static List<StubServer.User> users(StubServer s, Iterable<Integer> ids) {
		List<StubServer.User> list = new ArrayList<>();
		for (int id : ids) {
			if (s.users.containsKey(id)) {
				list.add(s.users.get(id));
			}
		}
		return list;
	}

	/** Page i (0-based) of a list. */
	static <T> List<T> page(List<T> all, int i) {
		int from = Math.min(Math.max(i, 0) * PAGE, all.size());
		return all.subList(from, Math.min(from + PAGE, all.size()));
	}

	/** A root with the head element carrying restrict, then one page of users as items. */
	static String list(StubServer s, String head, String restrict, List<StubServer.User> all, int i) {
		List<String> out = new ArrayList<>();
		out.add(StubServer.el(head, "restrict", restrict));
		for (StubServer.User u : page(all, i)) {
			out.add(item(s, u));
		}
		return StubServer.root("root", out);
	}

	/** A user as the lists' item (ItemUser): sex "1" is a boy; x, y the stored location. */
	static String item(StubServer s, StubServer.User u) {
		String lastmsg = u.signature;
		for (String[] p : s.posts) {
			if (p[0].equals(String.valueOf(u.id))) {
				lastmsg = p[1];
				break;
			}
		}
		return StubServer.el("item", "puserpic", u.upic, "name", u.name, "birdyear", u.birthday.length() >= 4 ? u.birthday.substring(0, 4) : "",
				"sex", u.sex == 0 ? "1" : u.sex == 1 ? "2" : "0", "online", s.chat.isOnline(u.id) ? "1" : "0", "pic", u.upic,
				"userid", u.id, "x", u.hasLocation ? String.valueOf(u.lat) : "", "y", u.hasLocation ? String.valueOf(u.lon) : "", "lastmsg", lastmsg);
	}

	/**
	 * Whether u is someone me may find: not me, not a locked account, and fitting the sex flag
	 * ("1" boy, "2" girl, else anyone), the interest flag (same values; those who like both fit
	 * either), the ages "a|b" and the race codes ("All" or "a,b").
	 */
	static boolean matches(StubServer.User me, StubServer.User u, String sex, String interest, String ages, String races) {
		if (u.id == me.id || u.locks == 1) {
			return false;
		}
		if (sex.equals("1") && u.sex != 0 || sex.equals("2") && u.sex != 1) {
			return false;
		}
		if (interest.equals("1") && u.interest == 1 || interest.equals("2") && u.interest == 0) {
			return false;
		}
		String[] ab = ages.split("\\|");
		if (ab.length == 2) {
			try {
				int age = Period.between(LocalDate.parse(u.birthday.substring(0, 10)), LocalDate.now()).getYears();
				if (age < Integer.parseInt(ab[0].trim()) || age > Integer.parseInt(ab[1].trim())) {
					return false;
				}
			} catch (RuntimeException e) {
				// an age or birthday that does not parse does not filter
			}
		}
		if (!races.isEmpty() && !races.equalsIgnoreCase("All")) {
			boolean in = false;
			for (String code : races.split(",")) {
				in |= code.trim().equals(u.race);
			}
			if (!in) {
				return false;
			}
		}
		return true;
	}

	/** The area flag: near (by location), city, state, country (equal fields), world; each only when me has that data. */
	static boolean near(StubServer.User me, StubServer.User u, String within) {
		switch (within) {
		case "near":
			return !me.hasLocation || u.hasLocation && km(me.lat, me.lon, u.lat, u.lon) <= NEAR_KM;
		case "city":
			return me.city.isEmpty() || me.city.equalsIgnoreCase(u.city);
		case "state":
			return me.state.isEmpty() || me.state.equalsIgnoreCase(u.state);
		case "country":
			return me.country.isEmpty() || me.country.equalsIgnoreCase(u.country);
		default:
			return true;
		}
	}

	/** Great-circle distance in km. */
	static double km(double lat1, double lon1, double lat2, double lon2) {
		double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
		double a = Math.pow(Math.sin(dLat / 2), 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
		return 6371 * 2 * Math.asin(Math.sqrt(a));
	}
}
