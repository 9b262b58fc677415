/*
 * Hosts the main screen: three bottom tabs swap fragments inside main_content, and a fourth button
 * opens SettingActivity. onCreate registers the click listeners, connects to RongIM when a
 * chat_pwd is stored and then shows the first tab. SelectTab builds each tab's fragment the first
 * time it is chosen and afterwards only shows or hides it, so a fragment keeps its state across
 * tab switches. The static instance and the isForeground flag, which onResume sets and onPause
 * clears, expose this activity to code outside it.
 */
package com.sellenex.helinhuiguanjia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.baidu.tts.client.SpeechSynthesizer;
import com.sellenex.helinhuiguanjia.R;
import com.sellenex.helinhuiguanjia.Utils.SharedPreUtils;
import com.sellenex.helinhuiguanjia.fragment.HomeFragment;
import com.sellenex.helinhuiguanjia.fragment.ProwledFragment;
import com.sellenex.helinhuiguanjia.yunxin.ui.MyConversationListFragment;
import com.sellenex.helinhuiguanjia.yunxin.utils.SealAppContext;

import io.rong.imkit.RongIM;

/**
 * 主页面：底部标签栏 main_lil 切换首页、巡查和会话列表，“设置”打开设置页。
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Set in onCreate and never cleared here, so it refers to the most recently created
     * MainActivity.
     */
    public static MainActivity instance;
    /**
     * onResume 与 onPause 之间为 true，推送据此决定是否弹出工单
     */
    public static boolean isForeground = false;
    public SpeechSynthesizer mSpeechSynthesizer;
    public LinearLayout main_lil;

    /**
     * tabs[i] and fragments[i] are paired by index: 0 is home, 1 is patrol and 2 is the
     * conversation list.
     */
    private final int[] tabs = {R.id.mian_lil1, R.id.mian_lil2, R.id.mian_lil3};
    private final Fragment[] fragments = new Fragment[3];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        instance = this;
        mSpeechSynthesizer = new SpeechSynthesizer(this);
        main_lil = (LinearLayout) findViewById(R.id.main_lil);
        for (int tab : tabs) {
            findViewById(tab).setOnClickListener(this);
        }
        findViewById(R.id.mian_lil4).setOnClickListener(this);
        //融云连接
        String chat_pwd = SharedPreUtils.getString("chat_pwd", this);
        // An empty or missing chat_pwd (SharedPreUtils returns "") skips the RongIM connection.
        if (!TextUtils.isEmpty(chat_pwd)) {
            RongIM.connect(chat_pwd, SealAppContext.getInstance().getConnectCallback());
        }
        SelectTab(R.id.mian_lil1);
    }

    @Override
    protected void onResume() {
        isForeground = true;
        super.onResume();
    }

    @Override
    protected void onPause() {
        isForeground = false;
        super.onPause();
    }

    @Override
    public void onClick(View v) {
        // Only the settings button opens a new page; any other click comes from one of the tab ids
        // and goes to SelectTab.
        if (v.getId() == R.id.mian_lil4) {
            startActivity(new Intent(this, SettingActivity.class));
            return;
        }
        SelectTab(v.getId());
    }

    /**
     * 显示 id 对应的标签页，其余隐藏；每个页面只创建一次
     */
    public void SelectTab(int id) {
        FragmentTransaction trsc = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < tabs.length; i++) {
            // The matching tab is marked selected and the others unselected, so the bar's selector
            // states follow the current tab.
            findViewById(tabs[i]).setSelected(tabs[i] == id);
            if (tabs[i] == id) {
                if (fragments[i] == null) {
                    // The index picks the type: id mian_lil2 matches i = 1 and creates a
                    // ProwledFragment, which is added once and later only shown.
                    fragments[i] = i == 0 ? new HomeFragment() : i == 1 ? new ProwledFragment() : new MyConversationListFragment();
                    trsc.add(R.id.main_content, fragments[i]);
                } else {
                    trsc.show(fragments[i]);
                }
            } else if (fragments[i] != null) {
                trsc.hide(fragments[i]);
            }
        }
        // The add, show and hide steps are committed as one transaction, so the tab switch appears
        // as a single change.
        trsc.commit();
    }
}
