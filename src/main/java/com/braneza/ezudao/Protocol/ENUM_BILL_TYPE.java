package com.braneza.ezudao.Protocol;

public enum ENUM_BILL_TYPE {
    BILL_CONSUMPTION_TYPE(1), // 订单消费
    BILL_WITHDRAW_TYPE(2),    // 提现
    BILL_RECHARGE_TYPE(3),    // 账户充值
    BILL_REWARD_TYPE(4);       // 商家优惠

    private final int value;

    ENUM_BILL_TYPE(int value) {
        this.value = value;
    }

    /**
     * Wire values start at 1, so ordinal() is not the server value.
     */
    public int value() {
        return value;
    }
}
