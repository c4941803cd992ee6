/*
 * Runs database work for the services synchronously on one connection and hands out DAOs bound to
 * it. Every run method funnels into one of three paths: runTask for plain work,
 * runTaskInTransaction for work that must commit or roll back as a whole, and executeForResult for
 * work that returns a value. All three open the manager first and release it in a finally, so
 * every exit, normal or thrown, releases once. The DAO getters build a new DAO on the same
 * connection on each call, so work done through several DAOs inside one transactional task shares
 * that task's transaction.
 */
package app.dao;

import android.database.sqlite.SQLiteDatabase;

import app.log.ErrorLogger;

/**
 * A database session for the services. It runs each task on the caller's thread, so a service can
 * fill a result map or field inside the task and return it right after the call.
 * <p>
 * The session takes one connection from DatabaseManager when it is built and keeps it, because
 * services fetch their DAOs in their constructors and the DAOs hold that connection. Each task
 * additionally opens and releases the manager around its own run. A task that throws is logged
 * and its transaction, if any, is rolled back; the caller then finds its result unset.
 */
public class AsyncRunner {

    private final DatabaseManager manager;
    /**
     * Held for the session's whole life; the per-task opens below do not replace it, and every DAO
     * built here uses this field.
     */
    private final SQLiteDatabase db;

    public AsyncRunner() {
        manager = DatabaseManager.getInstance();
        db = manager.openDatabase();
    }

    /**
     * False once the connection was closed under the session (DatabaseManager.forceClose).
     */
    public boolean isOpen() {
        // A task started on a closed connection throws, and that error is only logged, so checking
        // this first lets a caller tell a closed session from an unset result.
        return db.isOpen();
    }

    /**
     * The session's connection, for the DAOs the controllers' own services build (work times,
     * close-outs, purchases).
     */
    public SQLiteDatabase getDatabase() {
        // The same object every DAO getter passes on; work through it inside a transactional task
        // joins that task's transaction.
        return db;
    }

    /**
     * Work run by the session. Subclasses override either run() or execute().
     */
    public abstract static class Task {
        /**
         * The runners call run; the default forwards to execute, so a subclass that overrides run
         * without calling super never reaches execute, and one overriding neither does nothing.
         */
        public void run() {
            execute();
        }

        public void execute() {
        }
    }

    /**
     * Work that returns a value, run through executeForResult.
     */
    public interface ResultTask<T> {
        T run();
    }

    private void runTask(Task task) {
        // The returned connection is ignored because the task works on db; this open only brackets
        // the run and is matched by the release in finally, reached on return and on throw.
        manager.openDatabase();
        try {
            task.run();
        } catch (RuntimeException e) {
            // Only RuntimeException is caught; an Error still propagates to the caller, after
            // release has run.
            ErrorLogger.log(e);
        } finally {
            manager.release();
        }
    }

    private void runTaskInTransaction(Task task) {
        manager.openDatabase();
        try {
            // beginTransaction sits inside the outer try so a failure to start, such as on a
            // closed connection, is logged and still reaches release.
            db.beginTransaction();
            try {
                task.run();
                // Reached only when run returns normally; if it throws, endTransaction finds the
                // transaction not marked successful and rolls back every write the task made, e.g.
                // a task that inserts an order and then throws while inserting its items leaves
                // neither row.
                db.setTransactionSuccessful();
            } finally {
                // Ends the transaction before the exception reaches the outer catch, so the
                // rollback is done before logging and release.
                db.endTransaction();
            }
        } catch (RuntimeException e) {
            ErrorLogger.log(e);
        } finally {
            manager.release();
        }
    }

    // Without a transaction

    public void execute(Task task) {
        // The three entry points here behave the same: none starts a transaction, so each
        // statement in the task commits on its own and a throw midway keeps the writes made before
        // it.
        runTask(task);
    }

    public void run(Task task) {
        runTask(task);
    }

    /**
     * Named for reads but runs exactly like execute; nothing here makes it read-only.
     */
    public void runRead(Task task) {
        runTask(task);
    }

    /**
     * Returns what the task returns, or null when it throws.
     */
    public <T> T executeForResult(ResultTask<T> task) {
        manager.openDatabase();
        try {
            // A task returning null gives the same null as a failed one, so a caller that must
            // tell them apart cannot return null on success.
            return task.run();
        } catch (RuntimeException e) {
            ErrorLogger.log(e);
            // The failure is logged here and does not reach the caller.
            return null;
        } finally {
            manager.release();
        }
    }

    // In one transaction: everything the task wrote is kept only if it returns normally

    public void executeTransaction(Task task) {
        // The four transactional entry points behave identically.
        runTaskInTransaction(task);
    }

    public void executeInTransaction(Task task) {
        runTaskInTransaction(task);
    }

    public void runInTransaction(Task task) {
        runTaskInTransaction(task);
    }

    public void runWrite(Task task) {
        // Named for writes, but the same transaction path as the three methods above; reads inside
        // the task see its own uncommitted writes.
        runTaskInTransaction(task);
    }

    // DAOs on this session's connection

    public CustomerZipcodeDao getCustomerZipcodeDao() {
        // Every getter builds a new DAO on db each call and caches nothing, so two calls give two
        // objects sharing one connection; pairs such as getPrinterDao and printerDao are
        // interchangeable.
        return new CustomerZipcodeDao(db);
    }

    public CashInOutDao getCashInOutDao() {
        return new CashInOutDao(db);
    }

    public PrinterDao getPrinterDao() {
        return new PrinterDao(db);
    }

    /**
     * Same result as getPrinterDao.
     */
    public PrinterDao printerDao() {
        return new PrinterDao(db);
    }

    public CategoryDao getCategoryDao() {
        return new CategoryDao(db);
    }

    public CategoryDao categoryDao() {
        return new CategoryDao(db);
    }

    public CompanyDao getCompanyDao() {
        return new CompanyDao(db);
    }

    public CompanyDao companyDao() {
        return new CompanyDao(db);
    }

    public CourseDao getCourseDao() {
        return new CourseDao(db);
    }

    public CourseDao courseDao() {
        return new CourseDao(db);
    }

    public CurrencyDao getCurrencyDao() {
        return new CurrencyDao(db);
    }

    public CurrencyDao currencyDao() {
        return new CurrencyDao(db);
    }

    public CustomerDao getCustomerDao() {
        return new CustomerDao(db);
    }

    public CustomerDao customerDao() {
        return new CustomerDao(db);
    }

    /**
     * Built on the same connection, so its work inside a transactional task is undone with the
     * rest when the task throws.
     */
    public DatabaseCleaner getDatabaseCleaner() {
        return new DatabaseCleaner(db);
    }

    public DepartmentDao getDepartmentDao() {
        return new DepartmentDao(db);
    }

    public DepartmentDao departmentDao() {
        return new DepartmentDao(db);
    }

    /**
     * Service fees (rest_service_fee).
     */
    public ServiceFeeDao getServiceFeeDao() {
        return new ServiceFeeDao(db);
    }

    public ServiceFeeDao serviceFeeDao() {
        return new ServiceFeeDao(db);
    }

    /**
     * Discount reasons (rest_discount).
     */
    public DiscountDao getDiscountDao() {
        return new DiscountDao(db);
    }

    public ExpenseItemDao expenseItemDao() {
        return new ExpenseItemDao(db);
    }

    public GiftCardDao getGiftCardDao() {
        return new GiftCardDao(db);
    }

    public GiftCardLogDao getGiftCardLogDao() {
        return new GiftCardLogDao(db);
    }

    public HoldOrderDao holdOrderDao() {
        return new HoldOrderDao(db);
    }

    public InventoryAdjustDao getInventoryAdjustDao() {
        return new InventoryAdjustDao(db);
    }

    public InventoryAnalysisDao getInventoryAnalysisDao() {
        return new InventoryAnalysisDao(db);
    }

    public InventoryAnalysisDao inventoryAnalysisDao() {
        return new InventoryAnalysisDao(db);
    }

    /**
     * Simple inventory: locations, vendors and stock operations.
     */
    public InventoryDao inventoryDao() {
        return new InventoryDao(db);
    }

    public InventoryDishRecipeDao getInventoryDishRecipeDao() {
        return new InventoryDishRecipeDao(db);
    }

    public InventoryItemDao getInventoryItemDao() {
        return new InventoryItemDao(db);
    }

    public InventoryOperationItemDao getInventoryOperationItemDao() {
        return new InventoryOperationItemDao(db);
    }

    public InventoryOperationItemDao inventoryOperationItemDao() {
        return new InventoryOperationItemDao(db);
    }

    public InventoryReturnDao inventoryReturnDao() {
        return new InventoryReturnDao(db);
    }

    public InventoryVendorDao getInventoryVendorDao() {
        return new InventoryVendorDao(db);
    }

    public ItemDao getItemDao() {
        return new ItemDao(db);
    }

    public ItemDao itemDao() {
        return new ItemDao(db);
    }

    public OrderStateDao getOrderStateDao() {
        return new OrderStateDao(db);
    }

    public OrderStateDao orderStateDao() {
        return new OrderStateDao(db);
    }

    public KdsOrderDao getKdsOrderDao() {
        return new KdsOrderDao(db);
    }

    public KitchenDisplayDao getKitchenDisplayDao() {
        return new KitchenDisplayDao(db);
    }

    public KitchenNoteDao getKitchenNoteDao() {
        return new KitchenNoteDao(db);
    }

    public KitchenNoteDao kitchenNoteDao() {
        return new KitchenNoteDao(db);
    }

    public MemberGiftDao getMemberGiftDao() {
        return new MemberGiftDao(db);
    }

    public MemberGiftLogDao getMemberGiftLogDao() {
        return new MemberGiftLogDao(db);
    }

    public MemberPrepaidLogDao getMemberPrepaidLogDao() {
        return new MemberPrepaidLogDao(db);
    }

    public MemberTypeDao getMemberTypeDao() {
        return new MemberTypeDao(db);
    }

    public ModifierDao getModifierDao() {
        return new ModifierDao(db);
    }

    public ModifierDao modifierDao() {
        return new ModifierDao(db);
    }

    public ModifierGroupDao getModifierGroupDao() {
        return new ModifierGroupDao(db);
    }

    public ModifierGroupDao modifierGroupDao() {
        return new ModifierGroupDao(db);
    }

    public NoteDao getNoteDao() {
        return new NoteDao(db);
    }

    public NoteDao noteDao() {
        return new NoteDao(db);
    }

    /**
     * OrderDao2 under the name the order screen service uses for its stock checks.
     */
    public OrderDao2 orderCheckDao() {
        // Returns the same class as getOrderDao2 and orderDao2.
        return new OrderDao2(db);
    }

    public OrderDao getOrderDao() {
        return new OrderDao(db);
    }

    public OrderDao orderDao() {
        return new OrderDao(db);
    }

    public OrderDao2 getOrderDao2() {
        return new OrderDao2(db);
    }

    public OrderDao2 orderDao2() {
        return new OrderDao2(db);
    }

    public OrderItemDao getOrderItemDao() {
        return new OrderItemDao(db);
    }

    public OrderItemDao orderItemDao() {
        return new OrderItemDao(db);
    }

    public OrderPaymentDao getOrderPaymentDao() {
        return new OrderPaymentDao(db);
    }

    public OrderPaymentDao orderPaymentDao() {
        return new OrderPaymentDao(db);
    }

    public PaymentDao getPaymentDao() {
        return new PaymentDao(db);
    }

    public PaymentGatewayDao getPaymentGatewayDao() {
        return new PaymentGatewayDao(db);
    }

    public PaymentMethodDao getPaymentMethodDao() {
        return new PaymentMethodDao(db);
    }

    public PaymentMethodDao paymentMethodDao() {
        return new PaymentMethodDao(db);
    }

    public PromotionDiscountDao getPromotionDiscountDao() {
        return new PromotionDiscountDao(db);
    }

    public PromotionDiscountDao promotionDiscountDao() {
        return new PromotionDiscountDao(db);
    }

    public PrintJobDao printJobDao() {
        return new PrintJobDao(db);
    }

    public PrinterTemplateDao printerTemplateDao() {
        return new PrinterTemplateDao(db);
    }

    public ProductDao getProductDao() {
        return new ProductDao(db);
    }

    public ReportDao getReportDao() {
        return new ReportDao(db);
    }

    public ReservationDao getReservationDao() {
        return new ReservationDao(db);
    }

    public ServiceSettingDao getServiceSettingDao() {
        return new ServiceSettingDao(db);
    }

    public ServiceSettingDao serviceSettingDao() {
        return new ServiceSettingDao(db);
    }

    public SettingDao getSettingDao() {
        return new SettingDao(db);
    }

    public SettingDao2 getSettingDao2() {
        return new SettingDao2(db);
    }

    /**
     * Role permissions (rest_role_permission).
     */
    public RolePermissionDao getRolePermissionDao() {
        return new RolePermissionDao(db);
    }

    public TableDao getTableDao() {
        return new TableDao(db);
    }

    public TableDao tableDao() {
        return new TableDao(db);
    }

    public TableGroupDao getTableGroupDao() {
        return new TableGroupDao(db);
    }

    public TableGroupDao tableGroupDao() {
        return new TableGroupDao(db);
    }

    public UserDao getUserDao() {
        return new UserDao(db);
    }

    public UserTypeDao getUserTypeDao() {
        return new UserTypeDao(db);
    }

    // Mostly fetched through ServiceFactory

    public ExpenseCategoryDao expenseCategoryDao() {
        return new ExpenseCategoryDao(db);
    }

    public ExpenseDao expenseDao() {
        return new ExpenseDao(db);
    }

    public OperationTimeDao operationTimeDao() {
        return new OperationTimeDao(db);
    }

    /**
     * Like every getter here, bound to this session's connection; a DAO kept after isOpen turns
     * false fails on use.
     */
    public SyncDao syncDao() {
        return new SyncDao(db);
    }
}
