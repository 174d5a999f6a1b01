/*
 * One teacher entry in a search or list result: id, head image, name, visit count, sex, position
 * values, level, teaching start, the four auth_ flags, join year, popularity, distance and majors.
 * Each value is a String apart from the majors array. The getters and setters read and write the
 * fields one to one, with no parsing or checking.
 */
package cn.lanvevia.stu.bean;

public class TearcherListInfo  extends Bean{
	private String id;//: 用户ID
	private String headimg;//: 头像
	private String realname;//: 用户姓名
	/**
	 * Numeric in meaning but held as text, like pop; compare or sort only after parsing.
	 */
	private String  visit_num;//: 网校在该机构的访问次数
	private String sex;//: 1男2女0未知(保密)
	private String x;//: 在线缓存经度
	private String y;//: 在线缓存纬度
	/**
	 * Code that branches on level should compare the string value, since it is not an int.
	 */
	private String level;//老师级别1 普通老师 2酷老师 3金牌老师 4王者老师
	/**
	 * Kept as a raw string; any teaching-years figure shown must be worked out from it by the
	 * caller.
	 */
	private String teach_start;//: 教龄
	private String auth_name;//: 是否实名认证
	private String auth_edu;//: 是否学历认证
	/**
	 * auth_name, auth_edu, auth_teacher and auth_major are four separate flags; one being set says
	 * nothing about the others.
	 */
	private String auth_teacher;//: 是否老师认证
	private String auth_major;//: 是否专业能力认证，证书认证
	private String year;//: 加入时间
	private String pop;//: 人气指数
	private String pride;
	/**
	 * dist and dist_info are two separate fields, each with its own accessors, and nothing here
	 * derives one from the other.
	 */
	private String dist;
	/**
	 * An array here, as in OrganizationInfo, not the List used by the recommend beans.
	 */
	private MajorInfo[] major;
	private String dist_info;

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	
	public String getHeadimg() {
		return headimg;
	}
	public void setHeadimg(String headimg) {
		this.headimg = headimg;
	}
	public String getRealname() {
		return realname;
	}
	public void setRealname(String realname) {
		this.realname = realname;
	}
	public String getVisit_num() {
		return visit_num;
	}
	public void setVisit_num(String visit_num) {
		this.visit_num = visit_num;
	}
	public String getSex() {
		return sex;
	}
	public void setSex(String sex) {
		this.sex = sex;
	}
	public String getX() {
		return x;
	}
	public void setX(String x) {
		this.x = x;
	}
	public String getY() {
		return y;
	}
	public void setY(String y) {
		this.y = y;
	}
	public String getTeach_start() {
		return teach_start;
	}
	public void setTeach_start(String teach_start) {
		this.teach_start = teach_start;
	}
	public String getAuth_name() {
		return auth_name;
	}
	public void setAuth_name(String auth_name) {
		this.auth_name = auth_name;
	}
	public String getAuth_edu() {
		return auth_edu;
	}
	public void setAuth_edu(String auth_edu) {
		this.auth_edu = auth_edu;
	}
	public String getAuth_teacher() {
		return auth_teacher;
	}
	public void setAuth_teacher(String auth_teacher) {
		this.auth_teacher = auth_teacher;
	}
	public String getAuth_major() {
		return auth_major;
	}
	public void setAuth_major(String auth_major) {
		this.auth_major = auth_major;
	}
	public String getYear() {
		return year;
	}
	public void setYear(String year) {
		this.year = year;
	}
	public String getPop() {
		return pop;
	}
	public void setPop(String pop) {
		this.pop = pop;
	}
	public String getDist() {
		return dist;
	}
	public void setDist(String dist) {
		this.dist = dist;
	}
	public String getLevel() {
		return level;
	}
	public void setLevel(String level) {
		this.level = level;
	}
	/**
	 * Returns the live array; writes to its elements show up in this object.
	 */
	public MajorInfo[] getMajor() {
		return major;
	}
	public void setMajor(MajorInfo[] major) {
		this.major = major;
	}
	public String getDist_info() {
		return dist_info;
	}
	public void setDist_info(String dist_info) {
		this.dist_info = dist_info;
	}

}
