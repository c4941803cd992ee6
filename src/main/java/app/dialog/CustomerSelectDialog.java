/*
 * Lets the user pick a customer for an order from a searchable list or type a free-text name, then
 * writes the choice into the order and reports it through the inherited listener. The constructor
 * fills the input, and loadCustomerNames then builds the display strings and calls setupSearch.
 * setupSearch attaches the text watcher and the adapter. customerNames is index-aligned with
 * customers, while displayNames is the filtered subset that the adapter shows. Typing filters
 * displayNames and drops a selection whose name no longer matches. Tapping a row restores a
 * selection, and the buttons either apply, clear or discard the order's customer fields.
 */
package app.dialog;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.dormevo.pos.bean.Customer;
import com.dormevo.pos.bean.Order;
import com.dormevo.restpos.CustomerDetailActivity;
import android.app.Activity;
import com.dormevo.restpos.st.R;

import app.pos.core.OrderItemHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class CustomerSelectDialog extends BaseDialog implements View.OnClickListener, AdapterView.OnItemClickListener {

    private Activity activity;
    private Button confirmButton;
    private Button cancelButton;
    private Button clearButton;
    private ImageView addCustomerIcon;
    private String currentName;
    private EditText nameInput;
    private ListView customerList;
    /**
     * Built over displayNames, so the filter refreshes the list by changing that list in place and
     * calling notifyDataSetChanged.
     */
    private ArrayAdapter adapter;
    /**
     * Same order and size as customerNames, so an index into one finds the matching entry in the
     * other.
     */
    private List<Customer> customers;
    /**
     * One "name(tel)" string per customer, or just the name when the phone is empty; this is the
     * unfiltered source for the search.
     */
    private List<String> customerNames = new ArrayList<>();
    /**
     * The list the adapter shows: all of customerNames when the search text is blank, otherwise
     * only the entries that match.
     */
    private List<String> displayNames = new ArrayList<>();
    /**
     * When not null, confirm copies this customer's id, phone and member type into the order; when
     * null, confirm stores only the typed name.
     */
    private Customer selectedCustomer = null;
    private Order order;

    /**
     * constructor of Dialog with customerName.
     *
     * @param activity  activity
     * @param order     order
     * @param customers list of customer
     * @param customer  preselected customer, may be null
     */
    public CustomerSelectDialog(Activity activity, Order order, List<Customer> customers, Customer customer) {
        super(activity, R.layout.dialog_take_order_customer);
        setTitle(R.string.titleSelectInputCustomer);

        this.activity = activity;
        this.order = order;
        // Starts from the order's current customer; a non-null customer argument below replaces
        // it.
        if (order.getCustomer() != null) {
            this.selectedCustomer = order.getCustomer();
        }
        this.customers = customers;

        nameInput = findViewById(R.id.valName);
        addCustomerIcon = findViewById(R.id.iv_add_customer);
        addCustomerIcon.setOnClickListener(this);
        customerList = findViewById(R.id.listView);

        confirmButton = findViewById(R.id.btnConfirm);
        confirmButton.setOnClickListener(this);
        cancelButton = findViewById(R.id.btnCancel);
        cancelButton.setOnClickListener(this);
        clearButton = findViewById(R.id.btnClear);
        if (order.getCustomer() != null || !TextUtils.isEmpty(order.getCustomerName())) {
            clearButton.setVisibility(View.VISIBLE);
            clearButton.setOnClickListener(this);
        }
        if (customer != null) {
            selectedCustomer = customer;
            currentName = customer.getName();
        } else {
            currentName = order.getCustomerName();
        }
        // This runs before setupSearch adds the text watcher, so the initial text neither filters
        // the list nor clears selectedCustomer.
        nameInput.setText(currentName);
        loadCustomerNames();
    }

    /**
     * Setup the customer search support.
     */
    private void setupSearch() {
        nameInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Rebuilds the list from customerNames on every edit rather than narrowing the
                // previous result, so deleting characters widens the match again.
                displayNames.clear();
                String pattern = s.toString().trim();
                if (TextUtils.isEmpty(pattern)) {
                    displayNames.addAll(customerNames);
                } else {
                    // Quoting makes the typed text match literally, so characters such as "(" or
                    // "." do not act as regex syntax.
                    pattern = Pattern.quote(pattern);
                    Pattern p = Pattern.compile(pattern, Pattern.CASE_INSENSITIVE);
                    for (String name : customerNames) {
                        // find() does a case-insensitive substring match: typing "an" keeps
                        // "Ann(555)" and "Dean" but drops "Bob".
                        if (p.matcher(name).find()) {
                            displayNames.add(name);
                        }
                    }
                    // A blank search text takes the branch above instead, so clearing the field
                    // keeps the current selection.
                    if (selectedCustomer != null && !TextUtils.equals(s.toString(), selectedCustomer.getName())) {
                        // Reset selectedCustomer to null if the text no longer is its name
                        selectedCustomer = null;
                    }
                }
                adapter.notifyDataSetChanged();
            }
        });
        // The adapter holds displayNames itself, which is why the watcher edits that list instead
        // of replacing it.
        adapter = new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, displayNames);
        customerList.setAdapter(adapter);
        customerList.setOnItemClickListener(this);
    }

    /**
     * Load customer.
     */
    public void loadCustomerNames() {
        for (Customer customer : customers) {
            String displayName = customer.getName();
            if (!TextUtils.isEmpty(customer.getTel())) {
                // A name "Ann" with phone "555" is shown as "Ann(555)"; the search matches against
                // this combined string, so phone digits can be searched too.
                displayName += "(" + customer.getTel() + ")";
            }
            customerNames.add(displayName);
        }
        displayNames.addAll(customerNames);
        setupSearch();
    }

    @Override
    public void onClick(View v) {
        // The text is read and trimmed on every click, but only the confirm branch uses it.
        currentName = nameInput.getText().toString().trim();
        if (v == confirmButton) {
            // If the name is blank, confirm leaves the order unchanged and notifies no one, yet
            // still closes the dialog.
            if (!TextUtils.isEmpty(currentName)) {
                if (selectedCustomer == null) {
                    // Free text with no selection: the stored customer link, id, phone and member
                    // type are reset, so the order holds only a name.
                    order.setCustomerName(currentName);
                    order.setCustomerId(0);
                    order.setCustomer(null);
                    order.setCustomerPhone(null);
                    order.setOrderMemberType(0);
                } else {
                    order.setCustomer(selectedCustomer);
                    order.setCustomerId(selectedCustomer.getId());
                    order.setCustomerName(selectedCustomer.getName());
                    order.setCustomerPhone(selectedCustomer.getTel());
                    order.setOrderMemberType(selectedCustomer.getMemberTypeId());
                }
                // if the listener is not null, notify it with the updated order.
                if (listener != null) {
                    listener.onChoice(order);
                }
            }
            dismiss();
        } else if (v == cancelButton) {
            dismiss();
        } else if (v == clearButton) {
            order.setCustomerName(null);
            order.setCustomer(null);
            order.setCustomerId(0);
            order.setCustomerPhone(null);
            order.setOrderMemberType(0);
            // Unlike confirm, clearing also passes the order's items to resetDiscounts together
            // with the inherited settings flag.
            OrderItemHelper.resetDiscounts(settings.isResetDiscountsEnabled(), order.getOrderItems(), 1);
            if (listener != null) {
                listener.onChoice(order);
            }
            dismiss();
        } else if (v == addCustomerIcon) {
            Intent intent = new Intent();
            intent.setClass(this.context, CustomerDetailActivity.class);
            // The launch goes through the owning activity with request code 6, so the result is
            // delivered to that activity; this dialog closes right away.
            activity.startActivityForResult(intent, 6);
            dismiss();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes the filtered displayNames, which can differ from customers, so the
        // customer is found again by matching the string.
        currentName = displayNames.get(position);
        for (int i = 0; i < customerNames.size(); i++) {
            // Matching takes the first equal entry, so two customers with the same name and phone
            // always resolve to the first one.
            if (currentName.equals(customerNames.get(i))) {
                Customer customer = customers.get(i);
                this.selectedCustomer = customer;
                // Setting the text fires the watcher with exactly the selected name, so the
                // selection survives and the list narrows to entries containing that name.
                nameInput.setText(selectedCustomer.getName());
                break;
            }
        }
    }
}
