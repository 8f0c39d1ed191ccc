package com.braneza.ezudao.Protocol;

public enum ENUM_VERIFYCODE_TYPE {
    REGISTR(1),
    FINDPASSWORD(2);

    private final int value;

    ENUM_VERIFYCODE_TYPE(int value) {
        this.value = value;
    }

    /**
     * Wire values start at 1, so ordinal() is not the server value.
     */
    public int value() {
        return value;
    }
}
