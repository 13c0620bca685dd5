// Part of the backend stand-in (see Backend.java): prospects. A prospect is a consumer (seed ids
// 201-299) with questionnaire answers and behaviour counts; its row in "prospects" says whose list
// (status "list") or pending list ("pending") it is in, or that it is new and unclaimed ("new").
package server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import static server.Backend.failed;
import static server.Backend.ok;

class Prospects {

    static final String[] COUNTS = {"count_video", "count_article", "count_program", "count_buy_product",
            "count_buy_program", "count_buy_tiket", "count_point"};

    static void register(final Backend b) {
        b.on("GET", "proscpect", call -> ok("Prospect", list(b, "list", call.member.get("id"))));
        b.on("GET", "proscpect/index", call -> ok("Prospect", list(b, "new", null)));
        b.on("GET", "proscpect/index-lbs", call -> ok("Prospect", list(b, "pending", call.member.get("id"))));

        b.on("POST", "proscpect", call -> {
            JSONObject p = b.find("prospects", "consumer_id", call.param("consumer_id"));
            if (p == null || !p.getString("status").equals("new")) {
                return failed("Prospect sudah diambil");
            }
            p.put("status", "list").put("member_id", call.member.get("id"));
            return ok("Prospect masuk ke list Anda", null);
        });

        b.on("POST", "proscpect/approve", call -> {
            JSONObject p = b.find("prospects", "consumer_id", call.param("consumer_id"));
            if (p == null || !p.getString("status").equals("pending")
                    || !p.get("member_id").toString().equals(call.member.get("id").toString())) {
                return failed("Prospect tidak menunggu persetujuan Anda");
            }
            p.put("status", "list");
            return ok("Prospect disetujui", null);
        });

        b.on("GET", "profile/{consumer_id}", call -> {
            JSONObject c = b.find("consumers", "id", call.vars.get("consumer_id"));
            if (c == null) {
                return failed("Konsumen tidak ditemukan");
            }
            JSONArray questioner = new JSONArray();
            JSONArray answers = c.optJSONArray("answers");
            for (int i = 0; answers != null && i < answers.length(); i++) {
                JSONObject a = answers.getJSONObject(i);
                JSONObject q = b.find("questions", "id", a.get("question_id"));
                questioner.put(new JSONObject().put("id", q.get("id")).put("question", q.get("question"))
                        .put("pivot", new JSONObject().put("consumer_id", c.get("id"))
                                .put("question_id", q.get("id")).put("answer", a.get("answer"))));
            }
            return ok("Profil", Backend.pick(c, "id", "name", "photo", "email", "phone", "address", "birthday",
                    "city_name", "province_name").put("questioner", questioner));
        });

        b.on("GET", "proscpect/count-behavior/{consumer_id}", call -> {
            JSONObject c = b.find("consumers", "id", call.vars.get("consumer_id"));
            if (c == null) {
                return failed("Konsumen tidak ditemukan");
            }
            JSONObject behavior = c.optJSONObject("behavior");
            JSONObject data = new JSONObject();
            for (String count : COUNTS) {
                data.put(count, behavior == null ? 0 : behavior.optInt(count));
            }
            return ok("Behavior", data);
        });
    }

    /** The prospects with that status (and member, unless null), as the three lists show them. */
    private static JSONArray list(Backend b, String status, Object memberId) throws JSONException {
        JSONArray data = new JSONArray();
        for (JSONObject p : b.where("prospects", "status", status)) {
            if (memberId == null || p.get("member_id").toString().equals(memberId.toString())) {
                JSONObject c = b.find("consumers", "id", p.get("consumer_id"));
                data.put(new JSONObject().put("consumer_id", c.get("id")).put("name", c.get("name"))
                        .put("photo", c.get("photo")));
            }
        }
        return data;
    }
}
