/*
 * Message carrying one of four type codes (add, update, delete, refresh, 0 to 3) and an untyped
 * payload; only the type is exposed by a getter.
 */
package com.dalneno.bookkeeping_1.bean;

public class BillingEvent {

    public static final int type_add_billing = 0;
    public static final int type_update_billing = 1;
    public static final int type_del_billing = 2;
    public static final int type_refresh_billing = 3;

    private int type;
    private Object payload;

    public BillingEvent(int type, Object payload) {
        this.payload = payload;
        this.type = type;
    }

    public int getType() {
        return type;
    }


}
