/*
 * Lists the edition's paid functions, one row for each entry in productIds, each row showing its
 * title and summary and a buy button set from PurchaseHelper.isPurchased. Tapping the button
 * passes the product id to PurchaseHelper.buyFeature and redraws the list. onResume redraws it
 * too, so the rows follow the purchase state again. The three arrays are read by the same index,
 * so they must stay parallel.
 */
package com.dormevo.restpos;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.dormevo.restpos.st.R;

import app.pos.core.PurchaseHelper;

/**
 * The paid functions of the edition with their purchase state: a function not bought yet can be
 * bought from its row. The edition's subclass supplies the product ids, titles and summaries
 * before onCreate runs.
 */
public class PurchaseActivity extends BaseActivity {

    /**
     * Empty by default, so an edition that sets nothing shows an empty list. The row count comes
     * from productIds.length alone, so titleIds and summaryIds need at least as many entries, or
     * getView throws ArrayIndexOutOfBoundsException.
     */
    protected String[] productIds = new String[0];
    protected int[] titleIds = new int[0];
    protected int[] summaryIds = new int[0];

    private ProductAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.btnBuyFeature);
        setContentView(R.layout.activity_purchase);
        ListView list = findViewById(R.id.purchaseList);
        // The adapter reads the arrays each time it draws, so values the subclass sets before
        // onCreate are what it shows.
        adapter = new ProductAdapter();
        list.setAdapter(adapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // a purchase made meanwhile shows as bought
        adapter.notifyDataSetChanged();
    }

    private class ProductAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return productIds.length;
        }

        @Override
        public Object getItem(int position) {
            return productIds[position];
        }

        @Override
        public long getItemId(int position) {
            // The position serves as the id, since rows have no other key.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View row = convertView;
            // A recycled row keeps the text, enabled state and listener of the product it showed
            // before, so each branch below sets all three.
            if (row == null) {
                row = LayoutInflater.from(PurchaseActivity.this)
                        .inflate(R.layout.adapter_purchase, parent, false);
            }
            final String productId = productIds[position];
            ((TextView) row.findViewById(R.id.tvPurchaseTitle)).setText(titleIds[position]);
            ((TextView) row.findViewById(R.id.tvPurchaseSummary)).setText(summaryIds[position]);
            Button buyButton = row.findViewById(R.id.btnPurchase);
            if (PurchaseHelper.isPurchased(productId)) {
                buyButton.setText(R.string.lbPurchased);
                buyButton.setEnabled(false);
                // Clearing the listener keeps a recycled row from still buying the product it was
                // bound to earlier.
                buyButton.setOnClickListener(null);
            } else {
                buyButton.setText(R.string.btnBuyFeature);
                buyButton.setEnabled(true);
                buyButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PurchaseHelper.buyFeature(PurchaseActivity.this, productId);
                        // Redraws at once, so the row shows whatever isPurchased reports right
                        // after the call.
                        notifyDataSetChanged();
                    }
                });
            }
            return row;
        }
    }
}
