/*
 * Home-page response whose data holds an org_2 record and a visitors list. The org_2 record has
 * three auth parts, each a state and text pair. Every nested class is a non-static inner class, so
 * each instance is tied to an instance of its enclosing class.
 */
package cn.lanvevia.stu.bean;

import java.util.ArrayList;
import java.util.List;

public class IndexBean {

    public String code;
    public String msg;
    public data data;


    @Override
    public String toString() {
        // The text includes the runtime class, the hash code and Object's own toString. The data
        // part prints through its default toString, which shows only the class name and hash.
        return "IndexBean [code=" + code + ", msg=" + msg + ", data=" + data + ", getClass()="
                + getClass() + ", hashCode()=" + hashCode() + ", toString()=" + super.toString()
                + "]";
    }

    public class data{

        public org_2 org;
        public String id;
        /**
         * Starts as an empty list, so the visitors can be iterated before a response fills them.
         */
        public List<visitors> visitors = new ArrayList<IndexBean.data.visitors>();

        public class visitors{
            public String id;
            public String vctime;
            public String name;
            public String headimg;
            public String role;
        }

        public class org_2{

            public String id;
            public String org_name;
            public String headimg;
            public String addr;
            public auth_boss auth_boss;
            public auth_org  auth_org;
            public auth_site  auth_site;
            public class auth_boss{
                public String state;
                public String str;
            }
            public class auth_org{
                public String state;
                public String str;
            }
            public class auth_site{
                public String state;
                public String str;
            }

        }

    }
}
