/*
 * Gson-mapped score summary: a list of MallScoreEntity items plus two score totals kept as
 * strings.
 */
package cn.lanvevia.stu.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MallScoreBean {

	@SerializedName("list")
	private List<MallScoreEntity> list;
	@SerializedName("school_score")
	private String schoolScore;
	/**
	 * The key yixue_score is read into yixueScore; the annotation, not the field name, decides
	 * which key is read.
	 */
	@SerializedName("yixue_score")
	private String yixueScore;
	public void setList(List<MallScoreEntity> list){
		this.list = list;
	}
	public void setSchoolScore(String schoolScore){
		this.schoolScore = schoolScore;
	}
	public void setYixueScore(String yixueScore){
		this.yixueScore = yixueScore;
	}
	public List<MallScoreEntity> getList(){
		return this.list;
	}
	public String getSchoolScore(){
		return this.schoolScore;
	}
	public String getYixueScore(){
		return this.yixueScore;
	}
}
