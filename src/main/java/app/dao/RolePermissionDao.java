package app.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dormevo.pos.bean.RolePermission;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Role permissions (rest_role_permission): one row per user type (role) and function id, holding
 * the permission bits of that function.
 */
public class RolePermissionDao extends BaseDao {

    public RolePermissionDao(SQLiteDatabase db) {
        super(db);
    }

    public List<RolePermission> findByRole(int role) {
        List<RolePermission> list = new ArrayList<>();
        Cursor c = db.rawQuery("select * from rest_role_permission where role=? order by sequence, functionId",
                new String[]{String.valueOf(role)});
        while (c.moveToNext()) {
            list.add(readRolePermission(c));
        }
        c.close();
        return list;
    }

    /**
     * Function id to permission bits for one role.
     */
    public Map<Integer, Integer> findPermissionMap(int role) {
        Map<Integer, Integer> map = new HashMap<>();
        Cursor c = db.rawQuery("select functionId, functionValue from rest_role_permission where role=?",
                new String[]{String.valueOf(role)});
        while (c.moveToNext()) {
            map.put(c.getInt(0), c.getInt(1));
        }
        c.close();
        return map;
    }

    /**
     * Writes each permission's bits to its role and function row, adding the row when the role has
     * none for that function.
     */
    public void updateAll(List<RolePermission> permissions) {
        for (RolePermission permission : permissions) {
            ContentValues v = new ContentValues();
            v.put("functionValue", permission.getFunctionValue());
            int rows = db.update("rest_role_permission", v, "role=? and functionId=?",
                    new String[]{String.valueOf(permission.getRole()), String.valueOf(permission.getFunctionId())});
            if (rows == 0) {
                db.insert("rest_role_permission", null, values(permission));
            }
        }
    }

    /**
     * Gives a new role every listed function, in list order, with the bits the administrator
     * (role 0) has for it, which is full access; a function the administrator lacks gets none.
     */
    public void savePermissions(int[] functionIds, long role) {
        for (int i = 0; i < functionIds.length; i++) {
            db.execSQL("insert into rest_role_permission(role, functionId, functionValue, sequence) values (?, ?, "
                            + "ifnull((select functionValue from rest_role_permission where role=0 and functionId=?), 0), ?)",
                    new Object[]{role, functionIds[i], functionIds[i], i});
        }
    }

    public void deletePermissions(int role) {
        db.delete("rest_role_permission", "role=?", new String[]{String.valueOf(role)});
    }
    static RolePermission readRolePermission(Cursor c) {
        RolePermission rolePermission = new RolePermission();
        rolePermission.setId(getLong(c, "id"));
        rolePermission.setRole(getInt(c, "role"));
        rolePermission.setFunctionId(getInt(c, "functionId"));
        rolePermission.setFunctionValue(getInt(c, "functionValue"));
        rolePermission.setSequence(getInt(c, "sequence"));
        return rolePermission;
    }

    static ContentValues values(RolePermission rolePermission) {
        ContentValues v = new ContentValues();
        v.put("role", rolePermission.getRole());
        v.put("functionId", rolePermission.getFunctionId());
        v.put("functionValue", rolePermission.getFunctionValue());
        v.put("sequence", rolePermission.getSequence());
        return v;
    }
}
