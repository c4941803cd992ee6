package app.helper;

/**
 * The role-permission checks of the plain (TakeOrder*, Payment) screens, under the names those
 * screens use; the checks themselves are PermissionUtil's.
 */
public final class FeatureFlags {

    private FeatureFlags() {
    }

    /** The order-screen right for the order type (4 split, 7 customer receipt, ...). */
    public static boolean isOptionEnabled(int orderType, int right) {
        return PermissionUtil.hasPermission(orderType, right);
    }

    public static boolean isSupported(int orderType, int right) {
        return PermissionUtil.hasPermission(orderType, right);
    }

    public static boolean isFlagEnabled(int orderType, int right) {
        return PermissionUtil.hasPermission(orderType, right);
    }

    public static boolean hasFlag(int orderType, int right) {
        return PermissionUtil.hasPermission(orderType, right);
    }

    /** The payment-screen rights: 0 discount, 1 surcharge and delivery fee, 2 gratuity, 3 tax. */
    public static boolean isEnabledFor(int orderType, int feature) {
        return PermissionUtil.isFeatureEnabled(orderType, feature);
    }

    /** True when the user holds no right of the function (1001-1030). */
    public static boolean isDisabled(int functionId) {
        return PermissionUtil.isRestricted(functionId);
    }

    public static boolean isModuleDisabled(int functionId) {
        return PermissionUtil.isRestricted(functionId);
    }
}
