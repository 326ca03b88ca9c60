// Stand-in for the app's servers, accounts part: config, register, login, new password, profile updates.
package stub;

import java.util.Collections;
import java.util.Random;

import static stub.StubServer.el;
import static stub.StubServer.root;
import static stub.StubServer.stat;

class Accounts {
	/** Point balance of a new account, so that spending features can be tried. */
	static final int START_POINTS = 500;

	static void register(StubServer s) {
		Random random = new Random();

		s.apis.put("Xconfig.php", req -> root("root",
				el("ip", "value", "127.0.0.1"),
				el("port", "value", s.chat.port()),
				el("urlbase", "value", s.base()),
				el("ImageUrlBase", "value", s.base() + "/img")));

		s.apis.put("register.php", req -> {
			String email = req.s("Email").trim();
			if (byEmail(s, email) != null) {
				return root("root", el("stat", "value", "false", "errinfo", "This e-mail is already registered"));
			}
			StubServer.User u = new StubServer.User();
			u.id = s.users.isEmpty() ? 1 : Collections.max(s.users.keySet()) + 1;
			u.email = email;
			u.name = req.s("username");
			u.password = req.s("Password");
			u.randkey = Integer.toHexString(random.nextInt());
			u.point = START_POINTS;
			s.users.put(u.id, u);
			return root("root", el("stat", "value", "success", "errinfo", "", "userid", u.id, "username", u.name,
					"randkey", u.randkey, "upic", u.upic, "push", u.push, "point", u.point));
		});

		s.apis.put("login.php", req -> {
			StubServer.User u = byEmail(s, req.s("email").trim());
			if (u == null || !u.password.equals(req.s("password"))) {
				return stat(false, "Wrong e-mail or password");
			}
			return stat(true, "", "u_id", u.id, "username", u.name, "randkey", u.randkey, "upic", u.upic,
					"push", u.push, "point", u.point);
		});

		s.apis.put("NewPassword.php", req -> {
			StubServer.User u = s.users.get(req.i("userid"));
			u.password = req.s("newpassword");
			return root("root", el("status", "value", "success", "errinfo", "Password changed"));
		});

		s.apis.put("UpdateUser.php", req -> {
			StubServer.User u = s.users.get(req.i("userid"));
			for (String pair : req.s("description").split(",")) {
				String[] kv = pair.split("\\|", 2);
				String v = kv.length > 1 ? kv[1].trim() : "";
				switch (kv[0].trim()) {
				case "push": u.push = num(v, u.push); break;
				case "locks": u.locks = num(v, u.locks); break;
				case "earth_x": u.lat = Double.parseDouble(v); u.hasLocation = true; break;
				case "earth_y": u.lon = Double.parseDouble(v); u.hasLocation = true; break;
				case "userbirthday": u.birthday = v; break;
				case "userheight_1": u.heightFt = num(v, u.heightFt); break;
				case "userheight_2": u.heightIn = num(v, u.heightIn); break;
				case "usersex": u.sex = num(v, u.sex); break;
				case "Interests": u.interest = num(v, u.interest); break;
				case "location": u.race = v; break;
				case "about": u.about = kv.length > 1 ? StubServer.decode(kv[1]) : ""; break;
				default: break;
				}
			}
			return stat(true, "Saved");
		});
	}

	static StubServer.User byEmail(StubServer s, String email) {
		for (StubServer.User u : s.users.values()) {
			if (u.email != null && u.email.equalsIgnoreCase(email)) {
				return u;
			}
		}
		return null;
	}

	static int num(String v, int old) {
		try {
			return Integer.parseInt(v);
		} catch (NumberFormatException e) {
			return old;
		}
	}
}
