/*
 * Holds an album's name, cover_img, aid and photo_num, with getters only and Serializable for
 * passing in extras.
 */
package com.evvavo.china.bean;

import java.io.Serializable;

public class Album implements Serializable {
	private String album_name, cover_img;
	private int aid, photo_num;

	public String getAlbum_name() {
		return album_name;
	}

	public String getCover_img() {
		return cover_img;
	}

	public int getAid() {
		return aid;
	}

	public int getPhoto_num() {
		return photo_num;
	}
}
