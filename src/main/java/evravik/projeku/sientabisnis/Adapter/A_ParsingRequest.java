/*
 * Every public method funnels into send, which opens the connection, writes a form body if there
 * is one, and reads the reply; the methods differ only in verb, body and token. The call blocks
 * until the exchange ends or a 15-second connect or read timeout passes, so the screens here call
 * it from AsyncTask.doInBackground. The screens parse the returned text as JSON, so a status code
 * or an empty string fails that parse.
 */
package evravik.projeku.sientabisnis.Adapter;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * The HTTP client of every screen. Params go as a form-encoded body; the "Cus" methods and
 * sendDeleteRequest send the session token as a Bearer token. A 2xx answer gives the body text,
 * any other status gives only the status code as text, and a failed connection gives "".
 */
public class A_ParsingRequest {

    public String sendPostRequest(String requestURL, HashMap<String, String> postDataParams) {
        return send("POST", requestURL, postDataParams, null);
    }

    public String sendPostRequestCus(String requestURL, HashMap<String, String> postDataParams, String token) {
        return send("POST", requestURL, postDataParams, token);
    }

    public String sendGetRequestParamCus(String requestURL, String token) {
        return send("GET", requestURL, null, token);
    }

    public String sendPutRequestCus(String requestURL, HashMap<String, String> postDataParams, String token) {
        return send("PUT", requestURL, postDataParams, token);
    }

    public String sendDeleteRequest(String requestURL, HashMap<String, String> postDataParams, String token) {
        return send("DELETE", requestURL, postDataParams, token);
    }

    public String sendDeleteRequestCus(String requestURL, String token) {
        return send("DELETE", requestURL, null, token);
    }

    private String send(String method, String requestURL, HashMap<String, String> params, String token) {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(requestURL).openConnection();
            conn.setRequestMethod(method);
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            conn.setRequestProperty("Accept", "application/json");
            // A null token sends no Authorization header; any non-null string is sent after
            // "Bearer " exactly as given.
            if (token != null) {
                conn.setRequestProperty("Authorization", "Bearer " + token);
            }
            // A null map sends no body, but an empty map still turns on output and sends a
            // zero-length form body.
            if (params != null) {
                byte[] body = getPostDataString(params).getBytes("UTF-8");
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                OutputStream os = conn.getOutputStream();
                os.write(body);
                os.close();
            }
            // getResponseCode performs the exchange; a failed connection or a timeout throws
            // IOException here and ends in "" from the catch.
            int code = conn.getResponseCode();
            // A 204 still counts as success and reads an empty body, while a 404 returns the text
            // "404" without reading the error body.
            if (code < 200 || code > 299) {
                conn.disconnect();
                return String.valueOf(code);
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            // Bytes are collected whole and decoded only at the end, so a UTF-8 character split
            // across two 4096-byte reads still decodes correctly.
            for (int n; (n = in.read(buf)) != -1; ) {
                out.write(buf, 0, n);
            }
            in.close();
            conn.disconnect();
            return out.toString("UTF-8");
        } catch (IOException e) {
            return "";
        }
    }

    /**
     * Joins entries as key=value with "&" between them, each side URL-encoded as UTF-8, so {"a b":
     * "x&y"} becomes "a+b=x%26y"; HashMap order sets the field order.
     */
    private String getPostDataString(HashMap<String, String> params) throws UnsupportedEncodingException {
        StringBuilder result = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (result.length() > 0) {
                result.append("&");
            }
            result.append(URLEncoder.encode(entry.getKey(), "UTF-8"));
            result.append("=");
            // A null value is sent as the text "null" through String.valueOf.
            result.append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
        }
        return result.toString();
    }
}
