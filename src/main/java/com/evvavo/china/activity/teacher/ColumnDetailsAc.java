/*
 * Shows one teacher column article, chosen by the "id" extra, as a web page plus a native header
 * with author, read count, praise and collect state and a short comment list. A logged-in user can
 * collect, praise, comment on, reward and share it. getArticleDetail loads the page into the
 * WebView and requests the article data, and httpResSuccess stores that data in base, which every
 * action needs before it does anything. Each action that needs login first opens LoginAc with its
 * own request code, and onActivityResult then calls the same action again with a null view.
 * Collect and praise change base in place and redraw from it, while commenting and paying a reward
 * refetch the article with isComment set so only the comment list is rebuilt.
 */
package com.evvavo.china.activity.teacher;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zy.imageloader.core.ImageLoader;
import cn.zy.inject.inter.FindView;
import cn.zy.inject.inter.SetContentView;

import com.bm.yogainchina.R;
import com.google.gson.reflect.TypeToken;
import com.evvavo.china.activity.base.BaseAc;
import com.evvavo.china.activity.commend.CommendDetailAc;
import com.evvavo.china.activity.commend.MoreCommentAc;
import com.evvavo.china.activity.integral.PayActivity;
import com.evvavo.china.activity.login.LoginAc;
import com.evvavo.china.activity.mine.setting.VeriCodeAc;
import com.evvavo.china.activity.venues.EditCommentAc;
import com.evvavo.china.adapter.EvaDetailAdapter;
import com.evvavo.china.bean.BaseBean;
import com.evvavo.china.bean.Order;
import com.evvavo.china.bean.TeacherColumn;
import com.evvavo.china.http.Http;
import com.evvavo.china.http.PublicHttp;
import com.evvavo.china.http.config.HttpConstant;
import com.evvavo.china.pop.DgReward;
import com.evvavo.china.pop.ShareAc;
import com.evvavo.china.pop.TwoBtnDialog;
import com.evvavo.china.util.AppContact;
import com.evvavo.china.util.ImageOptions;
import com.evvavo.china.util.PreUtil;
import com.evvavo.china.util.TimeUtil;
import com.evvavo.china.util.Tools;
import com.evvavo.china.util.UserPre;
import com.evvavo.china.util.ZYActivityTrans;
import com.evvavo.china.view.ExtraListView;
import com.evvavo.china.view.RoundImageView;

import java.lang.reflect.Type;
import java.util.LinkedHashMap;

@SetContentView(R.layout.ac_column_details)
public class ColumnDetailsAc extends BaseAc implements AdapterView.OnItemClickListener, View.OnClickListener {

    @FindView
    private Button btn_reward;

    @FindView
    private ExtraListView lv_commend;
    @FindView
    private TextView tv_title;

    @FindView
    private WebView wv_data;

    @FindView
    private TextView tv_commend;
    @FindView
    private TextView tv_parise;

    @FindView
    private TextView tv_time;
    @FindView
    private TextView tv_reader;
    @FindView
    private TextView tv_name;
    @FindView
    private RoundImageView iv_head;
    @FindView
    private ImageButton ibtn_collect;
    /**
     * Latest article data from the server; it is null until the first detail response, so actions
     * return early or show an error until then.
     */
    private TeacherColumn base;
    private TwoBtnDialog payBtnDialog;
    /**
     * Created on the first reward tap and reused afterwards; its click listener reads base at
     * click time, not at creation.
     */
    private DgReward inputDialog;
    private EvaDetailAdapter evaDetailAdapter;
    /**
     * True while a refetch after commenting or rewarding is pending; it makes httpResSuccess skip
     * redrawing the header and is cleared on that response.
     */
    private boolean isComment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        iv_head.setFocusable(true);
        iv_head.setFocusableInTouchMode(true);
        iv_head.requestFocus();
        initWv();
        tv_title.setText(R.string.teacher_column);
        evaDetailAdapter = new EvaDetailAdapter(this);
        evaDetailAdapter.setOnClickListener(this);
        evaDetailAdapter.setShowBottom(true);
        lv_commend.setAdapter(evaDetailAdapter);
        lv_commend.setOnItemClickListener(this);
        auto();
        getArticleDetail();
    }


    /**
     * Opens the author's page with the author's user_id, and does nothing until the details have
     * loaded.
     */
    public void userInfo(View view) {
        if (base == null) {
            return;
        }
        Intent intent = new Intent(this, TeacherDetailAc.class);
        intent.putExtra("id", base.getUser_id());
        startAc(intent);
    }

    public void collect(View v) {
        if (PreUtil.getInstance().getBoolean("is_login", false)) {
            if (base != null) {
                // The button stays disabled until initCollect runs on the collect response, so a
                // second tap cannot send another request while one is pending.
                ibtn_collect.setEnabled(false);
                TeacherColumn bean = base;
                int target_id = bean.getTid();
                // The current is_collect flag picks the request: 0 adds a collect and any other
                // value removes it, each sent with the article's tid and type 11.
                if (bean.getIs_collect() == 0) {
                    PublicHttp.getInstance().collectAdd(target_id, 11, handler);
                } else {
                    PublicHttp.getInstance().collectDelete(target_id, 11, handler);
                }
            }
        } else {
            // Every method reached from onActivityResult is called there with a null view, so none
            // of them may read its View argument.
            startAc(new Intent(this, LoginAc.class), 1193556);
        }
    }


    public void back(View v) {
        finishAc();
    }

    public void share(View v) {
        if (base != null) {
            Intent intent = new Intent(this, ShareAc.class);
            intent.putExtra("title", getStr4Res(R.string.app_name));
            intent.putExtra("content", base.getTitle());
            // The share link is HttpConstant.article_share with the article's tid appended.
            intent.putExtra("url", HttpConstant.article_share + base.getTid());
            ZYActivityTrans.start(this, intent, -123455, R.anim.push_bottom_in, R.anim.push_bottom_out);
        } else {
            showToast("获取详情失败");
        }
    }

    public void comments(View v) {
        if (PreUtil.getInstance().getBoolean("is_login", false)) {
            if (base != null) {
                Intent intent = new Intent(this, EditCommentAc.class);
                intent.putExtra("target_id", base.getTid());
                intent.putExtra("type", 11);
                intent.putExtra("noImg", true);
                // Request code 65536 brings the result back to onActivityResult, which refetches
                // the article so the new comment shows.
                startAc(intent, 65536);
            }
        } else {
            startAc(new Intent(this, LoginAc.class), 6636321);
        }
    }


    public void reward(View v) {
        if (PreUtil.getInstance().getBoolean("is_login", false)) {
            // A reward needs a pay password; without one, a dialog offers to start setting it up
            // instead.
            if (!Tools.isNull(UserPre.getInstance().getPay_password())) {
                // The reward goes to this article, so nothing happens until its details arrive.
                if (base == null) {
                    return;
                }
                if (inputDialog == null) {
                    // This listener runs for every button in the dialog and only btn_reward sends
                    // a request; clearContent runs after any click except an empty amount, which
                    // returns early.
                    inputDialog = new DgReward(this, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (v.getId() == R.id.btn_reward) {
                                if (Tools.isNull(inputDialog.getContent())) {
                                    showToast("请输入打赏金额");
                                    return;
                                }

                                LinkedHashMap<String, String> params = new LinkedHashMap<>();
                                params.put("user_id", UserPre.getInstance().getMid());
                                params.put("target_id", String.valueOf(base.getTid()));
                                params.put("amount", inputDialog.getContent());

                                Type type = new TypeToken<BaseBean<Order>>() {
                                }.getType();
                                // The reply is an Order under the sign toReward, which
                                // httpResSuccess passes on to PayActivity.
                                Http.getInstance().post(true, HttpConstant.toReward, params, type, HttpConstant.toReward, handler);
                            }
                            inputDialog.clearContent();
                        }
                    });
                }
                inputDialog.show(base.getHead_img_url());
                EditText et_content = (EditText) inputDialog.findViewById(R.id.et_content);
                // Limits the amount field to numeric input each time the dialog opens.
                et_content.setInputType(InputType.TYPE_CLASS_NUMBER);
            } else {
                // A new confirm dialog is built on each tap here; its confirm button opens
                // VeriCodeAc, and any button dismisses it.
                payBtnDialog = new TwoBtnDialog(this,
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (v.getId() == R.id.btn_confirm) {
                                    Intent intent = new Intent(ColumnDetailsAc.this,
                                            VeriCodeAc.class);
                                    intent.putExtra("title",
                                            R.string.set_pay_password);
                                    intent.putExtra("next_title",
                                            R.string.set_pay_password);
                                    startAc(intent);
                                }

                                payBtnDialog.dismiss();
                            }

                        });
                payBtnDialog.show("请设置支付密码后进行支付", "设置支付密码", "取消");
            }
        } else {
            startAc(new Intent(this, LoginAc.class), 1414995);
        }
    }

    public void praise(View v) {
        if (PreUtil.getInstance().getBoolean("is_login", false)) {
            if (base != null) {
                tv_parise.setEnabled(false);
                TeacherColumn bean = base;
                int target_id = bean.getTid();
                // Same pattern as collect: is_support 0 adds a praise and any other value removes
                // it, and the text view stays disabled until initSupport runs.
                if (bean.getIs_support() == 0) {
                    PublicHttp.getInstance().supportAdd(target_id, 11, handler);
                } else {
                    PublicHttp.getInstance().supportDelete(target_id, 11, handler);
                }
            }
        } else {
            startAc(new Intent(this, LoginAc.class), 1413975);
        }
    }

    private void initWv() {
        wv_data.getSettings().setJavaScriptEnabled(true);
        wv_data.getSettings().setBuiltInZoomControls(false);
        wv_data.getSettings().setDisplayZoomControls(false);
        wv_data.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the url here and returning true keeps followed links inside this WebView
                // rather than handing them to another app.
                view.loadUrl(url);
                return true;
            }
        });
    }


    private void getArticleDetail() {
        // A missing "id" extra falls back to 0 for both the page url and the tid.
        int tid = getIntent().getIntExtra("id", 0);
        // This method is also the refetch run after commenting and rewarding, so the web page
        // reloads each time too.
        wv_data.loadUrl(HttpConstant.article_page + tid);

        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        map.put("tid", String.valueOf(tid));
        map.put("user_id", UserPre.getInstance().getMid());
        Type type = new TypeToken<BaseBean<TeacherColumn>>() {
        }.getType();
        Http.getInstance().post(HttpConstant.getArticleDetail, map, type, HttpConstant.getArticleDetail, handler);
    }

    private void auto() {
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) iv_head.getLayoutParams();
        // Makes the head image a square one tenth of the screen width; for example, a 1080 px wide
        // screen gives 108 by 108.
        layoutParams.height = AppContact.SCREEN_W / 10;
        layoutParams.width = layoutParams.height;
        iv_head.setLayoutParams(layoutParams);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result other than RESULT_OK, such as backing out of login or payment, leaves the
        // screen unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 65536:
                    isComment = true;
                    getArticleDetail();
                    break;
                case 65552:
                    // The pay screen is only started from a reward response, so inputDialog
                    // already exists when this result arrives.
                    if (inputDialog.isShowing()) {
                        inputDialog.dismiss();
                    }
                    isComment = true;
                    getArticleDetail();
                    break;

                // Login succeeded, so the action that required it runs again.
                case 1414995:
                    reward(null);
                    break;

                case 1193556:
                    collect(null);
                    break;

                case 1413975:
                    praise(null);
                    break;

                case 6636321:
                    comments(null);
                    break;

            }
        }
    }

    @Override
    protected void httpResSuccess(String sign, Bundle bundle) {
        if (sign.equals(HttpConstant.getArticleDetail)) {
            TeacherColumn base = (TeacherColumn) bundle.getSerializable("D");

            this.base = base;
            // isComment only suppresses the header redraw; base is still replaced and the comment
            // list below is always refreshed.
            if (!isComment) {
                initContent(base);
            }
            isComment = false;
            // A null or empty list skips this step; a non-empty one goes through Tools.removeList
            // with 3 and then gets a trailing null entry, so the adapter receives one more item
            // than the trimmed comments.
            if (base.getCommentList() != null && !base.getCommentList().isEmpty()) {
                Tools.removeList(base.getCommentList(), 3);
                base.getCommentList().add(null);
            }
            evaDetailAdapter.setList(base.getCommentList());
            if (evaDetailAdapter.getCount() == 0) {
                findViewById(R.id.tv_hint).setVisibility(View.GONE);
            }
        } else if (sign.equals(HttpConstant.support_add)) {
            if (base != null) {
                TeacherColumn bean = base;
                bean.setIs_support(1);
                // The count is adjusted locally instead of refetching; for example, support 4
                // becomes 5 on add and goes back to 4 on delete.
                bean.setSupport(bean.getSupport() + 1);
                initSupport(bean);
            }
        } else if (sign.equals(HttpConstant.collect_add)) {
            if (base != null) {
                TeacherColumn bean = base;
                bean.setIs_collect(1);
                initCollect(bean);
            }
        } else if (sign.equals(HttpConstant.toReward)) {
            Intent intent = new Intent(this, PayActivity.class);
            // The Order from the reward request goes to PayActivity, and code 65552 brings its
            // result back to dismiss the dialog and refetch.
            intent.putExtra("order", bundle.getSerializable("D"));
            intent.putExtra("subject", "打赏");
            startAc(intent, 65552);
        } else if (sign.equals(HttpConstant.collect_delete)) {
            if (base != null) {
                TeacherColumn bean = base;
                bean.setIs_collect(0);
                initCollect(bean);
            }
        } else if (sign.equals(HttpConstant.support_delete)) {
            if (base != null) {
                TeacherColumn bean = base;
                bean.setIs_support(0);
                bean.setSupport(bean.getSupport() - 1);
                initSupport(bean);
            }
        }
    }

    private void initContent(TeacherColumn bean) {
        ImageLoader.getInstance().displayImage(HttpConstant.IMG_URL + bean.getHead_img(), iv_head, ImageOptions.getHeadOptions());
        initCollect(bean);
        initSupport(bean);
        tv_name.setText(bean.getName());
        int scan = 1;
        // Counts above 1000 are shown in whole thousands by integer division; for example, 2500
        // gives "2k".
        if (bean.getScan() > 1000) {
            scan = bean.getScan() / 1000;
        }
        tv_reader.setText(scan + "k");
        // create_time is parsed as yyyy-MM-dd, and its millisecond value is passed as a string to
        // Tools.before.
        tv_time.setText(Tools.before("" + TimeUtil.parse(bean.getCreate_time(), "yyyy-MM-dd").getTime()));
        tv_commend.setText(String.valueOf(bean.getComment()));
    }

    private void initCollect(TeacherColumn bean) {
        if (bean.getIs_collect() == 0) {
            ibtn_collect.setImageResource(R.mipmap.collect_white);
        } else {
            ibtn_collect.setImageResource(R.mipmap.collect_white_white);
        }
        // Re-enables the button that collect disabled, whichever state was just set.
        ibtn_collect.setEnabled(true);
    }

    private void initSupport(TeacherColumn bean) {
        Drawable parise;
        if (bean.getIs_support() == 0) {
            parise = getResources().getDrawable(R.mipmap.praise_grey);
        } else {
            parise = getResources().getDrawable(R.mipmap.praise_green);
        }
        // setCompoundDrawables draws only within explicit bounds, so the icon gets its minimum
        // width and height here.
        parise.setBounds(0, 0, parise.getMinimumWidth(), parise.getMinimumHeight());
        tv_parise.setCompoundDrawables(parise, null, null, null);
        tv_parise.setText(String.valueOf(bean.getSupport()));
        tv_parise.setEnabled(true);
    }

    @Override
    protected void httpResFail(String sign, Bundle b) {
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        switch (adapterView.getId()) {
            case R.id.lv_commend:
                Intent intent = new Intent(this, CommendDetailAc.class);
                intent.putExtra("noImg", true);
                // The item's cid picks the comment that CommendDetailAc shows.
                intent.putExtra("id", evaDetailAdapter.getItem(i).getCid());
                intent.putExtra("noRb", true);
                startAc(intent);
                break;
        }
    }

    @Override
    public void onClick(View view) {
        // Every click passed up from the adapter opens the full comment list for this article; it
        // uses the "id" extra rather than base, so it works before the details load.
        int tid = getIntent().getIntExtra("id", 0);
        Intent intent = new Intent(this, MoreCommentAc.class);
        intent.putExtra("noImg", true);
        intent.putExtra("action_id", tid);
        intent.putExtra("type_id", 11);
        startAc(intent);
    }

}
