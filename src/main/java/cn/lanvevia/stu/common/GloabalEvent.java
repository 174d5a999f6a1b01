/*
 * EventBus payload carrying an int status code and, for some statuses, a file path.
 */
package cn.lanvevia.stu.common;

/**
 * EventBus 全局事件：-1 下载失败，1 开始下载，3 下载完成（filePath 为安装包文件名），5 关注，6 退出登录。
 */
public class GloabalEvent {

    private int status;
    private String filePath;

    /**
     * Only the status is set here; filePath stays null until setFilePath is called.
     */
    public GloabalEvent(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }
}
