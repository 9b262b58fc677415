/*
 * Patrol home screen: shows today's date and entries that open the patrol flow or a record list.
 * The inflated view is cached in a field and reused each time the framework asks for a view, while
 * the header and date are set again on every call. The start button opens PatrolActivity, and each
 * record entry opens PatrolRecordActivity with a title extra that names the list.
 */
package com.sellenex.helinhuiguanjia.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sellenex.helinhuiguanjia.R;
import com.sellenex.helinhuiguanjia.activity.PatrolActivity;
import com.sellenex.helinhuiguanjia.activity.PatrolRecordActivity;
import com.sellenex.helinhuiguanjia.activity.SearchActivity;
import com.sellenex.helinhuiguanjia.activity.VisitorWalkActivity;

import java.util.Calendar;

public class ProwledFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Built on the first onCreateView and then reused, so the lookups and listeners below are set
     * up once.
     */
    private View view;
    private RelativeLayout header;
    private TextView tvStartProwled;  //开始巡查
    private TextView tvTimeToday; //日期
    private TextView tvTaskOver;  //已完成 数量
    private TextView tvTaskCount; //总任务 数量
    private LinearLayout patrolFragmentLil3Yichang; //异常设备
    private LinearLayout patrolFragmentLil3Daoqi; //到期巡查
    private LinearLayout patrolFragmentLil4Metask;
    private LinearLayout patrolFragmentLil4Daoqi;
    private LinearLayout patrolFragmentLil4Xuncha;
    private LinearLayout patrolFragmentLil4Yichang;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (view == null) {
            view = View.inflate(getActivity(), R.layout.patrol_fragment, null);
            header = (RelativeLayout) view.findViewById(R.id.patrol_fragment_lil1);
            tvStartProwled = (TextView) view.findViewById(R.id.tv_start_prowled);
            tvTimeToday = (TextView) view.findViewById(R.id.tv_time_today);
            tvTaskOver = (TextView) view.findViewById(R.id.tv_task_over);
            tvTaskCount = (TextView) view.findViewById(R.id.tv_task_count);
            patrolFragmentLil3Yichang = (LinearLayout)view.findViewById(R.id.patrol_fragment_lil3_yichang);
            patrolFragmentLil3Daoqi = (LinearLayout)view.findViewById(R.id.patrol_fragment_lil3_daoqi);
            patrolFragmentLil4Metask = (LinearLayout)view.findViewById(R.id.patrol_fragment_lil4_metask);
            patrolFragmentLil4Daoqi = (LinearLayout)view.findViewById(R.id.patrol_fragment_lil4_daoqi);
            patrolFragmentLil4Xuncha = (LinearLayout)view.findViewById(R.id.patrol_fragment_lil4_xuncha);
            patrolFragmentLil4Yichang = (LinearLayout)view.findViewById(R.id.patrol_fragment_lil4_yichang);
            patrolFragmentLil3Yichang.setOnClickListener(this);
            patrolFragmentLil3Daoqi.setOnClickListener(this);
            patrolFragmentLil4Metask.setOnClickListener(this);
            patrolFragmentLil4Daoqi.setOnClickListener(this);
            patrolFragmentLil4Xuncha.setOnClickListener(this);
            patrolFragmentLil4Yichang.setOnClickListener(this);
            tvStartProwled.setOnClickListener(this);
        }
        // Runs on every onCreateView so the header and date are current when the cached view comes
        // back.
        setHeader();
        initData();
        // The cached view may still sit in the container from an earlier pass. It is detached
        // because a view can have only one parent and the framework adds it again.
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }
        return view;
    }

    private void initData() {
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting 1 indexes weeks
        // directly: Sunday gives 0 and Saturday gives 6.
        int i = calendar.get(Calendar.DAY_OF_WEEK) - 1;
        String[] weeks = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};
        if (i < 0) i = 0;
        tvTimeToday.setText(year + "年" + month + "月" + day + "日" + "    " + weeks[i]);
    }

    private void setHeader() {
        // The left icon opens search and the right icon opens the visitor walk screen; these
        // header helpers are inherited from BaseFragment.
        setLeftImageView(header, R.drawable.cehua11, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), SearchActivity.class));
            }
        }, true);
        setMiddleTextview(header, "巡查");
        setRightImageView(header, R.drawable.mlgj_1x02, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), VisitorWalkActivity.class));
            }
        }, true);
    }

    @Override
    public void onClick(View v) {
        // Two pairs of entries send the same title, 异常设备 and 到期巡查, so the receiving activity
        // cannot tell the pair members apart by this extra alone.
        switch (v.getId()) {
            case R.id.tv_start_prowled:
                startActivity(new Intent(getActivity(), PatrolActivity.class));
                break;
            case R.id.patrol_fragment_lil3_yichang://异常设备
                Intent yichang = new Intent(getActivity(), PatrolRecordActivity.class);
                yichang.putExtra("title","异常设备");
                startActivity(yichang);
                break;
            case R.id.patrol_fragment_lil3_daoqi://到期巡查
                Intent daoqi = new Intent(getActivity(), PatrolRecordActivity.class);
                daoqi.putExtra("title","到期巡查");
                startActivity(daoqi);
                break;
            //任务中的
            case R.id.patrol_fragment_lil4_metask://我的任务
                Intent tasks = new Intent(getActivity(), PatrolRecordActivity.class);
                tasks.putExtra("title","我的任务");
                startActivity(tasks);
                break;
            case R.id.patrol_fragment_lil4_daoqi://到期巡查
                Intent taskdaoqi = new Intent(getActivity(), PatrolRecordActivity.class);
                taskdaoqi.putExtra("title","到期巡查");
                startActivity(taskdaoqi);
                break;
            case R.id.patrol_fragment_lil4_xuncha://巡查记录
                Intent xunchajilu = new Intent(getActivity(), PatrolRecordActivity.class);
                xunchajilu.putExtra("title","巡查记录");
                startActivity(xunchajilu);
                break;
            case R.id.patrol_fragment_lil4_yichang://异常设备
                Intent yichang2 = new Intent(getActivity(), PatrolRecordActivity.class);
                yichang2.putExtra("title","异常设备");
                startActivity(yichang2);
                break;

        }
    }
}
