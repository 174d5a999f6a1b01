/*
 * One method that turns a parsed JSON reply into a value of type T.
 */
package cn.lanvevia.stu.parse;

import org.json.JSONObject;

public interface JsonParserInterface<T> {

	public T parseJson(JSONObject jsonResponse);
}
