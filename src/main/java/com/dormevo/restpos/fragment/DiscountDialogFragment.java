package com.dormevo.restpos.fragment;

/**
 * The discount of an ordering line; see BaseDiscountDialogFragment.
 */
public class DiscountDialogFragment extends BaseDiscountDialogFragment {
}
