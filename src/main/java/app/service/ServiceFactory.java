/*
 * Static access point for one shared AsyncRunner and the DAOs it hands out. session() builds the
 * runner when none exists or when the current one reports it is not open. Every DAO getter goes
 * through session(), so each call uses the runner that is current at that moment. A service that
 * stores a DAO in a field, such as MemberGiftLogService, keeps the one it got when it was built.
 */
package app.service;

import app.dao.CustomerZipcodeDao;
import app.dao.AsyncRunner;
import app.dao.PrinterDao;
import app.dao.CompanyDao;
import app.dao.CourseDao;
import app.dao.CustomerDao;
import app.dao.DepartmentDao;
import app.dao.ServiceFeeDao;
import app.dao.DiscountDao;
import app.dao.ExpenseCategoryDao;
import app.dao.ExpenseDao;
import app.dao.ItemDao;
import app.dao.MemberGiftDao;
import app.dao.MemberGiftLogDao;
import app.dao.MemberPrepaidLogDao;
import app.dao.OperationTimeDao;
import app.dao.OrderDao;
import app.dao.OrderItemDao;
import app.dao.OrderPaymentDao;
import app.dao.SettingDao;
import app.dao.RolePermissionDao;
import app.dao.SyncDao;
import app.dao.TableDao;
import app.dao.UserDao;

/**
 * Hands out the shared database session and DAOs on it. The session is made on first use and made
 * again once its connection has been closed (after a database restore), so services built later
 * get a working connection.
 */
public class ServiceFactory {

    /**
     * Read and written only inside the synchronized session(), so two threads calling it at once
     * cannot build two runners.
     */
    private static AsyncRunner shared;

    /**
     * No instances are made; all access goes through the static methods.
     */
    private ServiceFactory() {
    }

    public static synchronized AsyncRunner session() {
        // A closed runner is replaced rather than reopened. Example: once isOpen returns false on
        // the old runner, the next session() call builds a new AsyncRunner, and every DAO fetched
        // from then on comes from it.
        if (shared == null || !shared.isOpen()) {
            shared = new AsyncRunner();
        }
        return shared;
    }

    /**
     * Each getter asks session() at call time, so a DAO fetched after a replacement comes from the
     * new runner.
     */
    public static CustomerZipcodeDao customerZipcodeDao() {
        return session().getCustomerZipcodeDao();
    }

    public static PrinterDao printerDao() {
        return session().getPrinterDao();
    }

    public static CompanyDao companyDao() {
        return session().getCompanyDao();
    }

    public static CourseDao courseDao() {
        return session().getCourseDao();
    }

    public static CustomerDao customerDao() {
        return session().getCustomerDao();
    }

    public static DepartmentDao departmentDao() {
        return session().getDepartmentDao();
    }

    /**
     * Discount reasons (rest_discount).
     */
    public static DiscountDao discountDao() {
        return session().getDiscountDao();
    }

    public static ExpenseCategoryDao expenseCategoryDao() {
        // A few runner methods lack the get prefix, but these getters still route through
        // session() like the rest.
        return session().expenseCategoryDao();
    }

    public static ExpenseDao expenseDao() {
        return session().expenseDao();
    }

    public static MemberGiftDao memberGiftDao() {
        return session().getMemberGiftDao();
    }

    public static OperationTimeDao operationTimeDao() {
        return session().operationTimeDao();
    }

    public static OrderDao orderDao() {
        return session().getOrderDao();
    }

    public static OrderItemDao orderItemDao() {
        return session().getOrderItemDao();
    }

    public static OrderPaymentDao orderPaymentDao() {
        return session().getOrderPaymentDao();
    }

    /**
     * Only its item-enabled lookup is used (CompanySettingService).
     */
    public static ItemDao itemDao() {
        return session().getItemDao();
    }

    /**
     * Service fees (rest_service_fee).
     */
    public static ServiceFeeDao serviceFeeDao() {
        return session().getServiceFeeDao();
    }

    public static SettingDao settingDao() {
        return session().getSettingDao();
    }

    /**
     * Member gift logs (rest_member_gift_log).
     */
    public static MemberGiftLogDao memberGiftLogDao() {
        return session().getMemberGiftLogDao();
    }

    /**
     * Member prepaid logs (rest_member_prepaid_log).
     */
    public static MemberPrepaidLogDao memberPrepaidLogDao() {
        return session().getMemberPrepaidLogDao();
    }

    /**
     * Role permissions (rest_role_permission).
     */
    public static RolePermissionDao rolePermissionDao() {
        return session().getRolePermissionDao();
    }

    public static SyncDao syncDao() {
        return session().syncDao();
    }

    public static TableDao tableDao() {
        return session().getTableDao();
    }

    public static UserDao userDao() {
        return session().getUserDao();
    }
}
