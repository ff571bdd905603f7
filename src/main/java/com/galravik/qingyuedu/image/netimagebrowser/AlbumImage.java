/*
 * Holds one local album image: its file path and whether it is selected, both fixed at
 * construction and read back unchanged.
 */
package com.galravik.qingyuedu.image.netimagebrowser;

import java.io.Serializable;

/**
 * 相册中的一张本地图片
 */
public class AlbumImage implements Serializable {

	private String path;
	private boolean selected;

	public AlbumImage(String path, boolean selected) {
		this.path = path;
		this.selected = selected;
	}

	public String getPath() {
		return path;
	}

	public boolean isSelected() {
		return selected;
	}
}
