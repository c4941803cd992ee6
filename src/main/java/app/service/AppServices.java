/*
 * Gathers data-access objects into one holder. The constructor reads each DAO from the session
 * inherited from BaseService, keeps it in a final field, and builds a PosPreferences from the
 * given Android Context. Every field is assigned exactly once there, so what the object holds is
 * fixed by the state of the session at construction.
 */
package app.service;

import android.content.Context;
import app.dao.CustomerZipcodeDao;
import app.dao.PrinterDao;
import app.dao.CategoryDao;
import app.dao.CompanyDao;
import app.dao.CourseDao;
import app.dao.CurrencyDao;
import app.dao.CustomerDao;
import app.dao.DatabaseCleaner;
import app.dao.DepartmentDao;
import app.dao.ServiceFeeDao;
import app.dao.DiscountDao;
import app.dao.ItemDao;
import app.dao.KitchenDisplayDao;
import app.dao.KitchenNoteDao;
import app.dao.MemberGiftDao;
import app.dao.ModifierDao;
import app.dao.ModifierGroupDao;
import app.dao.NoteDao;
import app.dao.PaymentDao;
import app.dao.PaymentGatewayDao;
import app.dao.PaymentMethodDao;
import app.dao.PromotionDiscountDao;
import app.dao.ProductDao;
import app.dao.SettingDao;
import app.dao.SettingDao2;
import app.dao.RolePermissionDao;
import app.dao.TableDao;
import app.dao.TableGroupDao;
import app.dao.UserDao;
import app.pos.core.PosPreferences;

/**
 * Holds the DAOs and preferences taken from the session.
 */
public class AppServices extends BaseService {

    private final TableDao tableDao;

    private final TableGroupDao tableAreaDao;

    /**
     * The type, not the field name, tells which DAO a field holds: printerDao is assigned from
     * getCategoryDao() and orderItemDao from getPrinterDao(). Check the constructor's assignments
     * before using any of these fields.
     */
    private final CategoryDao printerDao;

    private final ItemDao orderDao;

    private final ModifierGroupDao userDao;

    private final ModifierDao roleDao;

    private final CompanyDao discountDao;

    private final CurrencyDao menuItemDao;

    private final CustomerDao customerDao;

    private final CustomerZipcodeDao customerZipcodeDao;

    private final DiscountDao orderPaymentDao;

    private final KitchenNoteDao kitchenNoteDao;

    private final NoteDao systemSettingDao;

    private final PaymentMethodDao shiftDao;

    private final PromotionDiscountDao printTemplateDao;

    private final PrinterDao orderItemDao;

    private final RolePermissionDao rolePermissionDao;

    private final ServiceFeeDao userRoleDao;

    private final UserDao reportDao;

    private final SettingDao2 settingDao;

    private final PaymentDao paymentDao;

    private final KitchenDisplayDao kitchenDisplayDao;

    private final PaymentGatewayDao sellerDao;

    private final SettingDao sessionDao;

    private final DatabaseCleaner cashDrawerDao;

    private final ProductDao productDao;

    private final MemberGiftDao kitchenDao;

    private final CourseDao menuDao;

    private final DepartmentDao orderDetailDao;

    private final PosPreferences printerService;

    /**
     * The same Context is handed to PosPreferences in the constructor, so both use one Android
     * context.
     */
    private final Context context;



    /**
     * Java runs this body only after BaseService has been constructed, so session is read from the
     * superclass at this point. Each getter is called once and its result kept, so later changes
     * to what the session returns are not seen here.
     */
    public AppServices(Context context) {
        this.context = context;
        tableDao = session.getTableDao();
        tableAreaDao = session.getTableGroupDao();
        printerDao = session.getCategoryDao();
        orderDao = session.getItemDao();
        userDao = session.getModifierGroupDao();
        roleDao = session.getModifierDao();
        discountDao = session.getCompanyDao();
        menuItemDao = session.getCurrencyDao();
        customerDao = session.getCustomerDao();
        customerZipcodeDao = session.getCustomerZipcodeDao();
        orderPaymentDao = session.getDiscountDao();
        kitchenNoteDao = session.getKitchenNoteDao();
        systemSettingDao = session.getNoteDao();
        shiftDao = session.getPaymentMethodDao();
        printTemplateDao = session.getPromotionDiscountDao();
        orderItemDao = session.getPrinterDao();
        rolePermissionDao = session.getRolePermissionDao();
        userRoleDao = session.getServiceFeeDao();
        reportDao = session.getUserDao();
        settingDao = session.getSettingDao2();
        paymentDao = session.getPaymentDao();
        kitchenDisplayDao = session.getKitchenDisplayDao();
        sellerDao = session.getPaymentGatewayDao();
        sessionDao = session.getSettingDao();
        cashDrawerDao = session.getDatabaseCleaner();
        productDao = session.getProductDao();
        kitchenDao = session.getMemberGiftDao();
        menuDao = session.getCourseDao();
        orderDetailDao = session.getDepartmentDao();
        // A new PosPreferences is built for each AppServices, unlike the DAOs, which come from the
        // session.
        printerService = new PosPreferences(context);
    }

}
