/*
 * Mutable Image that stores an id and a path, turning empty input into defaults: a blank path
 * becomes null and a blank id string becomes zero.
 */
package com.pridalin;

import android.text.TextUtils;

public class ImageImpl implements Image {

	private int id;
	private String path;

	/**
	 * Leaves id at 0 and path at null.
	 */
	public ImageImpl() {

	}

	public ImageImpl(int id, String path) {
		this.id = id;
		// Goes through setPath so that an empty path is stored as null.
		setPath(path);
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setId(String id) {
		if (TextUtils.isEmpty(id)) {
			this.id = 0;
		} else {
			// Text such as "12" gives 12; non-numeric text makes parseInt throw
			// NumberFormatException.
			this.id = Integer.parseInt(id);
		}
	}

	public void setPath(String path){
		if (TextUtils.isEmpty(path)) {
			this.path = null;
		} else {
			this.path = path;
		}
	}

	@Override
	public int getId() {
		return id;
	}

	@Override
	public String getPath() {
		return path;
	}

}
