package com.dormevo.restpos.fragment;

/**
 * The remark of an ordering line; the line is read from the "bundleOrderItem" argument.
 */
public class RemarkDialogFragment extends BaseRemarkDialogFragment {
}
