/*
 * Empty Serializable base; CourseDetailInfo, CourseOutline and FundFlowBean extend it so their
 * instances can be serialized.
 */
package cn.lanvevia.stu.bean;

import java.io.Serializable;

public class Bean implements Serializable{
	
}
