package com.dormevo.restpos;

import app.presenter.InventoryAnalysisPresenter2;

/**
 * Host type of the simple analysis fragment (fragment.InventoryAnalysisFragment).
 */
public abstract class IsOtherAnalysisActivity extends AppBaseActivity<InventorySimpleAnalysisActivity, InventoryAnalysisPresenter2> {
}
