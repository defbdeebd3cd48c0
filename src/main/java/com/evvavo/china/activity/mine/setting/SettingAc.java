/*
 * Settings menu that shows the combined size of the image loader's disk cache and GetImageUtil's
 * local files, routes taps to the sub-screens, clears both caches and logs out. The size is
 * measured in a Runnable posted to this class's Handler, and the result comes back through a
 * Message whose callback writes it into tv_cache_size. Logout posts the push registration id, then
 * clears the stored credentials and user data and closes the screen.
 */
package com.evvavo.china.activity.mine.setting;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.zy.imageloader.core.ImageLoader;
import cn.zy.inject.inter.FindView;
import cn.zy.inject.inter.SetContentView;

import com.bm.yogainchina.R;
import com.evvavo.china.activity.WebOrTextAc;
import com.evvavo.china.activity.base.BaseViewAc;
import com.evvavo.china.http.Http;
import com.evvavo.china.http.config.HttpConstant;
import com.evvavo.china.image.util.GetImageUtil;
import com.evvavo.china.util.FileUtil;
import com.evvavo.china.util.PreUtil;
import com.evvavo.china.util.Tools;
import com.evvavo.china.util.UserPre;

import java.util.LinkedHashMap;

@SetContentView(R.layout.ac_setting)
public class SettingAc extends BaseViewAc {
    
    @FindView
    private TextView tv_cache_size;
    
    /**
     * The callback gets the size in bytes and shows it in units of 1,000,000 with two decimals:
     * 2,500,000 bytes gives 2.5 and the text "2.50M".
     */
    private Handler handler = new Handler(new Handler.Callback() {
        
        @Override
        public boolean handleMessage(Message msg) {
            double size = msg.getData().getDouble("size");
            tv_cache_size.setText(Tools.formatPrice(String.valueOf(size/1000000),
                    "#0.00") + "M");
            return false;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.settings);
        initCache();
    }
    
    private void initCache() {
        // The Runnable is queued on the Handler's thread, which is the thread that created the
        // activity, so the measurement runs there after onCreate returns rather than in the
        // background.
        handler.post(new Runnable() {
            
            @Override
            public void run() {
                long cache_size = FileUtil.getFileSize(ImageLoader.getInstance().getDiskCache()
                        .getDirectory());
                long img_size = FileUtil.getFileSize(GetImageUtil.getInstance().getLocalFile());
                Message msg = Message.obtain();
                Bundle bundle = new Bundle();
                // Byte sizes of both caches, summed as a double.
                bundle.putDouble("size", img_size+cache_size);
                msg.setData(bundle);
                handler.sendMessage(msg);
            }
        });
    }
    
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.rl_account: // 账户设置
            startAc(AccountSettingAc.class);
            break;
        case R.id.rl_alert: // 提醒
            startAc(AlertAc.class);
            break;
        case R.id.rl_clear_cache: // 清除缓存
            // Both caches are cleared before initCache measures again, so the label shows the size
            // that remains.
            GetImageUtil.getInstance().clearCache();
            ImageLoader.getInstance().getDiskCache().clear();
            initCache();
            break;
        case R.id.rl_feedback: // 用户反馈
            startAc(FeedBackAc.class);
            break;
        case R.id.rl_about_us: // 关于我们
            Intent intent = new Intent(this, WebOrTextAc.class);
            intent.putExtra("title", getStr4Res(R.string.about_us));
            intent.putExtra("isWeb", true);
            intent.putExtra("url", HttpConstant.document+"1");
            startAc(intent);
            break;
        case R.id.btn_exit: // 退出登录
            // The logout request goes out first; it carries only the push registration id, so
            // clearing the stored user afterwards does not affect its parameters.
            logout();
            // Blanks the saved account and password and marks the user logged out before clearing
            // user data.
            PreUtil.getInstance().putString("account", "");
            PreUtil.getInstance().putString("password", "");
            PreUtil.getInstance().putBoolean("is_login", false);
            PreUtil.getInstance().putBoolean("image_change", true);
            UserPre.getInstance().clearUser();
            finishAc();
            break;
        default:
            break;
        }
    }
    
    private void logout() {
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        //向平台注销registration_id
        params.put("regist_id", JPushInterface.getRegistrationID(this));
        Http.getInstance().post(HttpConstant.logout, params, Http.defaultType, HttpConstant.logout, handler);
    }

    @Override
    protected void httpResSuccess(String sign, Bundle data) {
        
    }

    @Override
    protected void httpResFail(String sign, Bundle data) {
        
    }

}
