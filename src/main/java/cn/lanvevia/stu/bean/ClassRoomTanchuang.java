/*
 * Wraps the data for the classroom schedule popup. data holds a title and a list of rentals, and
 * each rental has an image, a function, the renting organisation and a time slot.
 */
package cn.lanvevia.stu.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 教室课表弹窗数据：标题和该时段的租用列表
 */
public class ClassRoomTanchuang {

	private DataEntity data;

	public DataEntity getData() {
		return data;
	}

	public static class DataEntity {
		private String title;
		/**
		 * Starts as an empty ArrayList, so a freshly built DataEntity returns an empty list rather
		 * than null.
		 */
		private List<ListEntity> list = new ArrayList<ListEntity>();

		public String getTitle() {
			return title;
		}

		public List<ListEntity> getList() {
			return list;
		}

		public static class ListEntity {
			private String img;// 教室图片
			private String fn;// 教室功能
			private String seller;// 出租机构
			private String time;// 租用时段

			public String getImg() {
				return img;
			}

			public String getFn() {
				return fn;
			}

			public String getSeller() {
				return seller;
			}

			public String getTime() {
				return time;
			}
		}
	}
}
