/*
 * Feed post with an id, text, time, three integer counters that default to zero, and a picture
 * list that starts empty.
 */
package cn.lanvevia.stu.bean;

import java.util.ArrayList;
import java.util.List;

public class MateDynamic {
	public String id;
	public String content;
	public String time;
	public int zhuangfaCount;
	public int zanCount;
	public int pinglunCount;
	public List<String> pics=new ArrayList<String>();
}
