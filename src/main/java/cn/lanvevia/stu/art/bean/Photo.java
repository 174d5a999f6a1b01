/*
 * Adapts one post image to the Image interface. getPath returns the path as stored, and getId
 * parses the string id with Integer.parseInt, which throws NumberFormatException when id is null
 * or not a decimal number.
 */
package cn.lanvevia.stu.art.bean;

import com.pridalin.Image;

/**
 * 发布动态时的一张图片：id 为 "0" 表示本地图片，path 为 "file://…" 或网络地址。
 */
public class Photo implements Image {
    public String id;
    public String path;

    @Override
    public int getId() {
        return Integer.parseInt(id);
    }

    @Override
    public String getPath() {
        return path;
    }
}
