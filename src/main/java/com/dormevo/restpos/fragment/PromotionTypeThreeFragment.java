package com.dormevo.restpos.fragment;

/**
 * PromotionActivity's editor for promotion type 3 (combination discount).
 */
public class PromotionTypeThreeFragment extends PromotionCombineDiscountFragment {
}
