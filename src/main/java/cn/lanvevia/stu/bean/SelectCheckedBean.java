/*
 * Wraps a status code, a message and a map from date strings to the lists of time slots on that
 * day, as the sample in the class comment shows.
 */
package cn.lanvevia.stu.bean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * {
 * 	"code":"200",
 * 	"msg":"查询老师时间表成功",
 * 	"data":{
 * 		"2018-04-02":[{
 * 			"time":"09:00",
 * 			"state":"1"
 *    },{
 * 			"time":"10:00",
 * 			"state":"1"
 *   }],
 * 		"2018-04-03":[{
 * 			"time":"09:00",
 * 			"state":"1"
 *   }]
 * }
 * }
 * */
public class SelectCheckedBean {
    public String code;
    public String msg;
    /**
     * Starts empty rather than null. As a HashMap, it does not keep its date keys in order.
     */
    public Map<String, List<DateTime>> data = new HashMap<>();
}
