/*
 * Holds a shared intent extra key for a local folder name.
 */
package com.bm.yogainchina.album.common;

public class ExtraKey
{

  /**
   * 文件夹名称
   */
  public final static String LOCAL_FOLDER_NAME = "local_folder_name";

}
