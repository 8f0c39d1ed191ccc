package com.braneza.ezudao.Protocol;

// sort_by: 3 is 离我最近 (H5_ShopProjectListActivity).
public enum ENUM_SEARCH_ORDER {
    location_asc(3);

    private final int value;

    ENUM_SEARCH_ORDER(int value) {
        this.value = value;
    }

    /**
     * The sort_by value to send.
     */
    public int value() {
        return value;
    }
}
