package app.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dormevo.pos.bean.UserType;

import java.util.ArrayList;
import java.util.List;

/**
 * User types (rest_user_type). Their ids are the role values of rest_user and
 * rest_role_permission; id 0 is the administrator.
 */
public class UserTypeDao extends BaseDao {

    public UserTypeDao(SQLiteDatabase db) {
        super(db);
    }

    /**
     * With all false the administrator type (id 0) is left out, so it cannot be edited or deleted.
     */
    public List<UserType> findAll(boolean all) {
        List<UserType> list = new ArrayList<>();
        String sql = all ? "select * from rest_user_type order by id" : "select * from rest_user_type where id>0 order by id";
        Cursor c = db.rawQuery(sql, null);
        while (c.moveToNext()) {
            list.add(readUserType(c));
        }
        c.close();
        return list;
    }

    /**
     * A type without id gets the next free one, which is set on the bean.
     */
    public void insert(UserType userType) {
        ContentValues v = values(userType);
        if (userType.getId() > 0) {
            v.put("id", userType.getId());
        }
        long id = db.insert("rest_user_type", null, v);
        userType.setId((int) id);
    }

    public void update(UserType userType) {
        db.update("rest_user_type", values(userType), "id=?", new String[]{String.valueOf(userType.getId())});
    }

    public void delete(int id) {
        db.delete("rest_user_type", "id=?", new String[]{String.valueOf(id)});
    }
    static UserType readUserType(Cursor c) {
        UserType userType = new UserType();
        userType.setId(getInt(c, "id"));
        userType.setName(getString(c, "name"));
        userType.setFirstPage(getInt(c, "firstPage"));
        return userType;
    }

    static ContentValues values(UserType userType) {
        ContentValues v = new ContentValues();
        v.put("name", userType.getName());
        v.put("firstPage", userType.getFirstPage());
        return v;
    }
}
