// Part of the backend stand-in (see Backend.java): the caller's organizer activities (training,
// meeting, health event) with their day, hours, place and description.
package server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import static server.Backend.failed;
import static server.Backend.ok;
import static server.Backend.pick;

class Organizers {

    static final String[] FIELDS = {"activity_title", "activity_date", "of_hours", "until_what_time",
            "address", "description", "acivity"};

    static void register(final Backend b) throws JSONException {
        // As in Downlines.java, seed activities carry activity_month (months from now) and
        // activity_day; they become activity_date (yyyy-MM-dd) here, once, as the seed loads.
        JSONArray seed = b.table("activities");
        for (int i = 0; i < seed.length(); i++) {
            JSONObject a = seed.getJSONObject(i);
            Calendar c = Calendar.getInstance();
            c.set(Calendar.DAY_OF_MONTH, 1);
            c.add(Calendar.MONTH, a.getInt("activity_month"));
            a.put("activity_date", new SimpleDateFormat("yyyy-MM").format(c.getTime())
                    + String.format("-%02d", a.getInt("activity_day")));
            a.remove("activity_month");
            a.remove("activity_day");
        }

        // date is a month, yyyy-MM: one row per activity in it.
        b.on("GET", "organizer/schedule", call -> {
            JSONArray data = new JSONArray();
            for (JSONObject a : own(b, call)) {
                if (a.getString("activity_date").startsWith(call.param("date") + "-")) {
                    data.put(pick(a, "id", "activity_date"));
                }
            }
            return ok("Jadwal", data);
        });

        b.on("POST", "organizer/schedule", call -> {
            JSONArray data = new JSONArray();
            for (JSONObject a : own(b, call)) {
                if (a.getString("activity_date").equals(call.param("activity_date"))) {
                    data.put(pick(a, FIELDS).put("id", a.get("id")));
                }
            }
            return ok("Kegiatan", data);
        });

        b.on("POST", "organizer", call -> {
            JSONObject a = new JSONObject().put("id", b.nextId("activities")).put("member_id", call.member.getInt("id"));
            String problem = fill(a, call);
            if (problem != null) {
                return failed(problem);
            }
            b.table("activities").put(a);
            return ok("Kegiatan tersimpan", null);
        });

        b.on("PUT", "organizer/{id}", call -> {
            JSONObject a = ownActivity(b, call);
            if (a == null) {
                return failed("Kegiatan tidak ditemukan");
            }
            JSONObject changed = new JSONObject();
            String problem = fill(changed, call);
            if (problem != null) {
                return failed(problem);
            }
            for (String f : FIELDS) {
                a.put(f, changed.get(f));
            }
            return ok("Kegiatan diubah", null);
        });

        b.on("DELETE", "organizer/{id}", call -> {
            JSONObject a = ownActivity(b, call);
            if (a == null) {
                return failed("Kegiatan tidak ditemukan");
            }
            b.remove("activities", a);
            return ok("Kegiatan dihapus", null);
        });
    }

    /** Puts the call's fields into the activity; the reason when one is missing or wrong, else null. */
    static String fill(JSONObject a, Backend.Call call) throws JSONException {
        for (String f : FIELDS) {
            a.put(f, call.param(f).trim());
        }
        if (a.getString("activity_title").isEmpty()) {
            return "Judul wajib diisi";
        }
        if (!a.getString("activity_date").matches("\\d{4}-\\d{2}-\\d{2}")
                || !a.getString("of_hours").matches("\\d{2}:\\d{2}") || !a.getString("until_what_time").matches("\\d{2}:\\d{2}")) {
            return "Tanggal dan jam wajib diisi";
        }
        if (!Arrays.asList("Training", "Meeting", "Health Event").contains(a.getString("acivity"))) {
            return "Jenis kegiatan tidak dikenal";
        }
        return null;
    }

    /** The caller's activities by day and start hour. */
    static List<JSONObject> own(Backend b, Backend.Call call) throws JSONException {
        List<JSONObject> rows = b.where("activities", "member_id", call.member.getInt("id"));
        Collections.sort(rows, (x, y) -> (x.optString("activity_date") + x.optString("of_hours"))
                .compareTo(y.optString("activity_date") + y.optString("of_hours")));
        return rows;
    }

    /** The {id} activity if it is the caller's, else null. */
    static JSONObject ownActivity(Backend b, Backend.Call call) throws JSONException {
        JSONObject a = b.find("activities", "id", call.vars.get("id"));
        return a != null && a.getInt("member_id") == call.member.getInt("id") ? a : null;
    }
}
