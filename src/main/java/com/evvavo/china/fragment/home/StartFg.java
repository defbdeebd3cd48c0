/*
 * Shows a Baidu map that follows the device's location, with a marker for each nearby venue and a
 * popup for a tapped marker. onCreateView starts the LocationClient, and MyLocationListener writes
 * every fix into the static AppContact.LATITUDE and LONGITUDE fields. getCommercials, the
 * my-location button and other screens read those fields. getCommercials posts them once at
 * creation, and httpResSuccess redraws all markers, each carrying its Commercial in its extra info
 * under "key". onMarkerClick reads that Commercial back for ComPop, and the popup's callBack opens
 * RecCourseAc for recommended venues.
 */
package com.evvavo.china.fragment.home;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.LogoPosition;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.bm.yogainchina.R;
import com.google.gson.reflect.TypeToken;
import com.evvavo.china.activity.home.ClubSearchAc;
import com.evvavo.china.activity.venues.RecCourseAc;
import com.evvavo.china.bean.BaseBean;
import com.evvavo.china.bean.Commercial;
import com.evvavo.china.fragment.base.BaseFragment;
import com.evvavo.china.http.Http;
import com.evvavo.china.http.config.HttpConstant;
import com.evvavo.china.pop.ComPop;
import com.evvavo.china.pop.PopListen;
import com.evvavo.china.util.AppContact;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedHashMap;

public class StartFg extends BaseFragment implements BaiduMap.OnMarkerClickListener, View.OnClickListener, PopListen {
    MapView mv;
    BaiduMap baiduMap;
    private LocationClient mLocationClient;
    /**
     * True until the first fix arrives. Only that fix moves the camera; later ones, every 2000 ms,
     * move just the location icon.
     */
    private boolean isFirstLoc = true; // 是否首次定位
    private ComPop comPop;
    private LinearLayout ll_title;
    private Commercial commercial;
    private ImageButton ibtn_my;
    /**
     * Venues per request. page_num is never changed, so the single request in onCreateView always
     * asks for page 1.
     */
    private String page_size = "10";
    private int page_num = 1;
    /**
     * When true, the next successful venue reply pans the map to the first venue in the list and
     * resets the flag.
     */
    boolean isSearch = false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fg_start, null);
        mv = view.findViewById(R.id.mv);
        view.findViewById(R.id.btn_search).setOnClickListener(this);
        ll_title = view.findViewById(R.id.ll_title);
        ibtn_my = view.findViewById(R.id.ibtn_my);
        ibtn_my.setOnClickListener(this);

        baiduMap = mv.getMap();
        // 开启定位图层
        baiduMap.setMyLocationEnabled(true);

//百度logo放到右下角
        mv.setLogoPosition(LogoPosition.logoPostionRightBottom);

//隐藏百度地图放大缩小按钮
        mv.showZoomControls(false);

        initLocation(); //初始化定位服务

//设置地图缩放级别
        MapStatus.Builder builder = new MapStatus.Builder();
        // The zoom is set once here. The later pans use newLatLng, which changes only the centre.
        builder.zoom(20);
        baiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));

//设置点击Marker监听
        baiduMap.setOnMarkerClickListener(this);
        // This runs right after the LocationClient is started, so it sends whatever coordinates
        // AppContact holds now, which may predate this screen's first fix. Markers are not
        // requested again when later fixes arrive.
        getCommercials();
        comPop = new ComPop(getActivity(), this);
        return view;
    }

    private void initLocation() {
        mLocationClient = new LocationClient(getActivity());
// 设置定位条件
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy); // 高精度定位模式
        option.setCoorType("bd09ll"); // 设置返回值的坐标类型。
        option.setScanSpan(2000); // 设置发起定位请求的时间间隔
        option.setOpenGps(true); // 可选，设置是否使用gps，默认false
        option.setLocationNotify(true); // 可选，设置是否当GPS有效时按照1S/1次频率输出GPS结果，默认false
        mLocationClient.setLocOption(option);
        // 注册定位监听
        mLocationClient.registerLocationListener(new MyLocationListener());
        mLocationClient.start(); // 启动定位
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // Reads back the Commercial stored under "key" by httpResSuccess and keeps it in the
        // field, so callBack acts on the same venue when the popup reports an action.
        commercial = (Commercial) marker.getExtraInfo().getSerializable("key");
        comPop.setCom(commercial);
        // The popup hangs below the title bar, shifted down by the dim30 dimension.
        comPop.showAsDropDown(ll_title, 0, getActivity().getResources().getDimensionPixelOffset(R.dimen.dim30));
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_search:
                Intent intent = new Intent();
                intent.setClass(getActivity(), ClubSearchAc.class);
                intent.putExtra("hint", "搜索瑜伽馆");
                startAc(intent);
                // 无 break：同时将地图移回当前位置
            case R.id.ibtn_my:
                // Pans to the last position stored in AppContact, written by this screen's
                // listener or elsewhere, and keeps the current zoom.
                LatLng ll = new LatLng(AppContact.LATITUDE, AppContact.LONGITUDE);
                MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
                baiduMap.animateMapStatus(u);
                break;
            default:
                break;
        }
    }

    @Override
    public void dismiss(int position, int tag) {
    }

    @Override
    public void callBack(int position, int tag) {
        // Only recommended venues (recommend == 1, the ones drawn with the map_green icon) open
        // the course screen; for any other venue nothing happens. The position and tag arguments
        // are ignored.
        if (commercial != null && commercial.getRecommend() == 1) {
            Intent intent = new Intent(getActivity(), RecCourseAc.class);
            intent.putExtra("commercial", commercial);
            startAc(intent);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        mv.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stopping the client ends the periodic updates started in initLocation, before the map
        // they draw into is destroyed.
        mLocationClient.stop();
        mv.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        mv.onResume();
    }

    /*******
     * 定位监听
     *******
     */
    public class MyLocationListener implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {

// map view 销毁后不在处理新接收的位置
            if (location == null || mv == null)
                return;
            // Each fix overwrites the shared static coordinates, so every reader of AppContact
            // sees the latest position.
            AppContact.LATITUDE = location.getLatitude();
            AppContact.LONGITUDE = location.getLongitude();
//设置定位图标覆盖物
            MyLocationData locData = new MyLocationData.Builder().accuracy(location.getRadius())
// 方向信息，顺时针0-360
                    .direction(100).latitude(location.getLatitude()).longitude(location.getLongitude()).build();
            // The location icon is updated on every fix, using the fix's radius as its accuracy.
            baiduMap.setMyLocationData(locData);
            if (isFirstLoc) {
                isFirstLoc = false;
//将地图移动到定位点
                LatLng ll = new LatLng(location.getLatitude(), location.getLongitude());
                MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
                baiduMap.animateMapStatus(u);
            }
        }

        @Override
        public void onConnectHotSpotMessage(String s, int i) {
        }
    }

    private void getCommercials() {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("latitude", String.valueOf(AppContact.LATITUDE));
        params.put("longitude", String.valueOf(AppContact.LONGITUDE));
        params.put("page_size", page_size);
        params.put("distance", "10");
        params.put("page_num", String.valueOf(page_num));
        Type type = (new TypeToken<BaseBean<ArrayList<Commercial>>>() {
        }).getType();
        Http.getInstance().post(true, HttpConstant.getCommercials, params, type, handler);
    }

    @Override
    protected void httpResSuccess(String sign, Bundle bundle) {
        if (sign.equals(HttpConstant.getCommercials)) {
            ArrayList<Commercial> commercials = (ArrayList<Commercial>) bundle.getSerializable("D");
            // All overlays are removed first, so each reply replaces the previous markers instead
            // of adding to them.
            baiduMap.clear();
            for (Commercial commercial : commercials) {
                LatLng point = new LatLng(commercial.getLatitude(), commercial.getLongitude());
                Bundle extraInfo = new Bundle();
                extraInfo.putSerializable("key", commercial);
                BitmapDescriptor bitmap;
                // Recommended venues get the map_green icon and the rest get map_location_green.
                // callBack opens courses only for the first kind.
                if (commercial.getRecommend() == 1) {
                    bitmap = BitmapDescriptorFactory.fromResource(R.mipmap.map_green);
                } else {
                    bitmap = BitmapDescriptorFactory.fromResource(R.mipmap.map_location_green);
                }
//构建MarkerOption，用于在地图上添加Marker
                OverlayOptions option = new MarkerOptions().position(point)
                        .icon(bitmap).extraInfo(extraInfo);
                baiduMap.addOverlay(option);
                // The flag is cleared on the first pass, so only the first venue in the reply is
                // panned to. With three results, for example, the map centres on the first of
                // them.
                if (isSearch) {
                    isSearch = false;
//将地图移动到该场馆
                    LatLng ll = new LatLng(commercial.getLatitude(), commercial.getLongitude());
                    MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
                    baiduMap.animateMapStatus(u);
                }
            }
        }
    }

    @Override
    protected void httpResFail(String sign, Bundle bundle) {

    }
}
