/*
 * Checks a login by finding the user that matches the given password, then reads the latest
 * operation time record to set a flag on that user before returning it.
 */
package app.service;

import android.text.TextUtils;

import com.dormevo.pos.bean.OperationTime;
import com.dormevo.pos.bean.User;

import app.dao.AsyncRunner;
import app.dao.OperationTimeDao;
import app.dao.RolePermissionDao;
import app.dao.UserDao;

import java.util.HashMap;
import java.util.Map;

public class LoginService extends BaseService {
    private final UserDao userDao = ServiceFactory.userDao();
    private final OperationTimeDao operationTimeDao = ServiceFactory.operationTimeDao();
    private final RolePermissionDao rolePermissionDao = ServiceFactory.rolePermissionDao();

    public Map<String, Object> login(User loginUser) {
        Map<String, Object> result = new HashMap<>();
        runner.execute(new AsyncRunner.Task() {
            @Override
            public void run() {
                // Only the password of loginUser is read. No user name takes part in the lookup.
                User user = userDao.findByPassword(loginUser.getPassword());
                if (user == null) {
                    // Status "3" with no serviceData means no user matched. Callers can tell this
                    // from success only by the status, since both other branches return "1".
                    result.put("serviceStatus", "3");
                } else {
                    OperationTime last = operationTimeDao.findLatest();
                    // With no operation record yet, or a latest record that has a close time, the
                    // user gets login status 6. An open record (empty close time) leaves the user
                    // unchanged. Both cases return the user under "1".
                    if (last == null || !TextUtils.isEmpty(last.getCloseTime())) {
                        user.setLoginStatus(6);
                        result.put("serviceStatus", "1");
                        result.put("serviceData", user);
                    } else {
                        result.put("serviceStatus", "1");
                        result.put("serviceData", user);
                    }
                }
            }
        });
        return result;
    }
}
