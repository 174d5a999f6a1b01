/*
 * Two-level category tree. A top-level category has an id, a parent id, a name, a level and an
 * icon, and holds its subjects in data as ChildDataEntity items.
 */
package cn.lanvevia.stu.bean;

import java.util.List;

/**
 * 一级专业分类及其下的科目
 */
public class MajorCategoryBean {

	private String id;
	private String pid;
	private String cname;
	private String level;
	private String icon;
	private List<ChildDataEntity> data;

	public String getId() {
		return id;
	}

	public String getPid() {
		return pid;
	}

	public String getCname() {
		return cname;
	}

	public String getLevel() {
		return level;
	}

	public String getIcon() {
		return icon;
	}

	public List<ChildDataEntity> getData() {
		return data;
	}

	/**
	 * A subject under the top-level category. It has the same id, pid, name and level fields, but
	 * no icon and no children.
	 */
	public static class ChildDataEntity {
		private String id;
		private String pid;
		private String cname;
		private String level;

		public String getId() {
			return id;
		}

		public String getPid() {
			return pid;
		}

		public String getCname() {
			return cname;
		}

		public String getLevel() {
			return level;
		}
	}
}
