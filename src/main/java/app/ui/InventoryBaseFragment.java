/*
 * Abstract base for fragments hosted by an InventoryOperationListActivity. On attach it casts the
 * host and takes its presenter into repo, so subclasses can use activity and repo only after
 * onAttach has run. On create it turns on options-menu handling, and it offers a helper that
 * indexes operation items by the id of their analysis.
 */
package app.ui;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;

import app.presenter.InventoryOperationPresenter;
import com.dormevo.pos.bean.InventoryOperationItem;
import com.dormevo.restpos.InventoryOperationListActivity;
import com.dormevo.restpos.fragment.BaseFragment;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class InventoryBaseFragment extends BaseFragment {

    protected InventoryOperationPresenter repo;
    protected InventoryOperationListActivity activity;
    protected EditText searchField;
    protected Button actionButton;

    final void finishActivity() {
        activity.finish();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast throws ClassCastException if the fragment is attached to any other activity
        // type.
        this.activity = (InventoryOperationListActivity) activity;
        repo = this.activity.getPresenter();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    /**
     * Items without an analysis are skipped. When two items share an analysis id, the later one in
     * the list replaces the earlier. An empty list gives an empty map.
     */
    protected Map<Long, InventoryOperationItem> mapByAnalysisId(List<InventoryOperationItem> itemList) {
        Map<Long, InventoryOperationItem> map = new HashMap<>();
        for (InventoryOperationItem i : itemList) {
            if (i.getAnalysis() != null) {
                map.put(i.getAnalysis().getId(), i);
            }
        }
        return map;
    }
}
