/*
 * Describes one photo by id, thumbnail path and full path, plus a selected flag; it is
 * Serializable, so it can go into an Intent or Bundle.
 */
package com.evvavo.china.activity.image;

import java.io.Serializable;

public class ImageItem implements Serializable {
    public String imageId;    //相片id
    public String thumbnailPath;    //相片缩略图path
    public String imagePath;    //相片path
    public boolean isSelected = false;    //相片是否被选中
}
