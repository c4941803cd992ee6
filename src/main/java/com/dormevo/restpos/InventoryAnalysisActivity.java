/*
 * Hosts the inventory analysis fragment declared in the layout and feeds it location and category
 * filter lists and analysis results from the presenter. onCreate binds the fragment, then starts
 * loadAnalysis and loadOtherAnalysis. When the folder picker returns, the chosen folder is
 * recorded and the fragment's CSV export runs.
 */
package com.dormevo.restpos;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.dormevo.pos.bean.Field;
import app.ui.InventoryAnalysisFragment;
import com.dormevo.restpos.st.R;

import app.presenter.InventoryAnalysisPresenter;
import app.pos.helper.PosHelper;
import app.util.FileChooser;

import java.util.List;
import java.util.Map;

public class InventoryAnalysisActivity extends IaOtherAnalysisActivity {
    private InventoryAnalysisFragment analysisFragment;
    private List<Field> locations;
    private List<Field> categories;

    @Override
    protected InventoryAnalysisPresenter createPresenter() {
        return new InventoryAnalysisPresenter(this);
    }

    public void showCategories(Map<String, Object> map) {
        // Kept in a field after an id-0 "all categories" entry is inserted at index 0 of the
        // presenter's list; the list must be modifiable.
        this.categories = (List<Field>) map.get("serviceData");
        this.categories.add(0, new Field(0L, getString(R.string.inventoryAnalysisAllCate)));
        this.analysisFragment.setCategoryFields(this.categories);
    }

    public void showLocations(Map<String, Object> map) {
        this.locations = (List<Field>) map.get("serviceData");
        // Same pattern as categories: index 0 becomes an id-0 "all locations" entry before the
        // fragment receives the list.
        this.locations.add(0, new Field(0L, getString(R.string.inventoryAnalysisAllLoc)));
        this.analysisFragment.setLocationFields(this.locations);
    }

    public void showAnalysis(Map<String, Object> map) {
        analysisFragment.onAnalysisLoaded(map);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent resultIntent) {
        super.onActivityResult(requestCode, resultCode, resultIntent);
        // Reacts only to a folder-pick request that returned RESULT_OK with a URI; the URI is
        // handed to takePersistableUri with dataHelper before exportCsv runs, so the export
        // happens only after a folder was chosen.
        if (requestCode == FileChooser.REQUEST_PICK_FOLDER && resultCode == RESULT_OK) {
            if (resultIntent.getData() != null) {
                PosHelper.takePersistableUri(this, resultIntent, dataHelper);
                analysisFragment.exportCsv();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_inventory_analysis);
        FragmentManager fm = getSupportFragmentManager();
        Fragment fragment = fm.findFragmentById(R.id.fragment_inventory_analysis);
        this.analysisFragment = (InventoryAnalysisFragment) fragment;
        this.presenter.loadAnalysis();
        this.presenter.loadOtherAnalysis();
    }
}
