/*
 * Location record with public coordinates and address parts. The address-part strings start as
 * empty text, while descrip and keyname start as null.
 */
package cn.lanvevia.stu.bean;

public class CityInfoBean {

	public double latitude;
	public double longitude;
	public String descrip;
	public String keyname;
	public String city_province = ""; //城市，省
	public String city_city = "";//城市，市
	public String city_county = "";//城市，县
	public String city_place = "";
	public String loc_addr = "";
}
