/*
 * Dialog for a kitchen barcode that is typed or scanned into an input field, with a drop-down of
 * known barcodes that match the text so far. Pressing Enter on an exact match, or tapping a
 * drop-down row, calls submitBarcode. If no rows have been collected yet, it asks posService to
 * load the order for that barcode, and showOrderResult later draws that order's header and items
 * in an expandable list. While drawing, both row methods of OrderItemAdapter add every item whose
 * kitchen barcode list contains scannedBarcode to scannedItems. The next submit, or dismissing the
 * dialog, moves those items from status 0 to 4 and hands a copy of them to deleteOrderItems.
 */
package app.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.dormevo.pos.bean.Order;
import com.dormevo.pos.bean.OrderItem;
import com.dormevo.pos.bean.OrderModifier;
import com.dormevo.restpos.TableListActivity;
import com.dormevo.restpos.st.R;

import app.presenter.TableListTasks;
import app.util.NumberFormatter;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Shared state links the parts: scannedBarcode is written by the input handlers and read by the
 * adapters, and scannedItems is written by the adapters and drained by submitBarcode and dismiss.
 */
public class KitchenBarcodeDialog extends BaseDialog {
    /**
     * Last barcode submitted or picked from the popup; each row of the item list compares its
     * item's kitchen barcodes against this exact value.
     */
    private String scannedBarcode;
    private TableListActivity activity;
    /**
     * Known barcodes, used both for the exact Enter match and for the case-insensitive search
     * behind the popup.
     */
    private List<String> barcodes;
    private EditText barcodeInput;
    private TextView tableText;
    private TextView orderNumText;
    private TextView staffText;
    private TextView orderTimeText;
    private ExpandableListView orderItemsList;
    private LayoutInflater inflater;
    private Order order;
    private PopupWindow searchPopup;
    /**
     * Backing list of the popup adapter; it is cleared and refilled in place on each edit, so the
     * adapter keeps the same list object.
     */
    private List<String> matchedBarcodes;
    private BaseAdapter searchAdapter;
    private ListView searchList;
    private View popupView;
    private LinearLayout orderItemsLayout;
    private TableListTasks posService;
    /**
     * Filled by OrderItemAdapter while rows render, then read by submitBarcode and dismiss. An
     * item is added once, when one of its rows is first drawn with a matching barcode.
     */
    private List<OrderItem> scannedItems;

    /**
     * The context must be a TableListActivity, or the cast throws ClassCastException. bindViews
     * runs last because SearchTextWatcher's constructor needs activity and inflater to be set
     * already.
     */
    public KitchenBarcodeDialog(Context context, List<String> barcodes) {
        super(context, R.layout.dialog_scan_kitchen_barcode);
        this.barcodes = barcodes;
        this.activity = (TableListActivity) context;
        this.inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        posService = activity.getPresenter();
        scannedItems = new ArrayList<>();
        bindViews();
    }

    /**
     * clear search input.
     */
    private void clearInput() {
        barcodeInput.getText().clear();
    }

    /**
     * Two outcomes. With collected items, e.g. two items drawn for barcode "K7", a second submit
     * sets each one still at status 0 to 4 and passes them to deleteOrderItems. In that branch the
     * new barcode is stored but no order is loaded. With nothing collected, the barcode starts an
     * order load.
     */
    private void submitBarcode(String barcode) {
        scannedBarcode = barcode;
        if (scannedItems.size() > 0) {
            for (OrderItem oi : scannedItems) {
                if (oi.getStatus() == 0) {
                    oi.setStatus(4);
                }
            }
            // A copy is passed, so the clear() below empties only scannedItems and not the list
            // handed to posService.
            posService.deleteOrderItems(new ArrayList<>(scannedItems), this);
            scannedItems.clear();
        } else {
            queryOrder();
        }
    }

    /**
     * Enter needs an exact, case-sensitive match of the trimmed text against barcodes, unlike the
     * popup's case-insensitive substring search.
     */
    private class BarcodeKeyListener implements View.OnKeyListener {

        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            barcodeInput.getText().toString();
            String inputText = barcodeInput.getText().toString().trim();
            // if key is ENTER
            if (keyCode == KeyEvent.KEYCODE_ENTER) {
                // handle and clear input if text is not empty
                if (!TextUtils.isEmpty(inputText)) {
                    boolean barcodeFind = false;
                    for (String barcode : barcodes) {
                    }
                    if (barcodes.contains(inputText)) {
                        barcodeFind = true;
                        submitBarcode(inputText);
                    }
                    if (!barcodeFind) {
                        showToast(activity.getString(R.string.msgBarcodeNotFounds));
                    }
                    clearInput();
                }
            }
            // Returning false leaves the event unconsumed, so the EditText still handles the key
            // itself.
            return false;
        }
    }

    /**
     * init all views.
     */
    private void bindViews() {
        // All views come from the dialog layout. The watcher is attached before the key listener,
        // and constructing it also builds searchPopup, which showOrderResult dismisses later.
        barcodeInput = (EditText) findViewById(R.id.etBarcode);
        tableText = (TextView) findViewById(R.id.textTable);
        orderNumText = (TextView) findViewById(R.id.textOrderNum);
        staffText = (TextView) findViewById(R.id.textStaff);
        orderTimeText = (TextView) findViewById(R.id.textOrderTime);
        orderItemsLayout = (LinearLayout) findViewById(R.id.layoutOrderItems);
        orderItemsList = (ExpandableListView) findViewById(R.id.expandableListView);

        barcodeInput.addTextChangedListener(new SearchTextWatcher());
        barcodeInput.setOnKeyListener(new BarcodeKeyListener());
    }

    /**
     * show message toast.
     *
     * @param msg message
     */
    private void showToast(String msg) {
        // Centred, long-duration toast used for "barcode not found" messages.
        Toast toast = Toast.makeText(activity, msg, Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    /**
     * show order info.
     */
    private void showOrder() {
        // Fills the header from order and then rebuilds the item list; order must be non-null,
        // which showOrderResult checks before calling.
        orderItemsLayout.setVisibility(View.VISIBLE);

        // Order types 4 and 0 show table name and person count, e.g. "Table: 12, 3 persons". Types
        // 1/5, 2/6, 3 and 7 show a fixed label, and any other type leaves the previous text.
        if (order.getOrderType() == 4
                || order.getOrderType() == 0) {
            tableText
                    .setText(context.getString(R.string.lbTableM)
                            + " "
                            + order.getTableName()
                            + ", "
                            + order.getPersonNum()
                            + " "
                            + context
                            .getString(R.string.lbPersonNum));
        } else if (order.getOrderType() == 1
                || order.getOrderType() == 5) {
            tableText.setText(context.getString(R.string.lbTakeout));
        } else if (order.getOrderType() == 2
                || order.getOrderType() == 6) {
            tableText.setText(context.getString(R.string.lbDelivery));
        } else if (order.getOrderType() == 3) {
            tableText.setText(context.getString(R.string.lbBarTab));
        } else if (order.getOrderType() == 7) {
            tableText.setText(context.getString(R.string.lbPickup));
        }

        tableText.setTextSize(20f);

        // Each header field is set only when its value is non-empty; otherwise the view keeps the
        // text it already had.
        if (!TextUtils.isEmpty(order.getOrderNum())) {
            orderNumText.setText(context.getString(R.string.lbOrderNumM)
                    + " " + order.getOrderNum());
        }

        if (!TextUtils.isEmpty(order.getWaiterName())) {
            staffText.setText(context.getString(R.string.lbStaffM)
                    + " " + order.getWaiterName());
        }

        if (!TextUtils.isEmpty(order.getOrderTime())) {
            orderTimeText.setText(context.getString(R.string.lbOrderTimeM)
                    + " " + order.getOrderTime());
        }

        // Called last so the list is rebuilt with the order just assigned.
        refreshItems();
    }

    private void expandAllGroups() {
        // Hiding the indicator and expanding every group shows each item with all its modifiers at
        // once.
        orderItemsList.setGroupIndicator(null);
        // Right after setAdapter nothing is expanded yet, so the visible count equals the number
        // of groups. Group indexes do not shift as groups expand, so every group from 0 to the
        // count minus 1 gets expanded.
        int groupCount = orderItemsList.getCount();
        for (int i = 0; i < groupCount; i++) {
            orderItemsList.expandGroup(i);
        }

        // consume child clicks.
        orderItemsList
                .setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
                    @Override
                    public boolean onChildClick(
                            ExpandableListView parent,
                            View v, int groupPosition,
                            int childPosition, long id) {
                        // Returning true consumes child clicks, so tapping a modifier row triggers
                        // nothing else.
                        return true;
                    }
                });
    }

    /**
     * Groups are order items and children are their modifiers. Drawing a row also has the side
     * effect of collecting matching items into scannedItems, so scannedItems only holds items
     * whose rows have actually been rendered.
     */
    private class OrderItemAdapter extends BaseExpandableListAdapter {
        List<OrderItem> items;

        public OrderItemAdapter(List<OrderItem> items) {
            this.items = items;
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return items.get(groupPosition).getOrderModifiers()
                    .get(childPosition);
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        /**
         * Modifier rows are colored from the parent item's status and whether that item matches
         * scannedBarcode. The holder pattern reuses recycled row views.
         */
        @Override
        public View getChildView(int groupPosition, int childPosition,
                                 boolean isLastChild, View convertView,
                                 ViewGroup parent) {
            ChildViewHolder holder;
            if (convertView == null) {
                convertView = inflater.inflate(
                        R.layout.adapter_dialog_scan_bar_code_child, parent,
                        false);
                holder = new ChildViewHolder();
                holder.nameText = (TextView) convertView
                        .findViewById(R.id.name);
                convertView.setTag(holder);
            } else {
                holder = (ChildViewHolder) convertView.getTag();
            }
            OrderItem oi = (OrderItem) this.getGroup(groupPosition);
            boolean isScanned = false;
            if (!TextUtils.isEmpty(oi.getKitchenBarcode())) {
                // kitchenBarcode is a comma-separated list compared with equals and no trimming.
                // For example, "K1,K2" matches scannedBarcode "K2", but "K1, K2" yields " K2",
                // which does not match.
                String[] orderBarcodes = oi.getKitchenBarcode().split(",");
                for (String kb : orderBarcodes) {
                    if (kb.equals(scannedBarcode)) {
                        if (!scannedItems.contains(oi)) {
                            scannedItems.add(oi);
                        }
                        isScanned = true;
                    }
                }
            }
            OrderModifier om = oi.getOrderModifiers().get(childPosition);

            // Type 1 prints "+" and every other type prints "-", e.g. type 1, qty 2, name "Onion"
            // gives "+2 Onion".
            String symbol = om.getType() == 1 ? "+" : "-";
            holder.nameText.setText(symbol + om.getQty() + " "
                    + om.getModifierName());

            // Status 0 is green when matched and black otherwise; status 4 is red when matched and
            // colorOnPrimary otherwise; status 1 is always black. Any other status leaves the
            // recycled view's color unchanged.
            if (oi.getStatus() == 0) {
                if (isScanned) {
                    holder.nameText.setTextColor(Color.GREEN);
                } else {
                    holder.nameText.setTextColor(Color.BLACK);
                }
            } else if (oi.getStatus() == 4) {
                if (isScanned) {
                    holder.nameText.setTextColor(Color.RED);
                } else {
                    holder.nameText
                            .setTextColor(resources.getColor(R.color.colorOnPrimary));
                }
            } else if (oi.getStatus() == 1) {
                holder.nameText.setTextColor(Color.BLACK);
            }
            return convertView;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            return items.get(groupPosition).getOrderModifiers().size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return items.get(groupPosition);
        }

        @Override
        public int getGroupCount() {
            return items.size();
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        /**
         * Item rows show quantity and name. Strikethrough is set or cleared explicitly in each
         * handled status because a recycled view may still carry the flag from an earlier status-4
         * row.
         */
        @Override
        public View getGroupView(int groupPosition, boolean isExpanded,
                                 View convertView, ViewGroup parent) {
            GroupViewHolder holder;
            if (convertView == null) {
                convertView = inflater.inflate(
                        R.layout.adapter_dialog_scan_bar_code_group, parent,
                        false);
                holder = new GroupViewHolder();
                holder.nameText = (TextView) convertView
                        .findViewById(R.id.name);
                convertView.setTag(holder);
            } else {
                holder = (GroupViewHolder) convertView.getTag();
            }
            OrderItem oi = (OrderItem) this.getGroup(groupPosition);
            boolean isScanned = false;
            // Same barcode test as in getChildView, so an item matches whether its group row or a
            // modifier row is drawn first.
            if (!TextUtils.isEmpty(oi.getKitchenBarcode())) {
                String[] orderBarcodes = oi.getKitchenBarcode().split(",");
                for (String kb : orderBarcodes) {
                    if (kb.equals(scannedBarcode)) {
                        if (!scannedItems.contains(oi)) {
                            scannedItems.add(oi);
                        }
                        isScanned = true;
                    }
                }
            }
            // Builds text such as "<qty>  X  Burger", with the quantity passed through
            // NumberFormatter.format with argument 2.
            holder.nameText.setText(NumberFormatter.format(oi.getQty(), 2)
                    + "  X  " + oi.getItemName());
            // Status 0 is shown without strikethrough, green when it matches scannedBarcode and
            // black otherwise.
            if (oi.getStatus() == 0) {
                holder.nameText.getPaint().setFlags(
                        holder.nameText.getPaintFlags()
                                & ~Paint.STRIKE_THRU_TEXT_FLAG);
                if (isScanned) {
                    holder.nameText.setTextColor(Color.GREEN);
                } else {
                    holder.nameText.setTextColor(Color.BLACK);
                }
            } else if (oi.getStatus() == 4) {
                if (isScanned) {
                    holder.nameText.setPaintFlags(holder.nameText
                            .getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                    holder.nameText.setTextColor(Color.RED);
                } else {
                    holder.nameText.setPaintFlags(holder.nameText
                            .getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                    holder.nameText
                            .setTextColor(resources.getColor(R.color.colorOnPrimary));
                }
            } else if (oi.getStatus() == 1) {
                holder.nameText.setText(NumberFormatter.format(oi.getQty(), 2)
                        + "  X  " + oi.getItemName() + " ("
                        + context.getString(R.string.lbVoid) + ")");
                holder.nameText.getPaint().setFlags(
                        holder.nameText.getPaintFlags()
                                & ~Paint.STRIKE_THRU_TEXT_FLAG);
                holder.nameText.setTextColor(Color.BLACK);
            }

            return convertView;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

        /**
         * Holders cache each row's TextView so recycled views skip findViewById.
         */
        class ChildViewHolder {
            private TextView nameText;
        }

        class GroupViewHolder {
            private TextView nameText;
        }
    }

    /**
     * refresh order items
     */
    private void refreshItems() {
        // A fresh adapter on each call makes every visible row redraw, which collects scannedItems
        // again against the current scannedBarcode. An order with no items hides the section.
        if (order.getOrderItems().size() > 0) {
            orderItemsLayout.setVisibility(View.VISIBLE);
            orderItemsList.setAdapter(new OrderItemAdapter(order.getOrderItems()));
            expandAllGroups();
        } else {
            orderItemsLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Receives the loaded order for the last queried barcode. A null order only shows the
     * not-found toast and leaves the previously shown order on screen.
     */
    public void showOrderResult(Order order) {
        this.order = order;
        //hide searchPopup
        searchPopup.dismiss();
        if (order != null) {
            showOrder();
        } else {
            showToast(activity.getString(R.string.msgBarcodeNotFounds));
        }
    }

    public void queryOrder() {
        // Passes this dialog along with the barcode so the load can report back to it.
        posService.loadOrder(scannedBarcode, this);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        if (scannedItems.size() > 0) {
            for (OrderItem oi : scannedItems) {
                if (oi.getStatus() == 0) {
                    oi.setStatus(4);
                }
            }
            posService.deleteOrderItems(new ArrayList<>(scannedItems), null);
            scannedItems.clear();
        }
    }

    /**
     * Adapter for the search popup rows; it reads displayItems live, so changes to matchedBarcodes
     * appear after notifyDataSetChanged.
     */
    private class BarcodeListAdapter extends BaseAdapter {
        List<String> displayItems;

        public BarcodeListAdapter(List<String> displayItems) {
            this.displayItems = displayItems;
        }

        @Override
        public int getCount() {
            return displayItems.size();
        }

        @Override
        public Object getItem(int position) {
            return displayItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ItemViewHolder holder;
            if (convertView == null) {
                convertView = inflater.inflate(
                        R.layout.adapter_dialog_barcode_restail_item, parent,
                        false);
                holder = new ItemViewHolder();
                holder.textView = (TextView) convertView
                        .findViewById(R.id.tvListItem);
                holder.dividerLine = convertView.findViewById(R.id.dividerLine);
                convertView.setTag(holder);
            } else {
                holder = (ItemViewHolder) convertView.getTag();
            }
            String barcode = displayItems.get(position);
            holder.textView.setText(barcode);
            // The divider is hidden only under the last row; with three matches, rows 0 and 1 show
            // it and row 2 does not.
            if (position == displayItems.size() - 1) {
                holder.dividerLine.setVisibility(View.GONE);
            } else {
                holder.dividerLine.setVisibility(View.VISIBLE);
            }
            return convertView;
        }

        class ItemViewHolder {
            private TextView textView;
            private View dividerLine;
        }
    }

    private class SearchTextWatcher implements TextWatcher {

        /**
         * Builds the popup once, when the watcher is created in bindViews. It has a fixed width
         * from search_width and a height that wraps its content. The background drawable together
         * with outside-touchable lets a touch outside close the popup.
         */
        public SearchTextWatcher() {
            searchPopup = new PopupWindow(activity);
            popupView = inflater.inflate(R.layout.simple_list, null,
                    false);
            searchPopup.setContentView(popupView);
            searchPopup.setWidth(activity.getResources()
                    .getDimensionPixelSize(R.dimen.search_width));
            searchPopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            searchPopup.setOutsideTouchable(true);
            searchPopup.setBackgroundDrawable(new BitmapDrawable());

            matchedBarcodes = new ArrayList<String>();
            searchList = (ListView) popupView.findViewById(R.id.listView);
            searchAdapter = new BarcodeListAdapter(matchedBarcodes);
            searchList.setAdapter(searchAdapter);
            searchList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {

                    // The popup shows matchedBarcodes; once typing has emptied it, a late tap
                    // on a row it showed picks nothing.
                    if (matchedBarcodes.isEmpty()) {
                        return;
                    } else {
                        // The position indexes matchedBarcodes directly because the adapter shows
                        // that same list.
                        scannedBarcode = matchedBarcodes.get(position);

                    }
                    if (scannedBarcode != null) {
                        submitBarcode(scannedBarcode);
                    }
                    // hide search popup
                    searchPopup.dismiss();
                    // clear input
                    clearInput();
                }
            });
        }

        @Override
        public void afterTextChanged(Editable input) {
            // Cleared on every edit, and the popup is dismissed when nothing matches.
            matchedBarcodes.clear();
            String inputText = input.toString();
            if (TextUtils.isEmpty(inputText)) {
                barcodeInput.setHint(R.string.tvBarcodeHint);
                searchAdapter.notifyDataSetChanged();
                searchPopup.dismiss();
            } else {
                // A trailing newline is dropped before matching, so "AB12\n" searches for "AB12".
                if (inputText.length() > 0
                        && inputText.charAt(inputText.length() - 1) == '\n') {
                    inputText = (String) inputText.subSequence(0, inputText.length() - 1);
                }
                // case-insensitive literal match
                Pattern p = Pattern.compile(Pattern.quote(inputText),
                        Pattern.CASE_INSENSITIVE);

                // Every known barcode is tested in list order, so matches appear in the same order
                // as barcodes; empty entries are skipped.
                for (String barcode : barcodes) {
                    if (TextUtils.isEmpty(barcode)) {
                        // if barcode is empty, ignore.
                    } else {
                        Matcher m = p.matcher(barcode);
                        if (m.find()) {
                            matchedBarcodes.add(barcode);
                        }
                    }
                }
                // The adapter is notified in both branches because the list was cleared above. The
                // drop-down is opened only if it is not already showing, so it is not shown twice
                // under the input.
                if (!matchedBarcodes.isEmpty()) {
                    searchAdapter.notifyDataSetChanged();
                    if (!searchPopup.isShowing()) {
                        searchPopup.showAsDropDown(barcodeInput);
                    }
                } else {
                    searchAdapter.notifyDataSetChanged();
                    searchPopup.dismiss();
                }
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
        }
    }
}
