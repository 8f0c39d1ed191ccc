package com.braneza.ezudao.Protocol;

public enum ENUM_PAY_CODE {
    /**
     * 0 is also what optInt returns for a missing key.
     */
    PAY_ONLINE(0),  // 余额支付
    PAY_OFFLINE(1);

    private final int value;

    ENUM_PAY_CODE(int value) {
        this.value = value;
    }

    public int value() {
        return value;
    }
}
