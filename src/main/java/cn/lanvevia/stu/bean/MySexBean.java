package cn.lanvevia.stu.bean;

/**
 * 修改性别的返回 (WebTask 83)；调用方不读其内容。
 */
public class MySexBean extends Bean {
}
