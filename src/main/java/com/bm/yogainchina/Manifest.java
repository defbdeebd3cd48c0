package com.bm.yogainchina;

/** Automatically generated file. DO NOT MODIFY */
public final class Manifest {
  /**
   * Permission name scoped to this application id, used for push messages.
   */
  public static final class permission {
    public static final String JPUSH_MESSAGE="com.bm.yogainchina.permission.JPUSH_MESSAGE";
  }
}
