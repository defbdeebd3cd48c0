/*
 * Collects a rating for a course and posts it as a comment. The screen has a star bar, five tag
 * checkboxes whose labels come from a string array chosen by the current progress, free text and
 * an anonymous flag. Tapping confirm checks that a low rating has some content, then posts
 * comment_add. The screen closes on success, showing the server's message, and also on failure.
 */
package com.evvavo.china.activity.commend;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import cn.zy.imageloader.core.ImageLoader;
import cn.zy.inject.inter.FindView;
import cn.zy.inject.inter.SetContentView;

import com.bm.yogainchina.R;
import com.evvavo.china.activity.base.BaseViewAc;
import com.evvavo.china.http.Http;
import com.evvavo.china.http.config.HttpConstant;
import com.evvavo.china.util.ImageOptions;
import com.evvavo.china.util.Tools;
import com.evvavo.china.util.UserPre;
import com.evvavo.china.view.RoundImageView;

import java.util.LinkedHashMap;

@SetContentView(R.layout.ac_course_comment)
public class EditCourseCommentAc extends BaseViewAc implements
		RatingBar.OnRatingBarChangeListener {
	@FindView
	private TextView tv_name;

	@FindView
	private EditText et_content;
	@FindView
	private RoundImageView iv_head;
	@FindView
	private RatingBar rb_star;
	@FindView
	private CheckBox cb_anonymous;
	@FindView
	private LinearLayout ll_1, ll_2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Keeps the soft keyboard closed when the screen opens.
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		super.onCreate(savedInstanceState);
		setRightText(R.string.btn_confirm);
		setTitle("课程评价");
		// The listener is registered before setRating, so a change to 5 stars fills the tag
		// labels.
		rb_star.setOnRatingBarChangeListener(this);
		ImageLoader.getInstance().displayImage(HttpConstant.IMG_URL + getIntent().getStringExtra("head_img"),
				iv_head, ImageOptions.getHeadOptions());
		tv_name.setText(getIntent().getStringExtra("teacher_name"));
		rb_star.setRating(5.0f); 
	}

	@Override
	public void right(View view) {
		String content = getContent();
		// A progress of 3 or less needs a tag or text; higher ratings may be sent with no content.
		if (rb_star.getProgress() <= 3 && Tools.isNull(content)) {
			showToast("请选择标签或者输入您的评价");
		} else {
			LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
			params.put("user_id", UserPre.getInstance().getMid());
			params.put("target_id",
					String.valueOf(getIntent().getIntExtra("target_id", 0)));
			params.put("type",
					String.valueOf(getIntent().getIntExtra("type", 0)));
			// commercial_id is sent only when the caller passes it.
			if (getIntent().hasExtra("commercial_id")) {
				params.put("commercial_id",
						getIntent().getStringExtra("commercial_id"));
			}
			// Empty content is left out of the request rather than sent as an empty value.
			if (!Tools.isNull(content)) {
				params.put("content", getContent());
			}

			params.put("star", String.valueOf(rb_star.getProgress()));
			params.put("is_hidden", cb_anonymous.isChecked() ? "1" : "0");
			Http.getInstance().post(true, HttpConstant.comment_add, params,
					Http.defaultType, handler);
		}
	}

	private String getContent() {
		StringBuffer sb = new StringBuffer();
		// Checkboxes cb_1 to cb_5 are found by resource name at run time, so each id must exist in
		// the layout.
		for (int i = 1; i < 6; i++) {
			CheckBox cb = (CheckBox) findViewById(Tools.getIdForName(this,
					"cb_" + i, "id"));
			if (cb.isChecked()) {
				sb.append(cb.getText()).append(",");
			}
		}
		// Trimming is used only for the check; the text is appended untrimmed.
		if (et_content.getText().toString().trim().length() > 0) {
			sb.append(et_content.getText()).append(",");
		}
		// Drops the trailing comma: tags A and B plus text "good" give "A,B,good", and nothing
		// selected gives "".
		return sb.length() > 0 ? sb.substring(0, sb.length() - 1) : sb
				.toString();
	}

	@Override
	protected void httpResSuccess(String sign, Bundle bundle) {
		showToast(bundle.getString("M"));
		finishAc();
	}

	@Override
	protected void httpResFail(String sign, Bundle bundle) {
		finishAc();
	}

	@Override
	public void onRatingChanged(RatingBar ratingBar, float rating,
			boolean fromUser) {
		// Needs an array rb_<progress> for every reachable progress with at least five items.
		// Otherwise tags[i - 1] throws.
		String[] tags = getResources().getStringArray(
				Tools.getIdForName(this, "rb_" + ratingBar.getProgress(),
						"array"));
		// Each rating change unchecks every tag and relabels it, so earlier picks are cleared.
		for (int i = 1; i < 6; i++) {
			CheckBox cb = (CheckBox) findViewById(Tools.getIdForName(this,
					"cb_" + i, "id"));
			cb.setChecked(false);
			cb.setText(tags[i - 1]);
		}
	}
}
