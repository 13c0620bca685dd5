// Part of the backend stand-in (see Backend.java): the caller's downlines (members whose sponsor is the
// caller), their business schedule with monthly target and name-list text, and their consultation requests.
package server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import static server.Backend.failed;
import static server.Backend.ok;
import static server.Backend.pick;

class Downlines {

    static void register(final Backend b) throws JSONException {
        // JSON can't say "this month" or "next month", so seed rows carry activity_month (months from
        // now) and, for dated rows, activity_day; they become month (yyyy-MM) and activity_date
        // (yyyy-MM-dd) here, once, as the seed loads.
        for (String table : new String[] {"schedules", "business_targets", "consultation_requests"}) {
            JSONArray rows = b.table(table);
            for (int i = 0; i < rows.length(); i++) {
                JSONObject row = rows.getJSONObject(i);
                if (row.has("activity_month")) {
                    Calendar c = Calendar.getInstance();
                    c.set(Calendar.DAY_OF_MONTH, 1);
                    c.add(Calendar.MONTH, row.getInt("activity_month"));
                    String month = new SimpleDateFormat("yyyy-MM").format(c.getTime());
                    if (row.has("activity_day")) {
                        row.put("activity_date", month + String.format("-%02d", row.getInt("activity_day")));
                        row.remove("activity_day");
                    } else {
                        row.put("month", month);
                    }
                    row.remove("activity_month");
                }
            }
        }

        b.on("GET", "downline/index", call -> {
            JSONArray data = new JSONArray();
            for (JSONObject m : b.where("members", "sponsor_id", call.member.getInt("id"))) {
                data.put(pick(m, "name", "photo").put("consumer_id", m.getInt("id")));
            }
            return ok("Downline", data);
        });

        b.on("GET", "downline/{consumer_id}", call -> {
            JSONObject m = downline(b, call.member, call.vars.get("consumer_id"));
            if (m == null) {
                return failed("Downline tidak ditemukan");
            }
            return ok("Downline", pick(m, "name", "number_id", "sponsor_number_id", "photo", "email")
                    .put("consumer_id", m.getInt("id")));
        });

        b.on("GET", "downline/request/{consumer_id}", call -> {
            JSONObject m = downline(b, call.member, call.vars.get("consumer_id"));
            if (m == null) {
                return failed("Downline tidak ditemukan");
            }
            JSONArray data = new JSONArray();
            for (JSONObject r : sorted(b.where("consultation_requests", "member_id", m.getInt("id")))) {
                data.put(pick(r, "id", "activity_date", "type"));
            }
            return ok("Permintaan konsultasi", data);
        });

        b.on("PUT", "downline/business-schedule/{consumer_id}", call -> {
            JSONObject m = downline(b, call.member, call.vars.get("consumer_id"));
            if (m == null) {
                return failed("Downline tidak ditemukan");
            }
            String month = call.param("date");
            JSONArray entries = new JSONArray();
            for (JSONObject s : sorted(b.where("schedules", "member_id", m.getInt("id")))) {
                if (s.getString("activity_date").startsWith(month + "-")) {
                    entries.put(pick(s, "id", "activity_date", "type"));
                }
            }
            JSONObject data = new JSONObject();
            if (entries.length() > 0) {
                JSONObject target = null;
                for (JSONObject t : b.where("business_targets", "member_id", m.getInt("id"))) {
                    if (t.getString("month").equals(month)) {
                        target = t;
                    }
                }
                data.put("monthly_business_targets", target == null ? "" : target.getString("monthly_business_targets"))
                        .put("mahkota_name_list", target == null ? "" : target.getString("mahkota_name_list"))
                        .put("jadwal_bulan_ini", entries);
            }
            return ok("Jadwal bisnis", data);
        });

        b.on("GET", "downline/business-schedule/detail/{id}", call -> {
            JSONObject s = b.find("schedules", "id", call.vars.get("id"));
            if (s == null || downline(b, call.member, s.get("member_id")) == null) {
                return failed("Jadwal tidak ditemukan");
            }
            return ok("Jadwal", pick(s, "id", "activity_date", "type", "note"));
        });
    }

    /** The member with that id if the caller sponsors it, else null. */
    static JSONObject downline(Backend b, JSONObject caller, Object id) throws JSONException {
        JSONObject m = b.find("members", "id", id);
        return m != null && m.optInt("sponsor_id", -1) == caller.getInt("id") ? m : null;
    }

    /** The rows by activity_date, earliest first. */
    static List<JSONObject> sorted(List<JSONObject> rows) {
        Collections.sort(rows, (x, y) -> x.optString("activity_date").compareTo(y.optString("activity_date")));
        return rows;
    }
}
