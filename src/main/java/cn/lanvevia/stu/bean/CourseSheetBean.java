/*
 * Weekly timetable response. Each Data entry is one date and weekday with morning, afternoon and
 * evening lists of time slots. Each slot carries an id, a time, a state and an item, all as text.
 */
package cn.lanvevia.stu.bean;

import java.util.ArrayList;
import java.util.List;

public class CourseSheetBean {


    public String code;
    public String msg;
    /**
     * Starts as an empty list, so it can be iterated before any data is filled in.
     */
    public  List<Data> data = new ArrayList<CourseSheetBean.Data>();

    public class  Data{

        public String date;
        public String weekday;
        public List<Times> am;
        public List<Times> pm;
        public List<Times> evening;

    }

    public class Times{

        public String time_id;
        public String time;
        public String state;
        public String item;

    }
}
