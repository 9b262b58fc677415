/*
 * Home screen fragment: it shows home data (notice title, order counts and an ad banner), lets the
 * user pick a community from a locally stored list, and routes taps on its tiles to other
 * activities. Home data is either fetched by HomeDataXutils or read from the ACache entry
 * "home_data". Both paths meet in the handler under message -33, where the flag field decides
 * whether the reply or the cached copy is shown. Confirming a community in the dialog stores its
 * ids in SpUtil, requests a save token (-1108), which sends change_mycommunity (-66), and then
 * refetches home data. The root view is inflated once, while views, listeners and the adapter are
 * set up again on every onResume, so handler code that touches pull or context relies on onResume
 * having run.
 */
package com.sellenex.helinhuiguanjia.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.flyco.banner.anim.select.ZoomInEnter;
import com.flyco.banner.transform.ZoomOutSlideTransformer;
import com.flyco.banner.widget.Banner.base.BaseBanner;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.sellenex.helinhuiguanjia.ACache;
import com.sellenex.helinhuiguanjia.R;
import com.sellenex.helinhuiguanjia.Utils.Encrypt;
import com.sellenex.helinhuiguanjia.Utils.ToastUtil;
import com.sellenex.helinhuiguanjia.activity.AddressListActivity;
import com.sellenex.helinhuiguanjia.activity.AptitudeActivity;
import com.sellenex.helinhuiguanjia.activity.AssignWorkActivity;
import com.sellenex.helinhuiguanjia.activity.CallerActivity;
import com.sellenex.helinhuiguanjia.activity.ComplainActivty;
import com.sellenex.helinhuiguanjia.activity.FeeScaleActivity;
import com.sellenex.helinhuiguanjia.activity.InfoNoticeActivity;
import com.sellenex.helinhuiguanjia.activity.ManagerServiceActivity;
import com.sellenex.helinhuiguanjia.activity.OwnerAuditActivity;
import com.sellenex.helinhuiguanjia.activity.ParkingChargeActivity;
import com.sellenex.helinhuiguanjia.activity.PatrolActivity;
import com.sellenex.helinhuiguanjia.activity.PersonCountActivity;
import com.sellenex.helinhuiguanjia.activity.QingNianHuiActivity;
import com.sellenex.helinhuiguanjia.activity.RepairsActivity;
import com.sellenex.helinhuiguanjia.activity.SearchInformationActivity;
import com.sellenex.helinhuiguanjia.activity.VisitorWalkActivity;
import com.sellenex.helinhuiguanjia.banner.BannerItem;
import com.sellenex.helinhuiguanjia.banner.SimpleImageBanner;
import com.sellenex.helinhuiguanjia.bean.HomeBean;
import com.sellenex.helinhuiguanjia.constant.Command;
import com.sellenex.helinhuiguanjia.constant.Futil;
import com.sellenex.helinhuiguanjia.dao.CommunityDao;
import com.sellenex.helinhuiguanjia.dao.NotifyDao;
import com.sellenex.helinhuiguanjia.entity.Banner;
import com.sellenex.helinhuiguanjia.entity.Community;
import com.sellenex.helinhuiguanjia.lingling.activity.LLKActivity;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * Implements View.OnClickListener so a single onClick switch serves the tiles, the notice row, the
 * scan text and both dialog buttons.
 */
public class HomeFragment extends BaseFragment implements View.OnClickListener {

    private Activity mActivity;

    private SimpleImageBanner mHomeViepager;
    private TextView tvZxing;
    private RelativeLayout rlAddressBook;
    private TextView tvUndistribudOrder,//未分配工单
            tvNoticeTitle,
            tvComplain,//今日投诉工单
            tvConsult;//今日咨询工单
    private LinearLayout llInfoNotice;

    /**
     * Disk cache holding the raw home JSON under the key "home_data"; it is read in onCreateView
     * and in the -33 branch of the handler.
     */
    private ACache aCache;

    private List<Banner> advs;
    private LinearLayout mPages_layout;

    RelativeLayout header;
    Context context;
    private boolean isDrag;
    PullToRefreshScrollView pull;
    Intent intent;

    CommunityDao Cdao;
    NotifyDao Ndao;
    /**
     * Becomes true after the first list tap calls showPopwindow; later taps call menuWindow.show()
     * instead.
     */
    boolean isShow;
    ListAdapter adapter;
    ListView lv;
    LinearLayout comm_show;
    LinearLayout touch;
    /**
     * Root view, inflated only when null; it is kept across onCreateView calls and returned again
     * each time.
     */
    View view;

    View views;
    /**
     * Row index of the last tapped community, or -1 until a row is tapped; dialog_yes uses it to
     * pick from Communitys.
     */
    int location = -1;
    /**
     * Filled from CommunityDao in onCreateView and handed by reference to ListViewAdapter, so the
     * list rows show whatever this list holds.
     */
    List<Community> Communitys = new ArrayList<Community>();
    private RelativeLayout rootView;

    private List<Integer> mImageIdList = new ArrayList<Integer>();


    private List<Integer> mImageIds = new ArrayList<Integer>();

    private List<Banner> images = new ArrayList<Banner>();

    private List<View> dots = new ArrayList<View>(); //图片标题正文的那些点
    /**
     * Set by pull-to-refresh and by a confirmed community switch so that the next -33 reply
     * replaces the cached home data; cleared once that reply is handled.
     */
    private boolean flag = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Either branch leaves exactly three ids, so calling onCreateView again never makes the
        // list grow.
        if (mImageIds.size()>0){
            mImageIds.clear();
            mImageIds.add(R.drawable.icon_111);
            mImageIds.add(R.drawable.icon_444);
            mImageIds.add(R.drawable.icon_555);
        }else {
            mImageIds.add(R.drawable.icon_111);
            mImageIds.add(R.drawable.icon_444);
            mImageIds.add(R.drawable.icon_555);
        }


        mActivity = getActivity();
        aCache = ACache.get(getActivity());
        advs = new ArrayList<Banner>();
        // Inflation, view lookups and the first listeners run only on first creation; later calls
        // reuse the same view and widgets.
        if (view == null) {
            // Asks for a save token; the reply comes back as -1108 and leads to SwitchCommunity,
            // which reports the stored community to the server.
            Encrypt.GetSaveToken(SpUtil.getString("user_id", ""), handler, -1108);
            view = mInflater.inflate(R.layout.home_fragment_main, container, false);
            rootView = (RelativeLayout) view.findViewById(R.id.rl_rootview);
            mHomeViepager = (SimpleImageBanner) view.findViewById(R.id.vp_homeviewpager);
            tvZxing = (TextView) view.findViewById(R.id.tv_zxing);
            rlAddressBook = (RelativeLayout) view.findViewById(R.id.rl_address_book);
            tvUndistribudOrder = (TextView) view.findViewById(R.id.tv_undistributed_order);
            tvComplain = (TextView) view.findViewById(R.id.tv_complain_today);
            tvNoticeTitle = (TextView) view.findViewById(R.id.tv_notice_title);
            tvConsult = (TextView) view.findViewById(R.id.tv_consult_today);
            llInfoNotice = (LinearLayout) view.findViewById(R.id.home_fragment_lil2);

            view.findViewById(R.id.rl_manager_service).setOnClickListener(this);
            llInfoNotice.setOnClickListener(this);
            tvZxing.setOnClickListener(this);
        }

        // A reused view may still be attached to the container of an earlier creation, and adding
        // a view that already has a parent throws IllegalStateException, so it is detached first.
        ViewGroup parent = (ViewGroup) view.getParent();

        if (parent != null) {
            parent.removeView(view);
        }

        // When a cached copy exists, the empty -33 message makes the handler show the cache
        // without any request, even when online. A fetch is made only when the cache is missing,
        // and offline without a cache only a toast appears.
        if (Futil.isNetworkConnected()) {
            if (aCache != null && aCache.getAsString("home_data") != null) {
                handler.sendEmptyMessage(-33);
            } else {
                HomeDataXutils();
            }
        } else {
            // 无网络时只有存在缓存才能展示
            if (aCache != null && aCache.getAsString("home_data") != null) {
                handler.sendEmptyMessage(-33);
            } else {
                Futil.showToast(context, "网络异常");
            }
        }


        // Communities come from the local database. If queryAll throws SQLException, the list
        // stays empty because it was cleared first.
        Ndao = new NotifyDao(activity);
        Cdao = new CommunityDao(activity);
        try {
            Communitys.clear();
            Communitys.addAll(Cdao.queryAll());
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return view;
    }

    /**
     * 首页数据接口请求
     */
    private void HomeDataXutils() {
        // Encrypt.AddMap fills the common parameters for the service/home call from the stored
        // user_id and session_rndid. property_id and community_id choose which community's data is
        // returned, and the reply reaches the handler as -33.
        HashMap<String, String> map = new HashMap<String, String>();
        Encrypt.AddMap(map, "mlgj_api", "service", "home", SpUtil.getString("user_id", ""), SpUtil.getString("session_rndid", ""));
        map.put("property_id", SpUtil.getString("property_id", ""));
        map.put("community_id", SpUtil.getString("community_id", ""));
        Futil.xutils(Command.TextUrl, map, handler, -33);
    }

    private void showBanner(ArrayList<BannerItem> mData) {
        // Sets a zoom-in animation for the selected item and a zoom-out slide page transform, then
        // starts the banner scrolling.
        SimpleImageBanner imageBanner = mHomeViepager.setSelectAnimClass(ZoomInEnter.class).setSource(mData);
        imageBanner.setTransformerClass(ZoomOutSlideTransformer.class).startScroll();
        mHomeViepager.setOnItemClickL(new BaseBanner.OnItemClickL() {
            @Override
            public void onItemClick(int position) {

            }
        });
    }

    /**
     * Built without a Looper argument, so it is bound to the thread that creates the fragment and
     * runs every network callback there. It handles -33 for home data, -1108 for the save token
     * and -66 for the community switch reply.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            // The cache is overwritten only when flag is set by pull-to-refresh or a community
            // switch, or when no cached copy exists. Otherwise the cached string wins over
            // msg.obj. The empty -33 message sent from onCreateView has a null obj, so it always
            // takes the cached copy, and a set flag waits for the reply.
            if (msg.what == -33) {
                String judge = null;
                if (flag && msg.obj != null) {
                    judge = msg.obj.toString();
                    // Cache lifetime is 60 * 60 * 24 * 2 = 172800 seconds, i.e. two days. Only a
                    // reply that Futil.judge accepts is cached.
                    if (Futil.judge(judge, context).equals("1")) {
                        aCache.put("home_data", msg.obj.toString(), 60 * 60 * 24 * 2);
                    }
                    flag = false;
                } else {
                    if (aCache.getAsString("home_data") == null) {
                        judge = msg.obj.toString();
                        if (Futil.judge(judge, context).equals("1")) {
                            aCache.put("home_data", msg.obj.toString(), 60 * 60 * 24 * 2);
                        }
                    } else {
                        judge = aCache.getAsString("home_data");
                    }
                }
                if (Futil.judge(judge, context).equals("1")) {

                    // Parses whichever string passed Futil.judge, whether it came from msg.obj or
                    // from the cache.
                    HomeBean homeBean = new Gson().fromJson(judge, HomeBean.class);

                    // The repair, complaint and consult counts are also stored in SpUtil as
                    // strings, produced by appending each number to an empty string.
                    SpUtil.setString("repair_nums", homeBean.getReturn_data().getRepari_data().getRepair_nums() + "");//报修数量
                    SpUtil.setString("complaint_nums", homeBean.getReturn_data().getRepari_data().getComplaint_nums() + "");//投诉数量
                    SpUtil.setString("feedback_nums", homeBean.getReturn_data().getRepari_data().getFeedback_nums() + "");//咨询数量

                    tvNoticeTitle.setText(homeBean.getReturn_data().getNotice().getMsg_name());
                    tvUndistribudOrder.setText(homeBean.getReturn_data().getRepari_data().getRepair_nums() + "");
                    tvComplain.setText(homeBean.getReturn_data().getRepari_data().getComplaint_nums() + "");
                    tvConsult.setText(homeBean.getReturn_data().getRepari_data().getFeedback_nums() + "");
                    // Each ad becomes one BannerItem holding its image URL and name; with an empty
                    // ad list showBanner is skipped and the banner keeps what it had.
                    List<HomeBean.ReturnDataBean.AdListBean> ad_list = homeBean.getReturn_data().getAd_list();
                    ArrayList<BannerItem> mData = new ArrayList<>();
                    for (int i = 0; i < ad_list.size(); i++) {
                        BannerItem bannerItem = new BannerItem();
                        bannerItem.imgUrl = ad_list.get(i).getImg_url();
                        bannerItem.title = ad_list.get(i).getAd_name();
                        mData.add(bannerItem);

                    }
                    if (mData.size() > 0) {
                        showBanner(mData);
                    }


                    // The pull-to-refresh spinner is ended on both the success and the error path,
                    // so a refresh never stays stuck open.
                    pull.onRefreshComplete();
                } else {
                    pull.onRefreshComplete();
                    Futil.showToast(context, "数据异常");
                }
            } else if (msg.what == -1108) {

                // The -1108 reply is a JSONObject. Only state 1 carries return_data.save_token,
                // and any parse error is swallowed, so in that case no switch request is sent.
                JSONObject jsonObject = (JSONObject) msg.obj;
                try {
                    if (jsonObject.getInt("state") == 1) {
                        String save_token = jsonObject.getJSONObject("return_data").getString("save_token");
                        SwitchCommunity(save_token);
                    }
                } catch (Exception e) {
                }

            } else if (msg.what == -66) {  //切换小区方法
                // Reply to the change_mycommunity request; its content is only logged.
                JSONObject jsonObject = (JSONObject) msg.obj;
                Log.d("this is switch", "" + jsonObject);
                if (jsonObject.optString("state").equals("1")) {
                }


            }
            super.handleMessage(msg);
        }

    };

    /**
     * The change_mycommunity request is sent only when the network is up and a community_id and
     * property_id are stored; its reply arrives as -66.
     */
    private void SwitchCommunity(String save_token) {
        if (!Futil.isNetworkConnected()) {
        } else {
            // Encrypt.AddMap adds the common user/change_mycommunity parameters. The request is
            // sent only if both stored ids are non-empty; otherwise the map is simply dropped.
            HashMap<String, String> map = new HashMap<String, String>();
            Encrypt.AddMap(map, "mlgj_api", "user",
                    "change_mycommunity", SpUtil.getString("user_id", ""), SpUtil.getString("session_rndid", ""));
            if ("".equals(SpUtil.getString("community_id", ""))) {
            } else if ("".equals(SpUtil.getString("property_id", ""))) {
            } else {
                map.put("community_id", SpUtil.getString("community_id", ""));
                map.put("property_id", SpUtil.getString("property_id", ""));
                // save_token is the value taken from the -1108 reply that called this method.
                map.put("save_token", save_token);
                Futil.xutils(Command.TextUrl, map, handler, -66);
            }
        }
    }

    @Override
    public void onResume() {
        // Runs on every resume, so the dialog view, the adapter and all listeners are created or
        // set again each time the fragment comes back.
        setupview(view);
        setHeader();
        setListener();
        super.onResume();
    }

    public void setupview(View v) {
        // context is assigned here, on resume, and is then used by the handler toasts, the header
        // intents and the adapter's inflater.
        context = this.getActivity();
        //获得header
        header = (RelativeLayout) v.findViewById(R.id.home_fragment_lil1);

        pull = (PullToRefreshScrollView) v.findViewById(R.id.home_fragment_pull);
        // Only a pull down from the top triggers a refresh. onRefresh sets flag first, so the
        // reply replaces the cache instead of losing out to it in the handler.
        pull.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        pull.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
            @Override
            public void onRefresh(
                    PullToRefreshBase<ScrollView> refreshView) {
                flag = true;
                HomeDataXutils();
            }
        });

        // Content of the confirm dialog. Its cancel and yes buttons go to onClick, which dismisses
        // menuWindow, and for yes applies the community at location.
        views = mInflater.inflate(R.layout.dialog_cancle, null);
        views.findViewById(R.id.dialog_cancle).setOnClickListener(this);
        views.findViewById(R.id.dialog_yes).setOnClickListener(this);

        lv = (ListView) v.findViewById(R.id.list);
        comm_show = (LinearLayout) v.findViewById(R.id.comm_show);
        touch = (LinearLayout) v.findViewById(R.id.touch);
        // The adapter wraps the Communitys list object itself rather than a copy.
        adapter = new ListViewAdapter(Communitys);

        lv.setAdapter(adapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position,
                                    long id) {
                // The popup is built from views only on the first tap; after that the same
                // menuWindow is shown again.
                if (isShow) {
                    menuWindow.show();
                } else {
                    showPopwindow(views);
                    isShow = true;
                }
                // The dialog acts on the saved position only when yes is tapped. For example,
                // tapping row 2 and then yes applies Communitys.get(2).
                location = position;
            }
        });
        // Tapping the touch area collapses an open community list the same way the header does:
        // down arrow, main_lil visible again, list hidden.
        touch.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                if (comm_show.isShown()) {
                    setMiddleImage(header, R.drawable.xia);
                    activity.main_lil.setVisibility(View.VISIBLE);
                    comm_show.setVisibility(View.GONE);

                }
            }
        });
    }


    /**
     * header的设置
     */
    public void setHeader() {
        // The title is the stored community name, or "管家" when none has been stored.
        String s = SpUtil.getString("community_name", "管家");
        setMiddleTextview(header, s);
        // The middle of the header toggles the community list. Opening it shows the up arrow and
        // hides the host's main_lil; closing it restores both.
        setMiddleLinLayout(header, new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (!comm_show.isShown()) {

                    setMiddleImage(header, R.drawable.shang);
                    activity.main_lil.setVisibility(View.GONE);
                    comm_show.setVisibility(View.VISIBLE);
                } else {
                    setMiddleImage(header, R.drawable.xia);
                    activity.main_lil.setVisibility(View.VISIBLE);
                    comm_show.setVisibility(View.GONE);
                }
            }
        }, true);

        // The right header icon opens VisitorWalkActivity with the extra from set to "扫一扫".
        setRightImageView(header, R.drawable.icon_n_02zxing_1, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, VisitorWalkActivity.class);
                intent.putExtra("from", "扫一扫");
                startActivity(intent);
            }
        }, true);

    }

    /**
     * Called on each resume. setOnClickListener replaces any earlier listener, so repeated calls
     * never stack duplicate handlers.
     */
    public void setListener() {
        rlAddressBook.setOnClickListener(this);
        view.findViewById(R.id.home_fragment_rel_kaoq).setOnClickListener(this);
        view.findViewById(R.id.home_fragment_rel_baos).setOnClickListener(this);
        view.findViewById(R.id.home_fragment_rel_xunc).setOnClickListener(this);
        view.findViewById(R.id.home_fragment_rel_gongd).setOnClickListener(this);
        view.findViewById(R.id.home_fragment_rel_chax).setOnClickListener(this);
        view.findViewById(R.id.home_fragment_rel_paig).setOnClickListener(this);
        view.findViewById(R.id.home_fragment_rel_chaob).setOnClickListener(this);
        view.findViewById(R.id.home_fragment_rel_fuw).setOnClickListener(this);
        view.findViewById(R.id.home_fragment_rel_fangk).setOnClickListener(this);
        view.findViewById(R.id.home_fragment_lil3).setOnClickListener(this);
        view.findViewById(R.id.toushu).setOnClickListener(this);
        view.findViewById(R.id.zixun).setOnClickListener(this);
        view.findViewById(R.id.rl_owner_audit).setOnClickListener(this); //业主审核
        view.findViewById(R.id.rl_work_paring_charge).setOnClickListener(this); //停车收费
        view.findViewById(R.id.rl_fee_scale).setOnClickListener(this);//收费标准


    }

    @Override
    public void onClick(View clickedView) {
        switch (clickedView.getId()) {
            // Started through the host activity with request code 1, so the result is delivered to
            // the activity's onActivityResult and not to this fragment.
            case R.id.tv_zxing:
                Intent intent = new Intent();
                intent.setClass(activity, LLKActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                activity.startActivityForResult(intent, 1);
                break;

            case R.id.rl_address_book://通讯录
                startActivity(new Intent(context, AddressListActivity.class));

                break;

            case R.id.home_fragment_rel_kaoq://考勤
                Intent kaoq = new Intent(activity, PersonCountActivity.class);
                activity.startActivity(kaoq);
                break;
            case R.id.home_fragment_rel_baos://报事
                Intent baoshi = new Intent(activity, RepairsActivity.class);
                baoshi.putExtra("flag", true);
                activity.startActivity(baoshi);
                break;
            case R.id.home_fragment_rel_xunc://巡查
                Intent xunc = new Intent(activity, PatrolActivity.class);
                activity.startActivity(xunc);
                break;
            case R.id.home_fragment_rel_gongd://工单
                // Switches the host activity's tab instead of starting a new activity.
                activity.SelectTab(R.id.mian_lil2);
                break;
            case R.id.home_fragment_rel_chax://查询
                Intent chaxun = new Intent(activity, SearchInformationActivity.class);
                activity.startActivity(chaxun);
                break;

            case R.id.home_fragment_rel_paig://派工
                Intent paigong = new Intent(activity, AssignWorkActivity.class);
                activity.startActivity(paigong);
                break;
            case R.id.home_fragment_rel_chaob:
                Intent chaobiao = new Intent(activity, AptitudeActivity.class);
                activity.startActivity(chaobiao);
                break;
            case R.id.home_fragment_rel_fuw://服务
                Intent fuwu = new Intent(activity, QingNianHuiActivity.class);
                activity.startActivity(fuwu);
                break;

            case R.id.home_fragment_rel_fangk://访客
                Intent fangk = new Intent(activity, CallerActivity.class);
                activity.startActivity(fangk);
                break;

            case R.id.home_fragment_lil2://系统通知&&更多
                startActivity(new Intent(context, InfoNoticeActivity.class));
                break;

            case R.id.rl_manager_service:
                Intent intent1 = new Intent(activity, ManagerServiceActivity.class);
                activity.startActivity(intent1);

                break;

            case R.id.home_fragment_lil3:
                activity.SelectTab(R.id.mian_lil2);
                // After switching to the mian_lil2 tab, broadcasts location 0 with a required
                // permission, so only receivers that hold that permission get it.
                Intent intent2 = new Intent("com.sellenex.application.AppcationHome");
                intent2.putExtra("location", 0);
                activity.sendBroadcast(intent2, "com.sellenex.helinhuiguanjia.permission.MLMISSION");
                break;

            case R.id.toushu: //投诉
                // Complaints and consultations open the same ComplainActivty; the only difference
                // between the two cases is the complainandconsult value stored first.
                SpUtil.setString("complainandconsult", "complain");
                startActivity(new Intent(context, ComplainActivty.class));
                break;

            case R.id.zixun: //咨询
                SpUtil.setString("complainandconsult", "consult");
                startActivity(new Intent(context, ComplainActivty.class));
                break;

            case R.id.rl_owner_audit: //业主审核
                Intent intent3 = new Intent(activity, OwnerAuditActivity.class);
                activity.startActivity(intent3);
                break;

            case R.id.rl_work_paring_charge: //停车收费
                Intent intent4 = new Intent(activity, ParkingChargeActivity.class);
                activity.startActivity(intent4);
                break;

            case R.id.rl_fee_scale:
                Intent intent5 = new Intent(activity, FeeScaleActivity.class);
                activity.startActivity(intent5);
                break;

            case R.id.dialog_cancle:
                if (menuWindow.isShowing()) {
                    menuWindow.dismiss();
                }
                break;
            case R.id.dialog_yes:
                if (menuWindow.isShowing()) {
                    menuWindow.dismiss();
                }
                // -1 means no row has been tapped since the fragment was created.
                if (location == -1) {
                    ToastUtil.show("请重新选择");
                } else {
                    // The tapped community's ids and names are written to SpUtil before the
                    // empty-id check runs.
                    SpUtil.setString("community_id", Communitys.get(location).getCommunity_id());
                    SpUtil.setString("community_name", Communitys.get(location).getCommunity_name());
                    SpUtil.setString("property_id", Communitys.get(location).getProperty_id());
                    SpUtil.setString("property_name", Communitys.get(location).getProperty_full_name());
                    Log.d("this is propertyid", SpUtil.getString("property_id", ""));
                    // If either id is empty, the switch stops with a toast and no request is made.
                    if (SpUtil.getString("property_id", "").isEmpty() || SpUtil.getString("community_id", "").isEmpty()) {
                        Futil.showToast(context, "此小区暂未开通");
                    } else {
                        if (comm_show.isShown()) {
                            setMiddleImage(header, R.drawable.xia);
                            activity.main_lil.setVisibility(View.VISIBLE);
                            comm_show.setVisibility(View.GONE);
                        }
                        ToastUtil.show("切换成功");
                        // Starts the chain in which the -1108 reply calls SwitchCommunity, which
                        // sends -66. Setting flag before HomeDataXutils makes the new community's
                        // home data replace the cached copy.
                        Encrypt.GetSaveToken(SpUtil.getString("user_id", ""), handler, -1108);
                        setMiddleTextview(header, SpUtil.getString("community_name", "和邻慧管家"));
                        flag = true;
                        HomeDataXutils();
                    }
                }
                break;
        }
    }

    /**
     * Shows one row per Community, displaying its name, and reads directly from the list it was
     * given.
     */
    public class ListViewAdapter extends BaseAdapter {
        List<Community> list;

        public ListViewAdapter(List<Community> list) {
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Ids are row positions, not database ids.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHoder viewHoder = null;
            // View holder pattern: a recycled row keeps its TextView in the tag, so findViewById
            // runs only when a row is first inflated.
            if (convertView == null) {
                viewHoder = new ViewHoder();
                convertView = LayoutInflater.from(context).inflate(R.layout.comm_item, null);
                viewHoder.xiaoqu = (TextView) convertView.findViewById(R.id.name);
                convertView.setTag(viewHoder);
            } else {
                viewHoder = (ViewHoder) convertView.getTag();
            }
            viewHoder.xiaoqu.setText(list.get(position).getCommunity_name());
            return convertView;
        }

        /**
         * Holds the name TextView of one row.
         */
        class ViewHoder {
            TextView xiaoqu;
        }
    }

}
