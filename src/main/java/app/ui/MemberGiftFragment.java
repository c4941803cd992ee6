/*
 * Shows the member gifts in a list, lets the user choose which items carry a gift, and passes
 * every change to the presenter taken from the hosting activity. Gift lists arrive through
 * setGifts or resetGifts, and both rebuild the adapter. The item picker returns through
 * onActivityResult, which compares the picked items with the current gifts by item id and sends
 * the inserts and deletes to the presenter. In dual-pane mode the fragment keeps a selected row,
 * highlights it, and keeps the detail pane showing that gift.
 */
package app.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.LongSparseArray;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import dialog.ConfirmDialog;
import app.format.QuantityFormatter;
import app.presenter.MemberGiftPresenter;
import app.settings.SerializeUtils;

import com.dormevo.pos.bean.Item;
import com.dormevo.pos.bean.MemberGift;
import com.dormevo.restpos.MgrItemPickerActivity;
import com.dormevo.restpos.MgrMemberGiftManagementActivity;
import com.dormevo.restpos.fragment.BaseFragment;
import com.dormevo.restpos.st.R;

import java.util.ArrayList;
import java.util.List;

public class MemberGiftFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    private List<MemberGift> gifts;
    /**
     * Lookup tables keyed by item id, rebuilt by indexGifts from the current gifts and the picked
     * items; they exist only after a picker result has been handled.
     */
    private LongSparseArray<MemberGift> giftsByItemId;
    private LongSparseArray<Item> itemsById;
    private GiftAdapter adapter;
    private LayoutInflater inflater;
    private ListView listView;
    private TextView emptyView;
    private MgrMemberGiftManagementActivity activity;
    private MemberGiftPresenter controller;
    /**
     * Index of the highlighted row in dual-pane mode; -1 means no row is chosen yet, and
     * selectGift turns that into the first row.
     */
    private int selectedPosition = -1;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast ties this fragment to MgrMemberGiftManagementActivity; hosting it in any other
        // activity throws ClassCastException here.
        this.activity = (MgrMemberGiftManagementActivity) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call, onCreateOptionsMenu is never invoked and the modify and delete-all
        // actions do not appear.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.simple_list, container, false);
        listView = view.findViewById(R.id.listView);
        listView.setOnItemClickListener(this);
        emptyView = view.findViewById(R.id.emptyView);
        return view;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.member_gift, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_modify_gift) {
            Intent intent = new Intent();
            // Sends the item ids of the current gifts to the picker; request code 3 must match the
            // check in onActivityResult.
            intent.putExtra("bundleItemPicker", SerializeUtils.serializeIds(extractItemIds(gifts)));
            intent.setClass(activity, MgrItemPickerActivity.class);
            startActivityForResult(intent, 3);
            return true;
        } else if (item.getItemId() == R.id.menu_delete_all) {
            ConfirmDialog confirmDialog = new ConfirmDialog(activity);
            confirmDialog.setMessage(R.string.msgconfirmDeleteAll);
            confirmDialog.setConfirmListener(new ConfirmDialog.ConfirmListener() {
                @Override
                public void onConfirm() {
                    // Deletion runs only after the user confirms in the dialog.
                    controller.deleteAll();
                }
            });
            confirmDialog.display();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Adds gifts for newly picked items and removes gifts whose items were no longer picked.
     */
    @Override
    @SuppressWarnings("unchecked")
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Cancelled results and other request codes are ignored, so the gift list is left
        // untouched.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 3) {
                Bundle b = data.getExtras();
                List<Item> items = b.getParcelableArrayList("bundleItemPicker");

                // Indexes both sides by item id, so each membership test below is a lookup rather
                // than a nested scan.
                indexGifts(gifts, items);

                List<MemberGift> giftInserts = new ArrayList<MemberGift>();
                for (Item i : items) {
                    MemberGift gift = new MemberGift();
                    // Example: gifts for items 1 and 2 and picked items 2 and 3 give one insert
                    // for item 3, named after the item, disabled, with zero reward points.
                    if (giftsByItemId.get(i.getId()) == null) {
                        gift.setName(i.getName());
                        gift.setRewardPoint(0);
                        gift.setEnable(false);
                        gift.setItemId(i.getId());
                        giftInserts.add(gift);
                    }
                }

                List<MemberGift> giftDeletes = new ArrayList<MemberGift>();
                // In the same example, item 1 is no longer picked, so its gift is deleted, while
                // the gift for item 2 stays unchanged.
                for (MemberGift gift : gifts) {
                    if (itemsById.get(gift.getItemId()) == null) {
                        giftDeletes.add(gift);
                    }
                }

                // Clears the selection because rows may be removed, so a rebuilt list in dual-pane
                // mode falls back to the first row.
                selectedPosition = -1;
                applyGiftChanges(giftInserts, giftDeletes);
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // Only dual-pane mode shows a highlight; in single-pane mode the row is not marked, but
        // the detail is still opened.
        if (activity.isDualPane()) {
            selectedPosition = position;
            adapter.notifyDataSetChanged();
        }
        MemberGift mi = gifts.get(position);
        activity.showGiftDetail(mi);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        inflater = LayoutInflater.from(activity);
        controller = activity.getPresenter();
        // refreshList uses listView and emptyView, and both have been set up in onCreateView by
        // this point.
        controller.loadGifts();
    }

    private void refreshList() {

        // A new adapter is built on every refresh because GiftAdapter keeps the list reference it
        // had when it was created.
        if (gifts.size() > 0) {
            emptyView.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);

            adapter = new GiftAdapter();
            listView.setAdapter(adapter);

            if (activity.isDualPane()) {
                // Reselects the kept position, clamped to the new size, so the detail pane matches
                // the rebuilt list.
                selectGift(selectedPosition);
            }
        } else {
            emptyView.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
            if (activity.isDualPane()) {
                // With no gifts, passing null clears the detail pane.
                activity.showGiftDetail(null);
            }
        }
    }

    public void setGifts(List<MemberGift> rv) {
        gifts = rv;
        refreshList();
    }

    public void resetGifts(List<MemberGift> rv) {
        gifts = rv;
        refreshList();
    }

    private void selectGift(int position) {

        MemberGift mi = null;
        // -1 means nothing is selected, so the first gift is chosen; refreshList calls this only
        // when the list is not empty.
        if (position == -1) {
            position = 0;
            mi = gifts.get(0);
        } else {
            // Clamps an index left over from a longer list; for example, position 5 with three
            // gifts selects index 2.
            if (gifts.size() <= position) {
                position = gifts.size() - 1;
            }
            mi = gifts.get(position);
        }
        selectedPosition = position;
        adapter.notifyDataSetChanged();

        activity.showGiftDetail(mi);
    }

    /**
     * Collects item ids in list order, and duplicates are kept.
     */
    private List<Long> extractItemIds(List<MemberGift> serviceCharges) {
        List<Long> itemIds = new ArrayList<Long>();
        for (MemberGift rv : serviceCharges) {
            itemIds.add(rv.getItemId());
        }
        return itemIds;
    }

    private void indexGifts(List<MemberGift> gifts, List<Item> items) {
        giftsByItemId = new LongSparseArray<MemberGift>();
        for (MemberGift gift : gifts) {
            giftsByItemId.put(gift.getItemId(), gift);
        }

        itemsById = new LongSparseArray<Item>();
        for (Item item : items) {
            itemsById.put(item.getId(), item);
        }
    }

    private void applyGiftChanges(List<MemberGift> giftInserts, List<MemberGift> giftDeletes) {
        controller.updateGifts(giftInserts, giftDeletes);
    }

    /**
     * Binds each gift's name and reward points to a row and highlights the row at
     * selectedPosition.
     */
    private class GiftAdapter extends BaseAdapter {

        private List<MemberGift> gifts;

        GiftAdapter() {
            this.gifts = MemberGiftFragment.this.gifts;
        }

        public int getCount() {
            return gifts.size();
        }

        public Object getItem(int pos) {
            return gifts.get(pos);
        }

        public long getItemId(int pos) {
            // Row ids are list positions, not gift or item ids.
            return pos;
        }

        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder holder;
            // Rows are inflated once and then reused, and the ViewHolder stored in the tag avoids
            // repeated findViewById calls.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.adapter_op_member_gift, parent, false);
                holder = new ViewHolder();
                holder.nameView = convertView.findViewById(R.id.etName);
                holder.rewardView = convertView.findViewById(R.id.etReward);
                holder.layoutView = convertView.findViewById(R.id.layoutMemberGift);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // The background is set in both branches because a recycled row may still carry the
            // highlight from another position.
            if (selectedPosition == position) {
                holder.layoutView.setBackgroundResource(R.color.item_selected);
            } else {
                holder.layoutView.setBackgroundResource(android.R.color.transparent);
            }

            MemberGift g = (MemberGift) getItem(position);

            holder.nameView.setText(g.getName());
            holder.rewardView.setText(QuantityFormatter.format(g.getRewardPoint(), 2));
            return convertView;
        }

        private class ViewHolder {
            TextView nameView;
            TextView rewardView;
            RelativeLayout layoutView;
        }
    }
}
