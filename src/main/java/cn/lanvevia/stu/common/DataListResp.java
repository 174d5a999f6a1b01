package cn.lanvevia.stu.common;

import java.util.List;

/**
 * 分页列表的返回：{code, msg, data:{dataNum, list}}。
 */
public class DataListResp<T> {

    public String code;
    public String msg;
    public ListData<T> data;

    /** code 为 "0" 时成功 */
    public boolean success() {
        // The constant comes first, so a null code gives false instead of throwing.
        return "0".equals(code);
    }

    public static class ListData<T> {
        /** 总条数 */
        public String dataNum;
        public List<T> list;
    }
}
