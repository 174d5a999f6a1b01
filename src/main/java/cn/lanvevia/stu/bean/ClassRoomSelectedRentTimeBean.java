/*
 * Response wrapper with a code, a message and a list whose element class declares no fields.
 */
package cn.lanvevia.stu.bean;

import java.util.List;

public class ClassRoomSelectedRentTimeBean {

    public String code;
    public String msg;
    public List<data> data;
    public class data{
    }
}
