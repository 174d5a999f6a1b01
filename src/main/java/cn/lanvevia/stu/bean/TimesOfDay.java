/*
 * Wraps a status, a message and the list of time slots for one day.
 */
package cn.lanvevia.stu.bean;

import java.util.ArrayList;
import java.util.List;

public class TimesOfDay {
    public String code;
    public String msg;
    /**
     * Starts as an empty list rather than null.
     */
    public List<Times> data = new ArrayList<>();

    /**
     * A non-static inner class, so it needs an enclosing TimesOfDay instance.
     */
    public class Times {
        public String time_res;
        public String time;
        public String state;//1可选，0已选
    }
}
