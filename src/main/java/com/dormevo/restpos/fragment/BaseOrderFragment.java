package com.dormevo.restpos.fragment;

/**
 * Base of the fragments that list orders (delivery lists, the order summary): a BaseFragment whose
 * subclasses read their orders from the arguments in onActivityCreated.
 */
public abstract class BaseOrderFragment extends BaseFragment {

    /**
     * The host that the fragment reports to (the payment screen sets itself).
     */
    protected Object callback;

    public void setCallback(Object callback) {
        this.callback = callback;
    }
}
