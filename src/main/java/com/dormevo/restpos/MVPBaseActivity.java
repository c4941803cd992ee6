/*
 * Activity base that, after the parent's onCreate, gets a presenter from createPresenter and
 * attaches this activity to it as the view. It detaches the view after the parent's onDestroy.
 * createPresenter must not return null, since attachView is called on its result immediately.
 */
package com.dormevo.restpos;

import android.os.Bundle;

import app.presenter.BasePresenter;

public abstract class MVPBaseActivity<V, T extends BasePresenter<V>> extends BaseActivity {

    protected T presenter;

    public T getPresenter() {
        return presenter;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        presenter = createPresenter();
        //noinspection unchecked
        presenter.attachView((V) this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        presenter.detachView();
    }

    protected abstract T createPresenter();
}
