package cn.lanvevia.stu.bean;

/**
 * 同学的个人信息（同学主页保留的字段类型，未读取其中内容）。
 */
public class StudentInfo extends Bean {
}
