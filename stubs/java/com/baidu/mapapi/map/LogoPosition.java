// Stand-in for the Baidu map SDK (com.baidu.mapapi): where the map's logo sits.
package com.baidu.mapapi.map;

public enum LogoPosition {
    logoPostionRightBottom
}
