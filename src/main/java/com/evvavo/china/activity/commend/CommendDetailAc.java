/*
 * Shows one comment with its likes and its paged list of replies. onCreate sends two requests, the
 * comment detail and the first page of replies, and httpResSuccess tells the responses apart by
 * their sign. The header views and the details field are filled from the detail response; praise
 * and the comment counter read and update that field locally. Pull-to-refresh and load-more work
 * through page_num and isClear. The praise and reply buttons send a logged-out user to login
 * first, and onActivityResult replays the original click when login returns OK.
 */
package com.evvavo.china.activity.commend;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.zy.imageloader.core.ImageLoader;
import cn.zy.inject.inter.FindView;
import cn.zy.inject.inter.SetContentView;

import com.bm.yogainchina.R;
import com.google.gson.reflect.TypeToken;
import com.jingchen.pulltorefresh.PullToRefreshLayout;
import com.evvavo.china.activity.base.BaseViewAc;
import com.evvavo.china.activity.login.LoginAc;
import com.evvavo.china.activity.venues.EditCommentAc;
import com.evvavo.china.adapter.EvaDetailAdapter;
import com.evvavo.china.bean.BaseBean;
import com.evvavo.china.bean.Comment;
import com.evvavo.china.bean.CommentBase;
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

@SetContentView(R.layout.ac_comm_detail)
public class CommendDetailAc extends BaseViewAc implements PullToRefreshLayout.OnPullListener,
		View.OnClickListener {
	@FindView
	private PullToRefreshLayout pl_main;
	@FindView
	private ExtraListView lv_list;
	private EvaDetailAdapter adapter;
	@FindView
	private RoundImageView iv_head;
	@FindView
	private TextView tv_name, tv_time, tv_content, tv_parise,
			tv_commend, tv_parise_people;
	@FindView
	private RatingBar rb_star;
	@FindView
	private NineGridlayout iv_img;
	ScrollView sv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Stops the embedded list from taking focus inside the pull layout's scrolling content.
		lv_list.setFocusable(false);
		pl_main.setOnPullListener(this);
		setTitle(R.string.eva_detail);

		// Assumes the pull layout's pullable child is a ScrollView; any other view type makes this
		// cast throw.
		sv = (ScrollView) pl_main.getPullableView();
		adapter = new EvaDetailAdapter(this);
		lv_list.setAdapter(adapter);
		// Only the presence of these extras matters; their values are never read.
		if (getIntent().hasExtra("noImg")) {
			iv_img.setVisibility(View.GONE);
		}
		if (getIntent().hasExtra("noRb")) {
			rb_star.setVisibility(View.GONE);
		}
		auto();
		tv_parise.setOnClickListener(this);
		tv_commend.setOnClickListener(this);
		// The two requests are not ordered, so either response may be handled first.
		getCommentDetail();
		getComments();
	}

	/**
	 * 适应不同屏幕设置相关参数
	 **/

	private void auto() {
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) iv_head
				.getLayoutParams();
		// The avatar is square and scaled from a 640-wide design, using integer math: for SCREEN_W
		// 720, 720*88/640 gives 99 px per side.
		params.height = AppContact.SCREEN_W * 88 / 640;
		params.width = params.height;
		iv_head.setLayoutParams(params);
	}

	private void getCommentDetail() {
		// A missing "id" extra yields 0, which is still sent as cid.
		int id = getIntent().getIntExtra("id", 0);
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("cid", String.valueOf(id));
		params.put("user_id", UserPre.getInstance().getMid());

		Type type = new TypeToken<BaseBean<CommentBase>>() {
		}.getType();
		Http.getInstance().post(true, HttpConstant.getCommentDetail, params,
				type, handler);
	}

	private void getComments() {
		int action_id = getIntent().getIntExtra("id", 0);
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("action_id", String.valueOf(action_id));
		// Type 5 is the same kind code passed to the support calls and to EditCommentAc, so all
		// three act on the same kind of target.
		params.put("type_id", String.valueOf(5));
		params.put("current_user", UserPre.getInstance().getMid());
		params.put("page_num", String.valueOf(page_num));
		params.put("page_size", page_size);

		Type type = new TypeToken<BaseBean<ArrayList<Comment>>>() {
		}.getType();
		Http.getInstance().post(true, HttpConstant.getComments, params, type,
				handler);
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void httpResSuccess(String sign, Bundle bundle) {
		// Both pull states are finished on every success, whatever request it answers.
		pl_main.loadmoreFinish(PullToRefreshLayout.SUCCEED);
		pl_main.refreshFinish(PullToRefreshLayout.SUCCEED);
		if (sign.equals(HttpConstant.getComments)) {
			ArrayList<Comment> comments = (ArrayList<Comment>) bundle
					.getSerializable("D");
			AdapterUtil.setAdapterList(comments, adapter, isClear);
			// Only a refresh sets isClear, so later pages are passed with false after the first
			// reload.
			isClear = false;
		} else if (sign.equals(HttpConstant.getCommentDetail)) {
			CommentBase base = (CommentBase) bundle.getSerializable("D");
			if (base != null) {
				if (base.getComment() != null) {
					initComment(base.getComment());
				}
				if (base.getSupporters() != null) {
					// Names are appended to the view's current text, with "、" before every name
					// but the first: supporters A and B give "A、B".
					tv_parise_people.setVisibility(base.getSupporters().size() == 0 ? View.GONE
							: View.VISIBLE);
					for (Comment comment : base.getSupporters()) {
						tv_parise_people.append((tv_parise_people.length() > 0 ? "、" : "") + comment.getNick_name());
					}
				}
			}
		} else if (sign.equals(HttpConstant.support_add)) {
			// The count is changed locally without a refetch, and initSupport re-enables the
			// button that onClick disabled.
			details.setIs_support(1);
			details.setSupport(details.getSupport() + 1);
			initSupport(details);
		} else if (sign.equals(HttpConstant.support_delete)) {
			details.setIs_support(0);
			details.setSupport(details.getSupport() - 1);
			initSupport(details);
		}
	}

	/**
	 * Stays null until the detail response arrives, and the praise click and comment counter both
	 * check for that.
	 */
	private Comment details;

	private void initComment(Comment comment) {
		details = comment;
		ImageLoader.getInstance().displayImage(
				HttpConstant.IMG_URL + comment.getHead_img_url(), iv_head,
				ImageOptions.getHeadOptions());
		tv_name.setText(comment.getNick_name());
		tv_content.setText(comment.getContent());
		tv_commend.setText(String.valueOf(comment.getComment()));
		tv_time.setText(comment.getCreate_time());
		rb_star.setProgress(comment.getStar());
		initSupport(comment);

		// Pictures arrive as one comma-separated string. A single path is shown at half the screen
		// width, and several at a quarter each (SCREEN_W 720 gives 360 px or 180 px). A string of
		// only commas splits into an empty array, which leads to removeAllViews.
		if (Tools.isNull(comment.getPicture_img())) {
			iv_img.setVisibility(View.GONE);
		} else {
			String[] imgPath = comment.getPicture_img().split(",");
			ArrayList<Image> list = new ArrayList<Image>();
			iv_img.setVisibility(View.VISIBLE);
			if (imgPath.length == 1) {
				Image image = new Image(HttpConstant.IMG_URL + imgPath[0],
						AppContact.SCREEN_W / 2, AppContact.SCREEN_W / 2);
				list.add(image);
			} else if (imgPath.length > 1) {
				for (int i = 0; i < imgPath.length; i++) {
					Image image = new Image(HttpConstant.IMG_URL + imgPath[i],
							AppContact.SCREEN_W / 4, AppContact.SCREEN_W / 4);
					list.add(image);
				}
			}
			if (list.size() > 0) {
				iv_img.setImagesData(list);
			} else {
				iv_img.removeAllViews();
			}
		}
	}

	/**
	 * An is_support of 0 means not yet praised and picks the grey icon; any other value picks the
	 * green one.
	 */
	private void initSupport(Comment comment) {
		Drawable icon;
		if (comment.getIs_support() == 0) {
			icon = getResources().getDrawable(R.mipmap.praise_grey);
		} else {
			icon = getResources().getDrawable(R.mipmap.praise_green);
		}
		// setCompoundDrawables uses the drawable's own bounds, so without them the icon would not
		// show.
		icon.setBounds(0, 0, icon.getMinimumWidth(),
				icon.getMinimumHeight());
		tv_parise.setCompoundDrawables(icon, null, null, null);
		tv_parise.setText(String.valueOf(comment.getSupport()));
		tv_parise.setEnabled(true);
	}

	@Override
	protected void httpResFail(String sign, Bundle bundle) {
		pl_main.loadmoreFinish(PullToRefreshLayout.FAIL);
		pl_main.refreshFinish(PullToRefreshLayout.FAIL);
		// A failed page fetch undoes the load-more increment, so the next pull asks for the same
		// page again; page 1 is never lowered.
		if (sign.equals(HttpConstant.getComments) && page_num > 1)
			page_num--;
		else if (sign.equals(HttpConstant.support_add) || sign.equals(HttpConstant.support_delete))
			tv_parise.setEnabled(true);
	}

	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
		isClear = true;
		page_num = 1;
		getComments();
	}

	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
		page_num++;
		getComments();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_parise:
			// Login state comes from a stored preference flag.
			if (PreUtil.getInstance().getBoolean("is_login", false)) {
				if (details != null) {
					praise();
					// Disabled until the add or delete response, or its failure, re-enables it,
					// which blocks a second request in the meantime.
					v.setEnabled(false);
				}
			} else {
				// Request codes 0x1111 and 0x2222 let onActivityResult replay the praise or reply
				// click after login.
				startAc(new Intent(this, LoginAc.class), 0x1111);
			}
			break;
		case R.id.tv_commend:
			if (PreUtil.getInstance().getBoolean("is_login", false)) {
				Intent intent = new Intent(this, EditCommentAc.class);
				intent.putExtra("noImg", true);
				intent.putExtra("title", "评论");
				// The reply targets the same id this screen loaded.
				intent.putExtra("target_id", getIntent().getIntExtra("id", 0));
				intent.putExtra("type", 5);
				startAc(intent, 0x10000);
			} else {
				startAc(new Intent(this, LoginAc.class), 0x2222);
			}
			break;

		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results other than RESULT_OK are ignored, so a cancelled login or reply changes nothing.
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == 0x10000) {
				if (details != null) {
					// The reply count is bumped locally first, then the replies are reloaded from
					// page 1.
					details.setComment(details.getComment() + 1);
					tv_commend.setText(String.valueOf(details.getComment()));
				}
				onRefresh(pl_main);
			} else if (requestCode == 0x1111) {
				onClick(tv_parise);
			} else if (requestCode == 0x2222) {
				onClick(tv_commend);
			}
		}
	}

	private void praise() {
		// The current is_support value decides whether this click adds or removes the praise.
		if (details.getIs_support() == 0) {
			PublicHttp.getInstance().supportAdd(details.getCid(), 5, handler);
		} else {
			PublicHttp.getInstance()
					.supportDelete(details.getCid(), 5, handler);
		}
	}
}
