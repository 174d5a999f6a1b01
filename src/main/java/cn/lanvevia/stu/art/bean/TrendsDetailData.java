/*
 * Detail payload: one ArtTrends plus a page of comments. The nested classes are inner
 * (non-static), so creating one needs an enclosing TrendsDetailData instance.
 */
package cn.lanvevia.stu.art.bean;

import java.util.List;

public class TrendsDetailData {
    public ArtTrends info;
    public CommentDetail comment;
    public class CommentDetail {
        public List<CommentItem> list;
        public String totalPage;
        public String dataNum;
        public String perPage;
    }
    public class CommentItem {
        public String id;
        public String uid;
        public String info;
        public String nickname;
        public String role;
        public String headimg;
        public String ctime;
    }
}
