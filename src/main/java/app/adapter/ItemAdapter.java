/*
 * Backs a grid or list of menu items for the order-taking screen. Each cell shows the name, the
 * barcode, the level price and the quantity already ordered, and a tap sends the item toward the
 * activity's ordering list. In grid mode a back tile takes position 0 and every item position
 * shifts by one. A tap goes through ItemClickListener, which checks stock and stop-sale and may
 * open a scale or price/quantity dialog. It then calls addToOrder, which may open the kitchen-note
 * dialog and then the modifier dialog before the OrderItem is added. The Item objects are shared
 * state: their price and orderQty are written here and read back when cells are drawn.
 */
package app.adapter;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dormevo.pos.bean.Category;
import com.dormevo.pos.bean.Item;
import com.dormevo.pos.bean.OrderItem;
import com.dormevo.restpos.TakeOrderAbstractActivity;
import com.dormevo.restpos.st.R;

import app.dialog.ItemDialog;
import app.dialog.ScalePriceDialog;
import app.dialog.ScaleWeightDialog;
import app.pos.helper.PosHelper;
import app.ui.KitchenNoteDialog;
import app.ui.KitchenNoteDialogFragment;
import app.ui.ModifierDialogFragment;
import app.ui.OrderModifierDialog;
import util.ColorUtils;
import app.util.NumberFormatter;
import app.format.NumberParser;

import java.util.ArrayList;
import java.util.List;

public class ItemAdapter extends BaseShopAdapter {
    /**
     * Color resource strings used when an item has no background or font color of its own; both go
     * through ColorUtils.parseColor in getView.
     */
    private final String defaultBackground;
    private final String defaultFontColor;
    private final TakeOrderAbstractActivity activity;
    /**
     * Read from isGridMode once, at construction; when true, position 0 is the back tile and item
     * indexes are position minus one.
     */
    private final boolean hasBackButton;
    /**
     * Price level passed to PosHelper.getItemPriceByType for every displayed price and every tap.
     */
    private final int priceLevel;
    private List<Item> items;
    /**
     * Set by setItems and handed to every PosHelper.createOrderItem call made from this adapter.
     */
    private Category selectedCategory;
    /**
     * Holds the most recently inflated back tile; getView replaces it on each draw of position 0.
     */
    private View backView;

    /**
     * items starts empty, so getCount is 0, or 1 in grid mode (just the back tile), until setItems
     * is called.
     */
    public ItemAdapter(TakeOrderAbstractActivity context, int priceTypeLevel) {
        super(context);
        activity = context;
        priceLevel = priceTypeLevel;
        defaultBackground = resources.getString(R.color.white);
        defaultFontColor = resources.getString(R.color.black);
        hasBackButton = context.isGridMode();
        items = new ArrayList<>();
    }

    /**
     * Final step for every tap path: it chooses between the kitchen-note dialog, the modifier
     * dialog or an immediate add. qty and price come either from a plain tap (1 and the level
     * price) or from a scale or price/quantity dialog. Only the immediate path changes orderQty
     * and the ordering list at once; the dialog paths leave that to their confirm callbacks.
     */
    private void addToOrder(
            final ItemViewHolder holder, final Item item,
            final double qty, final double price, final boolean requiresMinQty) {

        if (item.isKitchenNoteMust()) {
            addWithNoteDialog(holder, item, qty, price, requiresMinQty);
        } else {
            // Items with a positive modifier minimum or a modifier popup must pass through the
            // modifier dialog, which does the add on confirm.
            if (requiresMinQty | item.isModifierPopup()) {
                // The price is written onto the item before createOrderItem, which is given this
                // item and the qty; the item's qty stays its stock.
                item.setPrice(price);
                OrderItem orderItem = PosHelper.createOrderItem(selectedCategory, item, qty);
                showModifierDialog(item, orderItem);
            } else {
                item.setPrice(price);
                // Example: orderQty 2 plus a weighed qty of 0.5 gives 2.5, which is written to
                // this cell's count through formatQty without a full redraw.
                item.setOrderQty(item.getOrderQty() + qty);
                OrderItem orderItem = PosHelper.createOrderItem(selectedCategory, item, qty);
                // The OrderItem is appended to the activity's list first and then reported through
                // onItemUpdated.
                activity.getOrderingItems().add(orderItem);
                holder.qtyText.setText("x" + NumberFormatter.formatQty(item.getOrderQty()));
                activity.onItemUpdated(orderItem);
            }
        }
    }

    /**
     * Builds the OrderItem before the note dialog opens and passes it in the bundle under
     * bundleOrderItem, so the dialog works on the same object that is added afterwards. The add
     * happens only inside onConfirm, which repeats addToOrder's choice between the modifier dialog
     * and a direct add.
     */
    private void addWithNoteDialog(ItemViewHolder holder, Item item, double qty, double price, boolean requiresMinQty) {
        item.setPrice(price);
        OrderItem orderItem = PosHelper.createOrderItem(selectedCategory, item, qty);
        Bundle bundle = new Bundle();
        bundle.putParcelable("bundleOrderItem", orderItem);
        KitchenNoteDialogFragment fragment = new KitchenNoteDialogFragment();
        fragment.setArguments(bundle);
        KitchenNoteDialog.OnConfirmListener listener = new KitchenNoteDialog.OnConfirmListener() {
            @Override
            public void onConfirm() {
                if (requiresMinQty | item.isModifierPopup()) {
                    showModifierDialog(item, orderItem);
                } else {
                    item.setOrderQty(item.getOrderQty() + qty);
                    // Updates this cell's count directly, because the adapter is not redrawn on
                    // this path.
                    holder.qtyText.setText("x" + NumberFormatter.formatQty(item.getOrderQty()));
                    activity.getOrderingItems().add(orderItem);
                    activity.onItemUpdated(orderItem);
                }
            }
        };
        fragment.setListener(listener);
        fragment.show(activity.getSupportFragmentManager(), "dialog");
    }

    /**
     * Adds orderItem only when the modifiers are confirmed. orderQty grows by the order item's
     * qty.
     */
    private void showModifierDialog(final Item item, final OrderItem orderItem) {
        Bundle bundle = new Bundle();
        ModifierDialogFragment fragment = new ModifierDialogFragment();
        bundle.putParcelable("bundleOrderItem", orderItem);
        fragment.setArguments(bundle);
        fragment.show(activity.getSupportFragmentManager(), "dialog");
        fragment.setListener(
                new OrderModifierDialog.OnConfirmListener() {
                    @Override
                    public void onConfirm() {
                        // Adds whatever qty the OrderItem carries at confirm time, not a value
                        // captured when the dialog opened.
                        item.setOrderQty(item.getOrderQty() + orderItem.getQty());
                        activity.getOrderingItems().add(orderItem);
                        activity.onItemUpdated(orderItem);
                        // A full redraw is needed here because no holder is passed in, so the
                        // cell's count text is refreshed by getView.
                        notifyDataSetChanged();
                    }
                });
    }

    @Override
    public int getCount() {
        // Example: 4 items in grid mode give a count of 5, with position 0 as the back tile.
        return hasBackButton ? (items.size() + 1) : items.size();
    }

    @Override
    public Object getItem(int position) {
        // Example: in grid mode position 3 returns items.get(2); without grid mode it returns
        // items.get(3).
        return hasBackButton ? items.get(position - 1) : items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // In grid mode the back tile's position 0 maps to id -1.
        return hasBackButton ? (position - 1) : position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The back tile is inflated anew on each call; convertView is not reused anywhere in
        // getView.
        if (position == 0 && hasBackButton) {
            backView = inflater.inflate(R.layout.adapter_items_back, parent, false);
            backView.setOnClickListener(new BackClickListener());
            return backView;
        }

        // Each item view is inflated fresh, with the layout chosen by whether the item has image
        // bytes.
        final Item item = (Item) getItem(position);
        final byte[] imgBytes = item.getImage();

        View view;
        if (imgBytes == null) {
            view = inflater.inflate(R.layout.adapter_items_no_image_item, parent, false);
        } else {
            view = inflater.inflate(R.layout.adapter_item_item, parent, false);
        }

        // The holder is not stored as a view tag; it lives on only through the listeners created
        // below, which update its qty text.
        final ItemViewHolder holder = new ItemViewHolder();
        holder.layoutContent = (RelativeLayout) view.findViewById(R.id.layoutContent);
        holder.pictureView = (ImageView) view.findViewById(R.id.iv_item_picture);
        holder.nameText = (TextView) view.findViewById(R.id.tv_name);
        holder.idText = (TextView) view.findViewById(R.id.tv_item_id);
        holder.priceText = (TextView) view.findViewById(R.id.tv_price);
        holder.qtyText = (TextView) view.findViewById(R.id.tv_num);
        holder.modifierLayout = (RelativeLayout) view.findViewById(R.id.rl_modifier);
        String backgroundStr = item.getBackground();
        String fontColorStr = item.getFontColor();
        // A missing color falls back to the default strings set in the constructor.
        if (backgroundStr == null) {
            backgroundStr = defaultBackground;
        }
        if (fontColorStr == null) {
            fontColorStr = defaultFontColor;
        }
        int backgroundInt = ColorUtils.parseColor(backgroundStr);
        int fontColorInt = ColorUtils.parseColor(fontColorStr);

        // Image cells get the bitmap that Glide loads from the raw bytes and keep their layout's
        // own colors; only cells without an image take the item's background and font colors.
        if (imgBytes != null) {
            com.bumptech.glide.Glide.with(context)
                    .asBitmap()
                    .load(imgBytes)
                    .into(holder.pictureView);
        } else {
            holder.layoutContent.setBackgroundColor(backgroundInt);
            holder.nameText.setTextColor(fontColorInt);
            holder.idText.setTextColor(fontColorInt);
            holder.qtyText.setTextColor(fontColorInt);
            holder.priceText.setTextColor(fontColorInt);
        }
        // All four texts take the text size from settings, whichever layout was inflated.
        holder.nameText.setTextSize(settings.getItemTextSize());
        holder.idText.setTextSize(settings.getItemTextSize());
        holder.qtyText.setTextSize(settings.getItemTextSize());
        holder.priceText.setTextSize(settings.getItemTextSize());

        // tap to add to order
        ItemClickListener itemListener = new ItemClickListener(item, holder);
        holder.layoutContent.setOnClickListener(itemListener);
        // Both the price shown in this cell and the modifier-button price come from the adapter's
        // price level; a tap computes it again in ItemClickListener.
        final double price = PosHelper.getItemPriceByType(priceLevel, item);

        // add from modifier
        holder.modifierLayout.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        // The modifier button starts an OrderItem of qty 1 at the level price and
                        // goes straight to the modifier dialog, without the stock, stop-sale,
                        // scale, ask or kitchen-note steps of a tap.
                        item.setPrice(price);
                        OrderItem orderItem = PosHelper.createOrderItem(selectedCategory, item,
                                1);
                        showModifierDialog(item, orderItem);
                    }
                });

        holder.nameText.setText(item.getName());
        holder.idText.setText(item.getBarCode1());
        holder.priceText.setText(formatter.formatAmount(price));

        // A zero orderQty shows no count; any other value, including a fractional one from a
        // scale, shows as x followed by formatQty.
        if (item.getOrderQty() != 0) {
            holder.qtyText.setText("x" + NumberFormatter.formatQty(item.getOrderQty()));
        } else {
            holder.qtyText.setText("");
        }

        // shows the modifier button when the item has modifier groups
        if (!TextUtils.isEmpty(item.getModifierGroupIds())) {
            holder.modifierLayout.setVisibility(View.VISIBLE);
        } else {
            holder.modifierLayout.setVisibility(View.GONE);
        }
        // hideInfo hides only the name; the barcode's visibility follows displayItemNumber on its
        // own.
        if (item.isHideInfo()) {
            holder.nameText.setVisibility(View.GONE);
        } else {
            holder.nameText.setVisibility(View.VISIBLE);
        }
        if (item.isDisplayItemNumber()) {
            holder.idText.setVisibility(View.VISIBLE);
        } else {
            holder.idText.setVisibility(View.GONE);
        }

        return view;
    }

    /**
     * Sets the items to show and the category they belong to.
     */
    public void setItems(List<Item> itemList, Category category) {
        // Keeps the given list itself, not a copy, and does not call notifyDataSetChanged, so the
        // caller redraws; later adds use the new category.
        this.items = itemList;
        this.selectedCategory = category;
    }

    /**
     * Plain view references for one cell, filled in getView; qtyText is the only one whose content
     * changes after binding.
     */
    public static class ItemViewHolder {
        RelativeLayout modifierLayout;
        RelativeLayout layoutContent;
        ImageView pictureView;
        TextView nameText;
        TextView idText;
        TextView priceText;
        TextView qtyText;
    }

    /**
     * One listener per drawn cell. It turns a tap into an add, checking remaining stock first and
     * then choosing between a direct add and an input dialog.
     */
    public class ItemClickListener implements View.OnClickListener {
        private final ItemViewHolder holder;
        private final Item item;
        private final boolean requiresMinQty;

        public ItemClickListener(Item item, ItemViewHolder holder) {
            this.item = item;
            this.holder = holder;
            // Worked out once, when the cell is drawn: true when PosHelper.hasPositiveValue finds
            // a positive entry in the item's modifier group minimums.
            this.requiresMinQty = PosHelper.hasPositiveValue(item.getModifierGroupMinQtys());
        }

        @Override
        public void onClick(View arg0) {

            // Example: qty 5 and orderQty 3 give 2, which is passed to the scale and item dialogs;
            // qty 3 and orderQty 3 give 0, which blocks the tap only when stop-sale is set.
            double remainingQty = item.getQty() - item.getOrderQty();
            final double price = PosHelper
                    .getItemPriceByType(priceLevel, item);

            // When stop-sale is set, a remainder of zero or less blocks the sale.
            if (remainingQty <= 0 && item.isStopSaleZeroQty()) {
                Toast.makeText(activity, R.string.msgHintStopSale,
                    Toast.LENGTH_LONG).show();
            } else {
                // A plain item is added as one unit at the level price, with no dialog.
                if (!item.isScale() && !item.isAskPrice()
                        && !item.isAskQuantity()) {
                    addToOrder(holder, item, 1, price, requiresMinQty);
                } else if (item.isScale()) {
                    // Scale items take precedence over the ask-price and ask-quantity flags; a
                    // price-embedded scale item uses ScalePriceDialog, and any other scale item
                    // uses ScaleWeightDialog.
                    if (item.isPriceEmbed()) {
                        ScalePriceDialog mScalePriceDialog = new ScalePriceDialog(
                                activity, item, remainingQty);
                        ScalePriceDialog.ResultListener resultListener = new ScalePriceDialog.ResultListener() {
                            @Override
                            public void onResult(Object qty, Object price1) {
                                // Dialog results arrive as Objects and must be Strings, or the
                                // cast throws ClassCastException; NumberParser turns them into the
                                // qty and price handed to addToOrder.
                                double dQty = NumberParser
                                        .parseDouble((String) qty);
                                double dPrice = NumberParser
                                        .parseDouble((String) price1);
                                addToOrder(holder, item, dQty, dPrice, requiresMinQty);
                            }
                        };
                        mScalePriceDialog.setResultListener(resultListener);
                        mScalePriceDialog.show();
                    } else {
                        ScaleWeightDialog mScaleWeightDialog = new ScaleWeightDialog(
                                activity, item, remainingQty);
                        ScaleWeightDialog.OnScaleConfirmed listener = new ScaleWeightDialog.OnScaleConfirmed() {
                            @Override
                            public void onConfirmed(Object qty, Object price1) {
                                double dQty = NumberParser
                                        .parseDouble((String) qty);
                                double dPrice = NumberParser
                                        .parseDouble((String) price1);
                                addToOrder(holder, item, dQty, dPrice, requiresMinQty);
                            }
                        };
                        mScaleWeightDialog.setListener(listener);
                        mScaleWeightDialog.show();
                    }
                } else if (item.isAskPrice() || item.isAskQuantity()) {
                    // Ask-price or ask-quantity items collect both values through ItemDialog,
                    // which is also given the remaining quantity.
                    final ItemDialog itemDialog = new ItemDialog(activity, item, remainingQty);
                    ItemDialog.OnItemConfirmListener listener
                            = new ItemDialog.OnItemConfirmListener() {

                        @Override
                        public void onItemConfirmed(Object qty, Object price) {
                            double dQty = NumberParser.parseDouble((String) qty);
                            double dPrice = NumberParser.parseDouble((String) price);
                            addToOrder(holder, item, dQty, dPrice, requiresMinQty);
                        }
                    };
                    itemDialog.setListener(listener);
                    itemDialog.show();
                }
            }
        }
    }

    private class BackClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Tapping the back tile only calls the activity's refreshSummary; the adapter's items
            // are not changed here.
            activity.refreshSummary();
        }
    }
}
