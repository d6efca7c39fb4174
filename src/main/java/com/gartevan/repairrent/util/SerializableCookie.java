package com.gartevan.repairrent.util;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import okhttp3.Cookie;

/**
 * 因为okhttp的Cookie是不可序列化的对象，所以用包装类进行序列化、反序列化。
 */
public class SerializableCookie implements Serializable {

    /**
     * Both fields are transient, so default serialization writes neither. writeObject and
     * readObject carry the cookie's fields instead.
     */
    private final transient Cookie cookie;
    private transient Cookie overrideCookie;


    public SerializableCookie(Cookie cookie) {
        this.cookie = cookie;
    }

    /**
     * After deserialization cookie is null and the rebuilt cookie lives in overrideCookie, which
     * is why overrideCookie takes priority.
     */
    public Cookie getCookie() {
        Cookie bestCookie = cookie;
        if (overrideCookie != null) {
            bestCookie = overrideCookie;
        }
        return bestCookie;
    }

    /**
     * 将字段的值写入序列化流
     *
     * @param out
     * @throws IOException
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        // The write order must match readObject exactly. Changing either side alone makes
        // previously stored cookies unreadable. A restored wrapper holds its cookie in overrideCookie.
        Cookie cookie = getCookie();
        out.writeObject(cookie.name());
        out.writeObject(cookie.value());
        out.writeLong(cookie.expiresAt());
        out.writeObject(cookie.domain());
        out.writeObject(cookie.path());
        out.writeBoolean(cookie.secure());
        out.writeBoolean(cookie.httpOnly());
        out.writeBoolean(cookie.hostOnly());
        out.writeBoolean(cookie.persistent());
    }

    /**
     * 反序列化对象
     *
     * @param in
     * @throws IOException
     * @throws ClassNotFoundException
     */
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        String name = (String) in.readObject();//将基本数据和对象都按读取时写入的顺序返回
        String value = (String) in.readObject();
        long expiresAt = in.readLong();
        String domain = (String) in.readObject();
        String path = (String) in.readObject();
        boolean secure = in.readBoolean();
        boolean httpOnly = in.readBoolean();
        boolean hostOnly = in.readBoolean();
        boolean persistent = in.readBoolean();
        Cookie.Builder builder = new Cookie.Builder()
                .name(name)
                .value(value);
        // Setting an expiry makes a cookie persistent, so a session cookie gets none.
        builder = persistent ? builder.expiresAt(expiresAt) : builder;
        // Host-only cookies must be rebuilt with hostOnlyDomain. Otherwise the rebuilt cookie
        // would also match subdomains.
        builder = hostOnly ? builder.hostOnlyDomain(domain) : builder.domain(domain);//若是hostOnlyDomain，则使用精确匹配主域名
        builder = builder.path(path);
        builder = secure ? builder.secure() : builder;
        /**
         * 若设置了httpOnly，需要将httpOnly设置为true
         */
        builder = httpOnly ? builder.httpOnly() : builder;
        // cookie is final and cannot be assigned during readObject, so the rebuilt cookie goes
        // into overrideCookie.
        overrideCookie = builder.build();
    }

}
