package com.braneza.ezudao.Protocol;

public enum ENUM_ORDER_SERVICE_TYPE {
    ORDER_SERVICE_TYPE_MY(1);

    private final int value;

    ENUM_ORDER_SERVICE_TYPE(int value) {
        this.value = value;
    }

    /**
     * The server int to send; there is one constant only, with value 1.
     */
    public int value() {
        return value;
    }
}
