package com.braneza.ezudao.Protocol;

// MESSAGE.type / PUSH_MESSAGE.type: 2 is an order message (MessageAdapter).
public enum ENUM_MESSAGE_TYPE {
    OTHER(1),
    ORDER(2);

    private final int value;

    ENUM_MESSAGE_TYPE(int value) {
        this.value = value;
    }

    /**
     * Compare server ints with value(); a missing type reads as 0, which matches no constant.
     */
    public int value() {
        return value;
    }
}
