/*
 * A search screen that swaps three fragments in one container: a list shown at start, a history
 * list shown on every text change, and a result fragment shown when the keyboard's search action
 * or Enter is pressed or a list item is picked. showFrame runs one transaction that hides every
 * fragment it holds, then adds or shows the chosen one, so only one is visible. keyword and isItem
 * must be set before showFrame(3) reads them; typed keywords are saved to the DB history and
 * picked items are not.
 */
package com.evvavo.china.activity.home;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import cn.zy.inject.inter.FindView;
import cn.zy.inject.inter.SetContentView;

import com.bm.yogainchina.R;
import com.evvavo.china.activity.base.BaseAc;
import com.evvavo.china.fragment.search.Search1Fragment;
import com.evvavo.china.fragment.search.Search3Fragment;
import com.evvavo.china.fragment.search.SearchHistoryFragment;
import com.evvavo.china.util.Tools;
import com.evvavo.china.util.db.DBDaoUtil;

/**
 * Description:搜索
 */
@SetContentView(R.layout.ac_search)
public class SearchAc extends BaseAc implements TextWatcher, TextView.OnEditorActionListener, SearchHistoryFragment.OnListItemClick {

    private Search1Fragment search1;
    private SearchHistoryFragment search2;
    private Search3Fragment search3;
    private FragmentManager fm;
    @FindView
    private EditText et_search;
    private DBDaoUtil daoUtil;
    private String keyword;
    private boolean isItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Keeps the keyboard closed when the screen opens, so the first list is not covered by it.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        super.onCreate(savedInstanceState);
        // Any edit, including clearing the field, reaches afterTextChanged and switches to the
        // history list.
        et_search.addTextChangedListener(this);
        et_search.setOnEditorActionListener(this);
        fm = getFragmentManager();
        daoUtil = new DBDaoUtil(this);
        // The fragments restored with the state are taken back by their tags, so showFrame hides
        // and shows them instead of adding new ones over them.
        search1 = (Search1Fragment) fm.findFragmentByTag("1");
        search2 = (SearchHistoryFragment) fm.findFragmentByTag("2");
        search3 = (Search3Fragment) fm.findFragmentByTag("3");
        if (search1 != null)
            search1.setOnListItemClick(this);
        if (search2 != null)
            search2.setOnListItemClick(this);
        // Runs on every creation, including after a restore, so the screen always starts on the
        // first list.
        showFrame(1);
    }

    @Override
    public void finish() {
        // The DB helper is closed here and again in onDestroy, which also runs when the screen is
        // destroyed without finish(), e.g. on rotation.
        daoUtil.clostDB();
        super.finish();
    }

    @Override
    protected void onDestroy() {
        daoUtil.clostDB();
        super.onDestroy();
    }

    private void showFrame(int index) {
        FragmentTransaction transaction = fm.beginTransaction();
        // Hiding all held fragments first keeps the container showing a single fragment whatever
        // was visible before.
        hideFrame(transaction);
        switch (index) {
            case 1://搜索列表
                if (search1 == null) {
                    search1 = new Search1Fragment();
                    search1.setOnListItemClick(this);
                    transaction.add(R.id.fl_main, search1, "1");
                } else {
                    transaction.show(search1);
                }
                break;
            case 2://搜索历史
                if (search2 == null) {
                    search2 = new SearchHistoryFragment();
                    search2.setOnListItemClick(this);
                    transaction.add(R.id.fl_main, search2, "2");
                } else {
                    // notifyData is called on each later show, so keywords stored since the
                    // fragment was made can appear in it.
                    search2.notifyData();
                    transaction.show(search2);
                }
                break;
            case 3://搜索结果
                if (search3 == null) {
                    search3 = new Search3Fragment();
                    // The keyword is handed over before add and again before show, so a reused
                    // result fragment gets the new term.
                    search3.setKeyword(keyword);
                    transaction.add(R.id.fl_main, search3, "3");
                } else {
                    search3.setKeyword(keyword);
                    transaction.show(search3);
                }
                // keyword is set by both callers before this point, so it is not null here. Typing
                // "yoga" and pressing search stores "yoga"; tapping "yoga" in a list sets isItem
                // and stores nothing, and an empty search is never stored.
                if (keyword.length() > 0 && !isItem)
                    daoUtil.insertSearch(keyword);
                Tools.hideSoftInputMethod(this, et_search);
                break;
        }
        transaction.commit();
    }


    private void hideFrame(FragmentTransaction transaction) {
        if (search1 != null)
            transaction.hide(search1);
        if (search2 != null)
            transaction.hide(search2);
        if (search3 != null)
            transaction.hide(search3);
    }

    /**
     * Takes a View, as a click handler does, and closes the screen after any exit transition; this
     * goes through finish, which closes the DB helper.
     */
    public void search(View v) {
        ActivityCompat.finishAfterTransition(this);
    }

    @Override
    protected void httpResSuccess(String sign, Bundle data) {

    }

    @Override
    protected void httpResFail(String sign, Bundle data) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        showFrame(2);
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // IME actions arrive with a null event, so the null check lets the search action pass
        // while a hardware Enter key is still caught. Returning true consumes the action.
        if (actionId == EditorInfo.IME_ACTION_SEARCH || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
            keyword = et_search.getText().toString();
            isItem = false;
            showFrame(3);
            return true;
        }
        return false;
    }

    @Override
    public void onListItemClick(String s) {
        keyword = s;
        isItem = true;
        showFrame(3);
    }
}
