/*
 * Empty class with no fields or methods, so instances hold no data.
 */
package cn.lanvevia.stu.bean;

public class WXPayInfo {
}
