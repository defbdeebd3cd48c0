/*
 * Shows stories in two steps. First it fetches the story types and builds one radio button per
 * type. Then each checked type loads page 1 of its stories. Refresh and load-more re-request the
 * stories of the currently checked type, and they do nothing while no type is checked. Stories
 * build up in peopleStories, which is cleared when isClear is set. That same list backs the
 * adapter and the tap lookup, which opens ArticleAc.
 */
package com.evvavo.china.activity.teacher;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioGroup;

import cn.zy.inject.inter.FindView;
import cn.zy.inject.inter.SetContentView;

import com.bm.yogainchina.R;
import com.google.gson.reflect.TypeToken;
import com.jingchen.pulltorefresh.PullToRefreshLayout;
import com.evvavo.china.activity.article.ArticleAc;
import com.evvavo.china.activity.base.BaseViewAc;
import com.evvavo.china.adapter.PeopleStoryAdapter;
import com.evvavo.china.bean.BaseBean;
import com.evvavo.china.bean.PeopleStory;
import com.evvavo.china.bean.StoryType;
import com.evvavo.china.http.Http;
import com.evvavo.china.http.config.HttpConstant;
import com.evvavo.china.util.RgUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * 瑜伽人的故事
 */
@SetContentView(R.layout.ac_all_teacher)
public class PeopleStoryAc extends BaseViewAc implements RadioGroup.OnCheckedChangeListener,
        PullToRefreshLayout.OnPullListener, AdapterView.OnItemClickListener {

    @FindView
    private RadioGroup rg_check;
    /**
     * Filled once from the types response, in the same order as the radio buttons. Checked ids are
     * used as indexes into it, so each button id must equal its position.
     */
    private ArrayList<StoryType> storyTypes = new ArrayList<StoryType>();
    /**
     * Keeps every loaded page of the current type. It is handed to the adapter and also read by
     * position in onItemClick.
     */
    private ArrayList<PeopleStory> peopleStories = new ArrayList<PeopleStory>();
    private PeopleStoryAdapter adapter;
    @FindView
    private PullToRefreshLayout pl_main;
    private ListView lv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitle(R.string.personal_story);

        rg_check.setOnCheckedChangeListener(this);

        lv = (ListView) pl_main.getPullableView();
        pl_main.setOnPullListener(this);
        adapter = new PeopleStoryAdapter(this);
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(this);

        getPersonStoryTypes();
    }

    // 瑜伽人类型
    private void getPersonStoryTypes() {
        LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();

        Type type = new TypeToken<BaseBean<HashMap<String, ArrayList<StoryType>>>>() {
        }.getType();

        // Both requests on this screen use post. Their signs tell the two responses apart in
        // httpResSuccess.
        Http.getInstance().post(HttpConstant.getPersonStoryTypes, map, type,
                HttpConstant.getPersonStoryTypes, handler);
    }

    // 获取瑜伽人故事列表
    private void getPersonStorys(int type_id) {
        LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
        // type_id is the tid of the checked StoryType. page_num comes from the paging state kept
        // by the base class.
        map.put("type_id", String.valueOf(type_id));
        map.put("page_num", String.valueOf(page_num));
        map.put("page_size", page_size);

        Type type = new TypeToken<BaseBean<HashMap<String, ArrayList<PeopleStory>>>>() {
        }.getType();

        Http.getInstance().post(HttpConstant.getPersonStorys, map, type,
                HttpConstant.getPersonStorys, handler);
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void httpResSuccess(String sign, Bundle bundle) {
        pl_main.refreshFinish(PullToRefreshLayout.SUCCEED);
        pl_main.loadmoreFinish(PullToRefreshLayout.SUCCEED);

        if (sign.equals(HttpConstant.getPersonStoryTypes)) {
            HashMap<String, ArrayList<StoryType>> hashMap = (HashMap<String, ArrayList<StoryType>>) bundle
                    .getSerializable("D");

            ArrayList<StoryType> list = hashMap.get("storyTypeList");
            if (list != null) {
                // Keeps storyTypes aligned with the button order built below. Only the request
                // made in onCreate fills it.
                storyTypes.addAll(list);
                ArrayList<String> typeNames = new ArrayList<String>();
                for (StoryType storyType : list) {
                    typeNames.add(storyType.getType_name());
                }

                // The buttons are built from names in storyTypes order, which is the order that
                // storyTypes.get(checkedId) depends on.
                RgUtils.initRg(this, rg_check, typeNames, 3);
            }
        } else if (sign.equals(HttpConstant.getPersonStorys)) {
            HashMap<String, ArrayList<PeopleStory>> hashMap = (HashMap<String, ArrayList<PeopleStory>>) bundle
                    .getSerializable("D");

            ArrayList<PeopleStory> list = hashMap.get("storyList");
            if (list != null) {
                // The old rows are dropped only on the first page of a new load. The flag is then
                // cleared, so later pages are added to the list.
                if (isClear) {
                    peopleStories.clear();
                    isClear = false;
                }
                peopleStories.addAll(list);
                // The adapter receives the same accumulating list, so rows and tap positions stay
                // in step.
                adapter.setList(peopleStories);
            }
        }
    }

    @Override
    protected void httpResFail(String sign, Bundle bundle) {
        pl_main.refreshFinish(PullToRefreshLayout.SUCCEED);
        pl_main.loadmoreFinish(PullToRefreshLayout.SUCCEED);
        // A failed load-more gives its page back, so the next load-more asks for it again.
        if (page_num > 1) {
            page_num--;
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // A checkedId of -1 means no button is checked and is ignored. Any real check restarts
        // paging for the new type.
        if (checkedId > -1) {
            isClear = true;
            page_num = 1;
            getPersonStorys(storyTypes.get(checkedId).getTid());
        }
    }


    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        // With no type checked yet (or none loaded) there is nothing to reload.
        if (rg_check.getCheckedRadioButtonId() == -1) {
            pl_main.refreshFinish(PullToRefreshLayout.SUCCEED);
            return;
        }
        isClear = true;
        page_num = 1;
        // Reloads page 1 of the type currently checked, using the same id-as-index lookup as
        // onCheckedChanged.
        getPersonStorys(storyTypes.get(rg_check.getCheckedRadioButtonId()).getTid());
    }


    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        // Returns before page_num is advanced, so no page is skipped while no type is checked.
        if (rg_check.getCheckedRadioButtonId() == -1) {
            pl_main.loadmoreFinish(PullToRefreshLayout.SUCCEED);
            return;
        }
        page_num++;
        getPersonStorys(storyTypes.get(rg_check.getCheckedRadioButtonId()).getTid());
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        Intent intent = new Intent(this, ArticleAc.class);
        // The extras give ArticleAc a type of 1, the story's pid, and the screen title.
        intent.putExtra("type", 1);
        intent.putExtra("id", peopleStories.get(position).getPid());
        intent.putExtra("title", getStr4Res(R.string.personal_story));
        startAc(intent);
    }
}
