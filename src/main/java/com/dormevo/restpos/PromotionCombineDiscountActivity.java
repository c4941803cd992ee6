/*
 * Keeps PromotionActivity's behavior, only setting the combine discount title after its onCreate.
 */
package com.dormevo.restpos;

import android.os.Bundle;

import com.dormevo.restpos.st.R;

public class PromotionCombineDiscountActivity extends PromotionActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.prefCombineDiscountTitle);
	}

}
