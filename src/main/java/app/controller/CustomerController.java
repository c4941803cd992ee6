package app.controller;

import com.dormevo.pos.bean.Customer;
import com.dormevo.pos.bean.MemberRewardLog;

/**
 * What the customer form (CustomerEditFragment) asks of its screen: load the member types, and
 * add, update or delete the customer or log a reward point change. The results come back to the
 * screen.
 */
public interface CustomerController {

    void load();

    void addCustomer(Customer customer);

    /**
     * rewardPoint is the reward point text the form shows.
     */
    void updateCustomer(Customer customer, String rewardPoint);

    void deleteCustomer(long customerId);

    void saveRewardLog(Customer customer, MemberRewardLog rewardLog);
}
