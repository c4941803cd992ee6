package app.presenter;

import com.dormevo.pos.bean.Customer;
import com.dormevo.pos.bean.MemberType;
import com.dormevo.pos.bean.Order;
import com.dormevo.pos.bean.User;

import java.util.List;

/**
 * The customer screens CustomerDetailPresenter reports to (CustomerDetailActivity and
 * OpCustomerDetailActivity).
 */
public interface CustomerDetailView {

    void setCustomers(List<Customer> customers);

    void setMemberTypes(List<MemberType> memberTypes);

    void setUsers(List<User> users);

    void setOrderHistory(List<Order> orders);

    void showOrderDetail(Order order);

    /**
     * The customer was saved or deleted: the screen closes.
     */
    void saveAndClose();
}
