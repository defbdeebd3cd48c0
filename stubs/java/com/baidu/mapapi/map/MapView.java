// Stand-in for the Baidu map SDK (com.baidu.mapapi): a plain view that shows each marker as its icon, placed by its distance from the map's
// centre at the zoom level (tap one to reach the marker click listener), and the user's place as a dot.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * Draws each marker icon and the user's dot on a plain background, placed linearly by degrees from
 * the centre; no map tiles load.
 */
public class MapView extends FrameLayout {
    private final BaiduMap map = new BaiduMap(this);
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        setBackgroundColor(0xFFE6EEDC);
        paint.setColor(0xFF2F7DE1);
    }

    public BaiduMap getMap() {
        return map;
    }

    /**
     * Ignored here, unlike the Baidu SDK, which moves the logo.
     */
    public void setLogoPosition(LogoPosition position) {
    }

    /**
     * Ignored; this stub draws no zoom controls.
     */
    public void showZoomControls(boolean show) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
        map.clear();
    }

    void addMarker(final Marker marker) {
        ImageView iv = new ImageView(getContext());
        if (marker.icon != null)
            iv.setImageResource(marker.icon.resId);
        iv.setTag(marker);
        iv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (map.markerClickListener != null)
                    map.markerClickListener.onMarkerClick(marker);
            }
        });
        addView(iv, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    private float scale() {
        return (float) (256 * Math.pow(2, map.status.zoom) / 360);
    }

    private float x(double longitude) {
        return getWidth() / 2f + (float) (longitude - map.status.target.longitude) * scale();
    }

    private float y(double latitude) {
        return getHeight() / 2f - (float) (latitude - map.status.target.latitude) * scale();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        for (int i = 0; i < getChildCount(); i++) {
            View v = getChildAt(i);
            if (v.getTag() instanceof Marker && ((Marker) v.getTag()).position != null) {
                Marker m = (Marker) v.getTag();
                int l = (int) x(m.position.longitude) - v.getMeasuredWidth() / 2;
                int t = (int) y(m.position.latitude) - v.getMeasuredHeight();
                v.layout(l, t, l + v.getMeasuredWidth(), t + v.getMeasuredHeight());
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (map.myLocationEnabled && map.myLocation != null)
            canvas.drawCircle(x(map.myLocation.longitude), y(map.myLocation.latitude),
                    8 * getResources().getDisplayMetrics().density, paint);
    }
}
