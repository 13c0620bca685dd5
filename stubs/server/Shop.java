// Part of the backend stand-in (see Backend.java): the shop. Products, the caller's cart with points,
// shipping cost and checkout, stockists, the caller's invoices (buyer side) and the caller's name list.
package server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import static server.Backend.failed;
import static server.Backend.ok;
import static server.Backend.pick;

class Shop {

    /** Rupiah taken off the netto total per point used. */
    static final int POINT_VALUE = 1000;
    /** Points one cart row may use at most. */
    static final int MAX_POINT = 50;
    /** The fixed fee the screens add to every goods order. */
    static final int FEE = 4900;

    static void register(final Backend b) throws JSONException {
        // JSON can't say "a few days from now", so a seed invoice carries end_date_days instead of
        // end_date; it is turned into end_date = now + that many days here, once, as the seed loads.
        JSONArray invoices = b.table("invoices");
        for (int i = 0; i < invoices.length(); i++) {
            JSONObject inv = invoices.getJSONObject(i);
            if (inv.has("end_date_days")) {
                inv.put("end_date", timestamp(inv.getInt("end_date_days")));
                inv.remove("end_date_days");
            }
        }

        // ---- products ----

        b.on("GET", "product/index", call -> {
            JSONArray data = new JSONArray();
            JSONArray products = b.table("products");
            for (int i = 0; i < products.length(); i++) {
                data.put(pick(products.getJSONObject(i), "id", "name", "image"));
            }
            return ok("Produk", data);
        });

        b.on("GET", "product/{id}", call -> {
            JSONObject p = b.find("products", "id", call.vars.get("id"));
            if (p == null) {
                return failed("Produk tidak ditemukan");
            }
            return ok("Produk", pick(p, "id", "name", "image", "description", "price_reguler", "product_code"));
        });

        b.on("GET", "stockist/index", call -> {
            JSONArray data = new JSONArray();
            JSONArray stockists = b.table("stockists");
            for (int i = 0; i < stockists.length(); i++) {
                data.put(pick(stockists.getJSONObject(i), "id", "name", "city_id"));
            }
            return ok("Stockist", data);
        });

        // ---- cart ----

        b.on("POST", "carts", call -> {
            JSONObject p = b.find("products", "product_code", call.param("product_code"));
            if (p == null) {
                return failed("Produk tidak ditemukan");
            }
            int qty = whole(call.param("qty"));
            if (qty < 1) {
                return failed("Jumlah tidak valid");
            }
            for (JSONObject row : cart(b, call.member)) {
                if (row.getInt("product_id") == p.getInt("id")) {
                    row.put("qty", row.getInt("qty") + qty);
                    return ok(p.getString("name") + " ditambahkan ke keranjang", null);
                }
            }
            b.table("carts").put(new JSONObject()
                    .put("id", b.nextId("carts"))
                    .put("member_id", call.member.getInt("id"))
                    .put("product_id", p.getInt("id"))
                    .put("qty", qty)
                    .put("point_used", 0));
            return ok(p.getString("name") + " ditambahkan ke keranjang", null);
        });

        b.on("GET", "carts/index", call -> {
            JSONArray carts = new JSONArray();
            for (JSONObject row : cart(b, call.member)) {
                JSONObject p = b.find("products", "id", row.get("product_id"));
                carts.put(new JSONObject()
                        .put("id", row.getInt("id"))
                        .put("product_id", p.getInt("id"))
                        .put("product_name", p.getString("name"))
                        .put("price_reguler", p.getInt("price_reguler"))
                        .put("qty", row.getInt("qty"))
                        .put("point_used", row.getInt("point_used"))
                        .put("typePoint", p.getBoolean("typePoint")));
            }
            return ok("Keranjang", new JSONObject()
                    .put("carts", carts)
                    .put("total_price_netto", netto(b, call.member)));
        });

        b.on("PUT", "carts/{cart_id}", call -> {
            JSONObject row = ownRow(b, call);
            int qty = whole(call.param("qty"));
            if (row == null) {
                return failed("Item keranjang tidak ditemukan");
            }
            if (qty < 0) {
                return failed("Jumlah tidak valid");
            }
            if (qty == 0) {
                b.remove("carts", row);
                return ok("Item dihapus", null);
            }
            row.put("qty", qty);
            return ok("Jumlah diubah", null);
        });

        b.on("DELETE", "carts/{cart_id}", call -> {
            JSONObject row = ownRow(b, call);
            if (row == null) {
                return failed("Item keranjang tidak ditemukan");
            }
            b.remove("carts", row);
            return ok("Item dihapus", null);
        });

        b.on("POST", "carts/use-point", call -> {
            JSONObject row = b.find("carts", "id", call.param("id"));
            if (row == null || row.getInt("member_id") != call.member.getInt("id")) {
                return failed("Item keranjang tidak ditemukan");
            }
            if (!b.find("products", "id", row.get("product_id")).getBoolean("typePoint")) {
                return failed("Produk ini tidak bisa memakai point");
            }
            int point = whole(call.param("point_used"));
            if (point < 0 || point > MAX_POINT) {
                return failed("Point harus antara 0 dan " + MAX_POINT);
            }
            int others = pointsUsed(b, call.member) - row.getInt("point_used");
            if (others + point > call.member.getInt("point")) {
                return failed("Point tidak cukup, sisa point anda " + call.member.getInt("point"));
            }
            row.put("point_used", point);
            return ok("Point digunakan", null);
        });

        b.on("POST", "carts/shipping-cost", call -> {
            Delivery d = delivery(b, call);
            if (d.problem != null) {
                return failed(d.problem);
            }
            JSONArray costs = new JSONArray();
            JSONArray rates = b.table("shipping_rates");
            for (int i = 0; i < rates.length(); i++) {
                JSONObject rate = rates.getJSONObject(i);
                costs.put(new JSONObject()
                        .put("service", rate.getString("service"))
                        .put("description", rate.getString("description"))
                        .put("cost", new JSONArray().put(new JSONObject()
                                .put("value", cost(b, d, rate))
                                .put("etd", rate.getString("etd"))
                                .put("note", ""))));
            }
            return ok("Ongkos kirim", new JSONObject().put("costs", costs));
        });

        b.on("POST", "carts/checkout", call -> {
            Delivery d = delivery(b, call);
            if (d.problem != null) {
                return failed(d.problem);
            }
            JSONObject rate = null;
            JSONArray rates = b.table("shipping_rates");
            for (int i = 0; i < rates.length(); i++) {
                if (rates.getJSONObject(i).getString("service").equalsIgnoreCase(call.param("service"))) {
                    rate = rates.getJSONObject(i);
                }
            }
            if (rate == null) {
                return failed("Layanan pengiriman tidak dikenal");
            }
            int points = pointsUsed(b, call.member);
            if (points > call.member.getInt("point")) {
                return failed("Point tidak cukup, sisa point anda " + call.member.getInt("point"));
            }
            JSONArray details = new JSONArray();
            for (JSONObject row : d.cart) {
                JSONObject p = b.find("products", "id", row.get("product_id"));
                details.put(new JSONObject()
                        .put("id", p.getInt("id"))
                        .put("name", p.getString("name"))
                        .put("price_reguler", p.getInt("price_reguler"))
                        .put("quantity", row.getInt("qty")));
            }
            int shippingCost = cost(b, d, rate);
            int total = netto(b, call.member) + shippingCost + FEE;
            int id = b.nextId("invoices");
            String code = String.format("INV-%04d", id);
            b.table("invoices").put(new JSONObject()
                    .put("id", id)
                    .put("code", code)
                    .put("member_id", call.member.getInt("id"))
                    .put("consumer_id", call.member.getInt("id"))
                    .put("stockist_id", d.stockist.getInt("id"))
                    .put("status", "unpaid")
                    .put("created_at", timestamp(0))
                    .put("end_date", JSONObject.NULL)
                    .put("receipt", "")
                    .put("courier_name", "")
                    .put("point_used", points)
                    .put("transaction_shipping", new JSONObject()
                            .put("receiver_name", d.name)
                            .put("destination_address", d.address)
                            .put("receiver_phone", d.phone)
                            .put("destination_province", d.province.getString("province"))
                            .put("destination_city", d.city.getString("type") + " " + d.city.getString("city_name"))
                            .put("destination_postal_code", d.postalCode)
                            .put("courier", call.param("courier").toUpperCase())
                            .put("service", rate.getString("service"))
                            .put("shipping_cost", shippingCost))
                    .put("details", details)
                    .put("total_netto", total));
            call.member.put("point", call.member.getInt("point") - points);
            for (JSONObject row : d.cart) {
                b.remove("carts", row);
            }
            return ok("Checkout berhasil", new JSONObject().put("transaction_details",
                    new JSONObject().put("order_id", code).put("gross_amount", total)));
        });

        // ---- invoices (buyer side) ----

        b.on("GET", "invoice/index", call -> {
            String status = call.param("status");
            if (!status.isEmpty() && !status.equals("progress") && !status.equals("completed")) {
                return failed("Status tidak dikenal");
            }
            List<JSONObject> mine = b.where("invoices", "member_id", call.member.getInt("id"));
            // Newest first.
            Collections.sort(mine, (x, y) -> y.optString("created_at").compareTo(x.optString("created_at")));
            JSONArray data = new JSONArray();
            for (JSONObject inv : mine) {
                boolean completed = inv.getString("status").equals("completed");
                if (status.isEmpty() || completed == status.equals("completed")) {
                    data.put(pick(inv, "id", "code", "status", "total_netto", "created_at"));
                }
            }
            return ok("Invoice", data);
        });

        b.on("GET", "invoice/{id}", call -> {
            JSONObject inv = b.find("invoices", "id", call.vars.get("id"));
            if (inv == null || !mayRead(b, call.member, inv)) {
                return failed("Invoice tidak ditemukan");
            }
            JSONObject data = pick(inv, "id", "code", "status", "member_id", "consumer_id", "stockist_id",
                    "total_netto", "created_at", "end_date", "receipt", "courier_name", "point_used",
                    "transaction_shipping", "details", "invoice_ticket_detail");
            // One shipping record per goods invoice, so its id is the invoice's; tickets ship nothing.
            data.put("transaction_shipping_id", inv.isNull("transaction_shipping") ? JSONObject.NULL : inv.get("id"));
            return ok("Invoice", data);
        });

        // ---- name list ----

        b.on("GET", "list-name/index", call -> {
            JSONArray data = new JSONArray();
            for (JSONObject n : b.where("names", "member_id", call.member.getInt("id"))) {
                data.put(pick(n, "id", "name", "mobile", "email",
                        "financial_score", "healthy_score", "business_score"));
            }
            return ok("Daftar nama", data);
        });
    }

    /** Where and how a cart goes: the params of shipping-cost and checkout, checked. */
    static class Delivery {
        String problem;
        List<JSONObject> cart;
        JSONObject stockist, origin, city, province;
        String name, phone, address, postalCode;
    }

    /**
     * Reads courier, stockist_id and the address (the profile's for default_address Y, the params for N;
     * empty or "null" params fall back to the member's name and the city's postal code).
     */
    static Delivery delivery(Backend b, Backend.Call call) throws JSONException {
        Delivery d = new Delivery();
        d.cart = cart(b, call.member);
        d.stockist = b.find("stockists", "id", call.param("stockist_id"));
        if (d.cart.isEmpty()) {
            d.problem = "Keranjang kosong";
        } else if (!call.param("courier").equalsIgnoreCase("jne")) {
            d.problem = "Kurir tidak dikenal";
        } else if (d.stockist == null) {
            d.problem = "Stockist tidak dikenal";
        }
        if (d.problem != null) {
            return d;
        }
        d.origin = b.find("cities", "city_id", d.stockist.get("city_id"));
        if (call.param("default_address").equals("N")) {
            d.city = b.find("cities", "city_id", call.param("city_id"));
            d.name = given(call.param("name"), call.member.getString("name"));
            d.phone = given(call.param("phone"), "");
            d.address = given(call.param("address"), "");
            d.postalCode = given(call.param("postal_code"), d.city == null ? "" : d.city.getString("postal_code"));
        } else if (call.member.isNull("shipping")) {
            d.problem = "Alamat pengiriman belum diisi";
            return d;
        } else {
            JSONObject shipping = call.member.getJSONObject("shipping");
            d.city = b.find("cities", "city_id", shipping.get("city_id"));
            d.name = call.member.getString("name");
            d.phone = shipping.getString("phone");
            d.address = shipping.getString("address");
            d.postalCode = shipping.getString("postal_code");
        }
        if (d.city == null) {
            d.problem = "Kota tujuan tidak dikenal";
            return d;
        }
        d.province = b.find("provinces", "province_id", d.city.get("province_id"));
        return d;
    }

    /** Rate per started kg of the cart's weight (at least 1 kg), by whether the province differs. */
    static int cost(Backend b, Delivery d, JSONObject rate) throws JSONException {
        int grams = 0;
        for (JSONObject row : d.cart) {
            grams += b.find("products", "id", row.get("product_id")).getInt("weight") * row.getInt("qty");
        }
        int kg = Math.max(1, (grams + 999) / 1000);
        boolean sameProvince = d.origin.getString("province_id").equals(d.city.getString("province_id"));
        return kg * rate.getInt(sameProvince ? "same_province" : "other_province");
    }

    /** The member's cart rows. */
    static List<JSONObject> cart(Backend b, JSONObject member) throws JSONException {
        return b.where("carts", "member_id", member.getInt("id"));
    }

    /** The {cart_id} row if it is the caller's, else null. */
    static JSONObject ownRow(Backend b, Backend.Call call) throws JSONException {
        JSONObject row = b.find("carts", "id", call.vars.get("cart_id"));
        return row != null && row.getInt("member_id") == call.member.getInt("id") ? row : null;
    }

    static int pointsUsed(Backend b, JSONObject member) throws JSONException {
        int points = 0;
        for (JSONObject row : cart(b, member)) {
            points += row.getInt("point_used");
        }
        return points;
    }

    /** Σ price_reguler × qty − the value of the points used. */
    static int netto(Backend b, JSONObject member) throws JSONException {
        int total = 0;
        for (JSONObject row : cart(b, member)) {
            total += b.find("products", "id", row.get("product_id")).getInt("price_reguler") * row.getInt("qty");
        }
        return total - pointsUsed(b, member) * POINT_VALUE;
    }

    /** The buyer and the member running the invoice's stockist may read it. */
    static boolean mayRead(Backend b, JSONObject member, JSONObject inv) throws JSONException {
        int id = member.getInt("id");
        if (inv.optInt("member_id", -1) == id) {
            return true;
        }
        JSONObject stockist = inv.isNull("stockist_id") ? null : b.find("stockists", "id", inv.get("stockist_id"));
        return stockist != null && stockist.getInt("member_id") == id;
    }

    /** The text as a whole number (up to 9 digits), or -1. */
    static int whole(String text) {
        return text.trim().matches("\\d{1,9}") ? Integer.parseInt(text.trim()) : -1;
    }

    /** The param, or the fallback when it is empty or "null". */
    static String given(String value, String fallback) {
        return value.trim().isEmpty() || value.trim().equals("null") ? fallback : value;
    }

    /** Now plus that many days, as yyyy-MM-dd HH:mm:ss. */
    static String timestamp(int days) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() + days * 86400000L));
    }
}
