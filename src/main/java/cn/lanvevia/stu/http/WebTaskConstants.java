/*
 * Integer codes, one per server operation, of the kind WebTask keeps as its task flag and passes
 * back in every WebTaskListener callback. No two constants here share a value, so a listener can
 * tell replies apart by flag alone, and a new code must avoid every value already used.
 */
package cn.lanvevia.stu.http;

public interface WebTaskConstants {
	//一学首页
	public static final int YiXueHomePage = 1;
	//用户中心
	public static final int UserCenter = 105;
	//获取轮播图
	public static final int GetBannerURL = 2;
	
	/**
	 * Paged lists come in Init/LoadData pairs on consecutive numbers, here 3 and 4; the same holds
	 * for 16/17, 20/21, 33/34, 48/49, 64/65 and 97/98.
	 */
	public static final int CourseMatchInit = 3;
	public static final int CourseMatchLoadData = 4;
	
	public static final int CourseFilter = 6;
	public static final int CourseDetail = 7;
	public static final int MajorCategorySel = 8;
	
	//用户管理接口（登录、注册、验证码等）
	public static final int UserAction = 0x101;
	
	/**
	 * Starts the 80–89 run of user operations; UserAction above is hex 0x101, which is 257, so it
	 * does not clash with CancelOrder at 101.
	 */
	public static final int LoginAction = 80;
	//用户姓名更新
	public static final int UserNameUpdate = 81;
	//用户地址更新
	public static final int UserAddrUpdate = 82;
	//用户性质更新
	public static final int UserSexUpdate = 83;
	//用户年龄更新
	public static final int UserAgeUpdate = 84;
	//用户科目更新接口
	public static final int UserSubject = 85;
	//上传用户头像图片
	public static final int UserImgUpdate = 86;
	//发送验证码
	public static final int SendVerifyCode = 87; 
	//用户注册
	public static final int UserRegister = 88;
	//用户使用验证码登录
	public static final int LoginUsingVerfiCode = 89;
	//获取最新版本
	public static final int GetLastVersion = 96;
	
	public static final int NearbyOrgSearchInit = 16;
	public static final int NearbyOrgSearchLoadData = 17;
	
	//机构主页课程加载接口
	public static final int OrgHomeCourse = 19;
	
	public static final int OrgHomeDetail = 18;
	//机构主页沙龙初始化列表
    public static final int OrgHomeClassroomInit = 20;

    public static final int OrgHomeClassroomReload = 21;
	
	public static final int NearbyClassMateSearchInit = 33;
	public static final int NearbyClassMateSearchLoadData = 34;
	
	//课室课程加载接口
	public static final int ClsRoomDetail = 50;
	
	public static final int ClsRoomMatchInit = 48;
	public static final int ClsRoomMatchLoadData = 49;
	
	//指定订单类型确认接口
	public static final int OrderAgreePeriodConfirm = 52;
	
	//拒绝订单
	public static final int RefusePeriodConfirm = 99;
	//创建订单
	public static final int OrderCreate = 102;
	//取消订单
	public static final int CancelOrder = 101;

	//我的动态
	public static final int NeighbourTrends = 103;
	
	//获取支教老师首页
	public static final int TeacherHomePage = 66;
	//获取支教老师课程
	public static final int TecherCourse = 67;
	
	//获取学员缓存会包
	public static final int StuCachPacketInit = 97;
	//获取学员缓存包加载数据接口
	public static final int StuCachPacketLoadData = 98;
	
	//查找附近的老师
	public static final int NearbyTeacherSearchInit = 64;
	public static final int NearbyTeacherSearchLoadData = 65;

    //用户主页初始化接口
    public static final int UserHomePage = 104;

    //获取未读系统消息数量接口
    public static final int UnreadSysMsgNum = 112;
}
