package com.dormevo.pos.bean;

/**
 * An order as sent to a kitchen display server (KitchenDisplayService.sendOrder).
 */
public class KDSOrder {

    public KDSOrder() {
    }
}
