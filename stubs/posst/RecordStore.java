// Part of the stand-in for the POS server (see PosServer): the records the server keeps, in
// memory, one list of JSON records per kind ("user", "category", "item", "order", ...).
package posst;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Predicate;

class RecordStore {

    private final Map<String, List<JsonObject>> kinds = new HashMap<>();
    private final Map<String, Long> lastIds = new HashMap<>();

    List<JsonObject> table(String kind) {
        List<JsonObject> rows = kinds.get(kind);
        if (rows == null) {
            rows = new ArrayList<>();
            kinds.put(kind, rows);
        }
        return rows;
    }

    /**
     * Stores the record under its id field: a record without an id (0) gets the next free one, a
     * record with the id of a stored one takes its place.
     */
    JsonObject save(String kind, String idField, JsonObject record) {
        long id = num(record, idField);
        if (id <= 0) {
            id = nextId(kind, idField);
            record.addProperty(idField, id);
        }
        Long last = lastIds.get(kind);
        lastIds.put(kind, last == null ? id : Math.max(last, id));
        List<JsonObject> rows = table(kind);
        for (int i = 0; i < rows.size(); i++) {
            if (num(rows.get(i), idField) == id) {
                rows.set(i, record);
                return record;
            }
        }
        rows.add(record);
        return record;
    }

    JsonObject save(String kind, JsonObject record) {
        return save(kind, "id", record);
    }

    long nextId(String kind, String idField) {
        Long last = lastIds.get(kind);
        long max = last == null ? 0 : last;
        for (JsonObject row : table(kind)) {
            max = Math.max(max, num(row, idField));
        }
        lastIds.put(kind, max + 1);
        return max + 1;
    }

    JsonObject find(String kind, String field, long value) {
        for (JsonObject row : table(kind)) {
            if (num(row, field) == value) {
                return row;
            }
        }
        return null;
    }

    List<JsonObject> select(String kind, Predicate<JsonObject> filter) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject row : table(kind)) {
            if (filter.test(row)) {
                rows.add(row);
            }
        }
        return rows;
    }

    int delete(String kind, Predicate<JsonObject> filter) {
        List<JsonObject> rows = table(kind);
        int size = rows.size();
        rows.removeIf(filter);
        return size - rows.size();
    }

    /**
     * Replaces the records of each kind with the rows of its table in the database, read into the
     * fields of the bean the clients parse (column names matched without regard to case, 0/1
     * columns read as booleans).
     */
    void load(SQLiteDatabase db, String kind, String sqlTable, Class<?> bean) {
        Map<String, Field> fields = new HashMap<>();
        for (Class<?> type = bean; type != null && type != Object.class; type = type.getSuperclass()) {
            for (Field field : type.getDeclaredFields()) {
                if (!Modifier.isStatic(field.getModifiers()) && !Modifier.isTransient(field.getModifiers())) {
                    String key = field.getName().toLowerCase(Locale.ROOT);
                    if (!fields.containsKey(key)) {
                        fields.put(key, field);
                    }
                }
            }
        }
        List<JsonObject> rows = new ArrayList<>();
        Cursor c = db.rawQuery("select * from " + sqlTable, null);
        try {
            while (c.moveToNext()) {
                JsonObject row = new JsonObject();
                for (int i = 0; i < c.getColumnCount(); i++) {
                    Field field = field(fields, c.getColumnName(i).toLowerCase(Locale.ROOT));
                    if (field == null || c.isNull(i)) {
                        continue;
                    }
                    Class<?> type = field.getType();
                    String name = field.getName();
                    if (type == String.class) {
                        row.addProperty(name, c.getString(i));
                    } else if (type == boolean.class || type == Boolean.class) {
                        row.addProperty(name, c.getType(i) == Cursor.FIELD_TYPE_STRING
                                ? "1".equals(c.getString(i)) || "true".equalsIgnoreCase(c.getString(i))
                                : c.getLong(i) != 0);
                    } else if (type == int.class || type == long.class || type == Integer.class || type == Long.class) {
                        row.addProperty(name, c.getLong(i));
                    } else if (type == double.class || type == float.class || type == Double.class || type == Float.class) {
                        row.addProperty(name, c.getDouble(i));
                    }
                }
                rows.add(row);
            }
        } finally {
            c.close();
        }
        kinds.put(kind, rows);
        lastIds.remove(kind);
    }

    /**
     * The bean field of a column: the same name, else the name the terminal's DAOs read it into
     * (currencyCode as code, ip of a kitchen display as address, isOpen as open, printerId as
     * printerIds, barCode as barCode1).
     */
    private static Field field(Map<String, Field> fields, String column) {
        String[] names = {column, COLUMN_ALIASES.get(column),
                column.startsWith("is") ? column.substring(2) : null, column + "s", column + "1"};
        for (String name : names) {
            if (name != null && fields.containsKey(name)) {
                return fields.get(name);
            }
        }
        return null;
    }

    private static final Map<String, String> COLUMN_ALIASES = new HashMap<>();

    static {
        COLUMN_ALIASES.put("currencycode", "code");
        COLUMN_ALIASES.put("currencydesc", "desc");
        COLUMN_ALIASES.put("currencysymbol", "sign");
        COLUMN_ALIASES.put("ip", "address");
    }

    static JsonArray copy(List<JsonObject> rows) {
        JsonArray array = new JsonArray();
        for (JsonObject row : rows) {
            array.add(row.deepCopy());
        }
        return array;
    }

    static List<JsonObject> sorted(List<JsonObject> rows, String... fields) {
        List<JsonObject> list = new ArrayList<>(rows);
        Comparator<JsonObject> order = null;
        for (String field : fields) {
            Comparator<JsonObject> next = Comparator.comparingDouble(r -> dbl(r, field));
            order = order == null ? next : order.thenComparing(next);
        }
        if (order != null) {
            list.sort(order);
        }
        return list;
    }

    static long num(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        if (e == null || !e.isJsonPrimitive()) {
            return 0;
        }
        try {
            return e.getAsJsonPrimitive().isBoolean() ? (e.getAsBoolean() ? 1 : 0) : (long) e.getAsDouble();
        } catch (NumberFormatException ex) {
            return 0;
        }
    }

    static double dbl(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        if (e == null || !e.isJsonPrimitive() || e.getAsJsonPrimitive().isBoolean()) {
            return 0;
        }
        try {
            return e.getAsDouble();
        } catch (NumberFormatException ex) {
            return 0;
        }
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || !e.isJsonPrimitive() ? "" : e.getAsString();
    }

    static boolean bool(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e != null && e.isJsonPrimitive() && (e.getAsJsonPrimitive().isBoolean() ? e.getAsBoolean() : num(o, key) != 0);
    }

    static JsonObject obj(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : null;
    }

    static List<JsonObject> objs(JsonObject o, String key) {
        List<JsonObject> list = new ArrayList<>();
        JsonElement e = o == null ? null : o.get(key);
        if (e != null && e.isJsonArray()) {
            for (JsonElement item : e.getAsJsonArray()) {
                if (item.isJsonObject()) {
                    list.add(item.getAsJsonObject());
                }
            }
        }
        return list;
    }

    static List<Long> nums(JsonObject o, String key) {
        List<Long> list = new ArrayList<>();
        JsonElement e = o == null ? null : o.get(key);
        if (e != null && e.isJsonArray()) {
            for (JsonElement item : e.getAsJsonArray()) {
                if (item.isJsonPrimitive()) {
                    list.add(item.getAsLong());
                }
            }
        }
        return list;
    }
}
