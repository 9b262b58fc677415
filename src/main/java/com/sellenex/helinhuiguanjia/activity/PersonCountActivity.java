/*
 * Shows one user's monthly attendance report, with a summary of counts and a dated list that each
 * anomaly category can expand into. onCreate binds the views. Every onResume calls show() and
 * starts a CountThread, which builds a request map from stored user and session values and hands
 * it, with mHandler and the code -17, to Futil.xutils. The handler runs on the main looper: for a
 * -17 reply it fills the summary labels, stores each category's info array in a field and redraws
 * the detail rows with DrawLil or DrawLilFW. onClick reads those array fields, so a category
 * header toggles only once its array from the reply has entries.
 */
package com.sellenex.helinhuiguanjia.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sellenex.helinhuiguanjia.R;
import com.sellenex.helinhuiguanjia.Utils.Encrypt;
import com.sellenex.helinhuiguanjia.Utils.ImageUtils;
import com.sellenex.helinhuiguanjia.Utils.ToastUtil;
import com.sellenex.helinhuiguanjia.constant.Command;
import com.sellenex.helinhuiguanjia.constant.Futil;
import com.sellenex.helinhuiguanjia.view.CircleImageView;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for the six category headers registered in setupview.
 */
public class PersonCountActivity extends BaseActivity implements
        View.OnClickListener {

    RelativeLayout header;
    CircleImageView icon;
    TextView tvYear, tvName, tvdeperment, tvmonth, tvNormal, tvactul,
            tvchidao, tvfanweiwai, tvNqiandao, tvNqiantui, tvJiaban, tvzaotui;

    /**
     * Each category has a down arrow and a right arrow; onClick shows the down arrow when that
     * list is expanded and the right arrow when it is collapsed.
     */
    ImageView ivCdown, ivCright, ivFdown, ivFright, ivDdown, ivDright,
            ivTdown, ivTright, ivZdown, ivZright, ivJdown, ivJright;

    /**
     * The plain names are the containers onClick hides and shows; the RQ names are the containers
     * that DrawLil and DrawLilFW clear and fill with rows.
     */
    LinearLayout lilchidao, lilfanweiwai, lilweiqiandao, lilweiqiantui,
            liljiaban, lilzaotui, lilchidaoRQ, lilfanweiwaiRQ, lilweiqiandaoRQ,
            lilweiqiantuiRQ, liljiabanRQ, lilzaotuiRQ;

    /**
     * These start empty so that onClick's length checks ignore taps before a reply arrives; the
     * handler replaces each one with the matching info array from the reply.
     */
    JSONArray late_info = new JSONArray();
    JSONArray early_leave_info = new JSONArray();
    JSONArray no_sign_in_info = new JSONArray();
    JSONArray no_sign_out_info = new JSONArray();
    JSONArray out_range_info = new JSONArray();
    JSONArray over_work_info = new JSONArray();

    /**
     * The handler indexes this by the stored department_id minus one.
     */
    String[] departments = {"技术部", "客服部", "运营部", "售后部"};

    /**
     * Called from onCreate after setContentView, because each findViewById needs the inflated
     * layout. Only the six header layouts get listeners; the arrows and lists are kept in fields
     * for onClick and the handler.
     */
    public void setupview() {
        icon = (CircleImageView) findViewById(R.id.person_count_main_icon);
        // Passes the stored app_avatar_url and avatar values, plus a drawable resource, to
        // ImageUtils.setImages to fill the round icon.
        ImageUtils.setImages(SpUtil.getString("app_avatar_url", null), SpUtil.getString("avatar", null), icon, R.drawable.mlgj_1x39_1);
        tvYear = (TextView) findViewById(R.id.person_count_main_year);//年
        tvName = (TextView) findViewById(R.id.person_count_main_true_name);//姓名
        tvdeperment = (TextView) findViewById(R.id.person_count_main_department);//部门
        tvmonth = (TextView) findViewById(R.id.person_count_main_month);//月份

        // Summary counters, which the handler fills from the reply's normal, actual and
        // per-category days values.
        tvNormal = (TextView) findViewById(R.id.person_count_main_normal);
        tvactul = (TextView) findViewById(R.id.person_count_main_actual);
        tvchidao = (TextView) findViewById(R.id.person_count_main_chidao);
        tvfanweiwai = (TextView) findViewById(R.id.person_count_main_fanweiwai);
        tvNqiandao = (TextView) findViewById(R.id.person_count_main_weiqiandao);
        tvNqiantui = (TextView) findViewById(R.id.person_count_main_weiqiantui);
        tvJiaban = (TextView) findViewById(R.id.person_count_main_jiaban);
        tvzaotui = (TextView) findViewById(R.id.person_count_main_zaotui);

        // Each header layout reports its own id to onClick, which selects the category by that id.
        findViewById(R.id.person_count_main_lil_chidao).setOnClickListener(
                this);
        findViewById(R.id.person_count_main_lil_zaotui).setOnClickListener(
                this);
        findViewById(R.id.person_count_main_lil_fanweiwai).setOnClickListener(
                this);
        findViewById(R.id.person_count_main_lil_weiqiandao)
                .setOnClickListener(this);
        findViewById(R.id.person_count_main_lil_weiqiantui)
                .setOnClickListener(this);
        findViewById(R.id.person_count_main_lil_jiaban).setOnClickListener(
                this);

        ivCdown = (ImageView) findViewById(R.id.person_count_main_lil_chidao_down);
        ivCright = (ImageView) findViewById(R.id.person_count_main_lil_chidao_right);

        ivZdown = (ImageView) findViewById(R.id.person_count_main_lil_zaotui_down);
        ivZright = (ImageView) findViewById(R.id.person_count_main_lil_zaotui_right);

        ivFdown = (ImageView) findViewById(R.id.person_count_main_lil_fanweiwai_down);
        ivFright = (ImageView) findViewById(R.id.person_count_main_lil_fanweiwai_right);

        ivDdown = (ImageView) findViewById(R.id.person_count_main_lil_weiqiandao_down);
        ivDright = (ImageView) findViewById(R.id.person_count_main_lil_weiqiandao_right);

        ivTdown = (ImageView) findViewById(R.id.person_count_main_lil_weiqiantui_down);
        ivTright = (ImageView) findViewById(R.id.person_count_main_lil_weiqiantui_right);

        ivJdown = (ImageView) findViewById(R.id.person_count_main_lil_jiaban_down);
        ivJright = (ImageView) findViewById(R.id.person_count_main_lil_jiaban_right);


        lilchidao = (LinearLayout) findViewById(R.id.person_count_main_lil_chidao_show);
        lilchidaoRQ = (LinearLayout) findViewById(R.id.person_count_main_lil_chidao_show_rq);

        lilzaotui = (LinearLayout) findViewById(R.id.person_count_main_lil_zaotui_show);
        lilzaotuiRQ = (LinearLayout) findViewById(R.id.person_count_main_lil_zaotui_show_rq);

        lilfanweiwai = (LinearLayout) findViewById(R.id.person_count_main_lil_fanweiwai_show);
        lilfanweiwaiRQ = (LinearLayout) findViewById(R.id.person_count_main_lil_fanweiwai_show_rq);

        lilweiqiandao = (LinearLayout) findViewById(R.id.person_count_main_lil_weiqiandao_show);
        lilweiqiandaoRQ = (LinearLayout) findViewById(R.id.person_count_main_lil_weiqiandao_show_rq);

        lilweiqiantui = (LinearLayout) findViewById(R.id.person_count_main_lil_weiqiantui_show);
        lilweiqiantuiRQ = (LinearLayout) findViewById(R.id.person_count_main_lil_weiqiantui_show_rq);

        liljiaban = (LinearLayout) findViewById(R.id.person_count_main_lil_jiaban_show);
        liljiabanRQ = (LinearLayout) findViewById(R.id.person_count_main_lil_jiaban_show_rq);
    }

    @Override
    public void onClick(View v) {
        // Each case toggles one category. It acts only when that category's info array has
        // entries, and it uses isShown on the list container to choose between collapse and
        // expand, swapping the arrow pair to match. isShown is also false when an ancestor is
        // hidden, so in that state a tap expands.
        switch (v.getId()) {
            case R.id.person_count_main_lil_chidao:
                if (late_info.length() != 0) {
                    if (lilchidao.isShown()) {
                        ivCdown.setVisibility(View.GONE);
                        ivCright.setVisibility(View.VISIBLE);
                        lilchidao.setVisibility(View.GONE);

                    } else {
                        ivCdown.setVisibility(View.VISIBLE);
                        ivCright.setVisibility(View.GONE);
                        lilchidao.setVisibility(View.VISIBLE);
                    }

                }
                break;
            // The out-of-range case checks out_range_info, whose rows DrawLilFW draws with
            // distances.
            case R.id.person_count_main_lil_fanweiwai:
                if (out_range_info.length() != 0) {
                    if (lilfanweiwai.isShown()) {
                        ivFdown.setVisibility(View.GONE);
                        ivFright.setVisibility(View.VISIBLE);
                        lilfanweiwai.setVisibility(View.GONE);
                    } else {
                        ivFdown.setVisibility(View.VISIBLE);
                        ivFright.setVisibility(View.GONE);
                        lilfanweiwai.setVisibility(View.VISIBLE);
                    }

                }
                break;
            // The overtime header is tied to over_work_info, which the handler reads from the
            // reply's overwork object.
            case R.id.person_count_main_lil_jiaban:
                if (over_work_info.length() != 0) {
                    if (liljiaban.isShown()) {
                        ivJdown.setVisibility(View.GONE);
                        ivJright.setVisibility(View.VISIBLE);
                        liljiaban.setVisibility(View.GONE);
                    } else {
                        ivJdown.setVisibility(View.VISIBLE);
                        ivJright.setVisibility(View.GONE);
                        liljiaban.setVisibility(View.VISIBLE);
                    }

                }
                break;
            // weiqiandao pairs with no_sign_in_info and weiqiantui with no_sign_out_info; swapping
            // them would open a list that does not match its array.
            case R.id.person_count_main_lil_weiqiandao:
                if (no_sign_in_info.length() != 0) {
                    if (lilweiqiandao.isShown()) {
                        ivDdown.setVisibility(View.GONE);
                        ivDright.setVisibility(View.VISIBLE);
                        lilweiqiandao.setVisibility(View.GONE);
                    } else {
                        ivDdown.setVisibility(View.VISIBLE);
                        ivDright.setVisibility(View.GONE);
                        lilweiqiandao.setVisibility(View.VISIBLE);
                    }

                }
                break;
            case R.id.person_count_main_lil_weiqiantui:
                if (no_sign_out_info.length() != 0) {
                    if (lilweiqiantui.isShown()) {
                        ivTdown.setVisibility(View.GONE);
                        ivTright.setVisibility(View.VISIBLE);
                        lilweiqiantui.setVisibility(View.GONE);
                    } else {
                        ivTdown.setVisibility(View.VISIBLE);
                        ivTright.setVisibility(View.GONE);
                        lilweiqiantui.setVisibility(View.VISIBLE);
                    }

                }
                break;
            case R.id.person_count_main_lil_zaotui:
                if (early_leave_info.length() != 0) {
                    if (lilzaotui.isShown()) {
                        ivZdown.setVisibility(View.GONE);
                        ivZright.setVisibility(View.VISIBLE);
                        lilzaotui.setVisibility(View.GONE);
                    } else {
                        ivZdown.setVisibility(View.VISIBLE);
                        ivZright.setVisibility(View.GONE);
                        lilzaotui.setVisibility(View.VISIBLE);
                    }

                }
                break;
        }
    }


    /**
     * header must be found before setheader runs, because setheader puts the title and back button
     * into it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.person_count_main);
        header = (RelativeLayout) findViewById(R.id.person_count_main_header);
        setheader();
        setupview();
    }

    /**
     * Runs on every resume, so returning to the screen fetches fresh data, and each resume starts
     * a new thread.
     */
    @Override
    protected void onResume() {
        show();
        new CountThread().start();
        super.onResume();
    }

    /**
     * Sets the title text and a left image whose click closes the screen.
     */
    public void setheader() {
        setMiddleTextview(header, "个人考勤月报表");
        setLeftImageView(header, R.drawable.mlgj_1x59,
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                }, true);
    }

    /**
     * The handler is built with no Looper argument while the activity is being constructed, so it
     * runs on the main thread, which lets dispatchMessage update views. The codes are handled in
     * dispatchMessage before super passes the message on.
     */
    Handler mHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            switch (msg.what) {
                // -17 is the code CountThread hands to Futil.xutils; msg.obj is read as the reply
                // JSONObject.
                case -17:
                    final JSONObject json = (JSONObject) msg.obj;
                    // dismiss runs before parsing, so the show() from onResume is closed even when
                    // parsing throws.
                    dismiss();
                    try {
                        int state = json.getInt("state");
                        // State 1 carries the report in return_data and state 0 carries a message
                        // string there; any other state only dismisses.
                        if (state == 1) {
                            JSONObject jsonobject = json.getJSONObject("return_data");
                            tvYear.setText(jsonobject.getString("sign_year"));
                            tvmonth.setText(jsonobject.getString("sign_month"));
                            // department_id is read as 1-based. Ids 1 to 4 map to departments[0]
                            // to departments[3], so "3" shows 运营部, and both 0 and 1 show 技术部.
                            int position = Integer.parseInt(SpUtil.getString("department_id", null));
                            if (position > 0) {
                                position -= 1;
                            }
                            tvdeperment.setText(departments[position]);
                            tvName.setText(SpUtil.getString("nick_name", null));
                            tvNormal.setText(jsonobject.getString("normal"));
                            tvactul.setText(jsonobject.getString("actual"));
                            // Each count is the category's days value with 次 appended, so days 2
                            // shows 2次.
                            tvchidao.setText(jsonobject.getJSONObject("late").getString("days") + "次");
                            tvzaotui.setText(jsonobject.getJSONObject("early_leave").getString("days") + "次");
                            tvfanweiwai.setText(jsonobject.getJSONObject("out_range").getString("days") + "次");
                            tvNqiandao.setText(jsonobject.getJSONObject("no_sign_in").getString("days") + "次");
                            tvNqiantui.setText(jsonobject.getJSONObject("no_sign_out").getString("days") + "次");
                            tvJiaban.setText(jsonobject.getJSONObject("overwork").getString("days") + "次");
                            // The arrays are assigned before drawing, so onClick can expand a
                            // category whose array is set even if a later DrawLil call throws.
                            late_info = jsonobject.getJSONObject("late").getJSONArray("info");
                            early_leave_info = jsonobject.getJSONObject("early_leave").getJSONArray("info");
                            over_work_info = jsonobject.getJSONObject("overwork").getJSONArray("info");
                            no_sign_in_info = jsonobject.getJSONObject("no_sign_in").getJSONArray("info");
                            no_sign_out_info = jsonobject.getJSONObject("no_sign_out").getJSONArray("info");
                            out_range_info = jsonobject.getJSONObject("out_range").getJSONArray("info");

                            // Each call replaces the rows a previous resume drew.
                            // Each DrawLil call can throw, which skips the calls after it.
                            DrawLil(late_info, lilchidaoRQ);
                            DrawLil(early_leave_info, lilzaotuiRQ);
                            DrawLil(no_sign_in_info, lilweiqiandaoRQ);
                            DrawLil(no_sign_out_info, lilweiqiantuiRQ);
                            DrawLil(over_work_info, liljiabanRQ);
                            DrawLilFW(out_range_info, lilfanweiwaiRQ);
                        } else if (state == 0) {
                            // Shows the text the reply sent in return_data.
                            ToastUtil.show(json.getString("return_data"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                // Code 1 dismisses and shows a server-busy toast.
                case 1:
                    dismiss();
                    ToastUtil.show("服务器繁忙，请稍候重试...");
                    break;
                // Code 0 dismisses and shows a no-network toast.
                case 0:
                    dismiss();
                    ToastUtil.show("无网络，请检查手机网络...");
                    break;
            }
            // super still runs, so the base Handler delivers the message to handleMessage or its
            // callback as usual.
            super.dispatchMessage(msg);
        }
    };

    /**
     * Runs the request off the main thread; results reach the UI only through mHandler.
     */
    class CountThread extends Thread {
        @Override
        public void run() {
            HashMap<String, String> map = new HashMap<String, String>();
            // Encrypt.AddMap fills the map from three fixed strings plus the stored user_id and
            // session_rndid.
            Encrypt.AddMap(map, "mlgj_api",
                    "attendance",
                    "personal", SpUtil.getString("user_id", null),
                    SpUtil.getString("session_rndid", null));

            Futil.xutils(Command.TextUrl, map, mHandler, -17);
            // No Runnable was given to this Thread, so super.run does nothing.
            super.run();
        }

    }

    /**
     * Rebuilds lil with one horizontal row per entry, showing status, date and weekday read from
     * the keys staus, day and week. A grey divider goes between rows but not after the last, so
     * three entries give five children. An empty array leaves lil empty. A missing key throws
     * JSONException back to the handler, after the rows before it have been added.
     */
    public void DrawLil(JSONArray object, LinearLayout lil) throws JSONException {
        // Clearing first keeps a second resume from stacking new rows under the old ones.
        lil.removeAllViews();
        for (int i = 0; i < object.length(); i++) {
            JSONObject o = object.getJSONObject(i);

            DisplayMetrics dm = getResources().getDisplayMetrics();
            // COMPLEX_UNIT_PX returns the value unchanged, so px is 10 on every screen.
            int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, 10, dm);
            LinearLayout.LayoutParams lpa = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // The row gets a 20px left margin and 10px on the other three sides.
            lpa.setMargins(20, px, px, px);
            LinearLayout.LayoutParams lpb = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            LinearLayout.LayoutParams lpc = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // lpc puts a 20px gap before the date label and before the weekday.
            lpc.setMargins(20, 0, 0, 0);

            // A new LinearLayout lays out its children horizontally by default, so the five labels
            // sit on one line.
            LinearLayout lil1 = new LinearLayout(PersonCountActivity.this);
            TextView tv1 = new TextView(PersonCountActivity.this);
            tv1.setText("状态：");
            tv1.setTextSize(12);
            lil1.addView(tv1, lpb);

            TextView tv2 = new TextView(PersonCountActivity.this);
            tv2.setText(o.getString("staus"));
            tv2.setTextSize(12);
            lil1.addView(tv2, lpb);

            TextView tv3 = new TextView(PersonCountActivity.this);
            tv3.setText("日期：");
            tv3.setTextSize(12);
            lil1.addView(tv3, lpc);

            TextView tv4 = new TextView(PersonCountActivity.this);
            tv4.setText(o.getString("day"));
            tv4.setTextSize(12);
            lil1.addView(tv4, lpb);

            TextView tv5 = new TextView(PersonCountActivity.this);
            tv5.setText(o.getString("week"));
            tv5.setTextSize(12);
            lil1.addView(tv5, lpc);

            lil.addView(lil1, lpa);
            if (i != object.length() - 1) {
                // COMPLEX_UNIT_PX keeps the divider at one pixel regardless of density.
                int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, 1, dm);
                // The divider spans the full width at the given height.
                LinearLayout.LayoutParams lpview = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height);
                View view = new View(PersonCountActivity.this);
                view.setBackgroundColor(Color.parseColor("#c4c4c4"));
                lil.addView(view, lpview);
            }
        }

    }

    /**
     * Works like DrawLil but appends a distance label and value to each row, so distance 350 shows
     * 350米. It also uses 10px side gaps instead of 20px.
     */
    public void DrawLilFW(JSONArray object, LinearLayout lil) throws JSONException {
        lil.removeAllViews();
        for (int i = 0; i < object.length(); i++) {
            JSONObject o = object.getJSONObject(i);

            DisplayMetrics dm = getResources().getDisplayMetrics();
            int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, 10, dm);
            LinearLayout.LayoutParams lpa = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // Row margins are 10 on the left, 10 on the top and bottom, and none on the right.
            lpa.setMargins(10, px, 0, px);
            LinearLayout.LayoutParams lpb = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            LinearLayout.LayoutParams lpc = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            lpc.setMargins(10, 0, 0, 0);

            LinearLayout lil1 = new LinearLayout(PersonCountActivity.this);
            TextView tv1 = new TextView(PersonCountActivity.this);
            tv1.setText("状态：");
            tv1.setTextSize(12);
            lil1.addView(tv1, lpb);

            TextView tv2 = new TextView(PersonCountActivity.this);
            tv2.setText(o.getString("staus"));
            tv2.setTextSize(12);
            lil1.addView(tv2, lpb);

            TextView tv3 = new TextView(PersonCountActivity.this);
            tv3.setText("日期：");
            tv3.setTextSize(12);
            lil1.addView(tv3, lpc);

            TextView tv4 = new TextView(PersonCountActivity.this);
            tv4.setText(o.getString("day"));
            tv4.setTextSize(12);
            lil1.addView(tv4, lpb);

            TextView tv5 = new TextView(PersonCountActivity.this);
            tv5.setText(o.getString("week"));
            tv5.setTextSize(12);
            lil1.addView(tv5, lpc);

            // The distance pair follows the weekday, and lpc gives it the same 10px gap.
            TextView tv6 = new TextView(PersonCountActivity.this);
            tv6.setText("距离:");
            tv6.setTextSize(12);
            lil1.addView(tv6, lpc);

            TextView tv7 = new TextView(PersonCountActivity.this);
            tv7.setText(o.getString("distance") + "米");
            tv7.setTextSize(12);
            lil1.addView(tv7, lpb);

            lil.addView(lil1, lpa);

            if (i != object.length() - 1) {
                // Unlike DrawLil, this divider uses COMPLEX_UNIT_DIP, so it is 1dp tall: 3 pixels
                // at a density of 3.0.
                int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, dm);
                LinearLayout.LayoutParams lpview = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height);
                View view = new View(PersonCountActivity.this);
                view.setBackgroundColor(Color.parseColor("#c4c4c4"));
                lil.addView(view, lpview);
            }

        }

    }
}
