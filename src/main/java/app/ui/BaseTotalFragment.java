/*
 * Base for fragments in InventorySimpleMainActivity that show a total. onCreateView inflates the
 * subclass's layout and finds its tvTotal view. It then passes the root to initViews, so
 * subclasses build their views with totalView already set.
 */
package app.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dormevo.restpos.InventorySimpleMainActivity;
import com.dormevo.restpos.fragment.BaseFragment;
import com.dormevo.restpos.st.R;

public abstract class BaseTotalFragment extends BaseFragment {

    InventorySimpleMainActivity activity;
    TextView totalView;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws if the fragment is attached to any other activity.
        activity = (InventorySimpleMainActivity) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        View rootView = inflater.inflate(getLayoutId(), parent, false);
        // Each layout returned by getLayoutId is expected to contain tvTotal; if it doesn't,
        // totalView stays null.
        totalView = (TextView) rootView.findViewById(R.id.tvTotal);
        initViews(rootView, savedInstanceState);
        return rootView;
    }

    protected abstract int getLayoutId();

    protected abstract void initViews(View rootView, Bundle savedInstanceState);
}
