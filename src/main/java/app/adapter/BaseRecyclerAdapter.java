/*
 * Base for RecyclerView adapters that gives each subclass shared display settings and a row-tap
 * callback. The constructor takes the company from the POSApp singleton to build a
 * CurrencyFormatter from its currency sign, position and decimal places. It also reads the date
 * and time formats from AppPreferences once and keeps them in fields. RecyclerView's
 * onCreateViewHolder and onBindViewHolder hand off to protected methods that subclasses override.
 * Before binding, onBindViewHolder attaches a click handler that reports the tap to the listener
 * given to setOnItemClickListener.
 */
package app.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.dormevo.pos.bean.Company;
import com.dormevo.restpos.POSApp;

import app.pos.helper.AppPreferences;
import app.format.CurrencyFormatter;

public abstract class BaseRecyclerAdapter<VH extends RecyclerView.ViewHolder>
    extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    protected final Context context;
    protected final Company company;
    protected final Resources resources;
    protected final AppPreferences dataManager;


    protected String dateFormat;
    protected String timeFormat;
    protected CurrencyFormatter currencyFormatter;
    /**
     * Null until setOnItemClickListener is called; taps are ignored while it is null.
     */
    private BaseItemClickListener listener = null;
    /**
     * Set while onCreateViewHolder(ViewGroup) relays back into createViewHolder, so a second
     * arrival there means none of the four create names is overridden.
     */
    private boolean relayingCreate;
    /**
     * Set while bindItemView relays back into bindHolder, so the second arrival at bindItemView
     * returns instead of looping.
     */
    private boolean relayingBind;

    protected POSApp app;

    public BaseRecyclerAdapter(Context context) {
        this.context = context;
        resources = context.getResources();
        app = POSApp.getInstance();
        company = app.getCompany();
        dataManager = new AppPreferences(context);
        currencyFormatter = new CurrencyFormatter(company.getCurrencySign(),
            company.getCurrencyPosition()
                , company.getDecimalPlace());

        dateFormat = dataManager.getDateFormat();
        timeFormat = dataManager.getTimeFormat();
    }

    public void setOnItemClickListener(BaseItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // A new handler is attached on every bind, and it reads the holder's adapter position when
        // the tap happens rather than using the captured position, so taps stay correct after rows
        // move.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(v, holder.getAdapterPosition());
                }
            }
        });
        // The cast is unchecked; it relies on the holder having come from this adapter's own
        // create methods.
        bindHolder((VH) holder, position);
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is ignored, so every row gets the single holder type the create methods return.
        return createViewHolder(parent);
    }

    /*
     * The adapters name the holder factory and the row binding in several ways; each overrides one
     * name of each pair or ring, and a call to any name reaches the overridden one.
     */

    protected VH createViewHolder(ViewGroup parent) {
        return onCreateItemHolder(parent);
    }

    protected VH onCreateItemHolder(ViewGroup parent) {
        return onCreateItemViewHolder(parent);
    }

    protected VH onCreateItemViewHolder(ViewGroup parent) {
        return onCreateViewHolder(parent);
    }

    protected VH onCreateViewHolder(ViewGroup parent) {
        // True here only after createViewHolder, onCreateItemHolder, onCreateItemViewHolder and
        // this method have gone round once with none overridden, so the call fails fast instead of
        // recursing until the stack runs out.
        if (relayingCreate) {
            throw new IllegalStateException("createViewHolder is not overridden");
        }
        relayingCreate = true;
        try {
            return createViewHolder(parent);
        } finally {
            relayingCreate = false;
        }
    }

    protected void bindHolder(VH holder, int position) {
        onBindItem(holder, position);
    }

    protected void onBindItem(VH holder, int position) {
        bindItem(holder, position);
    }

    protected void bindItem(VH holder, int position) {
        onBindHolder(holder, position);
    }

    protected void onBindHolder(VH holder, int position) {
        onBindItemViewHolder(holder, position);
    }

    protected void onBindItemViewHolder(VH holder, int position) {
        bindItemView(holder, position);
    }

    protected void bindItemView(VH holder, int position) {
        // Unlike creation, a bind chain with none of its six names overridden ends here on the
        // second pass and binds nothing, with no error.
        if (!relayingBind) {
            relayingBind = true;
            try {
                bindHolder(holder, position);
            } finally {
                relayingBind = false;
            }
        }
    }

    /**
     * Redraws all rows.
     */
    public void refresh() {
        notifyDataSetChanged();
    }

    /**
     * Callback for a row tap, given the tapped view and the holder's adapter position at tap time.
     */
    public interface BaseItemClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * A tap on a row, with the row's view and adapter position.
     */
    public interface OnItemClickListener extends BaseItemClickListener {
    }
}
