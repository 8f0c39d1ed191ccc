package com.braneza.ezudao.Protocol;

// Server order_status, in lifecycle order (see B1_TechProjectOrderDetailsActivity).
public enum ENUM_ORDER_STATUS {
    /**
     * Each value happens to equal its ordinal, but compare with value(); a missing order_status
     * reads as 0 and looks like OS_PUBLISHED.
     */
    OS_PUBLISHED(0),          // 订单已发布
    OS_KNOCK_DOWN(1),         // 员工已接单
    OS_STARTED(2),            // 服务已开始
    OS_WORK_DONE(3),          // 服务已完成，待支付
    OS_PAYED(4),              // 已支付，待员工确认
    OS_PAY_CONFORMED(5),      // 员工确认，待评论
    OS_EMPLOYER_COMMENTED(6), // 用户已评论，员工待评论
    OS_EMPLOYEE_COMMENTED(7), // 员工已评论，用户待评论
    OS_FINISHED(8),           // 订单完成
    OS_CANCELED(9),           // 订单取消
    OS_EMPLOYEE_DENIED(10);    // 订单已拒绝

    private final int value;

    ENUM_ORDER_STATUS(int value) {
        this.value = value;
    }

    public int value() {
        return value;
    }
}
