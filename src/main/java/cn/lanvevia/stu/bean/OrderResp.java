/*
 * Pairs a list of Order records with the OrderSummary read alongside.
 */
package cn.lanvevia.stu.bean;

import java.util.List;

public class OrderResp {
    public List<Order> list;
    public OrderSummary summary;
}
