/*
 * Holds one focus state string behind a getter and setter; it is null until set.
 */
package cn.lanvevia.stu.bean;

public class FocusMode {

	private String focusState;

	public String getFocusState() {
		return focusState;
	}

	public void setFocusState(String focusState) {
		this.focusState = focusState;
	}
}
