/*
 * Paged classmate search result read by Gson. The SerializedName annotations bind the JSON keys
 * data_num, per_page, total_page and info to these fields. Renaming a Java field keeps the mapping
 * intact, but changing an annotation value changes which key is read.
 */
package cn.lanvevia.stu.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ClassMateSearchListInfo {

	@SerializedName("data_num")
	private String dataNum;
	@SerializedName("per_page")
	private String perPage;
	@SerializedName("total_page")
	private String totalPage;
	/**
	 * The page counters stay as strings, so callers must parse them. If a key is absent, Gson
	 * leaves its field null.
	 */
	@SerializedName("info")
	private List<ClassMateListInfo> info;
	public void setDataNum(String dataNum){
		this.dataNum = dataNum;
	}
	public void setPerPage(String perPage){
		this.perPage = perPage;
	}
	public void setTotalPage(String totalPage){
		this.totalPage = totalPage;
	}
	public void setInfo(List<ClassMateListInfo> info){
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
	public List<ClassMateListInfo> getInfo(){
		return this.info;
	}
}
