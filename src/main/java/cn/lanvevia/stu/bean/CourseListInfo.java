package cn.lanvevia.stu.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One page of course outlines, with the same paging keys as the other list beans.
 */
public class CourseListInfo {

	@SerializedName("data_num")
	private String dataNum;
	@SerializedName("per_page")
	private String perPage;
	@SerializedName("total_page")
	private String totalPage;
	/**
	 * Outlines on this page; may be null when the key is absent.
	 */
	@SerializedName("info")
	private List<CourseOutline> info;
	public void setDataNum(String dataNum){
		this.dataNum = dataNum;
	}
	public void setPerPage(String perPage){
		this.perPage = perPage;
	}
	public void setTotalPage(String totalPage){
		this.totalPage = totalPage;
	}
	public void setInfo(List<CourseOutline> info){
		this.info = info;
	}
	public String getDataNum(){
		return this.dataNum;
	}
	public String getPerPage(){
		return this.perPage;
	}
	public String getTotalPage(){
		return this.totalPage;
	}
	public List<CourseOutline> getInfo(){
		return this.info;
	}
}
