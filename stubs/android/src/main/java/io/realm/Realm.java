// Stands in for Realm (io.realm.Realm): keeps RealmObjects in memory and in the file default.realm in the app's files
// directory. Each committed transaction writes every object's declared fields to the file as JSON; init reads them
// back, so the objects survive a restart. A transaction that throws is rolled back to the file's contents.
package io.realm;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.schedulers.Schedulers;

public class Realm {
    public interface Transaction {
        void execute(Realm realm);
    }

    private static final String TAG = "Realm";
    private static final Gson GSON = new Gson();
    private static final Realm INSTANCE = new Realm();
    private static final Map<Class<?>, List<RealmObject>> objects = new LinkedHashMap<>();
    private static File file;
    private static ClassLoader classLoader;

    public static synchronized void init(Context context) {
        file = new File(context.getFilesDir(), "default.realm");
        classLoader = context.getClassLoader();
        load();
    }

    /** The field each class was last queried by with equalTo. */
    static final java.util.Map<Class<?>, String> lookedUpBy = new java.util.HashMap<>();

    public static Realm getDefaultInstance() {
        if (file == null) throw new IllegalStateException("Call `Realm.init(Context)` before calling this method.");
        return INSTANCE;
    }

    @SuppressWarnings("unchecked")
    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        synchronized (Realm.class) {
            return new RealmQuery<>(clazz, (List<E>) (List<?>) list(clazz));
        }
    }

    /**
     * Creates an object of clazz with its key field set to primaryKeyValue. The app's classes declare no
     * @PrimaryKey, so the key field is the one the class was last looked up by with equalTo (the lookup
     * that found nothing).
     */
    public <E extends RealmObject> E createObject(Class<E> clazz, Object primaryKeyValue) {
        String keyField = lookedUpBy.get(clazz);
        if (keyField == null) throw new IllegalArgumentException("'" + clazz.getSimpleName() + "' does not have a primary key defined");
        try {
            E object = clazz.getDeclaredConstructor().newInstance();
            Field field = clazz.getDeclaredField(keyField);
            field.setAccessible(true);
            field.set(object, primaryKeyValue);
            list(clazz).add(object);
            return object;
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public void delete(Class<? extends RealmObject> clazz) {
        list(clazz).clear();
    }

    /** Runs the transaction on the calling thread and commits it to the file. */
    public void executeTransaction(Transaction transaction) {
        synchronized (Realm.class) {
            try {
                transaction.execute(this);
            } catch (RuntimeException e) {
                load();
                throw e;
            }
            save();
        }
    }

    /** Runs the transaction on an io thread and commits it to the file. */
    public void executeTransactionAsync(final Transaction transaction) {
        Schedulers.io().scheduleDirect(new Runnable() {
            @Override
            public void run() {
                executeTransaction(transaction);
            }
        });
    }

    private static List<RealmObject> list(Class<?> clazz) {
        List<RealmObject> list = objects.get(clazz);
        if (list == null) {
            list = new ArrayList<>();
            objects.put(clazz, list);
        }
        return list;
    }

    static Object fieldValue(Object object, String fieldName) {
        try {
            Field field = object.getClass().getDeclaredField(fieldName);
            field.setAccessible(true);
            return field.get(object);
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("no field " + fieldName + " in " + object.getClass().getSimpleName(), e);
        }
    }

    /** The file holds one JSON object: class name -> array of that class's objects. */
    private static synchronized void load() {
        objects.clear();
        if (!file.exists()) return;
        try (Reader in = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
            for (Map.Entry<String, JsonElement> entry : JsonParser.parseReader(in).getAsJsonObject().entrySet()) {
                Class<? extends RealmObject> clazz = Class.forName(entry.getKey(), true, classLoader).asSubclass(RealmObject.class);
                for (JsonElement element : entry.getValue().getAsJsonArray()) {
                    list(clazz).add(GSON.fromJson(element, clazz));
                }
            }
        } catch (IOException | RuntimeException | ClassNotFoundException e) {
            Log.e(TAG, "cannot read " + file, e);
        }
    }

    private static synchronized void save() {
        JsonObject root = new JsonObject();
        for (Map.Entry<Class<?>, List<RealmObject>> entry : objects.entrySet()) {
            JsonArray array = new JsonArray();
            for (RealmObject object : entry.getValue()) array.add(GSON.toJsonTree(object));
            root.add(entry.getKey().getName(), array);
        }
        try (Writer out = new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8)) {
            GSON.toJson(root, out);
        } catch (IOException e) {
            Log.e(TAG, "cannot write " + file, e);
        }
    }
}
