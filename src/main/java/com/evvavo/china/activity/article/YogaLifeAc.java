/*
 * Shows one Life entry: the WebView loads its HTML page while getFunLifeDetail requests the Life
 * record with its like and favourite state and its comments. Replies arrive in httpResSuccess
 * keyed by sign, and the handlers update the shared life object or a Comment in the adapter, then
 * refresh the icons or the row. A like on the entry itself stores -1 as the list's plain tag, and
 * a like on a comment stores its row position, so the add and delete replies can tell them apart.
 * praise and collect send logged-out users to LoginAc, and onActivityResult repeats them after a
 * successful login.
 */
package com.evvavo.china.activity.article;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zy.inject.inter.FindView;
import cn.zy.inject.inter.SetContentView;

import com.bm.yogainchina.R;
import com.google.gson.reflect.TypeToken;
import com.evvavo.china.activity.base.BaseAc;
import com.evvavo.china.activity.commend.CommendDetailAc;
import com.evvavo.china.activity.commend.MoreCommentAc;
import com.evvavo.china.activity.login.LoginAc;
import com.evvavo.china.activity.venues.EditCommentAc;
import com.evvavo.china.adapter.HallCommentAdapter;
import com.evvavo.china.bean.BaseBean;
import com.evvavo.china.bean.Comment;
import com.evvavo.china.bean.Life;
import com.evvavo.china.http.Http;
import com.evvavo.china.http.PublicHttp;
import com.evvavo.china.http.config.HttpConstant;
import com.evvavo.china.pop.ShareAc;
import com.evvavo.china.util.AdapterUtil;
import com.evvavo.china.util.PreUtil;
import com.evvavo.china.util.UserPre;
import com.evvavo.china.util.ZYActivityTrans;
import com.evvavo.china.view.ExtraListView;

import java.lang.reflect.Type;
import java.util.LinkedHashMap;

@SetContentView(R.layout.ac_life_details)
public class YogaLifeAc extends BaseAc implements View.OnClickListener, AdapterView.OnItemClickListener {
    private HallCommentAdapter adapter;
    @FindView
    private TextView tv_title;
    @FindView
    private ImageView iv_praise;

    @FindView
    private TextView tv_praise;
    @FindView             private ImageButton ibtn_collect;
    @FindView
    private WebView wv;
    @FindView
    private ExtraListView lv_list;
    // 愉悦生活详情对象
    private Life  life;
    /**
     * Shown only when the loaded entry has at least one comment.
     */
    @FindView     private LinearLayout ll_comment;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tv_title.setText("愉悦生活");
        wv.getSettings().setJavaScriptEnabled(true);
        // Loading each followed link in this same WebView and returning true keeps navigation
        // inside this screen.
        wv.setWebViewClient(new WebViewClient() {
            @Override public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
        // Stars are off, and the adapter's like buttons call back into onClick.
        adapter = new HallCommentAdapter(this);
        adapter.setHasStar(false);
        adapter.setOnClickListener(this);
        adapter.setVisible(true);
        lv_list.setAdapter(adapter);
        lv_list.setOnItemClickListener(this);
        getFunLifeDetail();
    }


    // 获取愉悦生活详情
    private void getFunLifeDetail() {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        // The id extra defaults to 0. It is stored as rid first, so the page URL and the request
        // use the same string.
        params.put("rid", String.valueOf(getIntent().getIntExtra("id", 0)));
        wv.loadUrl(HttpConstant.funLife_page + params.get("rid"));// 加载html详情
        // user_id is sent only when logged in, so is_support and is_collected reflect this user.
        if (PreUtil.getInstance().getBoolean("is_login", false))
            params.put("user_id", UserPre.getInstance().getMid());
        Type type = new TypeToken<BaseBean<Life>>() {
        }.getType();
        // The reply is parsed as BaseBean<Life> and comes back under the sign getFunLifeDetail.
        Http.getInstance().get(true, HttpConstant.getFunLifeDetail, params, type, HttpConstant.getFunLifeDetail, handler);
    }

    @Override protected void httpResSuccess(String sign, Bundle d) {
        if (sign.equals(HttpConstant.getFunLifeDetail)) {
            life = (Life) d.getSerializable("D");
            // A null record leaves the icons and the list as they were.
            if (life != null) {
                initCollectState(life);
                initSupport(life);
                if (life.getCommentList() != null && !life.getCommentList().isEmpty()) {
                    // The inherited isClear flag is passed as it stands on the first reply that
                    // has comments, then set to false, so later replies in this screen pass false.
                    AdapterUtil.setAdapterList(life.getCommentList(), adapter, isClear);
                    isClear = false;
                    ll_comment.setVisibility(View.VISIBLE);
                } else {
                    ll_comment.setVisibility(View.GONE);
                }
            }
        } else if (sign.equals(HttpConstant.support_add)) {
            // The plain list tag selects the target: a negative value means the entry itself,
            // otherwise a row position. Add and delete set fixed values here rather than flipping
            // the flag.
            int position = (int) lv_list.getTag();
            if (position < 0) {
                life.setIs_support(1);
                initSupport(life);
            } else {
                Comment comment = adapter.getItem(position);
                comment.setIs_support(1);
                // A comment with support 4 becomes 5 with is_support 1.
                comment.setSupport(comment.getSupport() + 1);
                // Redraws only the affected row.
                adapter.updateView(lv_list.getChildAt(position), position);
            }
        } else if (sign.equals(HttpConstant.collect_add)) {
            life.setIs_collected(1);
            initCollectState(life);
        } else if (sign.equals(HttpConstant.collect_delete)) {
            life.setIs_collected(0);
            initCollectState(life);
        } else if (sign.equals(HttpConstant.support_delete)) {
            int position = (int) lv_list.getTag();
            if (position < 0) {
                life.setIs_support(0);
                initSupport(life);
            } else {
                Comment comment = adapter.getItem(position);
                comment.setIs_support(0);
                // Mirrors the add branch: support 5 drops to 4 and is_support becomes 0.
                comment.setSupport(comment.getSupport() - 1);
                adapter.updateView(lv_list.getChildAt(position), position);
            }
        }
    }

    /**
     * is_collected 0 shows the outline icon, and any other value shows the filled one.
     */
    private void initCollectState(Life life) {
        if (life.getIs_collected() == 0)
            ibtn_collect.setImageResource(R.mipmap.collect_white);
        else
            ibtn_collect.setImageResource(R.mipmap.collect_white_white);
    }

    /**
     * 0 shows the green not-liked label; any other value shows the orange liked one.
     */
    private void initSupport(Life life) {
        if (life.getIs_support() == 0) {
            iv_praise.setImageResource(R.mipmap.praise_green);
            tv_praise.setText("点赞");
        } else {
            iv_praise.setImageResource(R.mipmap.praise_orange);
            tv_praise.setText("已点赞");
        }
    }

    @Override protected void httpResFail(String sign, Bundle d) {
        // Redraws the rows, which re-enables the like control that onClick disabled.
        if (sign.equals(HttpConstant.support_delete) || sign.equals(HttpConstant.support_add))
            adapter.notifyDataSetChanged();
    }

    @Override public void onClick(View view) {
        switch (view.getId()) {
            // Opens the full comment list for this entry, passing type_id 10.
            case R.id.ll_bottom:
                Intent intent = new Intent(YogaLifeAc.this,
                        MoreCommentAc.class);
                intent.putExtra("action_id", getIntent().getIntExtra("id", 0));
                intent.putExtra("type_id", 10);
                startAc(intent);
                break;
            // A comment like tap. The button stays disabled until a reply redraws the row, and its
            // tag supplies the row position that is stored on the list.
            case R.id.tv_parise:
                view.setEnabled(false);
                int position = (int) view.getTag();
                lv_list.setTag(position);
                if (adapter.getItem(position).getIs_support() == 0)
                    PublicHttp.getInstance()
                            .supportAdd(adapter.getItem(position).getCid(), 5, handler);
                else
                    PublicHttp.getInstance()
                            .supportDelete(adapter.getItem(position).getCid(), 5, handler);
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(YogaLifeAc.this, CommendDetailAc.class);
        intent.putExtra("id", adapter.getItem(position).getCid());
        intent.putExtra("noRb", true);
        intent.putExtra("noImg", true);
        // Passes the tapped row as a shared element under the transition name from
        // R.string.trans_anim.
        ActivityOptionsCompat optionsCompat = ActivityOptionsCompat.makeSceneTransitionAnimation(this, view, getStr4Res(R.string.trans_anim));
        ActivityCompat.startActivity(this, intent, optionsCompat.toBundle());
    }

    // 关闭
    public void back(View view) {
        finishAc();
    }

    // 收藏
    public void collect(View view) {
        if (PreUtil.getInstance().getBoolean("is_login", false)) {
            // Nothing happens until the details have loaded. is_collected 0 adds a favourite and
            // any other value removes it, keyed by the entry's rid with type 10.
            if (life != null)
                if (life.getIs_collected() == 0) {
                    PublicHttp.getInstance().collectAdd(life.getRid(), 10, handler);
                } else {
                    PublicHttp.getInstance().collectDelete(life.getRid(), 10, handler);
                }
        } else {
            // onActivityResult maps 65552 back to collect after login.
            startAc(new Intent(YogaLifeAc.this, LoginAc.class), 65552);
        }

    }

    // 评论
    public void comments(View v) {
        // There is no login check or request code here, so returning from EditCommentAc does not
        // reload the list.
        if (life != null) {
            Intent intent = new Intent(this, EditCommentAc.class);
            intent.putExtra("title", "评论");
            intent.putExtra("noImg", true);
            intent.putExtra("target_id", life.getRid());
            intent.putExtra("type", 10);
            startAc(intent);
        }
    }


    public void share(View v) {
        if (life != null) {
            Intent intent = new Intent(this, ShareAc.class);
            intent.putExtra("title", getStr4Res(R.string.app_name));
            intent.putExtra("content", life.getTitle());
            // The share link is funLife_share followed by this entry's rid.
            intent.putExtra("url", HttpConstant.funLife_share + life.getRid());
            // Starts ShareAc with request code -123455 and the bottom slide animations;
            // onActivityResult has no case for that code.
            ZYActivityTrans.start(this, intent, -123455, R.anim.push_bottom_in, R.anim.push_bottom_out);
        } else {
            // Shown when the details have not loaded yet.
            showToast("获取详情失败");
        }
    }

    public void praise(View v) {
        if (PreUtil.getInstance().getBoolean("is_login", false)) {
            if (life != null) {
                // -1 on the plain list tag marks the entry itself, so the reply updates life
                // rather than a comment.
                lv_list.setTag(-1);
                if (life.getIs_support() == 0)
                    PublicHttp.getInstance().supportAdd(life.getRid(), 10, handler);
                else
                    PublicHttp.getInstance().supportDelete(life.getRid(), 10, handler);
            }
        } else {
            startAc(new Intent(YogaLifeAc.this, LoginAc.class), 65536);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            // Only the two login redirects are replayed, and only on RESULT_OK.
            switch (requestCode) {
                case 65536:
                    praise(tv_praise);
                    break;
                case 65552:
                    collect(ibtn_collect);
                    break;
            }
        }
    }
}
