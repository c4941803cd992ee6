/*
 * User service that runs each DAO call in an asyncRunner.runRead task and returns a result map
 * with "serviceStatus" and, on success, the user list under "serviceData". addUser and updateUser
 * check isValid and then isUnique before writing. getUsersPage lists a single page, and loadUsers
 * returns the list itself through the users field.
 */
package app.service;

import app.dao.AsyncRunner;
import app.dao.UserDao;
import com.dormevo.pos.bean.User;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UserService extends BaseService {
	private final UserDao userManager;
	/**
	 * Filled by the task in loadUsers and returned after runRead; no other method reads it.
	 */
	private List<User> users;

	public UserService() {
		userManager = asyncRunner.getUserDao();
	}

	/**
	 * add a user.
	 * @param user user object.
	 * @return instruction, user list.
	 */
	public Map<String, Object> addUser(final User user) {
		final Map<String, Object> result = new HashMap<>();
		asyncRunner.runRead(new AsyncRunner.Task() {
			@Override
			public void run() {
				// Checks run in order: an invalid user yields status "2" without the uniqueness
				// query, and a valid but duplicate user yields "3". Only when both checks pass is
				// the user inserted and the list returned with "1".
				if (userManager.isValid(user)) {
					if (userManager.isUnique(user)) {
						userManager.insert(user);
						List<User> users = userManager.findAll();
						result.put("serviceStatus", "1");
						result.put("serviceData", users);
					} else {
						result.put("serviceStatus", "3");
					}
				} else {
					result.put("serviceStatus", "2");
				}
			}
		});
		return result;
	}

	/**
	 * delete a {@link User}.
	 * @param id user id
	 * @return instruction, user list.
	 */
	public Map<String, Object> deleteUser(final int id) {
		final Map<String, Object> result = new HashMap<>();
		asyncRunner.runRead(new AsyncRunner.Task() {
			@Override
			public void run() {
				userManager.delete(id);
				List<User> users = userManager.findAll();
				result.put("serviceStatus", "1");
				result.put("serviceData", users);
			}
		});
		return result;
	}

	/**
	 * get user list.
	 * @return instruction, user list
	 */
	public Map<String, Object> getUsers() {
		final Map<String, Object> result = new HashMap<>();
		asyncRunner.runRead(new AsyncRunner.Task() {
			@Override
			public void run() {
				List<User> users = userManager.findAll();
				result.put("serviceStatus", "1");
				result.put("serviceData", users);
			}
		});
		return result;
	}

	public List<User> loadUsers() {
		asyncRunner.runRead(new AsyncRunner.Task() {
			@Override
			public void run() {
				users = userManager.findAll();
			}
		});

		return users;
	}

	/**
	 * get user list by pagination.
	 * @param page current page
	 * @param pageSize page size
	 * @return instruction, user list
	 */
	public Map<String, Object> getUsersPage(final int page, final int pageSize) {
		final Map<String, Object> result = new HashMap<>();
		asyncRunner.runRead(new AsyncRunner.Task() {
			@Override
			public void run() {
				// page and pageSize go to findPage as given; nothing here checks them, so values
				// such as 0 or negatives reach the DAO unchanged.
				List<User> users = userManager.findPage(page, pageSize);
				result.put("serviceStatus", "1");
				result.put("serviceData", users);
			}
		});
		return result;
	}

	/**
	 * update a user.
	 * @param user user object
	 * @return instruction, user list
	 */
	public Map<String, Object> updateUser(final User user) {
		final Map<String, Object> result = new HashMap<>();
		asyncRunner.runRead(new AsyncRunner.Task() {
			@Override
			public void run() {
				// Same two-step gate as addUser, with "2" for invalid and "3" for not unique, and
				// update in place of insert.
				if (userManager.isValid(user)) {
					if (userManager.isUnique(user)) {
						userManager.update(user);
						List<User> users = userManager.findAll();
						result.put("serviceStatus", "1");
						result.put("serviceData", users);
					} else {
						result.put("serviceStatus", "3");
					}
				} else {
					result.put("serviceStatus", "2");
				}
			}
		});
		return result;
	}

}
