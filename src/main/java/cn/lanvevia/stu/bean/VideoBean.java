/*
 * Pairs a video path with a long value named old.
 */
package cn.lanvevia.stu.bean;

public class VideoBean {
	private String path;
	/**
	 * The explicit 0 is the same as the Java default for a long.
	 */
	private long old=0;
	public String getPath() {
		return path;
	}
	public void setPath(String path) {
		this.path = path;
	}
	public long getOld() {
		return old;
	}
	public void setOld(long old) {
		this.old = old;
	}
	

}
