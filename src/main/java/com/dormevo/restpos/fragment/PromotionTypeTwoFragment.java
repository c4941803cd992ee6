package com.dormevo.restpos.fragment;

/**
 * PromotionActivity's editor for promotion type 2 (quantity discount).
 */
public class PromotionTypeTwoFragment extends PromotionQuantityFragment {
}
