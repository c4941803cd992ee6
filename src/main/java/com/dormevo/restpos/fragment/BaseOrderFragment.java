package com.dormevo.restpos.fragment;

/**
 * Base of the fragments that list orders (delivery lists, the order summary): a BaseFragment whose
 * subclasses read their orders from the arguments in onActivityCreated.
 */
public abstract class BaseOrderFragment extends BaseFragment {
}
