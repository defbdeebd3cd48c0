/*
 * Holds one photo folder: its folder name, a photo count and the list of its photos.
 */
package com.evvavo.china.activity.image;

import java.util.List;

/**
 * 相册Bean
 */
public class ImageBucket {
    public int count = 0;    //相册内相片数量
    public String bucketName;    //相册文件夹名称
    public List<ImageItem> imageList;    //相册内相片List
}
