package cn.lanvevia.stu.bean;

/**
 * 修改地址的返回 (WebTask 82)；调用方不读其内容。
 */
public class MyAddrBean extends Bean {
}
