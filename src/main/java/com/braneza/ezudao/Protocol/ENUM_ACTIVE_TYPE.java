package com.braneza.ezudao.Protocol;

// Server jumptype of a custom module (F1_ProjectActivityFragment).
public enum ENUM_ACTIVE_TYPE {
    link("link"),
    service("service"),
    shop("shop"),
    eshop("eshop");

    private final String value;

    ENUM_ACTIVE_TYPE(String value) {
        this.value = value;
    }

    /**
     * This equals the constant's name; compare the server string with value().
     */
    public String value() {
        return value;
    }
}
