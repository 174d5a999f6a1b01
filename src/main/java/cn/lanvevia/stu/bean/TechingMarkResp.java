package cn.lanvevia.stu.bean;

import java.util.List;

/**
 * 一页评价，分页字段与其他列表页相同
 */
public class TechingMarkResp {

	private String data_num;
	private String per_page;
	private String total_page;
	private List<TechingMarkInfo> info;

	public List<TechingMarkInfo> getInfo() {
		return info;
	}
}
