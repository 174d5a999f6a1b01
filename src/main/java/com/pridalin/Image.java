/*
 * Read-only contract for an image record, exposing an integer id and a path string.
 */
package com.pridalin;

public interface Image {

	int getId();
	String getPath();

}
