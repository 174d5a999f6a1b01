/*
 * Same paged layout as the classmate search, but holding ClassRoomListInfo entries. Gson fills the
 * four fields from the keys named in the annotations.
 */
package cn.lanvevia.stu.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ClassRoomSearchListInfo {

	/**
	 * All three counters are kept as text, so any arithmetic on them needs parsing first. A
	 * missing key leaves its field null.
	 */
	@SerializedName("data_num")
	private String dataNum;
	@SerializedName("per_page")
	private String perPage;
	@SerializedName("total_page")
	private String totalPage;
	@SerializedName("info")
	private List<ClassRoomListInfo> info;
	public void setDataNum(String dataNum){
		this.dataNum = dataNum;
	}
	public void setPerPage(String perPage){
		this.perPage = perPage;
	}
	public void setTotalPage(String totalPage){
		this.totalPage = totalPage;
	}
	public void setInfo(List<ClassRoomListInfo> info){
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
	public List<ClassRoomListInfo> getInfo(){
		return this.info;
	}
}
