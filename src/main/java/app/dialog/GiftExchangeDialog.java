/*
 * Lets the user pick reward-point gifts for a customer and reports a quantity per gift. The
 * constructor indexes gifts by item id, binds the views and calls refreshPoints, which builds the
 * GiftAdapter and works out the point balance. The adapter fills giftCounts from the current order
 * items. Its plus and minus buttons then change giftCounts and remainPoints together. Confirm
 * checks the balance before passing giftCounts, in the same order as the gifts list, to
 * onSelectedListener.
 */
package app.dialog;

import android.content.Context;
import android.util.LongSparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import app.util.NumberFormatter;

import com.dormevo.pos.bean.Customer;
import com.dormevo.pos.bean.MemberGift;
import com.dormevo.pos.bean.Order;
import com.dormevo.pos.bean.OrderItem;
import com.dormevo.restpos.st.R;

import java.util.List;

public class GiftExchangeDialog extends BaseDialog implements View.OnClickListener {

	private ListView giftList;
	private Button confirmButton;
	private Button cancelButton;
	private TextView remainPointView;
	private TextView totalPointView;
	private GiftAdapter adapter;
	private Customer customer;
	private List<Order> orders;
	private List<OrderItem> orderItems;
	private List<MemberGift> gifts;
	/**
	 * Customer balance minus points on saved and current gift items, then moved by each plus or
	 * minus tap; it may go negative, and confirm then rejects it.
	 */
	private double remainPoints;
	private boolean hideRewards;
	private LayoutInflater inflater;
	/**
	 * One count per entry of gifts at the same index; filled by the GiftAdapter constructor and
	 * handed to the listener on confirm.
	 */
	private Integer[] giftCounts;
	/**
	 * Looks up gifts by item id to price gift order items; if two gifts share an item id, the
	 * later one in the list wins.
	 */
	private LongSparseArray<MemberGift> giftsById;

	public GiftExchangeDialog(Context context, List<MemberGift> gifts, Customer customer,
			List<OrderItem> orderItems, List<Order> orders, boolean hideRewards) {
		super(context, R.layout.dialog_gift_exchange);
		setTitle(R.string.giftRedeem);
		this.gifts = gifts;
		this.customer = customer;
		this.orderItems = orderItems;
		this.orders = orders;
		this.hideRewards = hideRewards;
		inflater = LayoutInflater.from(context);
		giftsById = new LongSparseArray<>();
		for (MemberGift gift : gifts) {
			giftsById.put(gift.getItemId(), gift);
		}

		// Views must be bound before refreshPoints, which sets the adapter and the point labels on
		// them.
		bindViews();
		refreshPoints();
	}

	private void bindViews() {
		giftList = (ListView) findViewById(R.id.listView);
		remainPointView = (TextView) findViewById(R.id.tvRemainRewardPoint);
		totalPointView = (TextView) findViewById(R.id.tvTotalRewardPoint);
		confirmButton = (Button) findViewById(R.id.btnConfirm);
		cancelButton = (Button) findViewById(R.id.btnCancel);

		confirmButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
	}

	private void refreshPoints() {
		// The adapter's constructor fills giftCounts, so it must run before any click handler
		// reads the array.
		adapter = new GiftAdapter();
		giftList.setAdapter(adapter);

		// Points already spent on gifts in saved orders
		double orderUsedPoint = 0;
		if (this.orders.size() > 0) {
			for (Order order : orders) {
				List<OrderItem> items = order.getOrderItems();
				for (OrderItem item : items) {
					// Items with status 1 are skipped here and in every other count, so they cost
					// no points; gift items with no matching gift are ignored.
					if (item.isGift() && item.getStatus() != 1) {
						if (giftsById.get(item.getItemId()) != null) {
							MemberGift memberGift = giftsById.get(item.getItemId());
							orderUsedPoint += memberGift.getRewardPoint() * item.getQty();
						}
					}
				}
			}
		}

		// Points spent on gifts in the current items
		double itemUsedPoint = 0;
		for (OrderItem item : orderItems) {
			if (item.isGift()
					&& item.getStatus() != 1) {
				MemberGift memberGift = giftsById.get(item.getItemId());
				if (memberGift != null) {
					itemUsedPoint += memberGift.getRewardPoint() * item.getQty();
				}
			}
		}

		// Example: balance 100, saved orders hold 2 of a 10-point gift and current items hold 3 of
		// a 5-point gift, so total shows 80 and remaining shows 65.
		remainPoints = customer.getRewardPoint() - orderUsedPoint - itemUsedPoint;
		// The total label leaves out only saved orders, so points on current items appear as spent
		// in the remaining label alone.
		totalPointView.setText(NumberFormatter.format(customer.getRewardPoint() - orderUsedPoint, 2));
		remainPointView.setText(NumberFormatter.format(remainPoints, 2));

		if(hideRewards){
			findViewById(R.id.layRewardPoint).setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		if (v == confirmButton) {
			// With no listener set, confirm does nothing and the dialog stays open.
			if (onSelectedListener != null) {
				if (!hideRewards) {
					// The balance check is skipped when rewards are hidden; a negative balance
					// shows a message and keeps the dialog open.
					if (remainPoints < 0) {
						Toast.makeText(context, context.getString(R.string.msgRewardInsufficient), Toast.LENGTH_LONG).show();
						return;
					}
				}
				boolean isValid = false;
				for (int count : giftCounts) {
					if (count > 0) {
						isValid = true;
						break;
					}
				}
				// The listener is called only when at least one gift has a count above zero; the
				// dialog closes either way.
				if(isValid){
					onSelectedListener.onSelected(giftCounts);
				}
				dismiss();
			}
		} else if (v == cancelButton) {
			dismiss();
		}
	}

	class GiftAdapter extends BaseAdapter {

		/**
		 * Each count sums the quantities, cast to int, of current non-status-1 gift items with
		 * that gift's item id, the same items refreshPoints already took off the balance.
		 */
		public GiftAdapter() {
			giftCounts = new Integer[gifts.size()];
			for (int i = 0; i < giftCounts.length; i++) {
				MemberGift gift = gifts.get(i);
				int count = 0;
				for (OrderItem item : orderItems) {
					if (item.getItemId() == gift.getItemId() && item.isGift()
							&& item.getStatus() != 1) {
						count += (int) item.getQty();
					}
				}
				giftCounts[i] = count;
			}

		}

		@Override
		public int getCount() {
			return gifts.size();
		}

		@Override
		public Object getItem(int i) {
			return gifts.get(i);
		}

		@Override
		public long getItemId(int i) {
			return i;
		}

		@Override
		public View getView(final int position, View v, ViewGroup parent) {
			final ViewHolder holder;
			// Recycled rows reuse their ViewHolder; the click listeners below are set again on
			// every bind because the position and gift change when a row is reused.
			if (v == null) {
				holder = new ViewHolder();
				v = inflater.inflate(R.layout.adapter_dialog_gift_exchange, parent, false);
				holder.nameView = (TextView) v.findViewById(R.id.tvGiftName);
				holder.pointView = (TextView) v.findViewById(R.id.tvSinglePoint);
				holder.countView = (TextView) v.findViewById(R.id.tvNum);
				holder.subtractButton = (ImageButton) v.findViewById(R.id.subtractNumber);
				holder.addButton = (ImageButton) v.findViewById(R.id.addNumber);
				v.setTag(holder);
			} else {
				holder = (ViewHolder) v.getTag();
			}
			final MemberGift gift = gifts.get(position);
			holder.nameView.setText(gift.getName());
			holder.countView.setText("" + giftCounts[position]);
			if(giftCounts[position] == 0){
				holder.pointView.setText(NumberFormatter.format(gift.getRewardPoint(), 2));
			} else {
				holder.pointView.setText(NumberFormatter.format(gift.getRewardPoint(), 2));
			}

			holder.subtractButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Counts never drop below zero; each removed unit returns the gift's points to
					// the balance.
					if (giftCounts[position] > 0) {
						giftCounts[position]--;
						if(giftCounts[position] == 0){
							holder.pointView.setText(NumberFormatter.format(gift.getRewardPoint(), 2));
						} else {
							holder.pointView.setText(NumberFormatter.format(gift.getRewardPoint(), 2));
						}
						holder.countView.setText("" + giftCounts[position]);
						remainPoints += gift.getRewardPoint();
						remainPointView.setText(NumberFormatter.format(remainPoints, 2));
					}
				}
			});

			holder.addButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// There is no upper limit here; adding past the balance drives remainPoints
					// negative, which confirm then refuses.
					giftCounts[position]++;
					if(giftCounts[position] == 0){
						holder.pointView.setText(NumberFormatter.format(gift.getRewardPoint(), 2));
					} else {
						holder.pointView.setText(NumberFormatter.format(gift.getRewardPoint(), 2));
					}
					holder.countView.setText("" + giftCounts[position]);
					remainPoints -= gift.getRewardPoint();
					remainPointView.setText(NumberFormatter.format(remainPoints, 2));
				}
			});
			return v;
		}

		private class ViewHolder {
			TextView nameView;
			TextView pointView;
			TextView countView;
			ImageButton subtractButton;
			ImageButton addButton;
		}
	}

}
