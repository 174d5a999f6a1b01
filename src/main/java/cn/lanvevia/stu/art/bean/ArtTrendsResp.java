/*
 * A page of trends, with paging counters and an unread-message count, all held as strings.
 */
package cn.lanvevia.stu.art.bean;

import java.io.Serializable;
import java.util.List;

public class ArtTrendsResp implements Serializable {
    public List<ArtTrends> list;
    public String totalPage;
    public String dataNum;
    public String perPage;
    public String unreadMessagesNum;
}
