package app.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.dormevo.pos.bean.User;

import java.util.ArrayList;
import java.util.List;

/**
 * Staff accounts (rest_user). role is the user type id; the role name is read from
 * rest_user_type.
 */
public class UserDao extends BaseDao {

    private static final String SELECT = "select u.*, t.name roleName from rest_user u left join rest_user_type t on u.role=t.id";

    public UserDao(SQLiteDatabase db) {
        super(db);
    }

    public List<User> findAll() {
        return query(SELECT + " order by u.id", null);
    }

    /**
     * Staff log in with their password alone, so passwords are kept unique (see isUnique).
     */
    public User findByPassword(String password) {
        List<User> users = query(SELECT + " where u.password=? limit 1", new String[]{password == null ? "" : password});
        return users.isEmpty() ? null : users.get(0);
    }

    public List<User> findByUserTypeId(int userTypeId) {
        return query(SELECT + " where u.role=? order by u.id", new String[]{String.valueOf(userTypeId)});
    }

    /**
     * One page of users; page counts from 0.
     */
    public List<User> findPage(int page, int pageSize) {
        return query(SELECT + " order by u.id limit ? offset ?",
                new String[]{String.valueOf(pageSize), String.valueOf(page * pageSize)});
    }

    private List<User> query(String sql, String[] args) {
        List<User> list = new ArrayList<>();
        Cursor c = db.rawQuery(sql, args);
        while (c.moveToNext()) {
            User user = readUser(c);
            user.setRoleName(getString(c, "roleName"));
            user.setEnable(true);
            list.add(user);
        }
        c.close();
        return list;
    }

    /**
     * A user needs an account name and a password.
     */
    public boolean isValid(User user) {
        return !TextUtils.isEmpty(user.getAccount()) && !TextUtils.isEmpty(user.getPassword());
    }

    /**
     * No other user may have the same password, since the password alone identifies the user at
     * login.
     */
    public boolean isUnique(User user) {
        Cursor c = db.rawQuery("select count(*) from rest_user where password=? and id<>?",
                new String[]{user.getPassword(), String.valueOf(user.getId())});
        boolean unique = c.moveToFirst() && c.getInt(0) == 0;
        c.close();
        return unique;
    }

    /**
     * A user with an id (the seeded ones) keeps it; otherwise the next free id is set on the bean.
     */
    public void insert(User user) {
        ContentValues v = values(user);
        if (user.getId() != 0) {
            v.put("id", user.getId());
        }
        long id = db.insert("rest_user", null, v);
        user.setId((int) id);
    }

    public void update(User user) {
        db.update("rest_user", values(user), "id=?", new String[]{String.valueOf(user.getId())});
    }

    public void delete(int id) {
        db.delete("rest_user", "id=?", new String[]{String.valueOf(id)});
    }
    static User readUser(Cursor c) {
        User user = new User();
        user.setId(getInt(c, "id"));
        user.setAccount(getString(c, "account"));
        user.setPassword(getString(c, "password"));
        user.setRole(getInt(c, "role"));
        user.setHourlyPay(getDouble(c, "hourlyPay"));
        return user;
    }

    static ContentValues values(User user) {
        ContentValues v = new ContentValues();
        v.put("account", user.getAccount());
        v.put("password", user.getPassword());
        v.put("role", user.getRole());
        v.put("hourlyPay", user.getHourlyPay());
        return v;
    }
}
