package cn.lanvevia.stu.bean;

/**
 * 修改昵称的返回 (WebTask 81)；调用方不读其内容。
 */
public class MyNameBean extends Bean {
}
