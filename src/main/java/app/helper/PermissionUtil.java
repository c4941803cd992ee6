package app.helper;

import app.pos.helper.FunctionPermissions2;

import com.dormevo.restpos.POSApp;

/**
 * The role-permission checks of the order and payment screens, by order type, and of whole
 * functions (1001-1030). The rights come from POSApp, where the edition's left-out functions are
 * already cleared (see FunctionPermissions2).
 */
public class PermissionUtil {

    /**
     * True when the user holds the order-screen right for the order type, as
     * FunctionPermissions2.hasPrivilege: 0 take order, 1 item price, 2 void order, 3 new order,
     * 4 split, 5 void item, 6 item discount, 7 customer receipt, 8 kitchen receipt, 9 order
     * receipt, 11 transfer, 12 pay, 13 other waiters' orders, 15 combine, 16 gift redeem,
     * 17 amounts, 18 fire, 19 change waiter, 20 notify payment, 21 KDS priority.
     */
    public static boolean hasPermission(int orderType, int right) {
        return FunctionPermissions2.hasPrivilege(orderType, right);
    }

    public static boolean isEnabled(int orderType, int right) {
        return hasPermission(orderType, right);
    }

    public static boolean checkPermission(int orderType, int right) {
        return hasPermission(orderType, right);
    }

    public static boolean isOperationAllowed(int orderType, int right) {
        return hasPermission(orderType, right);
    }

    public static boolean isOrderTypeAllowed(int orderType, int right) {
        return hasPermission(orderType, right);
    }

    public static boolean isTypeSupported(int orderType, int right) {
        return hasPermission(orderType, right);
    }

    /**
     * The payment-screen rights for the order type: 0 bill discount, 1 surcharge and delivery
     * fee, 2 gratuity, 3 tax. Gratuity has no right of its own; as a charge on the bill it goes
     * with the subcharge right. Any other feature is not allowed.
     */
    public static boolean isFeatureEnabled(int orderType, int feature) {
        switch (feature) {
            case 0:
                return FunctionPermissions2.hasPosRight(orderType, 0);
            case 1:
            case 2:
                return FunctionPermissions2.hasPosRight(orderType, 1);
            case 3:
                return FunctionPermissions2.hasPosRight(orderType, 2);
            default:
                return false;
        }
    }

    /**
     * True when the user holds no right of the function (1001-1030), so its entries are hidden. A
     * module id (10101 and up) is hidden when the edition leaves the module out, as
     * POSApp.isModuleHidden.
     */
    public static boolean isRestricted(int functionId) {
        if (functionId > 9999) {
            return POSApp.getInstance().isModuleHidden(functionId);
        }
        return FunctionPermissions2.isFunctionAllowed(functionId);
    }

    public static boolean isBlocked(int functionId) {
        return isRestricted(functionId);
    }

    public static boolean isFeatureDisabled(int functionId) {
        return isRestricted(functionId);
    }

    public static boolean isHidden(int functionId) {
        return isRestricted(functionId);
    }
}
