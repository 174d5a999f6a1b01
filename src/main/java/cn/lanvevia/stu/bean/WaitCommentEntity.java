package cn.lanvevia.stu.bean;

import java.io.Serializable;

/**
 * Serializable so an instance can be passed whole between screens.
 */
public class WaitCommentEntity implements Serializable {
    public String id;//	为订单ID
    public String seller;//: 商家名字
    public String buyer;//: 买家名字
    public String goods_name;//	商品名称
    /**
     * Codes are compared as strings.
     */
    public String goods_type;//： 商品类型（1：机构商品，2：培训商品，3：教材商品）
    public String goods_id;//	商品ID
    public String img;//	图片
    public String last_confirm_time;//	最后确认收货时间
    public String com_type;//	1：已评论 0：未评论
    public String img_ids;//	评论中图片的id列表，图片再图片接口中使用
    public String seller_uid;//: 商家Uid
    public String buyer_uid;//: 用户Uid
    public String seller_role;//商家角色 1老师，2机构，3机构分校
}
