/*
 * Shows one video's detail and its sections, and lets the user play a bought section or buy an
 * unbought one for a chosen number of days. onCreate wires the two adapters and requests the
 * detail. Every reply arrives in httpResSuccess, matched by its sign, which is the same constant
 * as the request URL. onClick fills the purchase panel and stores the section in note, which buy
 * and the purchase reply then read, so a section must be opened before buy runs. A successful
 * purchase deducts the price locally and reloads the detail.
 */
package com.evvavo.china.activity.video;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.zy.imageloader.core.ImageLoader;
import cn.zy.inject.inter.FindView;
import cn.zy.inject.inter.SetContentView;

import com.bm.yogainchina.R;
import com.google.gson.reflect.TypeToken;
import com.evvavo.china.activity.base.BaseViewAc;
import com.evvavo.china.activity.login.LoginAc;
import com.evvavo.china.adapter.TeacherVideoAdapter;
import com.evvavo.china.adapter.VideoDayAdapter;
import com.evvavo.china.bean.BaseBean;
import com.evvavo.china.bean.Video;
import com.evvavo.china.bean.VideoBase;
import com.evvavo.china.bean.VideoNote;
import com.evvavo.china.bean.VideoPrice;
import com.evvavo.china.http.Http;
import com.evvavo.china.http.PublicHttp;
import com.evvavo.china.http.config.HttpConstant;
import com.evvavo.china.util.ImageOptions;
import com.evvavo.china.util.PreUtil;
import com.evvavo.china.util.UserPre;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * 老师视频详情："video_id" 为视频 id；列出各节视频，已购买的播放，未购买的选择天数后用 Y币/积分购买
 */
@SetContentView(R.layout.ac_teacher_video_detail)
public class TeacherVideoDetailAc extends BaseViewAc implements View.OnClickListener, AdapterView.OnItemClickListener {
    @FindView
    private ImageView iv_img;
    @FindView
    private TextView tv_name, tv_intro, tv_buy_price;
    @FindView
    private ListView lv_video;
    @FindView
    private View ll_buy;
    @FindView
    private GridView gv_day;
    private TeacherVideoAdapter adapter;
    private VideoDayAdapter dayAdapter;
    /**
     * Null until a detail reply carries a video; right returns early while it is null, and the
     * collect replies update its is_collect.
     */
    private Video video;
    /**
     * The section whose purchase panel was last opened; buy sends its video id and the purchase
     * reply deducts its price.
     */
    private VideoNote note;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("视频详情");
        adapter = new TeacherVideoAdapter(this);
        // onClick casts each clicked view's tag to Integer as a row position, so the adapter must
        // tag the views it hands this listener that way.
        adapter.setOnClickListener(this);
        lv_video.setAdapter(adapter);
        dayAdapter = new VideoDayAdapter(this);
        gv_day.setAdapter(dayAdapter);
        gv_day.setOnItemClickListener(this);
        getVideoDetail();
    }

    private void getVideoDetail() {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        // A missing extra falls back to 0, sent as "0".
        params.put("video_id", String.valueOf(getIntent().getIntExtra("video_id", 0)));
        params.put("user_id", UserPre.getInstance().getMid());
        // The anonymous subclass keeps the generic type BaseBean<VideoBase>, which erasure would
        // otherwise drop, so the reply can be parsed into it.
        Type type = new TypeToken<BaseBean<VideoBase>>() {
        }.getType();
        // The sign equals the URL constant; httpResSuccess matches on it and reads the payload
        // under key "D".
        Http.getInstance().get(true, HttpConstant.getVideoDetail, params, type, HttpConstant.getVideoDetail, handler);
    }

    @Override
    protected void httpResSuccess(String sign, Bundle bundle) {
        if (sign.equals(HttpConstant.getVideoDetail)) {
            VideoBase base = (VideoBase) bundle.getSerializable("D");
            // A reply without a video changes nothing and leaves any earlier video in place.
            if (base == null || base.getVideo() == null)
                return;
            video = base.getVideo();
            ImageLoader.getInstance().displayImage(HttpConstant.IMG_URL + video.getPATH(), iv_img,
                    ImageOptions.getBannerOptions());
            tv_name.setText(video.getV_titel());
            tv_intro.setText(video.getVideo_referral());
            setRightText(video.getIs_collect() == 1 ? "已收藏" : "收藏");
            adapter.setList(base.getVideoList());
        } else if (sign.equals(HttpConstant.collect_add) || sign.equals(HttpConstant.collect_delete)) {
            // Sets the flag from which request succeeded instead of refetching: collect_add gives
            // 1, collect_delete 0.
            video.setIs_collect(sign.equals(HttpConstant.collect_add) ? 1 : 0);
            setRightText(video.getIs_collect() == 1 ? "已收藏" : "收藏");
        } else if (sign.equals(HttpConstant.video_buy)) {
            showToast("购买成功");
            // Deducts locally in the currency the panel showed; e.g. integral 500 and a section
            // costing 120 leaves 380.
            if (note.getIs_integral() == 1)
                UserPre.getInstance().setIntegral(UserPre.getInstance().getIntegral() - note.getIntegral());
            else
                UserPre.getInstance().setYcoins(UserPre.getInstance().getYcoins() - note.getApply_ycoins());
            ll_buy.setVisibility(View.GONE);
            // Reloads so the list shows the section's new is_buy.
            getVideoDetail();
        }
    }

    /** 收藏/取消收藏 */
    @Override
    public void right(View v) {
        if (video == null)
            return;
        // The login flag defaults to false, so an absent key sends the user to LoginAc.
        if (!PreUtil.getInstance().getBoolean("is_login", false))
            startAc(LoginAc.class);
        else if (video.getIs_collect() == 1)
            PublicHttp.getInstance().collectDelete(video.getVid(), 4, handler);
        else
            PublicHttp.getInstance().collectAdd(video.getVid(), 4, handler);
    }

    /** 某一节的 播放/购买 */
    @Override
    public void onClick(View v) {
        // BaseAdapter.getItem returns null for a position past the list's end.
        VideoNote item = adapter.getItem((Integer) v.getTag());
        if (item.getIs_buy() == 1) {
            startAc(new Intent(this, VideoAc.class).putExtra(VideoAc.KEY_URL, item.getVideo_url()));
        } else if (!PreUtil.getInstance().getBoolean("is_login", false)) {
            startAc(LoginAc.class);
        } else {
            note = item;
            ArrayList<VideoPrice> prices = item.getVideoNodePriceList();
            // Unchecks every option and checks the first, so the panel opens with one choice; a
            // null or empty list checks nothing and the grid shows no rows.
            if (prices != null && !prices.isEmpty()) {
                for (VideoPrice price : prices)
                    price.setChecked(false);
                prices.get(0).setChecked(true);
            }
            dayAdapter.setList(prices);
            // E.g. is_integral 1 and integral 120 gives "<title>  需支付：120积分"; any other
            // is_integral shows apply_ycoins with Y币.
            tv_buy_price.setText(item.getV_title() + "  需支付：" + (item.getIs_integral() == 1
                    ? item.getIntegral() + "积分" : item.getApply_ycoins() + "Y币"));
            ll_buy.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Single choice: every option is cleared, then the tapped one checked, and
        // notifyDataSetChanged redraws the grid.
        for (VideoPrice price : dayAdapter.getList())
            price.setChecked(false);
        dayAdapter.getItem(position).setChecked(true);
        dayAdapter.notifyDataSetChanged();
    }

    public void buy(View v) {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("user_id", UserPre.getInstance().getMid());
        params.put("video_id", String.valueOf(note.getVideo_id()));
        // With no list no days goes out; if several were checked, each put replaces the one
        // before, so the last checked wins.
        if (dayAdapter.getList() != null)
            for (VideoPrice price : dayAdapter.getList())
                if (price.isChecked())
                    params.put("days", String.valueOf(price.getDays()));
        Http.getInstance().post(true, HttpConstant.video_buy, params, Http.defaultType, HttpConstant.video_buy, handler);
    }

    public void cancelBuy(View v) {
        // Only hides the panel; note keeps the section until the next onClick.
        ll_buy.setVisibility(View.GONE);
    }
}
