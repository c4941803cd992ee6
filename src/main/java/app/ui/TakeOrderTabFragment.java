/*
 * Hosts the take-order screen as a ViewPager with up to two pages: page 0 is a TakeOrderFragment
 * for the order being built, and page 1 is an OrderedFragment. The host activity's ordered flag
 * mirrors the shown page. Tab taps, swipes, showOrderedTab and showOrderingTab all update it, and
 * refreshCurrentTab reads it to choose which child to refresh. Most public methods forward data
 * from the activity to one child, and the methods near the end are aliases for them.
 * onActivityCreated must run first, since it sets both child references.
 */
package app.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.dormevo.pos.bean.Customer;
import com.dormevo.pos.bean.Order;
import com.dormevo.pos.bean.OrderItem;
import com.dormevo.pos.bean.Table;
import com.dormevo.restpos.TakeOrderAbstractActivity;
import com.dormevo.restpos.fragment.BaseFragment;
import com.dormevo.restpos.st.R;

import java.util.List;
import java.util.Map;

/**
 * Take order view with two tabs: the ordering tab and the ordered tab.
 */
public class TakeOrderTabFragment extends BaseFragment implements OnAttachFragmentListener {

    private TakeOrderFragment orderingFragment;
    private OrderedFragment orderedFragment;

    private TextView orderingTab;
    private TextView orderedTab;
    private View orderingIndicator;
    private View orderedIndicator;
    private ViewPager viewPager;
    private TakeOrderAbstractActivity activity;
    private View rootView;
    /**
     * Page count for the adapter. It drops to 1 for order types 1 and 8, leaving only the ordering
     * page.
     */
    private int tabCount = 2;

    /**
     * Gives the chosen tab the full title color and its indicator, dims the other tab, then
     * refreshes the child now in view.
     */
    private void updateTabStyle(boolean isOrderingSelected) {
        if (isOrderingSelected) {
            orderingTab.setTextColor(resources.getColor(R.color.text_title_color));
            orderedTab.setTextColor(resources.getColor(R.color.text_title_color_semi));
            orderingIndicator.setVisibility(View.VISIBLE);
            orderedIndicator.setVisibility(View.INVISIBLE);
            orderingFragment.refreshOrder();
        } else {
            orderingTab.setTextColor(resources.getColor(R.color.text_title_color_semi));
            orderedTab.setTextColor(resources.getColor(R.color.text_title_color));
            orderingIndicator.setVisibility(View.INVISIBLE);
            orderedIndicator.setVisibility(View.VISIBLE);
            orderedFragment.refreshAll();
        }

    }

    public void setTable(Table table) {
        orderingFragment.setTable(table);
    }

    public void setCustomerInfo(Customer customer, long roomId, String roomName) {
        orderingFragment.setCustomer(customer, roomId, roomName);
    }

    public void refreshOrder(Order order, List<OrderItem> orderItems) {
        orderedFragment.applyOrderChange(order, orderItems);
    }

    public void refreshOrderMap(Map<String, Object> orderMap) {
        orderedFragment.applyServiceData(orderMap);
    }

    public void refreshOrderItems(Order order, List<OrderItem> orderItems) {
        orderedFragment.applyOrderUpdate(order, orderItems);
    }

    public void updateOrderItem(Map<String, Object> map, OrderItem itemNew) {
        orderedFragment.applyServiceDataWithItem(map, itemNew);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Order order = activity.getOrder();

        // Runs before the adapter is set, so the pager's first getCount already sees the reduced
        // count.
        if (order.getOrderType() == 1
            || order.getOrderType() == 8) {
            rootView.findViewById(R.id.llTab).setVisibility(View.GONE);
            tabCount = 1; // hide tab, only the ordering tab is shown
        }

        // FragmentPagerAdapter reuses child fragments already held by the child manager, for
        // example after recreation, so those instances are picked up first. New ones are created
        // only where none exists, keeping the references equal to what the pager shows.
        for (Fragment child : getChildFragmentManager().getFragments()) {
            onAttachFragment(child);
        }
        if (orderingFragment == null) {
            orderingFragment = new TakeOrderFragment();
        }
        orderingFragment.setAttachListener(this);

        if (orderedFragment == null) {
            orderedFragment = new OrderedFragment();
        }
        orderedFragment.setAttachListener(this);

        TabPagerAdapter adapter = new TabPagerAdapter(
                getChildFragmentManager());

        viewPager.setAdapter(adapter);

        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // Swipes and programmatic page changes both arrive here. Page 0 clears the
                // activity's ordered flag, any other page sets it, and then the tabs are restyled.
                activity.setOrdered(position != 0);
                updateTabStyle(position == 0);
            }

        });
        // The starting page follows the activity's flag: true opens page 1, false opens page 0.
        if (activity.isOrdered()) {
            viewPager.setCurrentItem(1);
        } else {
            viewPager.setCurrentItem(0);
        }
    }

    @Override
    public void onAttach(Activity actitivty) {
        super.onAttach(actitivty);
        // The host must be a TakeOrderAbstractActivity or this cast throws.
        this.activity = (TakeOrderAbstractActivity) actitivty;
    }

    @Override
    public void onAttachFragment(Fragment childFragment) {
        // Keeps whichever child instance is attached as the one this fragment forwards to.
        // Fragments of other types are ignored.
        if (childFragment instanceof TakeOrderFragment) {
            this.orderingFragment = (TakeOrderFragment) childFragment;
        } else if (childFragment instanceof OrderedFragment) {
            this.orderedFragment = (OrderedFragment) childFragment;
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Tabs are matched by view identity. A tap both moves the pager and sets the activity flag
        // directly.
        if (v == orderingTab) {
            viewPager.setCurrentItem(0);
            activity.setOrdered(false);
        } else if (v == orderedTab) {
            viewPager.setCurrentItem(1);
            activity.setOrdered(true);
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // the fragment should display an action bar item
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_tab_order, container, false);
        orderingTab = (TextView) rootView.findViewById(R.id.tvOrdering);
        orderedTab = (TextView) rootView.findViewById(R.id.tvOrdered);
        orderingTab.setOnClickListener(this);
        orderedTab.setOnClickListener(this);
        viewPager = (ViewPager) rootView.findViewById(R.id.pager);

        orderingIndicator = rootView.findViewById(R.id.vOrdering);
        orderedIndicator = rootView.findViewById(R.id.vOrdered);
        return rootView;
    }

    public void openPayment() {
        orderingFragment.openPayment();
    }

    public void addOrderItem(Map<String, Object> map, OrderItem itemNew) {
        orderedFragment.transferItem(map, itemNew);
    }

    public void addOrderMap(Map<String, Object> map) {
        orderedFragment.applyOrderFromService(map);
    }

    public void refreshOrderDetail(Order order) {
        orderedFragment.pay(order);
    }

    /**
     * Refresh current tab.
     */
    public void refreshCurrentTab() {
        // Chooses by the activity's ordered flag, not by the pager's current position.
        if (activity.isOrdered()) {
            orderedFragment.refreshAll();
        } else {
            orderingFragment.refreshOrder();
        }
    }

    /**
     * Show ordered tab.
     */
    public void showOrderedTab() {
        // Sets the flag and switches to page 1 before calling resendOrder on the ordered child.
        activity.setOrdered(true);
        viewPager.setCurrentItem(1);
        orderedFragment.resendOrder();
    }

    /**
     * show ordering tab.
     */
    public void showOrderingTab() {
        activity.setOrdered(false);
        viewPager.setCurrentItem(0);
        orderingFragment.refreshOnResume();
    }

    public void refreshOrderingMap(Map<String, Object> map) {
        orderingFragment.handleServiceResponse(map);
    }

    private class TabPagerAdapter extends FragmentPagerAdapter {

        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            // Read on every call, so the count follows tabCount as set in onActivityCreated.
            return tabCount;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Fragments that are added to a ViewPager
            // by an adapter will always be re-used when
            // using FragmentPagerAdapter
            return super.instantiateItem(container, position);
        }

        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter calls this only for a position that has no fragment in the
            // manager yet. Position 0 returns the ordering child and every other position returns
            // the ordered one.
            Fragment fragment;
            switch (position) {
                case 0:
                    fragment = orderingFragment;
                    break;
                default:
                    fragment = orderedFragment;
            }
            return fragment;
        }
    }


    // The names the take-order screens (TakeOrderAbstractActivity) use.

    public void setCustomer(Customer customer, long customerId, String customerName) {
        // customerId and customerName pass through as the roomId and roomName arguments of
        // setCustomerInfo.
        setCustomerInfo(customer, customerId, customerName);
    }

    public void resetOrder() {
        // resetOrder, refreshList, refreshView and updateView all refresh whichever tab the
        // activity's flag selects.
        refreshCurrentTab();
    }

    public void refreshList() {
        refreshCurrentTab();
    }

    public void refreshView() {
        refreshCurrentTab();
    }

    public void updateView() {
        refreshCurrentTab();
    }

    /**
     * Reply of the ordering tab's send.
     */
    public void updateData(Map<String, Object> map) {
        refreshOrderingMap(map);
    }

    public void updateItem(Map<String, Object> map, OrderItem item) {
        // Goes to the ordered child's applyServiceDataWithItem, while updateItemInfo below goes to
        // its transferItem.
        updateOrderItem(map, item);
    }

    public void updateItemInfo(Map<String, Object> map, OrderItem item) {
        addOrderItem(map, item);
    }

    public void updateItems(Map<String, Object> map) {
        // updateItems and updatePanel reach the ordered child, while updateData above reaches the
        // ordering child.
        refreshOrderMap(map);
    }

    public void updateOrder(Order order, List<OrderItem> items) {
        refreshOrder(order, items);
    }

    public void updatePanel(Map<String, Object> map) {
        addOrderMap(map);
    }

    public void updatePanelItems(Order order, List<OrderItem> items) {
        refreshOrderItems(order, items);
    }

    public void payExactly(Order order) {
        // Passes the order to the ordered child's pay method.
        refreshOrderDetail(order);
    }

    /**
     * Moves the sent order to the table by the current user.
     */
    public void transferOrderToTable(Table table) {
        // Uses the activity's presenter and current order, together with the account of app's
        // current user.
        activity.getPresenter().transferOrderToTable(activity.getOrder(), table, app.getCurrentUser().getAccount());
    }
}
