/*
 * Paged list of fund flow entries, which Gson reads from the keys data_num, per_page, total_page
 * and info.
 */
package cn.lanvevia.stu.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class FundFlowListBean {

	@SerializedName("data_num")
	private String dataNum;
	@SerializedName("per_page")
	private String perPage;
	@SerializedName("total_page")
	private String totalPage;
	/**
	 * This is null, not empty, when the key is missing. The setter stores the given list itself,
	 * so later edits to that list show up here.
	 */
	@SerializedName("info")
	private List<FundFlowBean> info;
	public void setDataNum(String dataNum){
		this.dataNum = dataNum;
	}
	public void setPerPage(String perPage){
		this.perPage = perPage;
	}
	public void setTotalPage(String totalPage){
		this.totalPage = totalPage;
	}
	public void setInfo(List<FundFlowBean> info){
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
	public List<FundFlowBean> getInfo(){
		return this.info;
	}
	
}
