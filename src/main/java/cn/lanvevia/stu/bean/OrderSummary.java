/*
 * Holds the type, page, per_page, total_page and data_num keys sent with an order list, all kept
 * as strings.
 */
package cn.lanvevia.stu.bean;

import com.google.gson.annotations.SerializedName;

public class OrderSummary {

    @SerializedName("type")
    private  String type ;
    @SerializedName("page")
    private  String page ;
    @SerializedName("data_num")
    private  String dataNum ;
    @SerializedName("per_page")
    private  String perPage ;
    /**
     * To decide whether another page exists, parse both values: page "2" against total_page "3"
     * gives 2 < 3, so one more page. Comparing the raw strings would rank "10" below "9".
     */
    @SerializedName("total_page")
    private  String totalPage ;



    public void setType(String type) {
        this.type = type;
    }

    public void setPage(String page) {
        this.page = page;
    }

    public void setDataNum(String dataNum) {
        this.dataNum = dataNum;
    }

    public void setPerPage(String perPage) {
        this.perPage = perPage;
    }

    public void setTotalPage(String totalPage) {
        this.totalPage = totalPage;
    }

    public String getType() {
        return type;
    }

    public String getPage() {
        return page;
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


}
