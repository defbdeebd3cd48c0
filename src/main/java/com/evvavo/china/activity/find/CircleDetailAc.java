/*
 * Shows one yoga-circle post, chosen by the Intent's "id" extra, together with the people who
 * liked it and a paged list of replies, and lets the user toggle a like or write a reply. onCreate
 * requests the post. httpResSuccess dispatches on the sign: a post reply stores detail and fills
 * the screen, and on a full load it calls onRefresh, which requests the first comment page.
 * Comment pages go through AdapterUtil, and like replies quietly re-request the post with
 * supportToggled set. getComments does nothing until detail is loaded, so comment requests can
 * only follow a post reply.
 */
package com.evvavo.china.activity.find;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zy.imageloader.core.ImageLoader;
import cn.zy.inject.inter.FindView;
import cn.zy.inject.inter.SetContentView;

import com.bm.yogainchina.R;
import com.google.gson.reflect.TypeToken;
import com.jingchen.pulltorefresh.PullToRefreshLayout;
import com.evvavo.china.activity.base.BaseViewAc;
import com.evvavo.china.activity.venues.EditCommentAc;
import com.evvavo.china.adapter.CircleCommendAdapter;
import com.evvavo.china.bean.BaseBean;
import com.evvavo.china.bean.Comment;
import com.evvavo.china.bean.Recreation;
import com.evvavo.china.bean.UserBean;
import com.evvavo.china.http.Http;
import com.evvavo.china.http.PublicHttp;
import com.evvavo.china.http.config.HttpConstant;
import com.evvavo.china.util.AdapterUtil;
import com.evvavo.china.util.AppContact;
import com.evvavo.china.util.ImageOptions;
import com.evvavo.china.util.PreUtil;
import com.evvavo.china.util.Tools;
import com.evvavo.china.util.UserPre;
import com.evvavo.china.view.ExtraListView;
import com.evvavo.china.view.Image;
import com.evvavo.china.view.NineGridlayout;
import com.evvavo.china.view.RoundImageView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedHashMap;

@SetContentView(R.layout.ac_circle_detail)
public class CircleDetailAc extends BaseViewAc implements View.OnClickListener,PullToRefreshLayout.OnPullListener {

    @FindView
    private RoundImageView iv_head;//用户头像
    @FindView
    private TextView tv_name;//用户名字
    @FindView
    private TextView tv_time;//用户评论时间
    @FindView
    private TextView tv_content;//用户评论内容
    @FindView
    private NineGridlayout ngv_img;//用户评论九宫格
    @FindView
    private TextView tv_parise;//点赞
    @FindView
    private TextView tv_commend;//评论

    @FindView
    private ExtraListView lv_commend;

    @FindView
    private PullToRefreshLayout pl_main;

    @FindView
    private LinearLayout ll_praise;
    @FindView
    private TextView tv_parise_name;

    /**
     * Stays null until the first post reply; the click handler and getComments check it.
     */
    private Recreation detail;

    private CircleCommendAdapter adapter;

    /**
     * Set by a like reply and reset by the post reply that follows, so that reply redraws only the
     * like section.
     */
    private boolean supportToggled;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.yoga_circle);
        adapter = new CircleCommendAdapter(this);
        lv_commend.setAdapter(adapter);
        // The first load passes true as Http.get's first flag; the refresh after a like passes
        // false.
        getRecreationDetail(true);
        tv_parise.setOnClickListener(this);
        tv_commend.setOnClickListener(this);
        pl_main.setOnPullListener(this);
    }

    /**
     * 获取瑜伽圈详情
     */
    private void getRecreationDetail(boolean isShow){
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        // The post id comes from the "id" extra, defaulting to 0. user_id is added only when the
        // stored is_login flag is true.
        params.put("rid", String.valueOf(getIntent().getIntExtra("id", 0)));
        if (PreUtil.getInstance().getBoolean("is_login", false))
            params.put("user_id", UserPre.getInstance().getMid());
        Type type = new TypeToken<BaseBean<Recreation>>() {}.getType();
        // The endpoint constant doubles as the sign, which httpResSuccess matches.
        Http.getInstance().get(isShow, HttpConstant.getRecreationDetail, params, type, HttpConstant.getRecreationDetail, handler);
    }

    @Override
    public void back(View view) {
        finishAc();
    }

    @Override
    protected void httpResSuccess(String sign, Bundle bundle) {
        pl_main.refreshFinish(PullToRefreshLayout.SUCCEED);
        pl_main.loadmoreFinish(PullToRefreshLayout.SUCCEED);
        // After a like toggle (supportToggled true), only the like icon, count and names are
        // refreshed. The header, images and comment reload are skipped.
        if (sign.equals(HttpConstant.getRecreationDetail)){
            Recreation recreation = (Recreation) bundle.getSerializable("D");
            if (recreation != null){
                detail = recreation;
                // onRefresh loads the first comment page here because getComments needs detail,
                // which is set only just above.
                if (!supportToggled){
                    onRefresh(pl_main);
                    ImageLoader.getInstance().displayImage(HttpConstant.IMG_URL + recreation.getHead_img_url(), iv_head, ImageOptions.getHeadOptions());
                    // Several pictures are comma separated. With SCREEN_W 1080, a single picture
                    // is sized 540x540 and each picture of a set 270x270.
                    if (Tools.isNull(recreation.getPicture_img())){
                        ngv_img.setVisibility(View.GONE);
                    }else {
                        String[] imgPath = recreation.getPicture_img().split(",");
                        ArrayList<Image> list = new ArrayList<>();
                        ngv_img.setVisibility(View.VISIBLE);
                        if(imgPath.length == 1){
                            Image image = new Image(HttpConstant.IMG_URL + imgPath[0], AppContact.SCREEN_W / 2, AppContact.SCREEN_W / 2);
                            list.add(image);
                        }else if(imgPath.length > 1) {
                            for (int i=0;i<imgPath.length;i++){
                                Image image = new Image(HttpConstant.IMG_URL + imgPath[i], AppContact.SCREEN_W / 4, AppContact.SCREEN_W / 4);
                                list.add(image);
                            }
                        }
                        // If splitting leaves no path, the grid is emptied rather than given an
                        // empty list.
                        if(list.size() > 0)
                            ngv_img.setImagesData(list);
                        else
                            ngv_img.removeAllViews();
                    }
                    tv_commend.setText(String.valueOf(recreation.getComment()));
                    tv_content.setText(recreation.getText());
                    tv_time.setText(recreation.getCreate_time());
                    tv_name.setText(recreation.getNick_name());

                }
                // The like icon and count are redrawn on every post reply, including those after a
                // toggle.
                initSupport(recreation);

                // Each name is followed by "、" and the last one is cut off. Likers A and B give
                // "A、B" followed by "等人已赞". With no likers the row is hidden.
                if (recreation.getUserList() != null && !recreation.getUserList().isEmpty()){
                    StringBuffer sb = new StringBuffer();
                    for (UserBean userBean:recreation.getUserList()) {
                        sb.append(userBean.getNick_name());
                        sb.append("、");
                    }
                    ll_praise.setVisibility(View.VISIBLE);
                    tv_parise_name.setText(sb.substring(0, sb.length()-1)+"等人已赞");
                }else {
                    ll_praise.setVisibility(View.GONE);
                }
            }
            // Reset even when the reply carried no post, so a later full reload is not treated as
            // a toggle.
            supportToggled = false;
        }else if (sign.equals(HttpConstant.getComments)){
            // When isClear was set by onRefresh, the page replaces the existing replies.
            AdapterUtil.setAdapterList((ArrayList<Comment>) bundle.getSerializable("D"), adapter, isClear);
            isClear = false;
        }else if (sign.equals(HttpConstant.support_add) || sign.equals(HttpConstant.support_delete)){
            // The button is re-enabled, and the post is re-fetched so the like state and names
            // come from the server.
            tv_parise.setEnabled(true);
            supportToggled = true;
            getRecreationDetail(false);
        }
    }

    /**
     *  初始化点赞模块
     */
    private void initSupport(Recreation recreation){
        Drawable icon;
        //判断是否点赞
        if (recreation.getIs_support() == 0){
            icon = getResources().getDrawable(R.mipmap.praise_grey);
        }else {
            icon = getResources().getDrawable(R.mipmap.praise_green);
        }
        // setCompoundDrawables draws using the drawable's bounds, so they must be set first or the
        // icon does not show.
        icon.setBounds(0, 0, icon.getMinimumWidth(),
                icon.getMinimumHeight());
        tv_parise.setCompoundDrawables(icon, null, null, null);
        tv_parise.setText(String.valueOf(recreation.getSupport()));
    }

    @Override
    protected void httpResFail(String sign, Bundle bundle) {
        pl_main.refreshFinish(PullToRefreshLayout.FAIL);
        pl_main.loadmoreFinish(PullToRefreshLayout.FAIL);
        // Only comment pages after the first are rolled back; a failed toggle just re-enables the
        // button.
        if (sign.equals(HttpConstant.getComments) && page_num > 1)
            page_num--;
        else if (sign.equals(HttpConstant.support_add) || sign.equals(HttpConstant.support_delete))
            tv_parise.setEnabled(true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_parise://点赞
                if (detail == null)
                    break;
                // Kept disabled until the toggle's reply, so a second tap cannot send another
                // request. Type 8 matches the type_id used for comments here.
                v.setEnabled(false);
                // The current is_support chooses between adding and removing the like for this
                // post.
                if(detail.getIs_support() == 0)
                    PublicHttp.getInstance().supportAdd(detail.getRid() ,8,handler);
                else
                    PublicHttp.getInstance().supportDelete(detail.getRid() ,8,handler);
                break;
            // Opens the reply editor for this post, with type 8 and noImg. A RESULT_OK return
            // reloads the replies.
            case R.id.tv_commend://评论
                if(detail != null){
                    Intent intent = new Intent(this, EditCommentAc.class);
                    intent.putExtra("title", "课程评价");
                    intent.putExtra("type", 8);
                    intent.putExtra("noImg", true);
                    intent.putExtra("target_id", detail.getRid());
                    startAc(intent,65536);
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any request code that returns RESULT_OK reloads replies from page 1.
        if(resultCode == RESULT_OK){
            onRefresh(pl_main);
        }
    }

    private void getComments(){
        // This is a no-op until detail is set, so a pull before the post loads sends nothing.
        if(detail!=null){
            LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
            params.put("action_id", String.valueOf(detail.getRid()));
            params.put("type_id", "8");
            params.put("current_user", UserPre.getInstance().getMid());
            params.put("page_num", String.valueOf(page_num));
            params.put("page_size", page_size);
            Type type = new TypeToken< BaseBean<ArrayList<Comment>>>() {}.getType();
            Http.getInstance().get(true, HttpConstant.getComments, params, type, HttpConstant.getComments, handler);
        }
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        // Resetting to page 1 with isClear makes the reply replace the current list.
        page_num = 1;
        isClear = true;
        getComments();
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        // A failed page is rolled back in httpResFail.
        page_num++;
        getComments();
    }
}
