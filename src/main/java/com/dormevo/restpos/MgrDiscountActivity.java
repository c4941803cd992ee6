package com.dormevo.restpos;

/**
 * The discount list the menu settings open: the discounts with add, edit and delete, as
 * DiscountActivity shows them.
 */
public class MgrDiscountActivity extends DiscountActivity {
}
