/*
 * Gathers the parts of an organisation home page from one JSON object: base info, majors, teaching
 * area and times, teachers, experience entries, album items and a video source. No @SerializedName
 * is used, so Gson matches each JSON key to the Java field name exactly. That is why teach_area
 * and teach_time keep their underscores, and renaming a field silently leaves it null.
 */
package cn.lanvevia.stu.bean;

import java.util.List;

public class OrgHomeAllInfoBean extends Bean {
    private OrgHomeBaseInfo base;
    private List<MajorInfo> major;
    private HomePageTchArea teach_area;
    private List<String> teach_time;
    private HomePagePub pub;
    private List<TearcherListInfo> teacher;
    private List<OrgHomeExper> exper;
    private List<OrgHomeAlbum> album;
    /**
     * Read from a key spelled videoSource in camel case, unlike teach_area and teach_time. Every
     * list field in this class is null rather than empty when its key is absent.
     */
    private VideoSource videoSource;

    public OrgHomeBaseInfo getBase() {
        return base;
    }

    public void setBase(OrgHomeBaseInfo base) {
        this.base = base;
    }

    public List<MajorInfo> getMajor() {
        return major;
    }

    public void setMajor(List<MajorInfo> major) {
        this.major = major;
    }

    public HomePageTchArea getTeach_area() {
        return teach_area;
    }

    public void setTeach_area(HomePageTchArea teach_area) {
        this.teach_area = teach_area;
    }

    public List<String> getTeach_time() {
        return teach_time;
    }

    public void setTeach_time(List<String> teach_time) {
        this.teach_time = teach_time;
    }

    public HomePagePub getPub() {
        return pub;
    }

    public void setPub(HomePagePub pub) {
        this.pub = pub;
    }

    public List<TearcherListInfo> getTeacher() {
        return teacher;
    }

    public void setTeacher(List<TearcherListInfo> teacher) {
        this.teacher = teacher;
    }

    public List<OrgHomeExper> getExper() {
        return exper;
    }

    public void setExper(List<OrgHomeExper> exper) {
        this.exper = exper;
    }

    public List<OrgHomeAlbum> getAlbum() {
        return album;
    }

    public void setAlbum(List<OrgHomeAlbum> album) {
        this.album = album;
    }

    public VideoSource getVideoSource() {
        return videoSource;
    }

    public void setVideoSource(VideoSource videoSource) {
        this.videoSource = videoSource;
    }
}
