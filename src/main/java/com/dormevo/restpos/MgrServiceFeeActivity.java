package com.dormevo.restpos;

/**
 * The service fee list the menu settings open: the fees with add, edit and delete, as
 * ServiceFeeActivity shows them.
 */
public class MgrServiceFeeActivity extends ServiceFeeActivity {
}
