/*
 * Response carrying a titled list of course details. Each entry has a user name, course name,
 * image, start time, and remaining and total periods.
 */
package cn.lanvevia.stu.bean;

import java.util.ArrayList;
import java.util.List;

public class CourseTanchuanBean {


    public String code;
    public Data data;
    public String msg;

    public  class  Data{

        public String title;
        /**
         * Starts empty, so code that reads it before data arrives sees zero entries rather than
         * null.
         */
        public List<CourseDetail> list = new ArrayList<CourseDetail>();
    }

    public class CourseDetail{

        public String username;
        public String course_name;
        public String img;
        public String stime;
        public String period_remain;
        public String period_total;
        public String student;
    }
}
