/*
 * Looks up the parking fee for a car plate and shows the fee with a payment QR code in a popup.
 * The user picks a one-character region prefix from a grid popup filled from mdatas, then types
 * the rest of the plate. Confirm first requests a save token, and the handler's -10000 branch
 * passes that token to StopCarFeeXutils. Its reply comes back to the same handler as -47 and opens
 * the fee popup. The chosen prefix lives only in tvSubordinateArea's text, which the request reads
 * back when it is built.
 */
package com.sellenex.helinhuiguanjia.activity;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.sellenex.helinhuiguanjia.R;
import com.sellenex.helinhuiguanjia.Utils.Encrypt;
import com.sellenex.helinhuiguanjia.constant.Command;
import com.sellenex.helinhuiguanjia.constant.Futil;
import com.sellenex.helinhuiguanjia.views.DividerItemDecoration;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 停车收费
 */

public class ParkingChargeActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout header;
    private TextView tvSubordinateArea;
    private ImageView ivOpenPop;
    private PopupWindow popShortThand;
    /**
     * Prefix choices shown in the picker grid; filled once in initData and bound by every adapter
     * the picker creates.
     */
    private List<String> mdatas;
    private LinearLayout llInfo;
    private EditText edtNumber;
    private TextView tvComfirm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_parking_charge);
        // initView runs before setheader because setheader draws into the header view that
        // initView looks up.
        initView();
        setheader();
        initData();
    }


    private void initView() {
        header = (RelativeLayout) findViewById(R.id.title_layout);
        tvSubordinateArea = (TextView) findViewById(R.id.tv_subordinate_area);
        ivOpenPop = (ImageView) findViewById(R.id.iv_open_pop);
        ivOpenPop.setOnClickListener(this);
        edtNumber = (EditText) findViewById(R.id.edt_number);
        llInfo = (LinearLayout) findViewById(R.id.ll_info);
        tvComfirm = (TextView) findViewById(R.id.tv_comfirm);
        tvComfirm.setOnClickListener(this);

    }

    private void setheader() {
        setLeftImageView1(header, R.drawable.left, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        }, true);
        setMiddleTextview(header, "停车收费");
    }

    private void initData() {
        // Rebuilt on every onCreate, so the list always holds the same 31 entries in this order.
        mdatas = new ArrayList<>();
        mdatas.add("京");
        mdatas.add("津");
        mdatas.add("冀");
        mdatas.add("晋");
        mdatas.add("蒙");
        mdatas.add("辽");
        mdatas.add("吉");
        mdatas.add("黑");
        mdatas.add("沪");
        mdatas.add("苏");
        mdatas.add("浙");
        mdatas.add("皖");
        mdatas.add("闽");
        mdatas.add("赣");
        mdatas.add("鲁");
        mdatas.add("豫");
        mdatas.add("鄂");
        mdatas.add("湘");
        mdatas.add("粤");
        mdatas.add("桂");
        mdatas.add("琼");
        mdatas.add("川");
        mdatas.add("贵");
        mdatas.add("云");
        mdatas.add("渝");
        mdatas.add("藏");
        mdatas.add("陕");
        mdatas.add("甘");
        mdatas.add("青");
        mdatas.add("宁");
        mdatas.add("新");

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_open_pop:
                // Each tap inflates a new popup and adapter and replaces popShortThand. The item
                // click below always dismisses the most recent one.
                View view = View.inflate(context, R.layout.pop_short_thand, null);
                RecyclerView rvShortThand;
                rvShortThand = (RecyclerView) view.findViewById(R.id.rv_short_thand);
                // Six columns per row, so the 31 entries fill five full rows of six and put one
                // entry in a sixth row.
                rvShortThand.setLayoutManager(new GridLayoutManager(context, 6));
                rvShortThand.addItemDecoration(new DividerItemDecoration(context, 0));
                rvShortThand.addItemDecoration(new DividerItemDecoration(context, 1));
                // Full-screen and focusable, so the popup takes input until it is dismissed.
                popShortThand = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
                if (!popShortThand.isShowing()) {
                    // Anchored below llInfo with no offset; the arrow icon switches to the down
                    // image while the grid is open.
                    popShortThand.showAsDropDown(llInfo, 0, 0);
                    ivOpenPop.setImageResource(R.drawable.icon_ty_down);
                }
                CommonAdapter commonAdapter = new CommonAdapter<String>(context, R.layout.item_car_number, mdatas) {
                    @Override
                    protected void convert(ViewHolder holder, final String s, int position) {
                        // Each cell shows one prefix, and the captured s is that cell's own entry,
                        // so a tap writes exactly that entry into tvSubordinateArea.
                        holder.setText(R.id.tv_car_number, s);
                        holder.setOnClickListener(R.id.tv_car_number, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                tvSubordinateArea.setText(s);
                                // Putting back the up icon and dismissing popShortThand ends the
                                // pick.
                                ivOpenPop.setImageResource(R.drawable.icon_ty_up);
                                popShortThand.dismiss();

                            }
                        });

                    }
                };
                rvShortThand.setAdapter(commonAdapter);

                break;

            case R.id.tv_comfirm:
                // Only a completely empty field is rejected; spaces or a partial plate still go on
                // to the token request.
                if (edtNumber.getText().toString().equals("")) {
                    Futil.showToast(context, "请输入车牌号");
                    return;
                }
                // save_id defaults to an empty string when it is not stored and is passed
                // unchanged to the token request.
                String save_id = SpUtil.getString("save_id", "");
                // Starts the first of two requests; its result is posted to handler with what
                // -10000, and nothing else happens here.
                Encrypt.GetSaveToken(save_id, handler, -10000);


                break;
        }

    }

    /**
     * Created on the thread that builds the activity, so both replies can touch views directly.
     * Each branch casts msg.obj to a JSONObject; a JSONException from a missing key is only
     * printed, and the screen stays as it was.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == -10000) {
                JSONObject jsonObject = (JSONObject) msg.obj;
                try {
                    int state = jsonObject.getInt("state");
                    // Any state other than 1 ends the flow silently, with no toast and no fee
                    // request.
                    if (state == 1) {
                        String save_token = jsonObject.getJSONObject("return_data").getString("save_token");
                        // Second request; its reply arrives back here as -47.
                        StopCarFeeXutils(save_token);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            } else if (msg.what == -47) {
                JSONObject jsonObject = (JSONObject) msg.obj;
                try {
                    int state = jsonObject.getInt("state");
                    if (state == 1) {
                        JSONObject returnData = jsonObject.getJSONObject("return_data");
                        // Both values are read as strings: park_fee is shown as is, and qrcode is
                        // handed to ImageLoader as the image's location.
                        String park_fee = returnData.getString("park_fee");
                        String qrcode = returnData.getString("qrcode");
                        View view = View.inflate(context, R.layout.pop_stop_car_fee, null);
                        ImageView ivQRCode;
                        TextView tvStopCarFee;
                        LinearLayout llStopCarFee;

                        ivQRCode = (ImageView) view.findViewById(R.id.iv_QR_code);
                        tvStopCarFee = (TextView) view.findViewById(R.id.tv_stop_car_fee);
                        // With park_fee "5" the text reads 您应缴纳停车费用5元.
                        tvStopCarFee.setText("您应缴纳停车费用"+park_fee+"元");
                        ImageLoader.getInstance().displayImage(qrcode, ivQRCode);
                        llStopCarFee = (LinearLayout) view.findViewById(R.id.ll_stop_car_fee);
                        DisplayMetrics outMetrics = context.getResources().getDisplayMetrics();
                        int width = outMetrics.widthPixels;
                        ViewGroup.LayoutParams layoutParams = ivQRCode.getLayoutParams();
                        // Square QR area at 70% of screen width. On a 1080-pixel-wide screen both
                        // sides become 756, and the cast drops any fraction.
                        layoutParams.width = (int) (width * 0.7);
                        layoutParams.height =(int) (width * 0.7);
                        ivQRCode.setLayoutParams(layoutParams);
                        PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,true);
                        popupWindow.setBackgroundDrawable(new ColorDrawable(0));// 如果有了这句代码，就会有点击屏幕其他地方视图消失的效果
                        //改变窗口的透明度 0.0是完全透明 1.0是完全不透明
                        WindowManager.LayoutParams attributes = getWindow().getAttributes();
                        // The 0.4 alpha and the dim flag stay on the activity window until the
                        // popup's dismiss listener sets alpha back to 1 and clears the flag, so
                        // this pair must always be undone together.
                        attributes.alpha = 0.4f; //取值范围0.0f-1.0f
                        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                        getWindow().setAttributes(attributes);
                        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                            @Override
                            public void onDismiss() {
                                WindowManager.LayoutParams attributes = getWindow().getAttributes();
                                attributes.alpha = 1f;
                                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                                getWindow().setAttributes(attributes);
                            }
                        });
                        // Centered on the screen, then offset 100 pixels right and 100 down; every
                        // -47 reply opens a further popup.
                        popupWindow.showAtLocation(llInfo, Gravity.CENTER,100,100);


                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }
        }
    };

    /**
     * car_number, the picked prefix followed by the field, is read when this request is built, not
     * when confirm was tapped. Any edit made while the token was being fetched is what gets sent.
     */
    private void StopCarFeeXutils(String save_token) {
        // Fresh map for each call; Encrypt.setMap receives the three fixed values before the
        // per-user fields are added.
        HashMap<String, String> map = new HashMap<>();
        Encrypt.setMap(map, "mlgj_api", "service", "park_fee");
        // user_id and session_rndid come from SpUtil with an empty default, and session_rndid is
        // sent under the key session_key.
        map.put("user_id", SpUtil.getString("user_id", ""));
        map.put("session_key", SpUtil.getString("session_rndid", ""));
        map.put("save_token", save_token);
        // With 京 picked and A12345 typed, car_number is 京A12345; no space or separator is added.
        map.put("car_number", tvSubordinateArea.getText().toString() + edtNumber.getText().toString());
        // Posted to Command.TextUrl; the reply goes to handler as message -47.
        Futil.xutils(Command.TextUrl, map, handler, -47);
    }
}
