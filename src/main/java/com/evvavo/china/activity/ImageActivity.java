/*
 * Full-screen image browser that pages through the URL list from the "urls" extra, starting at the
 * "position" extra, and shows a 1-based "current/total" page label.
 */
package com.evvavo.china.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.bm.yogainchina.R;
import com.evvavo.china.adapter.BigImageAdapter;

import java.util.ArrayList;

public class ImageActivity extends FragmentActivity {

	private TextView tv_page;
	private ViewPager vp_guide;
	private TextView tv_title;

	private ArrayList<String> urls;

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.ac_see_image);
		initView();
		int position = this.getIntent().getIntExtra("position", 0);
		urls = getIntent().getStringArrayListExtra("urls");
		BigImageAdapter adapter = new BigImageAdapter(getSupportFragmentManager(), urls);
		// Set directly because setCurrentItem(0) causes no page change; for example, position 2 of
		// 5 URLs shows "3/5".
		tv_page.setText(position + 1 + "/" + urls.size());
		vp_guide.setAdapter(adapter);
		vp_guide.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int i) {
				tv_page.setText((i + 1) + "/" + vp_guide.getAdapter().getCount());
			}

			@Override
			public void onPageScrolled(int i, float f, int j) {
			}

			@Override
			public void onPageScrollStateChanged(int i) {
			}
		});
		// Called after the listener is attached, so moving to a non-zero start page also refreshes
		// the label.
		vp_guide.setCurrentItem(position);

	}

	private void initView() {
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_page = (TextView) findViewById(R.id.tv_page);
		vp_guide = (ViewPager) findViewById(R.id.vp_guide);
	}
	public void back(View v) {
		finish();
	}

}
