/*
 * Groups a bannersList with a Version, both read-only; nothing here assigns them.
 */
package com.evvavo.china.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class BannerBase implements Serializable {
	private ArrayList<Banner> bannersList;
	private Version version;

	public ArrayList<Banner> getBannersList() {
		return bannersList;
	}

	public Version getVersion() {
		return version;
	}
}
