/*
 * Thin wrappers over SyncDao. Clear, save and sync each run in a transaction and return nothing,
 * while loadSyncBeans reads through the shared syncBeans field. The class sets no order between
 * these calls; callers choose the sequence.
 */
package app.service;

import com.dormevo.pos.bean.SyncBean;

import app.dao.AsyncRunner;
import app.dao.SyncDao;

import java.util.List;

public class SyncService2 extends BaseService {
    private final SyncDao syncDao = ServiceFactory.syncDao();
    private List<SyncBean> syncBeans;

    public void clearSync() {
        runner.executeTransaction(new AsyncRunner.Task() {
            @Override
            public void run() {
                syncDao.clear();
            }
        });
    }

    /**
     * The parameter shadows the field, so saving does not change what loadSyncBeans last returned.
     */
    public void saveSyncBeans(List<SyncBean> syncBeans) {
        runner.executeTransaction(new AsyncRunner.Task() {
            @Override
            public void run() {
                syncDao.save(syncBeans);
            }
        });
    }

    public void performSync() {
        runner.executeTransaction(new AsyncRunner.Task() {
            @Override
            public void run() {
                syncDao.sync();
            }
        });
    }

    public List<SyncBean> loadSyncBeans(Long since) {
        runner.execute(new AsyncRunner.Task() {
            @Override
            public void run() {
                // since is passed to load as given, including null.
                syncBeans = syncDao.load(since);
            }
        });
        return syncBeans;
    }
}
