/*
 * Holds four arrays of category submit items, each read and written only through a plain getter
 * and setter. No code here fills, merges or checks them.
 */
package cn.lanvevia.stu.bean;

public class CategoryAddResBean {

	/**
	 * Each array stays null until its setter runs, and the setter keeps the caller's array itself
	 * rather than a copy.
	 */
	CategorySubmitItem[] sys;
	CategorySubmitItem[] slef;
	CategorySubmitItem[] err;
	CategorySubmitItem[] add;
	
	public CategorySubmitItem[] getSys() {
		return sys;
	}
	public void setSys(CategorySubmitItem[] sys) {
		this.sys = sys;
	}
	public CategorySubmitItem[] getSlef() {
		return slef;
	}
	public void setSlef(CategorySubmitItem[] slef) {
		this.slef = slef;
	}
	public CategorySubmitItem[] getErr() {
		return err;
	}
	public void setErr(CategorySubmitItem[] err) {
		this.err = err;
	}
	public CategorySubmitItem[] getAdd() {
		return add;
	}
	public void setAdd(CategorySubmitItem[] add) {
		this.add = add;
	}
	
	
}
