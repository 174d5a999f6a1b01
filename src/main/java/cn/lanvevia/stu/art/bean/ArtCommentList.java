/*
 * One page of comments, with total-page, count and per-page values held as strings.
 */
package cn.lanvevia.stu.art.bean;

import java.io.Serializable;
import java.util.List;

public class ArtCommentList implements Serializable {
    public List<ArtComment> list;
    public String totalPage;
    public String dataNum;
    public String perPage;
}
