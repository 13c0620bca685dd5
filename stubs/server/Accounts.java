// Part of the backend stand-in (see Backend.java): sign-in, registration, profile, shipping
// address and the province and city lists.
package server;

import org.json.JSONArray;
import org.json.JSONObject;

import static server.Backend.failed;
import static server.Backend.ok;
import static server.Backend.pick;
import static server.Backend.status;

class Accounts {

    static void register(final Backend b) {
        b.open("POST", "loginMember", call -> {
            JSONObject m = b.find("members", "number_id", call.param("number_id"));
            if (m == null || !m.getString("password").equals(call.param("password"))) {
                return status(400);
            }
            JSONObject data = pick(m, "eula", "refferal_id", "sponsor_id").put("token", b.newToken(m));
            return ok("Login berhasil", data);
        });

        b.on("GET", "profile/eula", call -> {
            call.member.put("eula", 1);
            return ok("EULA disetujui", null);
        });

        b.on("GET", "profile", call -> ok("Profil", pick(call.member,
                "name", "email", "number_id", "point", "join_date", "photo", "shipping")));

        b.open("POST", "register/validate", call -> {
            String problem = checkNew(b, call.param("email"), call.param("synergi_number_id"));
            if (b.find("members", "number_id", call.param("sponsor_number_id")) == null) {
                problem = "ID Sponsor tidak ditemukan";
            }
            return problem != null ? failed(problem) : ok("Data valid, lanjutkan pendaftaran", null);
        });

        b.open("POST", "register/member", call -> create(b, call));

        b.on("PUT", "profile/shipping-address", call -> {
            JSONObject province = b.find("provinces", "province_id", call.param("province_id"));
            JSONObject city = b.find("cities", "city_id", call.param("city_id"));
            if (province == null || city == null
                    || !city.getString("province_id").equals(province.getString("province_id"))) {
                return failed("Provinsi atau kota tidak dikenal");
            }
            JSONObject shipping = new JSONObject()
                    .put("address", call.param("address"))
                    .put("phone", call.param("phone"))
                    .put("postal_code", call.param("postal_code"))
                    .put("province_id", province.getString("province_id"))
                    .put("province_name", province.getString("province"))
                    .put("city_id", city.getString("city_id"))
                    .put("city_name", city.getString("type") + " " + city.getString("city_name"))
                    .put("lat", call.param("lat"))
                    .put("long", call.param("long"));
            call.member.put("shipping", shipping);
            return ok("Alamat tersimpan", null);
        });

        b.open("GET", "shipping/province", call -> {
            JSONArray data = new JSONArray();
            JSONArray provinces = b.table("provinces");
            for (int i = 0; i < provinces.length(); i++) {
                data.put(pick(provinces.getJSONObject(i), "province_id", "province"));
            }
            return ok("Provinsi", data);
        });

        b.open("GET", "shipping/province/{id}/cities", call -> {
            JSONArray data = new JSONArray();
            for (JSONObject city : b.where("cities", "province_id", call.vars.get("id"))) {
                data.put(pick(city, "city_id", "type", "city_name"));
            }
            return ok("Kota", data);
        });

        b.open("POST", "forgot-password", call -> {
            JSONObject m = b.find("members", "number_id", call.param("number_id"));
            if (m == null) {
                return failed("ID Number tidak terdaftar");
            }
            String password = b.newPassword();
            m.put("password", password);
            return ok("Password baru anda: " + password, null);
        });
    }

    /** Why a new member with that email and Synergi id can't be made, or null. */
    static String checkNew(Backend b, String email, String synergi) throws org.json.JSONException {
        if (b.find("members", "email", email) != null) {
            return "Email sudah terdaftar";
        }
        if (b.find("members", "synergi_number_id", synergi) != null) {
            return "ID Synergi sudah terdaftar";
        }
        return null;
    }

    /** Creates a member from the registration params (eula 0, no shipping, a new password). */
    static Backend.Answer create(Backend b, Backend.Call call) throws org.json.JSONException {
        String numberId = call.param("number_id");
        String problem = checkNew(b, call.param("email"), call.param("synergi_number_id"));
        if (b.find("members", "number_id", numberId) != null) {
            problem = "ID Number sudah terdaftar";
        }
        if (problem != null) {
            return failed(problem);
        }
        JSONObject sponsor = b.find("members", "number_id", call.param("sponsor_number_id"));
        String password = b.newPassword();
        int id = b.nextId("members");
        b.table("members").put(new JSONObject()
                .put("id", id)
                .put("number_id", numberId)
                .put("password", password)
                .put("name", call.param("email"))
                .put("email", call.param("email"))
                .put("synergi_number_id", call.param("synergi_number_id"))
                .put("sponsor_number_id", call.param("sponsor_number_id"))
                .put("counselor_number_id", call.param("counselor_number_id"))
                .put("sponsor_id", sponsor == null ? JSONObject.NULL : sponsor.get("id"))
                .put("refferal_id", "REF" + id)
                .put("eula", 0)
                .put("point", 0)
                .put("join_date", new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date()))
                .put("photo", "")
                .put("shipping", JSONObject.NULL));
        return ok("Pendaftaran berhasil. ID Number " + numberId + ", password " + password, null);
    }
}
