// Part of the backend stand-in (see Backend.java): orders to fulfil, seller side. The goods invoices
// assigned to a stockist the caller runs: new (unpaid), in process and sent or completed.
package server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static server.Backend.failed;
import static server.Backend.ok;
import static server.Backend.pick;

class Orders {

    /** Days an accepted order has until it must be sent. */
    static final int DAYS_TO_SEND = 3;

    static void register(final Backend b) {
        b.on("GET", "order/index", call -> {
            JSONArray data = new JSONArray();
            for (JSONObject inv : orders(b, call.member, "unpaid")) {
                data.put(buyer(b, inv).put("invoice_no", inv.getInt("id")));
            }
            return ok("Order baru", data);
        });

        b.on("GET", "order/on-process", call -> {
            JSONArray data = new JSONArray();
            for (JSONObject inv : orders(b, call.member, "process")) {
                data.put(buyer(b, inv).put("end_date", inv.getString("end_date")));
            }
            return ok("Order diproses", data);
        });

        b.on("GET", "order/progress", call -> {
            JSONArray data = new JSONArray();
            for (JSONObject inv : orders(b, call.member, "sent", "completed")) {
                data.put(new JSONObject().put("invoice_id", inv.getString("code"))
                        .put("invoice_no", inv.getInt("id")).put("status", inv.getString("status")));
            }
            return ok("Status order", data);
        });

        b.on("PUT", "order/received", call -> {
            JSONObject inv = own(b, call);
            if (inv == null || !inv.getString("status").equals("unpaid")) {
                return failed("Order tidak ditemukan atau bukan order baru");
            }
            inv.put("status", "process").put("end_date", Shop.timestamp(DAYS_TO_SEND));
            return ok("Order diterima", null);
        });

        b.on("PUT", "order/stockist", call -> {
            JSONObject inv = own(b, call);
            JSONObject stockist = b.find("stockists", "id", call.param("stockist_id"));
            if (inv == null) {
                return failed("Order tidak ditemukan");
            }
            if (call.param("stockist_id").isEmpty() || stockist == null) {
                return failed("Pilih stockist tujuan");
            }
            inv.put("stockist_id", stockist.getInt("id"));
            return ok("Order diteruskan ke " + stockist.getString("name"), null);
        });

        b.on("PUT", "order/send", call -> {
            JSONObject inv = own(b, call);
            if (inv == null || !inv.getString("status").equals("process")) {
                return failed("Order tidak ditemukan atau tidak sedang diproses");
            }
            inv.put("status", "sent").put("receipt", call.param("transaction_shipping_id"))
                    .put("courier_name", call.param("courier_name"));
            return ok("Order dikirim", null);
        });
    }

    /** The goods invoices on the stockists the member runs, with one of those statuses. */
    static List<JSONObject> orders(Backend b, JSONObject member, String... statuses) throws JSONException {
        List<JSONObject> found = new ArrayList<>();
        JSONArray invoices = b.table("invoices");
        for (int i = 0; i < invoices.length(); i++) {
            JSONObject inv = invoices.getJSONObject(i);
            if (runs(b, member, inv) && !inv.isNull("transaction_shipping")
                    && Arrays.asList(statuses).contains(inv.getString("status"))) {
                found.add(inv);
            }
        }
        return found;
    }

    /** The invoice whose code is the invoice_id param, if it is on a stockist the caller runs. */
    static JSONObject own(Backend b, Backend.Call call) throws JSONException {
        JSONObject inv = b.find("invoices", "code", call.param("invoice_id"));
        return inv != null && runs(b, call.member, inv) ? inv : null;
    }

    static boolean runs(Backend b, JSONObject member, JSONObject inv) throws JSONException {
        JSONObject stockist = inv.isNull("stockist_id") ? null : b.find("stockists", "id", inv.get("stockist_id"));
        return stockist != null && stockist.getInt("member_id") == member.getInt("id");
    }

    /** A list row: the code and the buyer (a member when member_id is set, else a consumer). */
    static JSONObject buyer(Backend b, JSONObject inv) throws JSONException {
        JSONObject buyer = inv.isNull("member_id")
                ? b.find("consumers", "id", inv.get("consumer_id"))
                : b.find("members", "id", inv.get("member_id"));
        return pick(buyer, "name", "photo").put("consumer_id", inv.get("consumer_id"))
                .put("invoice_id", inv.getString("code"));
    }
}
