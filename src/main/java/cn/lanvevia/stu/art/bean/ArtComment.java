/*
 * Serializable comment record, with author uid, role, nickname and avatar, all held as strings.
 */
package cn.lanvevia.stu.art.bean;

import java.io.Serializable;

public class ArtComment implements Serializable {
    public String id;
    public String ctime;
    public String info;
    public String uid;
    public String trendsId;
    public String role;
    public String nickname;
    public String headimg;
}
