package cn.lanvevia.stu.http;

/**
 * 接口返回的外层：{code, msg, data}，data 按请求时给的类型解析。
 */
public class GsonResponse<T> {

    private String code;
    private T data;

    public String getCode() {
        return code;
    }

    public T getResult() {
        return data;
    }
}
