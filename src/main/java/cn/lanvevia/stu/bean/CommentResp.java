/*
 * Comment summary response mapped by Gson. The counts, rates and average arrive as strings, and
 * the comment pool splits individual comments into best, well and poor lists. Only the nested
 * Comment class implements Serializable, so single comments can be passed around on their own
 * while the outer response does not implement it.
 */
package cn.lanvevia.stu.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class CommentResp {

	@SerializedName("best_num")
	public String bestNum;
	@SerializedName("well_num")
	public String wellNum;
	@SerializedName("stay_num")
	public String stayNum;
	@SerializedName("poor_num")
	public String poorNum;
	@SerializedName("rate_best")
	public String rateBest;
	/**
	 * Unlike its sibling fields, this one keeps the snake_case name of its JSON key.
	 */
	@SerializedName("whole_avg")
	public String whole_avg;
	@SerializedName("total")
	public String total;
	@SerializedName("comment")
	public CommentPool comment;
	/**
	 * Static nested, so it can be created without an enclosing CommentResp instance. Each of the
	 * three lists is null when its key is missing.
	 */
	public static class CommentPool {
		@SerializedName("best")
		public List<Comment> best;
		@SerializedName("well")
		public List<Comment> well;
		@SerializedName("poor")
		public List<Comment> poor;
	}
	public static class Comment implements Serializable{
		@SerializedName("to_user_name")
		public String toUserName;
		@SerializedName("to_user_role")
		public String toUserRole;
		@SerializedName("to_user_leve")
		public String toUserLeve;
		@SerializedName("com_one")
		public String comOne;
		@SerializedName("com_two")
		public String comTwo;
		@SerializedName("com_three")
		public String comThree;
		@SerializedName("role")
		public String role;
		@SerializedName("headimg")
		public String headImage;
		@SerializedName("is_room")
		public String isRoom;
		/**
		 * The key is_com fills a field named isEdited, so match server data by the annotation
		 * value, not by the field name.
		 */
		@SerializedName("is_com")
		public String isEdited;
		
		@SerializedName("id")
		public String id;
		@SerializedName("from_uid")
		public String fromUid;
		@SerializedName("info")
		public String info;
		@SerializedName("com")
		public String com;
		@SerializedName("overall")
		public String overAll;
		@SerializedName("time")
		public String time;
		@SerializedName("for_name")
		public String forName;
		@SerializedName("from_user")
		public String fromUser;
		/**
		 * "for" is a Java keyword, so this key is mapped onto forX instead.
		 */
		@SerializedName("for")
		public String forX;
	}
	
	
	
}
