/*
 * Category service that wraps each category DAO call in a task handed to the shared asyncRunner,
 * using runWrite for changes and runRead for queries. Each public method builds a result map
 * inside its task, holding "serviceStatus" and, for most calls, the reloaded category list under
 * "serviceData", and then returns that map. Deleting first consults isInUse, which stores the
 * hasItems answer in the inUse field so the answer can leave the anonymous task. Removing
 * categories also removes menu items through the item DAO.
 */
package app.service;

import app.dao.AsyncRunner;
import app.dao.CategoryDao;
import app.dao.ItemDao;
import com.dormevo.pos.bean.Category;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CategoryService2 extends BaseService {
	private final CategoryDao categoryManager;
	private final ItemDao menuItemManager;
	/**
	 * Written by the task in isInUse and read right after runRead returns; an anonymous class
	 * cannot assign the enclosing method's locals, so a field carries the answer out.
	 */
	private boolean inUse;

	public CategoryService2() {
		categoryManager = asyncRunner.getCategoryDao();
		menuItemManager = asyncRunner.getItemDao();
	}

	private boolean isInUse(final long categoryId) {
		asyncRunner.runRead(new AsyncRunner.Task() {
			@Override
			public void run() {
				inUse = categoryManager.hasItems(categoryId);
			}
		});

		return inUse;
	}

	/**
	 * add a category.
	 * @param category category object
	 * @return instruction, category list
	 */
	public Map<String, Object> addCategory(final Category category) {
		final Map<String, Object> result = new HashMap<>();
		asyncRunner.runWrite(new AsyncRunner.Task() {
			@Override
			public void run() {
				categoryManager.insert(category);
				List<Category> categories = categoryManager.findAll();
				result.put("serviceStatus", "1");
				result.put("serviceData", categories);
			}
		});
		return result;
	}

	/**
	 * delete a category.
	 * @param categoryId category id
	 * @return instruction, category list
	 */
	public Map<String, Object> deleteCategory(final long categoryId) {
		final Map<String, Object> result = new HashMap<>();
		asyncRunner.runWrite(new AsyncRunner.Task() {
			@Override
			public void run() {
				// A category that still has items is refused with status "25" and no
				// "serviceData", and nothing is deleted.
				if (isInUse(categoryId)) {
					result.put("serviceStatus", "25");
					return;
				}
				categoryManager.delete(categoryId);
				// Items tied to the category id are deleted after the category row itself, both
				// inside the same write task.
				menuItemManager.deleteByCategoryId(categoryId);
				List<Category> categories = categoryManager.findAll();
				result.put("serviceStatus", "1");
				result.put("serviceData", categories);
			}
		});
		return result;
	}

	/**
	 * clear category list.
	 * @return instruction, category list
	 */
	public Map<String, Object> clearCategories() {
		final Map<String, Object> result = new HashMap<>();
		asyncRunner.runWrite(new AsyncRunner.Task() {
			@Override
			public void run() {
				// The whole clear is gated on hasItems called with id 0; when that reports true,
				// status "25" is returned and no rows are removed.
				if (isInUse(0)) {
					result.put("serviceStatus", "25");
				} else {
					categoryManager.deleteAll();
					menuItemManager.deleteAll();
					// A new empty list is sent back in place of a findAll result, after both
					// deleteAll calls have run.
					List<Category> categories = new ArrayList<>();
					result.put("serviceStatus", "1");
					result.put("serviceData", categories);
				}
			}
		});
		return result;
	}

	/**
	 * get category list.
	 * @return instruction, category list
	 */
	public Map<String, Object> getCategories() {
		final Map<String, Object> result = new HashMap<>();
		asyncRunner.runRead(new AsyncRunner.Task() {
			@Override
			public void run() {
				List<Category> categories = categoryManager.findAll();
				result.put("serviceStatus", "1");
				result.put("serviceData", categories);
			}
		});
		return result;
	}

	/**
	 * save category list.
	 * @param categories category list.
	 * @return instruction, category list
	 */
	public Map<String, Object> saveCategories(final List<Category> categories) {
		final Map<String, Object> result = new HashMap<>();
		asyncRunner.runWrite(new AsyncRunner.Task() {
			@Override
			public void run() {
				categoryManager.saveAll(categories);
				// This local shadows the parameter only from its declaration on, so saveAll above
				// received the caller's list while the reply holds the reloaded one.
				List<Category> categories = categoryManager.findAll();

				result.put("serviceStatus", "1");
				result.put("serviceData", categories);
			}
		});
		return result;
	}

	/**
	 * update a category.
	 * @param category category object
	 * @return instruction, category list
	 */
	public Map<String, Object> updateCategory(final Category category) {
		final Map<String, Object> result = new HashMap<>();
		asyncRunner.runWrite(new AsyncRunner.Task() {
			@Override
			public void run() {
				categoryManager.update(category);
				List<Category> categories = categoryManager.findAll();
				result.put("serviceStatus", "1");
				result.put("serviceData", categories);
			}
		});
		return result;
	}

	/**
	 * save category order.
	 * @param posn category order
	 * @return instruction
	 */
	public Map<String, Object> saveCategoryOrder(final Map<String, Integer> posn) {
		final Map<String, Object> result = new HashMap<>();
		asyncRunner.runWrite(new AsyncRunner.Task() {
			@Override
			public void run() {
				categoryManager.updateOrder(posn);
				// Only the status is returned here; no list is reloaded after the order update.
				result.put("serviceStatus", "1");
			}
		});
		return result;
	}

}
