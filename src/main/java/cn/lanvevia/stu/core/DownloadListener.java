/*
 * One-method callback stored on ContextApplication through setDownloadListener.
 */
package cn.lanvevia.stu.core;

/**
 * 新版本下载状态的监听，下载失败后再次点击版本检查时通知重新下载。
 */
public interface DownloadListener {
    void notifyDownload();
}
