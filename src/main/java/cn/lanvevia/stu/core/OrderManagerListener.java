/*
 * One-method callback that an order list implements so it can reload after an order changes.
 */
package cn.lanvevia.stu.core;

/**
 * 订单状态改变（取消、确认上课、申诉等）后通知订单列表刷新。
 */
public interface OrderManagerListener {
    void noticeOrderChange();
}
