/*
 * Maps each discount operation to one discountService action on the POS server and returns the map
 * produced by call. All four actions, including delete, pass DISCOUNT_LIST as the reply type.
 */
package app.server;

import android.content.Context;

import com.dormevo.pos.bean.Discount;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

/**
 * Server-mode twin of app.service.DiscountService: the same operations, run by the POS server at
 * serverUrl + "discountService/<op>.action".
 */
public class LocalDiscount extends BaseService {

    /**
     * The TypeToken subclass keeps List<Discount> past erasure for Gson. It is shared by all
     * calls.
     */
    private static final Type DISCOUNT_LIST = new TypeToken<List<Discount>>() {
    }.getType();

    public LocalDiscount(Context context) {
        super(context);
    }

    public Map<String, Object> addDiscount(Discount discount) {
        return call("discountService/add.action", params("discount", discount), DISCOUNT_LIST);
    }

    public Map<String, Object> deleteDiscount(int id) {
        // The id goes out as an int under the plain name id.
        return call("discountService/delete.action", params("id", id), DISCOUNT_LIST);
    }

    public Map<String, Object> listDiscounts() {
        // No filter arguments, so the parameter map is null.
        return call("discountService/fetch.action", null, DISCOUNT_LIST);
    }

    public Map<String, Object> updateDiscount(Discount discount) {
        return call("discountService/update.action", params("discount", discount), DISCOUNT_LIST);
    }
}
