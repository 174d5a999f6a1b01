package cn.lanvevia.stu.bean;

/**
 * 首页推荐格子的一项；首页只把它当作列表的类型。
 */
public class SimpleItemData extends Bean {
}
