/*
 * Keeps one user's profile in the default Realm as UserCache rows and converts between those rows
 * and the User bean. save copies a User into the row with the same mobile, or a new row, inside a
 * background transaction. getUser reads the first row back into a new User. clearAll deletes every
 * row in the background. saveSex, saveNick and saveHeader change one field of the first row
 * synchronously, and they need a row to exist already. Because save and clearAll are asynchronous,
 * a read or field update made right after them may not see their effect yet.
 */
package com.gartevan.repairrent.cache;

import com.gartevan.repairrent.bean.User;

import io.realm.RealmObject;

/**
 * Realm model that stores each profile value as a String column; the static helpers below create
 * and edit rows only inside Realm transactions.
 */
public class UserCache extends RealmObject {
    private String sex;
    private String location;
    private String weiboid;
    private String unionid;
    private String photoMain;
    private String password;
    private String ip;
    private String qqid;
    private String userId;
    private String nick;
    private String email;
    private String aliid;
    private String openid;
    private String unionNick;
    private String mobile;

    public static void save(final User user){
        if (user == null) {
            return;
        }
        io.realm.Realm realm = io.realm.Realm.getDefaultInstance();
        // executeTransactionAsync runs the copy on a background thread and returns at once, so the
        // row may not be stored yet when the caller continues.
        realm.executeTransactionAsync(new io.realm.Realm.Transaction() {
            @Override
            public void execute(io.realm.Realm realm) {
                // Reuses the row whose mobile equals the user's, so saving the same mobile twice
                // updates one row; any other mobile makes a new row with that mobile as its key
                // value.
                UserCache userCache = realm.where(UserCache.class).equalTo("mobile", user.getMobile()).findFirst();
                if (userCache == null) {
                    userCache = realm.createObject(UserCache.class, user.getMobile());
                }
                userCache.setSex(user.getSex());
                userCache.setLocation(user.getLocation());
                userCache.setWeiboid(user.getWeiboid());
                userCache.setUnionid(user.getUnionid());
                userCache.setPhotoMain(user.getPhotoMain());
                userCache.setPassword(user.getPassword());
                userCache.setIp(user.getIp());
                userCache.setQqid(user.getQqid());
                // The bean's id goes into userId, and toUser passes it back in the matching
                // constructor slot.
                userCache.setUserId(user.getId());
                userCache.setNick(user.getNick());
                userCache.setEmail(user.getEmail());
                userCache.setAliid(user.getAliid());
                userCache.setOpenid(user.getOpenid());
                userCache.setNick(user.getNick());
                userCache.setUnionNick(user.getUnionNick());
            }
        });
    }

    public static User getUser(){
        io.realm.Realm realm = io.realm.Realm.getDefaultInstance();
        // findFirst with no condition returns whichever row comes first, so the result is only
        // well defined while at most one user is cached; with no rows it returns null.
        UserCache userCache = realm.where(UserCache.class).findFirst();
        if (userCache != null) {
            return toUser(userCache);
        }
        return null;
    }

    private static User toUser(UserCache userCache) {
        // Copies the live Realm object into a plain User. The argument order must match User's
        // constructor: every argument is a String, so a swap still compiles but fills the wrong
        // fields.
        return new User(
                userCache.getSex(),
                userCache.getLocation(),
                userCache.getWeiboid(),
                userCache.getUnionid(),
                userCache.getPhotoMain(),
                userCache.getPassword(),
                userCache.getIp(),
                userCache.getQqid(),
                userCache.getUserId(),
                userCache.getNick(),
                userCache.getEmail(),
                userCache.getAliid(),
                userCache.getOpenid(),
                userCache.getUnionNick(),
                userCache.getMobile()
        );
    }

    public static void clearAll(){
        io.realm.Realm realm = io.realm.Realm.getDefaultInstance();
        // Deletion is also asynchronous, so a getUser call made right after may still find the old
        // row.
        realm.executeTransactionAsync(new io.realm.Realm.Transaction() {
            @Override
            public void execute(io.realm.Realm realm) {
                // removes every cached user
                realm.delete(UserCache.class);
            }
        });
    }

    public static void saveSex(final String s){
        // Unlike save and clearAll, this transaction runs synchronously on the calling thread.
        io.realm.Realm.getDefaultInstance().executeTransaction(new io.realm.Realm.Transaction() {
            @Override
            public void execute(io.realm.Realm realm) {
                // Needs a cached row. If none is stored, or an async save has not finished,
                // findFirst returns null and the setter throws NullPointerException.
                UserCache userCache = realm.where(UserCache.class).findFirst();
                userCache.setSex(s);
            }
        });
    }

    public static void saveNick(final String s) {
        io.realm.Realm.getDefaultInstance().executeTransaction(new io.realm.Realm.Transaction() {
            @Override
            public void execute(io.realm.Realm realm) {
                // Same precondition as saveSex: a cached row must already exist.
                UserCache userCache = realm.where(UserCache.class).findFirst();
                userCache.setNick(s);
            }
        });
    }

    /**
     * Writes photoMain, the same column that save fills from getPhotoMain.
     */
    public static void saveHeader(final String s) {
        io.realm.Realm.getDefaultInstance().executeTransaction(new io.realm.Realm.Transaction() {
            @Override
            public void execute(io.realm.Realm realm) {
                UserCache userCache = realm.where(UserCache.class).findFirst();
                userCache.setPhotoMain(s);
            }
        });
    }

    public String getLocation() {
        return location;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getWeiboid() {
        return weiboid;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getSex() {
        return sex;
    }

    public String getUnionid() {
        return unionid;
    }

    public void setWeiboid(String weiboid) {
        this.weiboid = weiboid;
    }

    public String getPhotoMain() {
        return photoMain;
    }

    public void setUnionid(String unionid) {
        this.unionid = unionid;
    }

    public String getPassword() {
        return password;
    }

    public void setPhotoMain(String photoMain) {
        this.photoMain = photoMain;
    }

    public String getIp() {
        return ip;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getQqid() {
        return qqid;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getUserId() {
        return userId;
    }

    public void setQqid(String qqid) {
        this.qqid = qqid;
    }

    public String getNick() {
        return nick;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getEmail() {
        return email;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getAliid() {
        return aliid;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getOpenid() {
        return openid;
    }

    public void setAliid(String aliid) {
        this.aliid = aliid;
    }

    public String getUnionNick() {
        return unionNick;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    /**
     * mobile has no setter; in this class only createObject in save sets it.
     */
    public String getMobile() {
        return mobile;
    }

    public void setUnionNick(String unionNick) {
        this.unionNick = unionNick;
    }
}
