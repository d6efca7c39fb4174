/*
 * Persists OkHttp cookies across process restarts and hands back the ones a request may send. add
 * serializes a cookie, Base64-encodes it and writes it under a key that always contains "|", or
 * removes that key once the cookie has expired. get walks every preference entry, decodes the "|"
 * entries and filters them by expiry and URL. Both reach storage through prefs(), so
 * AppApplication's context must exist before either is called.
 */
package com.gartevan.repairrent.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.gartevan.repairrent.AppApplication;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

/**
 * Keeps the HTTP cookies in the SharedPreferences "Cookies_Prefs", each one serialized through
 * SerializableCookie under "domain|name", so they outlive the process. The last cookie received is
 * also kept under "name" and "value", where LoginActivity reads it.
 */
public class CookieStore {
    private static final String PREFS_NAME = "Cookies_Prefs";
    private static final CookieStore instance = new CookieStore();

    public static CookieStore getInstance() {
        return instance;
    }

    private SharedPreferences prefs() {
        return AppApplication.getAppContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public void add(HttpUrl url, Cookie cookie) {
        SharedPreferences.Editor editor = prefs().edit();
        String key = cookie.domain() + "|" + cookie.name();
        // A cookie whose expiry is already past removes the entry stored under the same key, so a
        // server clearing a cookie this way clears it here too.
        if (cookie.expiresAt() < System.currentTimeMillis()) {
            editor.remove(key);
        } else {
            editor.putString(key, encode(cookie)).putString("name", cookie.name()).putString("value", cookie.value());
        }
        editor.apply();
    }

    public List<Cookie> get(HttpUrl url) {
        List<Cookie> cookies = new ArrayList<>();
        for (Map.Entry<String, ?> entry : prefs().getAll().entrySet()) {
            // Skips the plain "name" and "value" entries.
            if (!entry.getKey().contains("|")) {
                continue;
            }
            Cookie cookie = decode((String) entry.getValue());
            // Expired cookies stay stored but are not returned; matches checks the cookie's
            // domain, path and secure flag against url.
            if (cookie != null && cookie.expiresAt() >= System.currentTimeMillis() && cookie.matches(url)) {
                cookies.add(cookie);
            }
        }
        return cookies;
    }

    private static String encode(Cookie cookie) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(new SerializableCookie(cookie));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP);
    }

    private static Cookie decode(String text) {
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(text, Base64.NO_WRAP)))) {
            return ((SerializableCookie) in.readObject()).getCookie();
        } catch (IOException | ClassNotFoundException e) {
            // An entry that cannot be read becomes null, which get then skips.
            return null;
        }
    }
}
