/*
 * Maintains member gift records and builds the gift menu. Each change (add, update, delete one,
 * replace a batch) is followed by getGifts, so the caller receives the full list under
 * "serviceData". resetMemberGifts clears everything and returns no list. loadMemberGiftMenu reads
 * the enabled gifts, all departments and a course map once, then gives each gift's item a
 * department name and a course that exists, falling back to the category name.
 */
package app.service;

import com.dormevo.pos.bean.Category;
import com.dormevo.pos.bean.Course;
import com.dormevo.pos.bean.Department;
import com.dormevo.pos.bean.Item;
import com.dormevo.pos.bean.MemberGift;

import app.dao.AsyncRunner;
import app.dao.CourseDao;
import app.dao.DepartmentDao;
import app.dao.MemberGiftDao;
import app.pos.core.OrderItemHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MemberGiftService extends BaseService {
    private final MemberGiftDao memberGiftDao = ServiceFactory.memberGiftDao();
    private final DepartmentDao departmentDao = ServiceFactory.departmentDao();
    private final CourseDao courseDao = ServiceFactory.courseDao();

    public Map<String, Object> addMemberGift(MemberGift gift) {
        Map<String, Object> result = new HashMap<>();
        runner.execute(new AsyncRunner.Task() {
            @Override
            public void run() {
                memberGiftDao.addGift(gift);
                result.put("serviceData", memberGiftDao.getGifts());
                result.put("serviceStatus", "1");
            }
        });
        return result;
    }

    public Map<String, Object> replaceMemberGifts(List<MemberGift> addGifts, List<MemberGift> deleteGifts) {
        Map<String, Object> result = new HashMap<>();
        runner.execute(new AsyncRunner.Task() {
            @Override
            public void run() {
                // Deletes are applied before saves, and each list is passed to the DAO whole.
                memberGiftDao.deleteGifts(deleteGifts);
                memberGiftDao.saveGifts(addGifts);
                result.put("serviceData", memberGiftDao.getGifts());
                result.put("serviceStatus", "1");
            }
        });
        return result;
    }

    public Map<String, Object> deleteMemberGift(int id) {
        Map<String, Object> result = new HashMap<>();
        runner.execute(new AsyncRunner.Task() {
            @Override
            public void run() {
                memberGiftDao.deleteGift(id);
                result.put("serviceData", memberGiftDao.getGifts());
                result.put("serviceStatus", "1");
            }
        });
        return result;
    }

    public Map<String, Object> resetMemberGifts() {
        Map<String, Object> result = new HashMap<>();
        runner.execute(new AsyncRunner.Task() {
            @Override
            public void run() {
                // No list is returned here, unlike the other writes.
                memberGiftDao.deleteAll();
                result.put("serviceStatus", "1");
            }
        });
        return result;
    }

    public Map<String, Object> listMemberGifts() {
        Map<String, Object> result = new HashMap<>();
        runner.execute(new AsyncRunner.Task() {
            @Override
            public void run() {
                result.put("serviceData", memberGiftDao.getGifts());
                result.put("serviceStatus", "1");
            }
        });
        return result;
    }

    public Map<String, Object> loadMemberGiftMenu() {
        Map<String, Object> result = new HashMap<>();
        runner.execute(new AsyncRunner.Task() {
            @Override
            public void run() {
                // Departments and courses are read once before the loop, so no queries run per
                // gift.
                List<MemberGift> gifts = memberGiftDao.getEnabledGifts();
                List<Department> departments = departmentDao.findAll();
                Map<Integer, Course> courseMap = courseDao.findAllAsMap();

                for (MemberGift gift : gifts) {
                    // Each enabled gift is expected to carry both an Item and a Category, since
                    // the loop reads from both.
                    Item product = gift.getItem();
                    Category category = gift.getCategory();

                    // 设置部门名称
                    String deptName = OrderItemHelper.findDepartmentName(departments, product.getDepartmentId());
                    product.setDepartmentName(deptName);

                    // 课程交叉维护
                    if (product.getCourseId() == 0) {
                        product.setCourseName(category.getName());
                    } else {
                        // A courseId of 7 that is in the map takes that course's name. A courseId
                        // of 7 that is missing is reset to 0 and shows the category name, so the
                        // menu never points at a course that does not exist.
                        Course course = courseMap.get(product.getCourseId());
                        if (course != null) {
                            product.setCourseId(course.getId());
                            product.setCourseName(course.getName());
                        } else {
                            product.setCourseId(0);
                            product.setCourseName(category.getName());
                        }
                    }
                }

                result.put("serviceData", gifts);
                result.put("serviceStatus", "1");
            }
        });
        return result;
    }

    public Map<String, Object> updateMemberGift(MemberGift gift) {
        Map<String, Object> result = new HashMap<>();
        runner.execute(new AsyncRunner.Task() {
            @Override
            public void run() {
                memberGiftDao.updateGift(gift);
                result.put("serviceData", memberGiftDao.getGifts());
                result.put("serviceStatus", "1");
            }
        });
        return result;
    }
}
