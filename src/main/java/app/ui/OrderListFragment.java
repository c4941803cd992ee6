/*
 * Shows the screen's order in a ViewPager of the ordering list and the sent list. Tapping a tab or
 * turning the page both set the host's ordered flag and restyle the tabs, and restyling also
 * redraws the list that came into view. The two child fragments are held in fields, and
 * onAttachFragment replaces them with the instances the child fragment manager attaches, so calls
 * reach the live fragments. The public methods pass the host's and presenter's results on: calls
 * for the ordering list mostly check that it exists or is shown, while calls for the sent list go
 * straight to it. The host's ordered flag also decides which list notifyDataChanged redraws.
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
import com.dormevo.restpos.BaseOrderActivity;
import com.dormevo.restpos.fragment.BaseFragment;
import com.dormevo.restpos.st.R;

import java.util.List;
import java.util.Map;

/**
 * The order on the order screens (BaseOrderActivity) in two tabs: the items being ordered
 * (OrderFragment) and the items already sent (OrderedFragment). Take-out and counter orders
 * (types 1 and 8) show only the first tab. The screen and its presenter reach both lists through
 * this fragment. Twin of TakeOrderTabFragment.
 */
public class OrderListFragment extends BaseFragment implements OnAttachFragmentListener {

    /**
     * Replaced in onAttachFragment when the child manager attaches a different instance.
     */
    private OrderFragment orderingFragment;
    private OrderedFragment orderedFragment;

    private TextView orderingTab;
    private TextView orderedTab;
    private View orderingIndicator;
    private View orderedIndicator;
    private ViewPager viewPager;
    private BaseOrderActivity activity;
    private View rootView;
    /**
     * Read by TabPagerAdapter.getCount; 1 leaves only the ordering page.
     */
    private int tabCount = 2;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must be an order screen.
        this.activity = (BaseOrderActivity) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_tab_order, container, false);
        orderingTab = (TextView) rootView.findViewById(R.id.tvOrdering);
        orderedTab = (TextView) rootView.findViewById(R.id.tvOrdered);
        // This fragment is the click listener of both tabs, handled in onClick.
        orderingTab.setOnClickListener(this);
        orderedTab.setOnClickListener(this);
        viewPager = (ViewPager) rootView.findViewById(R.id.pager);
        orderingIndicator = rootView.findViewById(R.id.vOrdering);
        orderedIndicator = rootView.findViewById(R.id.vOrdered);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Order order = activity.getOrder();
        // Before the adapter is set, since getCount reads tabCount.
        if (order.getOrderType() == 1 || order.getOrderType() == 8) {
            rootView.findViewById(R.id.llTab).setVisibility(View.GONE);
            tabCount = 1;
        }
        // A new child is made only when none is held, so one set by onAttachFragment is kept.
        if (orderingFragment == null) {
            orderingFragment = new OrderFragment();
        }
        // Both children report back through onAttachFragment, which keeps the fields on the
        // attached instances.
        orderingFragment.setAttachListener(this);
        if (orderedFragment == null) {
            orderedFragment = new OrderedFragment();
        }
        orderedFragment.setAttachListener(this);

        viewPager.setAdapter(new TabPagerAdapter(getChildFragmentManager()));
        // Position 1 is the sent list; the host's flag and the tab styles follow every page
        // change.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                activity.setOrdered(position == 1);
                updateTabStyle(position == 0);
            }
        });
        // Opens on the page that matches the host's flag.
        viewPager.setCurrentItem(activity.isOrdered() ? 1 : 0);
    }

    @Override
    public void onAttachFragment(Fragment childFragment) {
        if (childFragment instanceof OrderFragment) {
            orderingFragment = (OrderFragment) childFragment;
        } else if (childFragment instanceof OrderedFragment) {
            orderedFragment = (OrderedFragment) childFragment;
        }
    }

    @Override
    public void onClick(View v) {
        // The base class handles the click first.
        super.onClick(v);
        if (v == orderingTab) {
            viewPager.setCurrentItem(0);
            // The flag is set here too, so it holds even when the pager is already on that page
            // and no page change fires.
            activity.setOrdered(false);
        } else if (v == orderedTab) {
            viewPager.setCurrentItem(1);
            activity.setOrdered(true);
        }
    }

    private void updateTabStyle(boolean orderingSelected) {
        // The selected tab gets the full title colour and an indicator; the other gets the semi
        // colour and a hidden indicator.
        orderingTab.setTextColor(resources.getColor(orderingSelected ? R.color.text_title_color : R.color.text_title_color_semi));
        orderedTab.setTextColor(resources.getColor(orderingSelected ? R.color.text_title_color_semi : R.color.text_title_color));
        orderingIndicator.setVisibility(orderingSelected ? View.VISIBLE : View.INVISIBLE);
        orderedIndicator.setVisibility(orderingSelected ? View.INVISIBLE : View.VISIBLE);
        if (orderingSelected) {
            refreshOrdering();
        } else {
            refreshOrdered();
        }
    }

    private boolean isShown(Fragment fragment) {
        // Shown means added with its view built, so a refresh never reaches a child without views.
        return fragment != null && fragment.isAdded() && fragment.getView() != null;
    }

    private void refreshOrdering() {
        if (isShown(orderingFragment)) {
            orderingFragment.refreshOrder();
        }
    }

    private void refreshOrdered() {
        if (isShown(orderedFragment)) {
            orderedFragment.refreshAll();
        }
    }

    // ---- the ordering items ----

    /**
     * The ordering items changed: the ordering list and its totals are drawn again.
     */
    public void refreshOrderItems() {
        // Items and totals both come down to redrawing the ordering list.
        refreshOrdering();
    }

    public void refreshOrderTotals() {
        refreshOrdering();
    }

    /**
     * Reply of the ordering list's send.
     */
    public void applyMapUpdate(Map<String, Object> ret) {
        // Calls the ordering list without a null check, so it needs onActivityCreated to have run.
        orderingFragment.handleServiceResponse(ret);
    }

    public void setCustomer(Customer customer, long customerId, String customerName) {
        if (orderingFragment != null) {
            orderingFragment.setCustomer(customer, customerId, customerName);
        }
    }

    public void setTable(Table table) {
        if (orderingFragment != null) {
            orderingFragment.setTable(table);
        }
    }

    // ---- the sent items ----

    public void applyItemUpdate(Map<String, Object> ret, OrderItem orderItem) {
        // The sent-list methods below likewise call orderedFragment directly and need it to exist.
        orderedFragment.onItemAdded(ret, orderItem);
    }

    public void applyItemChange(Map<String, Object> ret, OrderItem orderItem) {
        orderedFragment.onItemTransfer(ret, orderItem);
    }

    public void applyServiceUpdate(Map<String, Object> ret) {
        orderedFragment.onOrderDataUpdated(ret);
    }

    public void applyOrderUpdate(Map<String, Object> ret) {
        orderedFragment.onOrderDataRefresh(ret);
    }

    public void updateOrderView(Order order, List<OrderItem> items) {
        orderedFragment.onOrderUpdatedWithPrint(order, items);
    }

    public void updateOrderItems(Order order, List<OrderItem> items) {
        orderedFragment.onOrderUpdated(order, items);
    }

    /**
     * Pays the sent order in full with the default payment method.
     */
    public void payExactly(Order order) {
        orderedFragment.onOrderPayment(order);
    }

    /**
     * Moves the sent order to the table the screen set on it.
     */
    public void transferToTable(Table table) {
        // The presenter moves the host's order to the table, recorded under the current user's
        // account.
        activity.getOrderPresenter().transferTable(activity.getOrder(), table, app.getCurrentUser().getAccount());
    }

    public void transferTable(Table table) {
        // Same as transferToTable.
        transferToTable(table);
    }

    // ---- both ----

    /**
     * The tab on screen is drawn again.
     */
    public void notifyDataChanged() {
        // Only the list on screen, as the host's flag tells, is redrawn.
        if (activity.isOrdered()) {
            refreshOrdered();
        } else {
            refreshOrdering();
        }
    }

    public void refreshList() {
        notifyDataChanged();
    }

    /**
     * Both lists are drawn again from the screen's order.
     */
    public void refresh() {
        // The ordering list reloads from the order, not only redraws; the sent list redraws only
        // if shown.
        if (isShown(orderingFragment)) {
            orderingFragment.reloadOrder();
        }
        refreshOrdered();
    }

    /**
     * FragmentPagerAdapter calls getItem only for a page whose fragment the manager does not
     * already hold; otherwise it reuses that instance, which onAttachFragment keeps in the fields.
     */
    private class TabPagerAdapter extends FragmentPagerAdapter {

        TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            // 1 for take-out and counter orders, so the sent page is never created for them.
            return tabCount;
        }

        @Override
        public Fragment getItem(int position) {
            return position == 0 ? orderingFragment : orderedFragment;
        }
    }
}
