/*
 * Fills list rows for a list of currencies, one row per entry, each showing the currency's sign,
 * code and description. A row view is inflated only when no recycled view is offered; its child
 * views are found once and kept in a holder stored as the view's tag, so a rebind skips the
 * lookups.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dormevo.pos.bean.Currency;
import com.dormevo.restpos.st.R;

import java.util.List;

public class CurrencyAdapter extends BaseAdapter {

	private final LayoutInflater inflater;
	/**
	 * The caller's list is kept by reference, so changes the caller makes to it show up on the
	 * next redraw.
	 */
	private final List<Currency> currencies;

	public CurrencyAdapter(Context context, List<Currency> s) {
		currencies = s;
        inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return currencies.size();
	}

	@Override public Object getItem(int position) {
		return currencies.get(position);
	}

	@Override public long getItemId(int position) {
		// The id is just the row position, not a value taken from the currency.
		return position;
	}

	@Override public View getView(int position, View convertView, ViewGroup parent) {
		Currency currency = (Currency) getItem(position);

		final CurrencyViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.adapter_currency, parent, false);
			holder = new CurrencyViewHolder();
			holder.signView = (TextView) convertView.findViewById(R.id.currencySign);
			holder.codeView = (TextView) convertView.findViewById(R.id.currencyCode);
			holder.descView = (TextView) convertView.findViewById(R.id.currencyDesc);
			holder.defaultImageView = (ImageView) convertView.findViewById(R.id.currencyDefault);
			convertView.setTag(holder);
		} else {
			// A recycled view always carries the holder set when it was first inflated, so the
			// cast holds.
			holder = (CurrencyViewHolder) convertView.getTag();
		}

		holder.signView.setText(currency.getSign());
		holder.codeView.setText(currency.getCode());
		holder.descView.setText(currency.getDesc());

        // The default marker is hidden on every row, whatever the currency, and is reset here
        // because a recycled view may hold any earlier state.
        holder.defaultImageView.setVisibility(View.INVISIBLE);

		return convertView;
	}

	private static class CurrencyViewHolder {
        TextView signView;
		TextView codeView;
		TextView descView;
		ImageView defaultImageView;
	}

}
