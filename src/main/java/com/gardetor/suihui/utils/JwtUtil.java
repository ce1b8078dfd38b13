package com.gardetor.suihui.utils;

import android.util.Base64;

import com.gardetor.suihui.MainApplication;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the claims of a JWT (header.payload.signature, base64url JSON) and builds the unsigned
 * token (alg "none") kept in SP_TOKEN with the account and password.
 */
public class JwtUtil {

    private static final int FLAGS = Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING;

    /**
     * The payload claims, or null when the token is missing or not a JWT. The signature is not
     * checked.
     */
    private static JSONObject getClaims(String token) {
        if (token == null) {
            return null;
        }
        String[] parts = token.split("\\.");
        if (parts.length < 2) {
            return null;
        }
        try {
            return new JSONObject(new String(Base64.decode(parts[1], FLAGS), "UTF-8"));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * A claim as text, or null when absent.
     */
    private static String getClaim(String token, String name) {
        JSONObject claims = getClaims(token);
        if (claims == null || claims.isNull(name)) {
            return null;
        }
        return claims.optString(name);
    }

    public static String getAccount(String token) {
        return getClaim(token, "account");
    }

    public static String getPassword(String token) {
        return getClaim(token, "password");
    }

    public static String getMeetingId(String token) {
        return getClaim(token, "meeting_id");
    }

    public static String getMeetingNo(String token) {
        return getClaim(token, "meeting_no");
    }

    private static String encode(JSONObject json) {
        try {
            return Base64.encodeToString(json.toString().getBytes("UTF-8"), FLAGS);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * An unsigned JWT whose claims are the account and the password.
     */
    public static String getToken(String phone, String password) {
        try {
            JSONObject header = new JSONObject().put("alg", "none").put("typ", "JWT");
            JSONObject claims = new JSONObject().put("account", phone).put("password", password);
            return encode(header) + "." + encode(claims) + ".";
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Rebuilds SP_TOKEN with the new password, keeping its account. Without a saved token
     * nothing changes.
     */
    public static void changePwd(String newPwd) {
        String token = PrefUtil.getString(MainApplication.getContext(), "SP_TOKEN", null);
        String account = getAccount(token);
        if (account != null) {
            PrefUtil.putString(MainApplication.getContext(), "SP_TOKEN", getToken(account, newPwd));
        }
    }
}
