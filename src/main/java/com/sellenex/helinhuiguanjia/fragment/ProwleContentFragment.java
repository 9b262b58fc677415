/*
 * Runs one patrol inspection page. It lists check items, lets the user pick a unit, steps between
 * five pages, and attaches up to nine photos from the camera or a gallery picker. Taps go through
 * onClick, which either changes views directly or starts an activity for a result.
 * onActivityResult turns the returned images into downscaled bitmaps through getimage and appends
 * them to two lists. images and FileTypes grow and shrink together, index for index, and FileTypes
 * backs the photo grid adapter, so each change is followed by notifyDataSetChanged; the pager
 * buttons keep i and the PatrolActivity header title in step.
 */
package com.sellenex.helinhuiguanjia.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.sellenex.helinhuiguanjia.R;
import com.sellenex.helinhuiguanjia.activity.PatrolActivity;
import com.sellenex.helinhuiguanjia.constant.Command;
import com.sellenex.helinhuiguanjia.constant.Futil;
import com.sellenex.helinhuiguanjia.entity.ImageItem;
import com.sellenex.helinhuiguanjia.entity.Type;
import com.sellenex.helinhuiguanjia.image.ImageBucketChooseActivity;
import com.sellenex.helinhuiguanjia.view.DividerGridItemDecoration;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ProwleContentFragment extends Fragment implements View.OnClickListener {
    /**
     * Current page, kept between 1 and 5 once a pager button has been pressed. It starts at 0, so
     * the first next tap shows page 1, while the first previous tap only clamps it to 1.
     */
    public int i;
    private RecyclerView rvContent;
    private TextView tvUnit;
    private RecyclerView rvImg;
    private CommonAdapter commonAdapter;
    private ImageView ivLastPager;
    private ImageView ivNextPager;
    private ImageView ivCamara;
    private ImageView ivPhoto;
    private ImageView ivComfirm;
    /**
     * Target of the latest camera capture; it is set just before the capture intent starts and is
     * read back by addTakenPhoto when request 102 returns.
     */
    private File tempFile;
    /**
     * Bitmap-plus-file entries shown in the photo grid; index k here matches index k in images.
     */
    private List<Type> FileTypes = new ArrayList<>();
    /**
     * Files of the attached photos, kept parallel to FileTypes and limited to 9 by both add paths.
     */
    public List<File> images = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = View.inflate(getActivity(), R.layout.fragment_prowled_content, null);
        initView(view);
        return view;
    }

    private void initView(View view) {
        view.findViewById(R.id.patrol_main_lil3_renwu).setOnClickListener(this);
        view.findViewById(R.id.patrol_main_lil3_danyuan).setOnClickListener(this);
        view.findViewById(R.id.patrol_main_lil3_neirong).setOnClickListener(this);
        view.findViewById(R.id.patrol_main_lil3_beizhu).setOnClickListener(this);
        rvContent = (RecyclerView) view.findViewById(R.id.rv_content);
        rvImg = (RecyclerView) view.findViewById(R.id.rv_img);
        view.findViewById(R.id.iv_last_pager).setOnClickListener(this);
        view.findViewById(R.id.iv_next_pager).setOnClickListener(this);
        view.findViewById(R.id.iv_camara).setOnClickListener(this);
        view.findViewById(R.id.iv_photo).setOnClickListener(this);
        view.findViewById(R.id.iv_comfirm).setOnClickListener(this);
        tvUnit = (TextView) view.findViewById(R.id.tv_unit);
        rvContent.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Photo grid with four columns, scrolling vertically.
        rvImg.setLayoutManager(new StaggeredGridLayoutManager(4, OrientationHelper.VERTICAL));
        rvImg.addItemDecoration(new DividerGridItemDecoration(getActivity()));

        // Fixed list of check items; the content row toggles whether it is shown.
        final List<String> contents = new ArrayList<>();
        contents.add("监控系统:摄像机是否正常");
        contents.add("监控系统:摄像机是否正常");
        contents.add("监控系统:摄像机是否正常");
        contents.add("监控系统:摄像机是否正常");
        contents.add("监控系统:摄像机是否正常");
        contents.add("监控系统:摄像机是否正常");
        rvContent.setAdapter(new CommonAdapter<String>(getActivity(), R.layout.item_system, contents) {
            @Override
            protected void convert(ViewHolder holder, String s, int position) {
                holder.setText(R.id.tv_system_text, contents.get(position));
            }
        });
        // The grid adapter reads FileTypes directly, so a change to that list appears only after
        // notifyDataSetChanged.
        commonAdapter = new CommonAdapter<Type>(getActivity(), R.layout.photo_item_published_grida, FileTypes) {
            @Override
            protected void convert(final ViewHolder holder, Type type, final int position) {
                Log.d("this is typeFile", type.getBm().toString());
                // Visibility is set on every bind because holders are recycled and may keep state
                // from another row.
                holder.setVisible(R.id.show, false);
                holder.setVisible(R.id.item_grida_image, true);
                holder.setImageBitmap(R.id.item_grida_image, type.getBm());

                holder.setOnLongClickListener(R.id.lil, new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        // The dialog is only offered when the list is non-empty and position is
                        // not one past the end; returning true consumes the long press either way.
                        if (position != FileTypes.size() && FileTypes.size() > 0) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                            builder.setMessage("亲，你确定要删除这个吗？");
                            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    // The same index is removed from both lists so FileTypes and
                                    // images stay aligned; position is the value captured when
                                    // this row was bound.
                                    FileTypes.remove(position);
                                    commonAdapter.notifyDataSetChanged();
                                    images.remove(position);
                                }
                            });
                            builder.setNegativeButton("取消", null);
                            builder.create().show();
                        }
                        return true;
                    }
                });
            }
        };
        rvImg.setAdapter(commonAdapter);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.patrol_main_lil3_renwu:
                break;
            case R.id.patrol_main_lil3_danyuan:
                View popupView = View.inflate(getActivity(), R.layout.popwindow_unit, null);
                // Full-screen, focusable popup listing units 1 to 6, built anew on every tap.
                final PopupWindow popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
                RecyclerView rvUnit = (RecyclerView) popupView.findViewById(R.id.rv_unit);
                rvUnit.setLayoutManager(new LinearLayoutManager(getActivity()));
                final List<String> unit = new ArrayList<>();
                unit.add("1单元");
                unit.add("2单元");
                unit.add("3单元");
                unit.add("4单元");
                unit.add("5单元");
                unit.add("6单元");
                rvUnit.setAdapter(new CommonAdapter<String>(getActivity(), R.layout.item_unit, unit) {
                    @Override
                    protected void convert(final ViewHolder holder, String s, int position) {
                        holder.setText(R.id.tv_unit, unit.get(position));
                        // Each bind resets the button to unchecked; a tap on the row sets it
                        // checked.
                        holder.setChecked(R.id.rb_select, false);
                        holder.setOnClickListener(R.id.rv_root, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                holder.setChecked(R.id.rb_select, true);
                            }
                        });
                    }
                });
                popupWindow.setBackgroundDrawable(new ColorDrawable(0xb0000000));
                popupWindow.setFocusable(true);
                popupWindow.setAnimationStyle(R.style.PopupAnimation);
                popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
                // Any touch that reaches the popup's root view dismisses it; returning false
                // leaves the event unconsumed.
                popupView.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if (popupWindow.isShowing()) {
                            popupWindow.dismiss();
                        }
                        return false;
                    }
                });
                break;
            case R.id.patrol_main_lil3_neirong:
                if (rvContent.getVisibility() == View.VISIBLE) {
                    rvContent.setVisibility(View.GONE);
                } else {
                    rvContent.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.patrol_main_lil3_beizhu:
                break;
            case R.id.iv_last_pager:
                // The counter is decremented first and then clamped: from 1 it drops to 0, is
                // reset to 1 and returns before the header is rewritten.
                i--;
                if (i < 1) {
                    i = 1;
                    return;
                }
                // The host is cast to PatrolActivity; the header shows the page out of 5 and
                // tvUnit shows the matching unit, so page 3 gives 3单元.
                PatrolActivity activity = (PatrolActivity) getActivity();
                activity.setMiddleTextview(activity.header, "巡查" + i + "/5");
                tvUnit.setText(i + "单元");
                break;
            case R.id.iv_next_pager:
                // From 5 the counter rises to 6, is reset to 5 and returns without touching the
                // header.
                i++;
                if (i > 5) {
                    i = 5;
                    return;
                }
                PatrolActivity activity2 = (PatrolActivity) getActivity();
                activity2.setMiddleTextview(activity2.header, "巡查" + i + "/5");
                tvUnit.setText(i + "单元");
                break;
            case R.id.iv_camara:
                Intent intentphoto = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // 指定调用相机拍照后照片的储存路径
                tempFile = new File(Command.IMAGE_DIR, getPhotoFileName());
                Log.d("this is tempFile", tempFile.toString());
                // With EXTRA_OUTPUT the camera app writes the photo to tempFile, so the result is
                // read from that file and not from the returned intent.
                intentphoto.putExtra(MediaStore.EXTRA_OUTPUT,
                        Uri.fromFile(tempFile));
                startActivityForResult(intentphoto, 102);
                break;
            case R.id.iv_photo:
                Intent intent = new Intent(getActivity(), ImageBucketChooseActivity.class);
                // The picker gets the largest int as its limit; the nine-photo cap is applied
                // afterwards in onActivityResult.
                intent.putExtra("can_add_image_size", Integer.MAX_VALUE);
                startActivityForResult(intent, 101);
                break;
            case R.id.iv_comfirm:
                // Confirm closes the host activity; this fragment sends nothing back.
                getActivity().finish();
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d("this is 102", "-1===" + requestCode + "---" + resultCode);
        // A cancelled capture adds nothing.
        if (resultCode == Activity.RESULT_OK && requestCode == 102) {
            addTakenPhoto();
        }
        List<ImageItem> nowChooseImage;
        // Gallery result: the picked items arrive as a list under image_list. A null intent skips
        // this branch.
        if (requestCode == 101 && data != null) {
            nowChooseImage = (List<ImageItem>) data.getSerializableExtra("image_list");
            Log.d("this is size size", images.size() + "====" + FileTypes.size() + "");
            if (nowChooseImage.size() > 0) {
                for (int i = 0; i < nowChooseImage.size(); i++) {
                    // The stored File points straight at the picked source path.
                    File compress = new File(nowChooseImage.get(i).getSourcePath());
                    // Decoded at reduced size by getimage; for example, a 4000x3000 pick is
                    // sampled by (int)(4000/720f) = 5.
                    Bitmap bitmap = getimage(nowChooseImage.get(i).getSourcePath());
                    Log.d("TAG", "" + nowChooseImage.get(i).getSourcePath());
                    // A file that does not decode is skipped: every Type added carries its bitmap.
                    if (bitmap == null) {
                        continue;
                    }
                    Type t = new Type();
                    t.setBm(bitmap);
                    t.setFile(compress);
                    // Checked per image: once either list holds 9, a toast is shown and the
                    // remaining picks are dropped; the refresh below still runs.
                    if (images.size() >= 9) {
                        Futil.showToast(getActivity(), "最多9张图片");
                        break;
                    }
                    if (FileTypes.size() >= 9) {
                        Futil.showToast(getActivity(), "最多9张图片");
                        break;
                    }
                    images.add(compress);
                    FileTypes.add(t);
                }
                // Runs once after the loop, including when the cap ended it early.
                commonAdapter.notifyDataSetChanged();
            }
        } else {
            // Reached in every other case, including the camera request 102 after its photo has
            // been added above.
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Builds the literal IMG, an underscore, the date and the time to the second, plus .jpg. Two
     * captures within the same second get the same name.
     */
    private String getPhotoFileName() {
        Date date = new Date(System.currentTimeMillis());
        SimpleDateFormat dateFormat = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss");
        return dateFormat.format(date) + ".jpg";
    }

    /**
     * Reads tempFile, so it must follow a capture started from iv_camara. The photo is decoded and
     * passed to writtenWordsFragment.cQuality before the cap is checked, so a tenth photo is still
     * processed and then dropped with a toast.
     */
    private void addTakenPhoto() {   //将拍摄的照片加入图片列表
        Log.v("TAG", tempFile.toString() + "+++===");
        Bitmap bitmap = getimage(tempFile.toString());
        File compress = writtenWordsFragment.cQuality(bitmap, System.currentTimeMillis() + "");
        Type t = new Type();
        t.setBm(bitmap);
        t.setFile(compress);
        if (images.size() >= 9) {
            Futil.showToast(getActivity(), "最多9张图片");
            return;
        }
        if (FileTypes.size() >= 9) {
            Futil.showToast(getActivity(), "最多9张图片");
            return;
        }
        images.add(compress);
        FileTypes.add(t);
        commonAdapter.notifyDataSetChanged();
    }

    /**
     * Decodes in two passes. The first pass, with inJustDecodeBounds, only fills outWidth and
     * outHeight; the second decodes with an inSampleSize that brings a landscape image near 720
     * wide or a portrait one near 1280 high. For example, 3000x2000 gives be = (int)(3000/720f) =
     * 4, while 1000x1000 matches neither branch and stays at 1.
     */
    private Bitmap getimage(String srcPath) {

        BitmapFactory.Options newOpts = new BitmapFactory.Options();

        //开始读入图片，此时把options.inJustDecodeBounds 设回true了

        newOpts.inJustDecodeBounds = true;

        Bitmap bitmap = null;

        BitmapFactory.decodeFile(srcPath, newOpts);//此时返回bm为空
        // Reset before the second decode; otherwise that call would again return no bitmap.
        newOpts.inJustDecodeBounds = false;

        int w = newOpts.outWidth;

        int h = newOpts.outHeight;

        int be = 1;//be=1表示不缩放

        if (w > h && w > 720) {//如果宽度大的话根据宽度固定大小缩放

            be = (int) (newOpts.outWidth / 720f);

        } else if (w < h && h > 1280) {//如果高度高的话根据高度固定大小缩放

            be = (int) (newOpts.outHeight / 1280f);

        }

        if (be <= 0) {
            be = 1;

        }

        newOpts.inSampleSize = be;//设置缩放比例

        //重新读入图片，注意此时已经把options.inJustDecodeBounds 设回false了

        bitmap = BitmapFactory.decodeFile(srcPath, newOpts);

        return bitmap;

    }
}
