package com.braneza.ezudao.Protocol;

// Order list filter sent with OrderModel.getOrderList.
public enum ENUM_ORDER_STATE_NEW {
    /**
     * 0 means no filter, so every order is returned.
     */
    ORDER_ALL(0),
    ORDER_WAITING_PAY(1),
    ORDER_WAITING_SERVICE(2),
    ORDER_WAITING_COMMENT(3);

    private final int value;

    ENUM_ORDER_STATE_NEW(int value) {
        this.value = value;
    }

    public int value() {
        return value;
    }
}
