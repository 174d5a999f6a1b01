/*
 * Gathers every section of a teacher's home page into one object: base info, majors, teaching
 * area, teaching times, a pub section, experience entries, an album and a video source. Each
 * section is a separate type and is only stored and returned here. No field has a default, so any
 * section not set stays null.
 */
package cn.lanvevia.stu.bean;

public class TeacherHomeAllInfoBean extends Bean {
	/**
	 * Each section below is independent; filling one sets none of the others.
	 */
	private TeacherHomeBaseInfo base;
	private MajorInfo[]         major;
	private HomePageTchArea     teach_area;
	/**
	 * Teaching times are kept as raw strings, so nothing here checks their format.
	 */
	private String[]            teach_time;
	private HomePagePub         pub;
	/**
	 * Experience and album reuse the OrgHome types, so the teacher page and the organization page
	 * share their item shapes.
	 */
	private OrgHomeExper[] exper;
	private OrgHomeAlbum[] album;
	/**
	 * Unlike the other fields, this name is camelCase.
	 */
	private VideoSource videoSource;
	
	public TeacherHomeBaseInfo getBase() {
		return base;
	}
	public void setBase(TeacherHomeBaseInfo base) {
		this.base = base;
	}
	/**
	 * Returns the array itself, so changes to its elements are visible to every holder of this
	 * bean.
	 */
	public MajorInfo[] getMajor() {
		return major;
	}
	public void setMajor(MajorInfo[] major) {
		this.major = major;
	}
	public HomePageTchArea getTeach_area() {
		return teach_area;
	}
	public void setTeach_area(HomePageTchArea teach_area) {
		this.teach_area = teach_area;
	}
	public String[] getTeach_time() {
		return teach_time;
	}
	public void setTeach_time(String[] teach_time) {
		this.teach_time = teach_time;
	}
	public HomePagePub getPub() {
		return pub;
	}
	public void setPub(HomePagePub pub) {
		this.pub = pub;
	}
	public OrgHomeExper[] getExper() {
		return exper;
	}
	public void setExper(OrgHomeExper[] exper) {
		this.exper = exper;
	}
	public OrgHomeAlbum[] getAlbum() {
		return album;
	}
	public void setAlbum(OrgHomeAlbum[] album) {
		this.album = album;
	}
	public VideoSource getVideoSource() {
		return videoSource;
	}
	public void setVideoSource(VideoSource videoSource) {
		this.videoSource = videoSource;
	}
	
	

}
