// Part of the backend stand-in (see Backend.java): CV requests. Per caller and stockist: purchase
// lines (cv_purchases, CV per unit from the product) and CV requests (cv_requests: open, request or
// completed) whose cv_details allocate units of those products to a member.
package server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static server.Backend.failed;
import static server.Backend.ok;

class CvRequests {

    static void register(final Backend b) throws JSONException {
        b.on("GET", "cv-request/list-stockist-cv", call -> {
            JSONArray data = new JSONArray();
            JSONArray stockists = b.table("stockists");
            for (int i = 0; i < stockists.length(); i++) {
                JSONObject s = stockists.getJSONObject(i);
                if (!purchases(b, call.member, s).isEmpty()) {
                    data.put(new JSONObject()
                            .put("stockist_id", s.getInt("id"))
                            .put("stockist_name", s.getString("name"))
                            .put("total_cv", totalCv(b, call.member, s)));
                }
            }
            return ok("CV per stockist", data);
        });

        b.on("GET", "cv-request/total", call -> {
            int total = 0;
            JSONArray stockists = b.table("stockists");
            for (int i = 0; i < stockists.length(); i++) {
                total += totalCv(b, call.member, stockists.getJSONObject(i));
            }
            return ok("Total CV", new JSONObject().put("total_cv", total));
        });

        b.on("GET", "cv-request/purchase-detail/{stockist_id}", call -> {
            JSONObject s = b.find("stockists", "id", call.vars.get("stockist_id"));
            if (s == null) {
                return failed("Stockist tidak dikenal");
            }
            JSONArray lines = new JSONArray();
            for (JSONObject line : purchases(b, call.member, s)) {
                lines.put(new JSONObject()
                        .put("invoice_detail_id", line.getInt("id"))
                        .put("invoice_date", line.getString("date"))
                        .put("product", product(b, line).getString("name"))
                        .put("quantity", line.getInt("quantity"))
                        .put("price", line.getInt("price")));
            }
            boolean history = false;
            boolean open = false;
            for (JSONObject r : requests(b, call.member, s)) {
                history |= !r.getString("status").equals("open");
                open |= r.getString("status").equals("open");
            }
            return ok("Pembelian", new JSONObject()
                    .put("invoice_details", lines)
                    .put("stockist_name", s.getString("name"))
                    .put("total_cv", totalCv(b, call.member, s))
                    .put("btn_history", history)
                    .put("btn_request", open || !stock(b, call.member, s).isEmpty()));
        });

        b.on("POST", "cv-request/request-detail", call -> {
            JSONObject s = b.find("stockists", "id", call.param("stockist_id"));
            if (s == null) {
                return failed("Stockist tidak dikenal");
            }
            JSONObject r = openRequest(b, call.member, s);
            JSONArray details = new JSONArray();
            for (JSONObject d : b.where("cv_details", "cv_request_id", r.getInt("id"))) {
                JSONArray products = new JSONArray();
                JSONArray items = d.getJSONArray("products");
                for (int i = 0; i < items.length(); i++) {
                    products.put(new JSONObject()
                            .put("from_product", product(b, items.getJSONObject(i)).getString("name"))
                            .put("qty", items.getJSONObject(i).getInt("qty")));
                }
                details.put(new JSONObject()
                        .put("id", d.getInt("id"))
                        .put("member_id", d.getString("member_id"))
                        .put("peruntukan_cv", d.getString("peruntukan_cv"))
                        .put("products", products));
            }
            return ok("Request CV", new JSONObject()
                    .put("cv_request_id", r.getInt("id"))
                    .put("total_request_cv", requestCv(b, r))
                    .put("cv_details", details));
        });

        b.on("PUT", "cv-request/send-request/{id}", call -> {
            JSONObject r = ownRequest(b, call, call.vars.get("id"));
            if (r == null || !r.getString("status").equals("open")) {
                return failed("Request tidak ditemukan");
            }
            if (b.where("cv_details", "cv_request_id", r.getInt("id")).isEmpty()) {
                return failed("Request masih kosong");
            }
            r.put("status", "request").put("date", Shop.timestamp(0).substring(0, 10));
            return ok("Request terkirim", null);
        });

        b.on("DELETE", "cv-request/{cv_detail_id}", call -> {
            JSONObject r = ownRequest(b, call, call.param("cv_request_id"));
            JSONObject d = b.find("cv_details", "id", call.vars.get("cv_detail_id"));
            if (r == null || !r.getString("status").equals("open") || d == null
                    || d.getInt("cv_request_id") != r.getInt("id")) {
                return failed("Detail tidak ditemukan");
            }
            b.remove("cv_details", d);
            return ok("Detail dihapus", null);
        });

        b.on("POST", "cv-request/history", call -> {
            JSONObject s = b.find("stockists", "id", call.param("stockist_id"));
            JSONArray data = new JSONArray();
            if (s != null) {
                for (JSONObject r : requests(b, call.member, s)) {
                    if (r.getString("status").equals(call.param("status"))) {
                        data.put(new JSONObject()
                                .put("cv_request_id", r.getInt("id"))
                                .put("total_request_cv", requestCv(b, r))
                                .put("cv_request_date", r.get("date")));
                    }
                }
            }
            return ok("History", data);
        });

        b.on("GET", "cv-request/stock", call -> {
            JSONObject s = b.find("stockists", "id", call.param("stockist_id"));
            if (s == null) {
                return failed("Stockist tidak dikenal");
            }
            JSONArray data = new JSONArray();
            for (Map.Entry<Integer, Integer> left : stock(b, call.member, s).entrySet()) {
                JSONObject p = b.find("products", "id", left.getKey());
                data.put(new JSONObject()
                        .put("id", left.getKey())
                        .put("name", p.getString("name"))
                        .put("qty", left.getValue())
                        .put("cv", p.getInt("cv")));
            }
            return ok("Stock", data);
        });

        b.on("POST", "cv-request", call -> {
            JSONObject s = b.find("stockists", "id", call.param("stockist_id"));
            if (s == null) {
                return failed("Stockist tidak dikenal");
            }
            if (call.param("member_id").trim().isEmpty()) {
                return failed("Member ID tidak boleh kosong");
            }
            Map<Integer, Integer> stock = stock(b, call.member, s);
            JSONArray products = new JSONArray();
            for (int i = 0; call.params.containsKey("items[" + i + "][id]"); i++) {
                int id = Shop.whole(call.param("items[" + i + "][id]"));
                int qty = Shop.whole(call.param("items[" + i + "][qty]"));
                if (qty < 1 || qty > stock.getOrDefault(id, 0)) {
                    return failed("Qty tidak mencukupi");
                }
                stock.put(id, stock.get(id) - qty);
                products.put(new JSONObject().put("product_id", id).put("qty", qty));
            }
            if (products.length() == 0) {
                return failed("Pilih produk terlebih dahulu");
            }
            b.table("cv_details").put(new JSONObject()
                    .put("id", b.nextId("cv_details"))
                    .put("cv_request_id", openRequest(b, call.member, s).getInt("id"))
                    .put("member_id", call.param("member_id").trim())
                    .put("peruntukan_cv", call.param("peruntukan_cv").trim())
                    .put("products", products));
            return ok("Request CV ditambahkan", null);
        });
    }

    static JSONObject product(Backend b, JSONObject line) throws JSONException {
        return b.find("products", "id", line.get("product_id"));
    }

    /** The caller's rows of that table at that stockist. */
    static List<JSONObject> mine(Backend b, String table, JSONObject member, JSONObject stockist) throws JSONException {
        List<JSONObject> rows = b.where(table, "member_id", member.getInt("id"));
        rows.removeIf(row -> row.optInt("stockist_id") != stockist.optInt("id"));
        return rows;
    }

    static List<JSONObject> purchases(Backend b, JSONObject member, JSONObject stockist) throws JSONException {
        return mine(b, "cv_purchases", member, stockist);
    }

    static List<JSONObject> requests(Backend b, JSONObject member, JSONObject stockist) throws JSONException {
        return mine(b, "cv_requests", member, stockist);
    }

    /** Σ quantity × cv of the caller's purchase lines at that stockist. */
    static int totalCv(Backend b, JSONObject member, JSONObject stockist) throws JSONException {
        int total = 0;
        for (JSONObject line : purchases(b, member, stockist)) {
            total += line.getInt("quantity") * product(b, line).getInt("cv");
        }
        return total;
    }

    /** Σ qty × cv over the request's details. */
    static int requestCv(Backend b, JSONObject request) throws JSONException {
        int total = 0;
        for (JSONObject d : b.where("cv_details", "cv_request_id", request.getInt("id"))) {
            JSONArray items = d.getJSONArray("products");
            for (int i = 0; i < items.length(); i++) {
                total += items.getJSONObject(i).getInt("qty") * product(b, items.getJSONObject(i)).getInt("cv");
            }
        }
        return total;
    }

    /** Product id → units bought at that stockist and not yet in any of the caller's requests (only those left). */
    static Map<Integer, Integer> stock(Backend b, JSONObject member, JSONObject stockist) throws JSONException {
        Map<Integer, Integer> left = new LinkedHashMap<>();
        for (JSONObject line : purchases(b, member, stockist)) {
            left.merge(line.getInt("product_id"), line.getInt("quantity"), Integer::sum);
        }
        for (JSONObject r : requests(b, member, stockist)) {
            for (JSONObject d : b.where("cv_details", "cv_request_id", r.getInt("id"))) {
                JSONArray items = d.getJSONArray("products");
                for (int i = 0; i < items.length(); i++) {
                    left.merge(items.getJSONObject(i).getInt("product_id"), -items.getJSONObject(i).getInt("qty"), Integer::sum);
                }
            }
        }
        left.values().removeIf(qty -> qty <= 0);
        return left;
    }

    /** The caller's open request at that stockist, created empty if there is none. */
    static JSONObject openRequest(Backend b, JSONObject member, JSONObject stockist) throws JSONException {
        for (JSONObject r : requests(b, member, stockist)) {
            if (r.getString("status").equals("open")) {
                return r;
            }
        }
        JSONObject r = new JSONObject()
                .put("id", b.nextId("cv_requests"))
                .put("member_id", member.getInt("id"))
                .put("stockist_id", stockist.getInt("id"))
                .put("status", "open")
                .put("date", JSONObject.NULL);
        b.table("cv_requests").put(r);
        return r;
    }

    /** That request if it is the caller's, else null. */
    static JSONObject ownRequest(Backend b, Backend.Call call, String id) throws JSONException {
        JSONObject r = b.find("cv_requests", "id", id);
        return r != null && r.getInt("member_id") == call.member.getInt("id") ? r : null;
    }
}
