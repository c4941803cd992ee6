/*
 * Binds each CustomerZipcode of the list to one adapter_mgr_zipcode_item row, showing zip code,
 * city, street and delivery fee. The base adapter asks createViewHolder for new rows and
 * bindHolder to fill them. The holder looks up the four text views once per row, so rebinding only
 * sets their text.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dormevo.pos.bean.CustomerZipcode;
import com.dormevo.restpos.st.R;

import java.util.List;

/**
 * Rows of the zip code manager: zip code, city, street and delivery fee, in the columns of the
 * header row.
 */
public class ZipCodeAdapter extends BaseRecyclerAdapter<ZipCodeAdapter.ZipCodeHolder> {

    private List<CustomerZipcode> zipCodes;

    static class ZipCodeHolder extends RecyclerView.ViewHolder {
        final TextView zipCodeView;
        final TextView cityView;
        final TextView streetView;
        final TextView feeView;

        ZipCodeHolder(View view) {
            super(view);
            zipCodeView = view.findViewById(R.id.tvZipCode);
            cityView = view.findViewById(R.id.tvCity);
            streetView = view.findViewById(R.id.tvStreet);
            feeView = view.findViewById(R.id.tvDeliveryFee);
        }
    }

    public ZipCodeAdapter(Context context, List<CustomerZipcode> zipCodes) {
        super(context);
        this.zipCodes = zipCodes;
    }

    /**
     * Only the list reference is replaced; nothing here notifies the adapter, so the rows refresh
     * only once the caller notifies it.
     */
    public void setItems(List<CustomerZipcode> zipCodes) {
        this.zipCodes = zipCodes;
    }

    @Override
    public int getItemCount() {
        // The count is read from the current list, so it matches what bindHolder indexes into.
        return zipCodes.size();
    }

    @Override
    protected ZipCodeHolder createViewHolder(ViewGroup parent) {
        // attachToRoot is false because the RecyclerView attaches the row itself.
        return new ZipCodeHolder(LayoutInflater.from(context).inflate(R.layout.adapter_mgr_zipcode_item, parent, false));
    }

    @Override
    protected void bindHolder(ZipCodeHolder holder, int position) {
        CustomerZipcode zipcode = zipCodes.get(position);
        holder.zipCodeView.setText(zipcode.getZipCode());
        holder.cityView.setText(zipcode.getCityName());
        holder.streetView.setText(zipcode.getStreetName());
        // The fee goes through the inherited currencyFormatter rather than being shown as a raw
        // number.
        holder.feeView.setText(currencyFormatter.format(zipcode.getDeliveryFee()));
    }
}
