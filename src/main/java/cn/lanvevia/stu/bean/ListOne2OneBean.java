/*
 * Response split into valid and over lists that share the ValidAndOver entry type. Each entry
 * holds a name, passed and total counts, a seller and an image, all as text.
 */
package cn.lanvevia.stu.bean;

import java.util.ArrayList;
import java.util.List;

public class ListOne2OneBean {

    public String code;
    public String msg;
    public One2OneBeanData data;

    public class One2OneBeanData{

        /**
         * Both lists start empty, so either can be iterated before it is filled.
         */
        public List<ValidAndOver> valid = new ArrayList<ListOne2OneBean.ValidAndOver>();
        public List<ValidAndOver> over = new ArrayList<ListOne2OneBean.ValidAndOver>();
    }

    public class ValidAndOver{

        public String goods_name;
        public String passed;
        public String total;
        public String seller;
        public String img;
    }
}
