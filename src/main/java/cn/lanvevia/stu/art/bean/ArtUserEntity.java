package cn.lanvevia.stu.art.bean;

/**
 * 关注 / 粉丝列表中的一个用户；各值都按服务端原样保存为字符串。
 */
public class ArtUserEntity {
    public String uid;
    public String role; // 1 学生 2 老师 其他 机构
    public String headimg;
    public String nickname;
    public String trendsNum; // 动态条数
    public String ctime;
    public String distInfo;
    /**
     * 关注状态：0 未关注，1 已关注，2 互相关注。
     */
    public String focusState;

    /**
     * Only uid and role have getters; the other values are read as public fields.
     */
    public String getUid() {
        return uid;
    }

    public String getRole() {
        return role;
    }
}
