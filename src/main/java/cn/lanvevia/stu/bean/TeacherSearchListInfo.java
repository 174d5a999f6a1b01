/*
 * Page of teacher search results: the total item count, page size and page count, plus the entries
 * on this page. Gson's @SerializedName binds the snake_case JSON keys to the camelCase fields, so
 * renaming a field does not change the key it is read from.
 */
package cn.lanvevia.stu.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class TeacherSearchListInfo {

	@SerializedName("data_num")
	private String dataNum;
	@SerializedName("per_page")
	private String perPage;
	@SerializedName("total_page")
	private String totalPage;
	@SerializedName("info")
	private List<TearcherListInfo> info;
	public void setDataNum(String dataNum) {
		this.dataNum = dataNum;
	}
	public void setPerPage(String perPage) {
		this.perPage = perPage;
	}
	public void setTotalPage(String totalPage) {
		this.totalPage = totalPage;
	}
	public void setInfo(List<TearcherListInfo> info) {
		this.info = info;
	}
	public String getDataNum() {
		return dataNum;
	}
	public String getPerPage() {
		return perPage;
	}
	public String getTotalPage() {
		return totalPage;
	}
	/**
	 * Returns the stored list itself.
	 */
	public List<TearcherListInfo> getInfo() {
		return info;
	}
	
	
}
