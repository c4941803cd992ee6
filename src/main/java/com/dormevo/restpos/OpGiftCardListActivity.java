package com.dormevo.restpos;

/**
 * The gift cards of the order screens' menu: the same screen as GiftCardActivity.
 */
public class OpGiftCardListActivity extends GiftCardActivity {
}
