package app.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.dormevo.pos.bean.Company;
import com.dormevo.restpos.POSApp;

import app.pos.helper.AppPreferences;
import w1.CurrencyFormatter;

/**
 * Base for recycler adapters. It reads the company currency settings and the date and time formats
 * once, at construction, so later changes only reach adapters built afterwards.
 */
public abstract class BaseRecyclerAdapter<VH extends RecyclerView.ViewHolder>
    extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    protected final Context context;
    protected final Company company;
    protected final Resources resources;
    protected final AppPreferences dataManager;


    protected String dateFormat;
    protected String timeFormat;
    protected CurrencyFormatter currencyFormatter;
    private BaseItemClickListener listener = null;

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

    /**
     * Sets the shared click listener first and then calls bindHolder, so a subclass can replace it
     * there.
     */
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(v, holder.k());
                }
            }
        });
        // Unchecked cast; it holds because every holder comes from createViewHolder.
        bindHolder((VH) holder, position);
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        return createViewHolder(parent);
    }

    protected abstract VH createViewHolder(ViewGroup parent);

    protected abstract void bindHolder(VH holder, int position);

    public interface BaseItemClickListener {
        void onItemClick(View view, int position);
    }
}
