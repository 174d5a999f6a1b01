package cn.lanvevia.stu.art.bean;

/**
 * 发布视频动态的返回数据；调用方只检查返回码，不读取其中字段。
 */
public class ArtHomePage {
}
