/*
 * One page of ArtUserEntity items with paging counters; unlike its siblings, not Serializable.
 */
package cn.lanvevia.stu.art.bean;

import java.util.List;

public class FollowResp {
    public String totalPage;
    public String dataNum;
    public String perPage;
    public List<ArtUserEntity> list;
}
