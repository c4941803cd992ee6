/*
 * Lets the user pick modifier groups from a grid and adjust each picked group's counts. Selection
 * is stored on the ModifierGroup objects themselves: tapping a cell toggles it, tapping the count
 * of an unselected group selects it, and tapping the count of a selected group opens a
 * ModifierCountDialog. Confirm hands the whole list, flags included, to the inherited listener and
 * closes only when one is set.
 */
package app.dialog;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dormevo.pos.bean.ModifierGroup;
import com.dormevo.restpos.st.R;

import java.util.List;

import ui.ChoiceDialog;

public class ModifierGroupDialog extends BaseDialog2 implements View.OnClickListener {
    private GridView gridView;
    private Button confirmButton;
    private Button cancelButton;

    /**
     * Shared with the adapter, which reads it on every draw and flips each element's selected flag
     * in place.
     */
    private List<ModifierGroup> modifierGroups;
    private Activity activity;

    public ModifierGroupDialog(Activity activity, List<ModifierGroup> modifierGroups) {
        super(activity, R.layout.dialog_select_gridview);
        this.activity = activity;
        this.modifierGroups = modifierGroups;

        this.gridView = (GridView) findViewById(R.id.tableGridview);
        gridView.setAdapter(new GridAdapter());

        confirmButton = (Button) findViewById(R.id.btnConfirm);
        cancelButton = (Button) findViewById(R.id.btnCancel);
        confirmButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }

    /**
     * {@inheritDoc}
     */
    public void onClick(View v) {
        if (v == confirmButton) {
            if (listener != null) {
                // Passes every group, not just the selected ones; the receiver must check
                // isSelected.
                listener.onChoice(modifierGroups);
                this.dismiss();
            }
        } else if (v == cancelButton) {
            this.dismiss();
        }
    }

    private final class GridAdapter extends BaseAdapter {

        /**
         * Caches one cell's views in the cell's tag, so a recycled cell skips the findViewById
         * lookups.
         */
        private class ItemHolder {
            TextView nameView;
            TextView qtyView;
            LinearLayout contentLayout;

        }

        public int getCount() {
            return modifierGroups.size();
        }

        public Object getItem(int position) {
            return modifierGroups.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(final int position, View convertView, ViewGroup parent) {
            ItemHolder itemHolder;
            if (convertView == null) {
                convertView = activity.getLayoutInflater().inflate(
                        R.layout.adapter_dialog_modifier_group_gridview_item,
                        parent, false);
                itemHolder = new ItemHolder();

                itemHolder.nameView = (TextView) convertView.findViewById(R.id.name);
                itemHolder.qtyView = (TextView) convertView.findViewById(R.id.tv_num);
                itemHolder.contentLayout = (LinearLayout) convertView.findViewById(R.id.layoutContent);
                convertView.setTag(itemHolder);
            } else {
                itemHolder = (ItemHolder) convertView.getTag();
            }
            final ModifierGroup modifierGroup = (ModifierGroup) getItem(position);
            // Listeners are set again on every call because a recycled cell may have shown another
            // position; each new listener captures this position's group.
            itemHolder.contentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    modifierGroup.setSelected(!modifierGroup.isSelected());
                    // Redrawing makes the background and the count listener follow the new
                    // selected state.
                    notifyDataSetChanged();

                }
            });
            itemHolder.nameView.setText(modifierGroup.getName());
            // Shows minimum and maximum as text, so 1 and 3 become 1/3.
            itemHolder.qtyView.setText(modifierGroup.getDefaultModifierMinQty() + "/" + modifierGroup.getDefaultModifierMaxQty());

            if (modifierGroup.isSelected()) {
                // A final copy lets the anonymous listener below refer to this holder.
                final ItemHolder selectedHolder = itemHolder;
                itemHolder.qtyView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ModifierCountDialog modifierCountDialog = new ModifierCountDialog(activity, modifierGroup);
                        modifierCountDialog.setListener(new ChoiceDialog.ChoiceListener() {
                            @Override
                            public void onChoice(Object result) {
                                // Rereads both counts from the group after the count dialog
                                // reports a choice and updates only this cell; the result argument
                                // is ignored.
                                selectedHolder.qtyView.setText(modifierGroup.getDefaultModifierMinQty() + "/" + modifierGroup.getDefaultModifierMaxQty());
                            }
                        });
                        modifierCountDialog.show();
                    }
                });
                // Selected cells get a grey background and the clickable count style; unselected
                // ones below get white and the non-clickable style.
                itemHolder.contentLayout.setBackgroundColor(resources.getColor(R.color.disable_grey));
                itemHolder.qtyView.setBackground(resources.getDrawable(R.drawable.tv_clickable_true));
            } else {
                itemHolder.qtyView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // On an unselected group the count only selects it, so counts can be
                        // changed only after a group is selected.
                        modifierGroup.setSelected(true);
                        notifyDataSetChanged();
                    }
                });
                itemHolder.contentLayout.setBackgroundColor(resources.getColor(R.color.white));
                itemHolder.qtyView.setBackground(resources.getDrawable(R.drawable.tv_clickable_false));
            }
            return convertView;
        }


    }
}
