/*
 * Lists the promotions of one type by name and date range, in a ListView backed by the discounts
 * field. The list comes from the arguments in onCreate or later through setDiscounts. Both paths
 * redraw through refresh, which also clears the highlight. A tap highlights that promotion by its
 * id and passes it to the host activity's showDetail. The adapter always reads the current
 * discounts field, so a list swapped in by setDiscounts appears on the next redraw.
 */
package ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dormevo.pos.bean.PromotionDiscount;
import com.dormevo.restpos.PromotionActivity;
import com.dormevo.restpos.PromotionDiscountActivity;
import com.dormevo.restpos.fragment.BaseFragment;
import com.dormevo.restpos.st.R;

import java.util.ArrayList;
import java.util.List;

import app.log.DateFormatter;

/**
 * The promotions of one type, each with its name and dates; a tap opens it in the host's editor
 * (PromotionActivity or PromotionDiscountActivity). The promotions come in the arguments
 * ("bundlePromotionDiscount") or through setDiscounts.
 */
public class PromotionListFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    /**
     * Starts empty so the adapter counts 0 when no arguments are given.
     */
    private List<PromotionDiscount> discounts = new ArrayList<>();
    private ListView listView;
    private TextView emptyView;
    private DiscountAdapter adapter;
    /**
     * -1 means no row is highlighted; getView compares each promotion id against it.
     */
    private long selectedId = -1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            List<PromotionDiscount> list = bundle.getParcelableArrayList("bundlePromotionDiscount");
            if (list != null) {
                // A missing list in the arguments keeps the empty default.
                discounts = list;
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.simple_list, container, false);
        listView = (ListView) view.findViewById(R.id.listView);
        emptyView = (TextView) view.findViewById(R.id.emptyView);
        adapter = new DiscountAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        // This redraw sets the empty view for lists delivered before the view existed, because
        // refresh skips its work while the adapter is null.
        refresh();
        return view;
    }

    public void setDiscounts(List<PromotionDiscount> discounts) {
        // The list is held rather than copied, so the adapter shows whatever this list holds.
        this.discounts = discounts;
        refresh();
    }

    /**
     * Redraws the list and clears the highlight.
     */
    public void refresh() {
        selectedId = -1;
        // Before onCreateView runs there is no adapter or empty view to update; the list is only
        // stored.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
            emptyView.setVisibility(discounts.isEmpty() ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        PromotionDiscount discount = discounts.get(position);
        // Highlighting by id instead of position lets getView match the row even when views are
        // recycled.
        selectedId = discount.getId();
        adapter.notifyDataSetChanged();
        // Any host other than PromotionActivity is cast to PromotionDiscountActivity.
        if (getActivity() instanceof PromotionActivity) {
            ((PromotionActivity) getActivity()).showDetail(discount);
        } else {
            ((PromotionDiscountActivity) getActivity()).showDetail(discount);
        }
    }

    private class DiscountAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return discounts.size();
        }

        @Override
        public Object getItem(int position) {
            return discounts.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Uses the position as the id; onItemClick looks the promotion up by position and
            // ignores this id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row view is reused and only its texts and activated state are rewritten.
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.adapter_discount_item, parent, false);
            }
            PromotionDiscount discount = discounts.get(position);
            TextView nameView = (TextView) convertView.findViewById(R.id.name);
            TextView periodView = (TextView) convertView.findViewById(R.id.amount);
            nameView.setText(discount.getName());
            periodView.setText(DateFormatter.formatDate(discount.getStartDate(), dateFormat) + " - "
                    + DateFormatter.formatDate(discount.getEndDate(), dateFormat));
            // The activated state marks the tapped promotion and is cleared on every other row,
            // because views are reused.
            convertView.setActivated(discount.getId() == selectedId);
            return convertView;
        }
    }
}
