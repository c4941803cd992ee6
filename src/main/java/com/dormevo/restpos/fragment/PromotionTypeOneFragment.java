package com.dormevo.restpos.fragment;

/**
 * PromotionActivity's editor for promotion type 1 (price promotion).
 */
public class PromotionTypeOneFragment extends PricePromotionFragment {
}
