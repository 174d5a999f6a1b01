/*
 * Holds organisation search results: paging counts as strings, plus the OrgListInfo items under
 * the info key.
 */
package cn.lanvevia.stu.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class OrgSearchListInfo {
    /**
     * Putting the annotation after private is legal Java and maps the same way as putting it
     * first, so Gson reads data_num into dataNum.
     */
    private @SerializedName("data_num") String dataNum;
    private @SerializedName("per_page") String perPage;
    private @SerializedName("total_page") String totalPage;
    private @SerializedName("info") List<OrgListInfo> info;


    public void setDataNum(String dataNum){
        this.dataNum = dataNum;
    }
    public void setPerPage(String perPage){
        this.perPage = perPage;
    }
    public void setTotalPage(String totalPage){
        this.totalPage = totalPage;
    }
    public void setInfo(List<OrgListInfo> info){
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
    public List<OrgListInfo> getInfo(){
        return this.info;
    }

}
