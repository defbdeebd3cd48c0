/*
 * Shows one article: the WebView loads its page while getOne separately requests the PeopleStory
 * record with its like and favourite state and its comments, which fill the list. Every server
 * reply comes back through httpResSuccess or httpResFail keyed by its sign string. The handlers
 * update the shared peopleStory object or a Comment in the adapter, then refresh the icons or that
 * row. Actions that need a login send the user to LoginAc with a request code, and
 * onActivityResult repeats the same action when login returns RESULT_OK. A pending like is tracked
 * by a tag on the list, so the reply knows whether it belongs to the article or to a comment row.
 */
package com.evvavo.china.activity.article;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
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
import com.evvavo.china.bean.PeopleStory;
import com.evvavo.china.http.Http;
import com.evvavo.china.http.PublicHttp;
import com.evvavo.china.http.config.HttpConstant;
import com.evvavo.china.util.AdapterUtil;
import com.evvavo.china.util.PreUtil;
import com.evvavo.china.util.UserPre;
import com.evvavo.china.view.ExtraListView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedHashMap;

@SetContentView(R.layout.ac_article)
public class ArticleAc extends BaseAc implements View.OnClickListener, AdapterView.OnItemClickListener {
    @FindView
    private WebView wv;

    @FindView
    private TextView tv_title;
    @FindView
    private ExtraListView lv_list;
    @FindView
    private ImageView iv_praise;
    @FindView
    private TextView tv_praise;

    @FindView
    private ImageButton ibtn_collect;
    /**
     * Filled from the getOne reply and null until then, so praise, comments and collect do nothing
     * before the details arrive.
     */
    private PeopleStory peopleStory;
    private HallCommentAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tv_title.setText(getIntent().getStringExtra("title"));
        findViewById(R.id.ibtn_share).setVisibility(View.GONE);
        wv.getSettings().setJavaScriptEnabled(true);
        wv.getSettings().setDisplayZoomControls(false);
        // Loading each followed link in this same WebView and returning true keeps navigation
        // inside this screen instead of handing the URL to another app.
        wv.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });


        // Stars are hidden, and the adapter's clickable views report to this activity's onClick,
        // which handles the comment like buttons.
        adapter = new HallCommentAdapter(this);
        adapter.setVisible(true);
        adapter.setHasStar(false);
        adapter.setOnClickListener(this);
        lv_list.setAdapter(adapter);

        lv_list.setOnItemClickListener(this);
        getOne();
    }


    public void back(View v) {
        finishAc();
    }


    public void share(View v) {
    }

    public void praise(View v) {
        if (PreUtil.getInstance().getBoolean("is_login", false)) {
            if (peopleStory != null) {
                // -1 表示点赞的是文章本身而非某条评论
                lv_list.setTag(R.id.tv, -1);
                // is_support 0 means not yet liked, so a like is added; any other value removes
                // it. The local flag changes only when the success reply arrives. The article's
                // requests pass 3 and comment likes pass 5.
                if (peopleStory.getIs_support() == 0)
                    PublicHttp.getInstance().supportAdd(peopleStory.getPid(), 3, handler);
                else
                    PublicHttp.getInstance().supportDelete(peopleStory.getPid(), 3, handler);
            }
        } else {
            // onActivityResult maps request code 65536 back to praise after a successful login.
            startAc(new Intent(ArticleAc.this, LoginAc.class), 65536);
        }
    }

    public void comments(View v) {
        if (PreUtil.getInstance().getBoolean("is_login", false)) {
            if (peopleStory != null) {
                Intent intent = new Intent(this, EditCommentAc.class);
                intent.putExtra("title", "评论");
                intent.putExtra("noImg", true);
                intent.putExtra("target_id", peopleStory.getPid());
                intent.putExtra("type", 3);
                // Returning with RESULT_OK under 65688 makes onActivityResult call getOne, which
                // reloads the article and its comment list.
                startAc(intent, 65688);
            }
        } else {
            startAc(new Intent(ArticleAc.this, LoginAc.class), 1341522);
        }
    }

    private void getOne() {
        // The id extra defaults to 0 when absent; the same id is appended to the page URL and sent
        // as pid.
        wv.loadUrl(HttpConstant.page + getIntent().getIntExtra("id", 0));
        LinkedHashMap<String, String> param = new LinkedHashMap<>();
        param.put("pid", String.valueOf(getIntent().getIntExtra("id", 0)));
        // user_id is sent only when logged in, so the returned is_support and is_collect describe
        // this user.
        if (PreUtil.getInstance().getBoolean("is_login", false))
            param.put("user_id", UserPre.getInstance().getMid());
        Type type = new TypeToken<BaseBean<PeopleStory>>() {
        }.getType();
        // The last argument, HttpConstant.getOne, is the sign that httpResSuccess matches; the
        // reply is parsed as BaseBean<PeopleStory> and read back from the bundle under key D.
        Http.getInstance().get(true, HttpConstant.getOne, param, type, HttpConstant.getOne, handler);
    }

    public void collect(View v) {
        if (PreUtil.getInstance().getBoolean("is_login", false)) {
            // Favourite requests use the id extra, while article likes use the story's pid.
            if (peopleStory != null)
                if (peopleStory.getIs_collect() == 0)
                    PublicHttp.getInstance().collectAdd(getIntent().getIntExtra("id", 0), 3, handler);
                else
                    PublicHttp.getInstance().collectDelete(getIntent().getIntExtra("id", 0), 3, handler);
        } else {
            startAc(new Intent(ArticleAc.this, LoginAc.class), 65552);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK triggers anything; each request code re-runs the action that the login
        // redirect interrupted, and 65688 reloads after a comment was posted.
        if (resultCode == RESULT_OK) {
            if (requestCode == 65688) {
                getOne();
            } else if (requestCode == 65552) {
                collect(ibtn_collect);
            } else if (requestCode == 1341522) {
                comments(ibtn_collect);
            } else if (requestCode == 65536) {
                praise(null);
            }
        }
    }

    @Override
    protected void httpResSuccess(String sign, Bundle d) {
        if (sign.equals(HttpConstant.getOne)) {
            peopleStory = (PeopleStory) d.getSerializable("D");
            ArrayList<Comment> comments = peopleStory.getCommentList();
            if (comments != null && !comments.isEmpty()) {
                // A null entry is appended after the real comments, so the adapter receives one
                // more item than there are comments: 3 comments give 4 items. An empty or missing
                // list leaves the adapter unchanged.
                comments.add(null);
                AdapterUtil.setAdapterList(comments, adapter, true);
            }
            // The bottom bar is hidden only when the adapter has no items at all.
            if (adapter.getCount() == 0)
                findViewById(R.id.ll_bottom).setVisibility(View.GONE);
            else
                findViewById(R.id.ll_bottom).setVisibility(View.VISIBLE);

            initCollect(peopleStory);
            initPraise(peopleStory);
        } else if (sign.equals(HttpConstant.collect_add)) {
            peopleStory.setIs_collect(1);
            initCollect(peopleStory);
        } else if (sign.equals(HttpConstant.collect_delete)) {
            peopleStory.setIs_collect(0);
            initCollect(peopleStory);
        } else if (sign.equals(HttpConstant.support_delete) || sign.equals(HttpConstant.support_add)) {
            // The tag written by praise (-1) or onClick (row position) tells which like this reply
            // belongs to. Because there is only one tag, a newer tap replaces the older value.
            int position = (int) lv_list.getTag(R.id.tv);
            if (position > -1) {
                Comment comment = adapter.getItem(position);
                // The count follows the current flag: a row with is_support 0 and support 7
                // becomes 1 and 8; an unlike reverses this.
                if (comment.getIs_support() == 0) {
                    comment.setSupport(comment.getSupport() + 1);
                    comment.setIs_support(1);
                } else {
                    comment.setIs_support(0);
                    comment.setSupport(comment.getSupport() - 1);
                }
                // Only this row is redrawn, not the whole list.
                adapter.updateView(lv_list.getChildAt(position), position);
            } else {
                // The article's flag is flipped rather than set, which relies on the reply
                // matching the request that praise chose.
                peopleStory.setIs_support(peopleStory.getIs_support() == 0 ? 1 : 0);
                initPraise(peopleStory);
            }
        }
    }

    private void initCollect(PeopleStory story) {
        // is_collect 1 shows the filled icon; any other value shows the outline one.
        if (story.getIs_collect() == 1)
            ibtn_collect.setImageResource(R.mipmap.collect_white_white);
        else
            ibtn_collect.setImageResource(R.mipmap.collect_white);

    }

    private void initPraise(PeopleStory story) {
        // 0 shows the green not-liked label; any other value shows the orange liked state.
        if (story.getIs_support() == 0) {
            iv_praise.setImageResource(R.mipmap.praise_green);
            tv_praise.setText("点赞");
        } else {
            iv_praise.setImageResource(R.mipmap.praise_orange);
            tv_praise.setText("已点赞");
        }
    }

    @Override
    protected void httpResFail(String sign, Bundle d) {
        // Redraws the rows, which re-enables the like control that onClick disabled.
        if (sign.equals(HttpConstant.support_delete) || sign.equals(HttpConstant.support_add))
            adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        // ll_bottom opens the full comment list for this article; every other view routed here is
        // treated as a comment like button.
        if (v.getId() == R.id.ll_bottom) {
            Intent intent = new Intent(ArticleAc.this, MoreCommentAc.class);
            intent.putExtra("noImg", true);
            intent.putExtra("action_id", getIntent().getIntExtra("id", 0));
            intent.putExtra("type_id", 3);
            startAc(intent);
        } else {
            if (PreUtil.getInstance().getBoolean("is_login", false)) {
                // Disabling the button blocks repeat taps until the success or failure handler
                // redraws the row.
                v.setEnabled(false);
                // The view's tag holds its row's adapter position. It is saved on the list so
                // httpResSuccess can find the same Comment.
                int position = (int) v.getTag();
                lv_list.setTag(R.id.tv, position);
                if (adapter.getItem(position).getIs_support() == 0)
                    PublicHttp.getInstance().supportAdd(adapter.getItem(position).getCid(), 5, handler);
                else
                    PublicHttp.getInstance().supportDelete(adapter.getItem(position).getCid(), 5, handler);
            } else {
                // LoginAc is started without a request code, so the like is not retried after
                // login.
                startAc(LoginAc.class);
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Opens the tapped comment's detail by its cid.
        Intent intent = new Intent(ArticleAc.this, CommendDetailAc.class);
        intent.putExtra("id", adapter.getItem(position).getCid());
        intent.putExtra("noImg", true);
        intent.putExtra("noRb", true);
        startAc(intent);
    }
}
