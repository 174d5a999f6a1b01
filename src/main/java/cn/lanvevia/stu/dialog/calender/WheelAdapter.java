package cn.lanvevia.stu.dialog.calender;

/**
 * calendar wheel interface
 * calendar adapter
 */
public interface WheelAdapter {
	/**
	 * gets calendar maximum length
	 * @return the maximum length
	 */
	public int getMaximumLength();
	
	/**
	 * gets items count
	 * @return the count of wheel items
	 */
	public int getItemsCount();
	
	/**
	 * gets calendar content specified at the index
	 * @param index the item index
	 * @return the wheel item text
	 */
	public String getItem(int index);
	
}
