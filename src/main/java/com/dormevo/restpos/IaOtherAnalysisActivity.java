package com.dormevo.restpos;

import app.presenter.InventoryAnalysisPresenter;

/**
 * Host type of the stock analysis fragment (app.ui.InventoryAnalysisFragment).
 */
public abstract class IaOtherAnalysisActivity extends AppBaseActivity<InventoryAnalysisActivity, InventoryAnalysisPresenter> {
}
