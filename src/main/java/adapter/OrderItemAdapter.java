/*
 * Shows one category's items as tiles and turns taps into order lines. In grid mode, position 0 is
 * a back tile and every item position shifts by one; itemAt and getItemCount keep that offset. A
 * tap runs ItemClickListener, which checks stock, may open a scale, price or quantity dialog, then
 * calls addToOrder. addToOrder may ask for a kitchen note and then modifiers before add appends
 * the line, bumps the tile's ordered count and rebinds all tiles. After setItems, the caller must
 * refresh the view.
 */
package adapter;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.dormevo.pos.bean.Category;
import com.dormevo.pos.bean.Item;
import com.dormevo.pos.bean.OrderItem;
import com.dormevo.restpos.BaseOrderActivity;
import com.dormevo.restpos.fragment.BaseKitchenNoteFragment;
import com.dormevo.restpos.fragment.KitchenNoteFragment;
import com.dormevo.restpos.fragment.ModifierDialogFragment;
import com.dormevo.restpos.fragment.OrderModifierDialog;
import com.dormevo.restpos.st.R;

import java.util.ArrayList;
import java.util.List;

import app.dialog.ItemDialog;
import app.dialog.ScalePriceDialog;
import app.dialog.ScaleWeightDialog;
import app.format.NumberParser;
import app.pos.helper.AppPreferences;
import app.pos.helper.PosHelper;
import app.util.NumberFormatter;
import util.ColorUtils;

/**
 * The items of one category on the order screens (BaseOrderActivity), as tiles. A tap adds the
 * item to the ordering items: a scale item asks its weight or price, an ask-price or ask-quantity
 * item asks those, a required kitchen note is asked first, and an item with a required modifier
 * group (or a modifier popup) goes through the modifier dialog, which refuses the choice until
 * the groups' minimums are met. In grid mode the first tile goes back to the categories. Twin of
 * ItemAdapter.
 */
public class OrderItemAdapter extends RecyclerView.Adapter<OrderItemAdapter.ItemViewHolder> {

    /**
     * View types: the back tile, a coloured text tile for an item without an image, and an image
     * tile.
     */
    private static final int TYPE_BACK = 0;
    private static final int TYPE_NO_IMAGE = 1;
    private static final int TYPE_IMAGE = 2;

    private final BaseOrderActivity activity;
    /**
     * The caller's list; add appends each confirmed line to it and then tells the activity.
     */
    private final List<OrderItem> orderingItems;
    private final LayoutInflater inflater;
    private final AppPreferences settings;
    /**
     * Fixed at construction from the activity's grid mode; a later mode change does not add or
     * remove the back tile.
     */
    private final boolean hasBackButton;
    /**
     * Colour strings used when an item has no background or font colour of its own; ColorUtils
     * parses them at bind time.
     */
    private final String defaultBackground;
    private final String defaultFontColor;
    private List<Item> items = new ArrayList<>();
    /**
     * Passed to PosHelper.createOrderItem, so each new line carries the category on show; null
     * until setItems runs.
     */
    private Category selectedCategory;

    public OrderItemAdapter(BaseOrderActivity activity, List<OrderItem> orderingItems) {
        this.activity = activity;
        this.orderingItems = orderingItems;
        this.inflater = LayoutInflater.from(activity);
        this.settings = new AppPreferences(activity);
        this.hasBackButton = activity.isGridMode();
        defaultBackground = activity.getString(R.color.white);
        defaultFontColor = activity.getString(R.color.black);
    }

    /**
     * The items to show and the category they belong to; the caller refreshes the view.
     */
    public void setItems(List<Item> items, Category category) {
        this.items = items;
        this.selectedCategory = category;
    }

    @Override
    public int getItemCount() {
        // With the back tile, 5 items give 6 positions: 0 is the back tile and 1 to 5 are the
        // items.
        return hasBackButton ? items.size() + 1 : items.size();
    }

    private Item itemAt(int position) {
        // With the back tile, position 3 reads items[2]. In grid mode this must not be called with
        // position 0, which would ask for index -1.
        return hasBackButton ? items.get(position - 1) : items.get(position);
    }

    @Override
    public int getItemViewType(int position) {
        if (hasBackButton && position == 0) {
            return TYPE_BACK;
        }
        // A null image selects the colour tile; any non-null value selects the image tile.
        return itemAt(position).getImage() == null ? TYPE_NO_IMAGE : TYPE_IMAGE;
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int layout;
        if (viewType == TYPE_BACK) {
            layout = R.layout.adapter_items_back;
        } else if (viewType == TYPE_NO_IMAGE) {
            layout = R.layout.adapter_items_no_image_item;
        } else {
            layout = R.layout.adapter_item_item;
        }
        // The view type is stored in the holder so binding knows which views were looked up.
        return new ItemViewHolder(inflater.inflate(layout, parent, false), viewType);
    }

    @Override
    public void onBindViewHolder(final ItemViewHolder holder, int position) {
        // The back tile only gets a listener that returns to the categories, and it returns before
        // itemAt could be reached.
        if (holder.viewType == TYPE_BACK) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.showCategories();
                }
            });
            return;
        }
        final Item item = itemAt(position);
        if (holder.viewType == TYPE_IMAGE) {
            // Image tiles keep the layout's own colours; only text tiles take the item's
            // background and font colours.
            com.bumptech.glide.Glide.with(activity).asBitmap().load(item.getImage()).into(holder.pictureView);
        } else {
            String background = item.getBackground() == null ? defaultBackground : item.getBackground();
            String fontColor = item.getFontColor() == null ? defaultFontColor : item.getFontColor();
            int fontColorInt = ColorUtils.parseColor(fontColor);
            holder.layoutContent.setBackgroundColor(ColorUtils.parseColor(background));
            holder.nameText.setTextColor(fontColorInt);
            holder.idText.setTextColor(fontColorInt);
            holder.qtyText.setTextColor(fontColorInt);
            holder.priceText.setTextColor(fontColorInt);
        }
        holder.nameText.setTextSize(settings.getItemTextSize());
        holder.idText.setTextSize(settings.getItemTextSize());
        holder.qtyText.setTextSize(settings.getItemTextSize());
        holder.priceText.setTextSize(settings.getItemTextSize());

        // Price follows the activity's current price mode and is captured here for the modifier
        // button below.
        final double price = PosHelper.getItemPriceByType(activity.getPriceMode(), item);
        holder.nameText.setText(item.getName());
        holder.idText.setText(item.getBarCode1());
        holder.priceText.setText(activity.getCurrencyFormatter().format(price));
        // Shows the running ordered count, for example "x" plus the formatted 2 after two single
        // adds; a count of zero shows nothing.
        holder.qtyText.setText(item.getOrderQty() != 0 ? "x" + NumberFormatter.formatQty(item.getOrderQty()) : "");
        holder.modifierLayout.setVisibility(TextUtils.isEmpty(item.getModifierGroupIds()) ? View.GONE : View.VISIBLE);
        holder.nameText.setVisibility(item.isHideInfo() ? View.GONE : View.VISIBLE);
        holder.idText.setVisibility(item.isDisplayItemNumber() ? View.VISIBLE : View.GONE);

        holder.layoutContent.setOnClickListener(new ItemClickListener(item));
        // The modifier button always starts from one at the tile's price.
        holder.modifierLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showModifierDialog(item, createOrderItem(item, 1, price));
            }
        });
    }

    /**
     * Sets the item's quantity to the ordered amount and its price to the given one, builds the
     * line through PosHelper, then restores only the stock quantity. The item keeps the price
     * passed in.
     */
    private OrderItem createOrderItem(Item item, double qty, double price) {
        // Saved because ItemClickListener derives the remaining stock from item.getQty.
        double stockQty = item.getQty();
        item.setQty(qty);
        item.setPrice(price);
        OrderItem orderItem = PosHelper.createOrderItem(selectedCategory, item, qty);
        item.setQty(stockQty);
        return orderItem;
    }

    /**
     * Adds the line to the ordering items; the tile's count grows by its quantity.
     */
    private void add(Item item, OrderItem orderItem) {
        // For example, an ordered count of 1 plus a 2.5 line gives 3.5; the tile shows it, and the
        // next tap subtracts it from stock.
        item.setOrderQty(item.getOrderQty() + orderItem.getQty());
        orderingItems.add(orderItem);
        activity.onOrderItemAdded(orderItem);
        // Rebinds every tile, so the count text and each tile's captured price and listeners are
        // refreshed.
        notifyDataSetChanged();
    }

    private void addToOrder(final Item item, double qty, double price, final boolean requiresModifier) {
        // The line is built before any dialog, so the kitchen note fragment and the modifier
        // dialog work on the same OrderItem that add finally stores.
        final OrderItem orderItem = createOrderItem(item, qty, price);
        // A required kitchen note comes first. Only its confirm callback goes on to the modifier
        // dialog or to add.
        if (item.isKitchenNoteMust()) {
            KitchenNoteFragment fragment = new KitchenNoteFragment();
            Bundle bundle = new Bundle();
            bundle.putParcelable("bundleOrderItem", orderItem);
            fragment.setArguments(bundle);
            fragment.setListener(new BaseKitchenNoteFragment.OnConfirmListener() {
                @Override
                public void onConfirm() {
                    if (requiresModifier || item.isModifierPopup()) {
                        showModifierDialog(item, orderItem);
                    } else {
                        add(item, orderItem);
                    }
                }
            });
            fragment.show(activity.getSupportFragmentManager(), "dialog");
        } else if (requiresModifier || item.isModifierPopup()) {
            showModifierDialog(item, orderItem);
        } else {
            add(item, orderItem);
        }
    }

    /**
     * The line is added only when its modifiers are confirmed.
     */
    private void showModifierDialog(final Item item, final OrderItem orderItem) {
        ModifierDialogFragment fragment = new ModifierDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("bundleOrderItem", orderItem);
        fragment.setArguments(bundle);
        fragment.setOnConfirmListener(new OrderModifierDialog.OnConfirmListener() {
            @Override
            public void onConfirm() {
                add(item, orderItem);
            }
        });
        fragment.show(activity.getSupportFragmentManager(), "dialog");
    }

    private class ItemClickListener implements View.OnClickListener {
        private final Item item;
        private final boolean requiresModifier;

        ItemClickListener(Item item) {
            this.item = item;
            // Computed once, when the listener is made at bind time: true when
            // PosHelper.hasPositiveValue finds a positive modifier group minimum.
            this.requiresModifier = PosHelper.hasPositiveValue(item.getModifierGroupMinQtys());
        }

        @Override
        public void onClick(View v) {
            // Remaining stock subtracts what this screen has already ordered; for example, stock 3
            // with 3 ordered leaves 0.
            double remainingQty = item.getQty() - item.getOrderQty();
            double price = PosHelper.getItemPriceByType(activity.getPriceMode(), item);
            // At 0 or below with stop-sale-at-zero set, only a toast shows. Without that flag, the
            // branches below still run.
            if (remainingQty <= 0 && item.isStopSaleZeroQty()) {
                Toast.makeText(activity, R.string.msgHintStopSale, Toast.LENGTH_LONG).show();
            } else if (!item.isScale() && !item.isAskPrice() && !item.isAskQuantity()) {
                addToOrder(item, 1, price, requiresModifier);
            } else if (item.isScale()) {
                // A price-embedded scale item asks for its price; other scale items ask for
                // weight. Both dialogs receive the remaining stock.
                if (item.isPriceEmbed()) {
                    ScalePriceDialog dialog = new ScalePriceDialog(activity, item, remainingQty);
                    dialog.setResultListener(new ScalePriceDialog.ResultListener() {
                        @Override
                        public void onResult(Object qty, Object price1) {
                            // Dialog results arrive as Objects holding strings and are parsed to
                            // doubles before the line is built.
                            addToOrder(item, NumberParser.parseDouble((String) qty),
                                    NumberParser.parseDouble((String) price1), requiresModifier);
                        }
                    });
                    dialog.show();
                } else {
                    ScaleWeightDialog dialog = new ScaleWeightDialog(activity, item, remainingQty);
                    dialog.setListener(new ScaleWeightDialog.OnScaleConfirmed() {
                        @Override
                        public void onConfirmed(Object qty, Object price1) {
                            addToOrder(item, NumberParser.parseDouble((String) qty),
                                    NumberParser.parseDouble((String) price1), requiresModifier);
                        }
                    });
                    dialog.show();
                }
            } else {
                // Non-scale items that ask for price or quantity share ItemDialog, which also gets
                // the remaining stock.
                ItemDialog dialog = new ItemDialog(activity, item, remainingQty);
                dialog.setListener(new ItemDialog.OnItemConfirmListener() {
                    @Override
                    public void onItemConfirmed(Object qty, Object price1) {
                        addToOrder(item, NumberParser.parseDouble((String) qty),
                                NumberParser.parseDouble((String) price1), requiresModifier);
                    }
                });
                dialog.show();
            }
        }
    }

    static class ItemViewHolder extends RecyclerView.ViewHolder {
        /**
         * Lets onBindViewHolder tell the back tile from item tiles; on a back tile the view fields
         * stay null.
         */
        final int viewType;
        RelativeLayout modifierLayout;
        RelativeLayout layoutContent;
        ImageView pictureView;
        TextView nameText;
        TextView idText;
        TextView priceText;
        TextView qtyText;

        ItemViewHolder(View view, int viewType) {
            super(view);
            this.viewType = viewType;
            // The back layout has none of these views, so they are looked up only for item tiles.
            if (viewType != TYPE_BACK) {
                layoutContent = (RelativeLayout) view.findViewById(R.id.layoutContent);
                pictureView = (ImageView) view.findViewById(R.id.iv_item_picture);
                nameText = (TextView) view.findViewById(R.id.tv_name);
                idText = (TextView) view.findViewById(R.id.tv_item_id);
                priceText = (TextView) view.findViewById(R.id.tv_price);
                qtyText = (TextView) view.findViewById(R.id.tv_num);
                modifierLayout = (RelativeLayout) view.findViewById(R.id.rl_modifier);
            }
        }
    }
}
