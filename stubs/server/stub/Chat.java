// Stand-in for the app's servers, chat HTTP part: waiting messages, lock, report, picture upload, chat list users.
package stub;

import java.util.ArrayList;
import java.util.List;

import static stub.StubServer.el;
import static stub.StubServer.root;
import static stub.StubServer.stat;

class Chat {
	static void register(StubServer s) {
		s.apis.put("chatFor.php", req -> {
			StubServer.User u = s.users.get(req.i("userid"));
			if (req.p.containsKey("isLockUserId")) {
				boolean lock = u != null && u.locked.contains(req.i("isLockUserId"));
				return root("root", el("chatFor", "IsLock", lock ? 1 : 0));
			}
			List<String> items = new ArrayList<>();
			if (u != null) {
				for (String[] w : u.waiting) {
					items.add(el("item", "value", w[0], "userid", w[1], "pusername", w[2], "pdate", w[3]));
				}
				u.waiting.clear();
			}
			return root("root", items);
		});

		s.apis.put("post_chatFor.php", req -> {
			StubServer.User from = s.users.get(req.i("userid"));
			if (req.files.containsKey("file")) {
				String path = s.saveImage(req.files.get("file"));
				return root("root", el("stat", "value", "true", "errinfo", ""), el("filePath", "value", path));
			}
			StubServer.User to = s.users.get(req.i("tuserid"));
			to.waiting.add(new String[] {req.s("body"), String.valueOf(from.id), from.name, StubServer.now()});
			return stat(true, "");
		});

		s.apis.put("islock.php", req -> {
			StubServer.User u = s.users.get(req.i("userid"));
			int other = req.i("tuserid");
			if (req.i("lock") == 1) {
				u.locked.add(other);
				return stat(true, "This user can no longer send you messages");
			}
			u.locked.remove(other);
			return stat(true, "This user can send you messages again");
		});

		s.apis.put("report.php", req -> {
			s.reports.add(new String[] {req.s("myuserid"), req.s("touserid"), req.s("picid"), req.s("type")});
			return stat(true, "Thank you, the report was sent");
		});

		s.apis.put("Multiuser.php", req -> {
			List<String> items = new ArrayList<>();
			for (String id : req.s("userid").split(",")) {
				StubServer.User u = s.users.get(Accounts.num(id.trim(), 0));
				if (u != null) {
					items.add(el("item", "userid", u.id, "birthday", u.birthday.split("-")[0],
							"sex", u.sex == 0 ? 1 : u.sex == 1 ? 2 : 0,
							"x", u.hasLocation ? u.lat : "", "y", u.hasLocation ? u.lon : "", "upic", u.upic,
							"online", s.chat.isOnline(u.id) ? 1 : 0));
				}
			}
			return root("root", items);
		});
	}
}
