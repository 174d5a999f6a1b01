/*
 * Response wrapper for a list of system messages: a status code, a text message and the message
 * entries.
 */
package cn.lanvevia.stu.bean;

import java.util.List;

/**
 * 系统消息
 * */
public class SystemMessage {
    /**
     * code : 200
     * msg : 查询成功
     * data : [{"id":"2","title":"系统消息","visited":"0","time":"2018-03-27","info":"一学100温馨提示，在使用一学100时要注意安全 。","type":"1"}]
     */

    public String code;
    public String msg;
    /**
     * Left null until assigned; callers should check it before iterating.
     */
    public List<Message> data;

    /**
     * A non-static inner class, so creating a Message in code needs an enclosing SystemMessage
     * instance.
     */
    public class Message {
        public String id;
        public String title;
        public String visited;//0未读，1已读
        public String time;
        public String info;
        public String type;
    }
}
