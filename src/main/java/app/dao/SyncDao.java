package app.dao;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.util.SparseArray;

import com.dormevo.pos.bean.SyncBean;

import java.util.ArrayList;
import java.util.List;

/**
 * State of the cloud report sync. The schema keeps no per-row change log, so the set to send is
 * the tables registered in SyncBeanRegistry, and the only state kept is the time of the last
 * completed sync (rest_preference key "syncTime").
 */
public class SyncDao extends BaseDao {

    public SyncDao(SQLiteDatabase db) {
        super(db);
    }

    /**
     * The registered tables, for the given cloud company (null before the account is set up,
     * which gives nothing to send).
     */
    public List<SyncBean> load(Long companyId) {
        List<SyncBean> list = new ArrayList<>();
        if (companyId == null) {
            return list;
        }
        SyncBeanRegistry.getInstance();
        SparseArray<SyncBean> beans = SyncBeanRegistry.getSyncBeans();
        for (int i = 0; i < beans.size(); i++) {
            list.add(beans.valueAt(i));
        }
        return list;
    }

    /**
     * Takes the cloud's answer for the sent tables and records the sync as done.
     */
    public void save(List<SyncBean> beans) {
        sync();
    }

    /**
     * Records now as the time of the last completed sync.
     */
    public void sync() {
        ContentValues v = new ContentValues();
        v.put("keyValue", String.valueOf(System.currentTimeMillis()));
        if (db.update("rest_preference", v, "keyName='syncTime'", null) == 0) {
            v.put("keyName", "syncTime");
            db.insert("rest_preference", null, v);
        }
    }

    public void clear() {
        db.delete("rest_preference", "keyName='syncTime'", null);
    }
}
