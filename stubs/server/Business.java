// Part of the backend stand-in (see Backend.java): the business tools. The caller's name list
// (its index is in Shop.java, on the same "names" table), members registered by the caller, and
// the shared videos with their categories.
package server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import static server.Backend.failed;
import static server.Backend.ok;
import static server.Backend.pick;

class Business {

    static final String[] NAME_TEXTS = {"name", "company", "title", "mobile", "work", "email"};
    static final String[] NAME_SCORES = {"financial_score", "healthy_score", "business_score"};

    static void register(final Backend b) {
        // ---- name list ----

        b.on("POST", "list-name", call -> {
            JSONObject n = new JSONObject()
                    .put("id", b.nextId("names"))
                    .put("member_id", call.member.getInt("id"));
            for (String f : NAME_TEXTS) {
                n.put(f, call.param(f));
            }
            for (String f : NAME_SCORES) {
                n.put(f, score(call.param(f)));
            }
            if (n.getString("name").trim().isEmpty() || n.getString("mobile").trim().isEmpty()) {
                return failed("Nama dan mobile wajib diisi");
            }
            b.table("names").put(n);
            return ok("Nama tersimpan", null);
        });

        b.on("GET", "list-name/{id}", call -> {
            JSONObject n = ownName(b, call);
            if (n == null) {
                return failed("Nama tidak ditemukan");
            }
            return ok("Nama", pick(n, "id", "name", "company", "title", "mobile", "work", "email",
                    "financial_score", "healthy_score", "business_score"));
        });

        // A missing or "null" value leaves that field as it is (the app sends no email here).
        b.on("PUT", "list-name/{id}", call -> {
            JSONObject n = ownName(b, call);
            if (n == null) {
                return failed("Nama tidak ditemukan");
            }
            for (String f : NAME_TEXTS) {
                String v = Shop.given(call.param(f), null);
                if (v != null) {
                    n.put(f, v);
                }
            }
            for (String f : NAME_SCORES) {
                String v = Shop.given(call.param(f), null);
                if (v != null) {
                    n.put(f, score(v));
                }
            }
            return ok("Nama diubah", null);
        });

        b.on("DELETE", "list-name/{id}", call -> {
            JSONObject n = ownName(b, call);
            if (n == null) {
                return failed("Nama tidak ditemukan");
            }
            b.remove("names", n);
            return ok("Nama dihapus", null);
        });

        // ---- member registration by a member ----

        b.on("POST", "member/sieta", call -> Accounts.create(b, call));

        // "Member" sends email and synergi_number_id, "Konsumen to Member" the email only.
        b.on("POST", "member/synergi", call -> {
            String email = call.param("email");
            String synergi = call.param("synergi_number_id");
            String problem = Accounts.checkNew(b, email, synergi);
            if (b.find("member_requests", "email", email) != null) {
                problem = "Email sudah terdaftar";
            }
            if (problem != null) {
                return failed(problem);
            }
            b.table("member_requests").put(new JSONObject()
                    .put("id", b.nextId("member_requests"))
                    .put("member_id", call.member.getInt("id"))
                    .put("email", email)
                    .put("synergi_number_id", synergi.isEmpty() ? JSONObject.NULL : synergi)
                    .put("type", synergi.isEmpty() ? "Konsumen to Member" : "Member"));
            return ok("Pendaftaran " + email + " terkirim", null);
        });

        // ---- videos ----

        b.on("GET", "category-product/indexAll", call -> {
            JSONArray data = new JSONArray();
            JSONArray categories = b.table("video_categories");
            for (int i = 0; i < categories.length(); i++) {
                data.put(pick(categories.getJSONObject(i), "id", "category"));
            }
            return ok("Kategori", data);
        });

        // Without category_id: every video.
        b.on("GET", "video/share", call -> {
            JSONArray data = new JSONArray();
            JSONArray videos = b.table("videos");
            for (int i = 0; i < videos.length(); i++) {
                JSONObject v = videos.getJSONObject(i);
                if (call.param("category_id").isEmpty() || v.get("category_id").toString().equals(call.param("category_id"))) {
                    data.put(pick(v, "id", "category_id", "title", "video_id", "video_url", "description"));
                }
            }
            return ok("Video", data);
        });
    }

    /** The {id} entry if it is the caller's, else null. */
    static JSONObject ownName(Backend b, Backend.Call call) throws JSONException {
        JSONObject n = b.find("names", "id", call.vars.get("id"));
        return n != null && n.getInt("member_id") == call.member.getInt("id") ? n : null;
    }

    /** A score such as "4.0" or "3.5" as a whole number (half up); 0 if it is no number. */
    static long score(String text) {
        try {
            return Math.round(Double.parseDouble(text));
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
