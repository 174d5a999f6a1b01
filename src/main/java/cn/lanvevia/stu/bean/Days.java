/*
 * Response listing days, each pairing a timestamp string with a date string.
 */
package cn.lanvevia.stu.bean;

import java.util.List;

public class Days {

	public String code;
	public String msg;
	public List<Day> data;
	public class Day{
		public String timestamp;
		public String date;
	}
}
