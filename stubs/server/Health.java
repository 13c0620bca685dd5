// Part of the backend stand-in (see Backend.java): the caller's health parties, the health events
// with their registration (an unpaid ticket invoice), and Home's banners.
package server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import static server.Backend.failed;
import static server.Backend.ok;
import static server.Backend.pick;

class Health {

    static void register(final Backend b) throws JSONException {
        b.on("GET", "health-party/index", call -> {
            JSONArray data = new JSONArray();
            for (JSONObject p : b.where("health_parties", "member_id", call.member.getInt("id"))) {
                data.put(pick(p, "id", "program_name", "day", "frequency_activity"));
            }
            return ok("Health party", data);
        });

        // city and province carry the ids, as the app sends them back under city_id and province_id.
        b.on("GET", "health-party/{id}", call -> {
            JSONObject p = ownParty(b, call);
            if (p == null) {
                return failed("Health party tidak ditemukan");
            }
            return ok("Health party", pick(p, "id", "program_name", "address", "phone", "frequency_activity", "day")
                    .put("city", p.get("city_id")).put("province", p.get("province_id")));
        });

        b.on("PUT", "health-party/{id}", call -> {
            JSONObject p = ownParty(b, call);
            if (p == null) {
                return failed("Health party tidak ditemukan");
            }
            JSONObject city = b.find("cities", "city_id", call.param("city_id"));
            if (city == null || !city.getString("province_id").equals(call.param("province_id"))) {
                return failed("Kota tidak dikenal");
            }
            for (String f : new String[]{"program_name", "day", "frequency_activity", "address", "phone",
                    "province_id", "city_id"}) {
                p.put(f, call.param(f));
            }
            return ok("Health party berhasil diperbarui", null);
        });

        b.on("GET", "health-event/{event_id}", call -> {
            JSONObject e = b.find("health_events", "id", call.vars.get("event_id"));
            if (e == null) {
                return failed("Event tidak ditemukan");
            }
            return ok("Event", pick(e, "id", "name", "description", "price", "province_name", "city_name", "image"));
        });

        // Participants arrive as participants[i][field], i from 0; they become one unpaid ticket invoice.
        b.on("POST", "health-event/{event_id}/register", call -> {
            JSONObject e = b.find("health_events", "id", call.vars.get("event_id"));
            if (e == null) {
                return failed("Event tidak ditemukan");
            }
            JSONArray participants = new JSONArray();
            for (int i = 0; call.params.containsKey("participants[" + i + "][name]"); i++) {
                JSONObject one = new JSONObject();
                for (String f : new String[]{"name", "synergi_number_id", "sponsor_number_id", "gender", "domicile"}) {
                    one.put(f, call.param("participants[" + i + "][" + f + "]"));
                }
                participants.put(one);
            }
            if (participants.length() == 0) {
                return failed("Peserta belum diisi");
            }
            int id = b.nextId("invoices");
            String code = String.format("INV-%04d", id);
            b.table("invoices").put(new JSONObject()
                    .put("id", id)
                    .put("code", code)
                    .put("member_id", call.member.getInt("id"))
                    .put("consumer_id", call.member.getInt("id"))
                    .put("stockist_id", JSONObject.NULL)
                    .put("status", "unpaid")
                    .put("created_at", Shop.timestamp(0))
                    .put("end_date", JSONObject.NULL)
                    .put("receipt", "")
                    .put("courier_name", "")
                    .put("point_used", 0)
                    .put("transaction_shipping", JSONObject.NULL)
                    .put("details", new JSONArray())
                    .put("invoice_ticket_detail", new JSONObject()
                            .put("event", pick(e, "id", "name", "price"))
                            .put("quantity", participants.length()))
                    .put("participants", participants)
                    .put("total_netto", e.getInt("price") * participants.length()));
            return ok("Pendaftaran berhasil, silakan bayar tiket " + code, new JSONObject().put("invoice_id", code));
        });

        b.on("GET", "banner", call -> {
            JSONArray data = new JSONArray();
            JSONArray banners = b.table("banners");
            for (int i = 0; i < banners.length(); i++) {
                data.put(pick(banners.getJSONObject(i), "image", "link"));
            }
            return ok("Banner", data);
        });
    }

    /** The {id} party if it is the caller's, else null. */
    static JSONObject ownParty(Backend b, Backend.Call call) throws JSONException {
        JSONObject p = b.find("health_parties", "id", call.vars.get("id"));
        return p != null && p.getInt("member_id") == call.member.getInt("id") ? p : null;
    }
}
