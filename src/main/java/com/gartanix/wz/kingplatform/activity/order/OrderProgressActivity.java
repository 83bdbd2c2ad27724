/*
 * Progress page of one order: it loads the order detail first and only then the progress list and
 * the latest message. The user can pick images and write a comment, and both are uploaded through
 * LevelOrderProgressAdd. picList is shared by the pick result, the remove click and the upload, so
 * each change is followed by notifyDataSetChanged. After an upload the page reloads the progress
 * and posts "RefreshList"; a "refreshMessage" event reloads the latest message.
 */
package com.gartanix.wz.kingplatform.activity.order;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.gartanix.wz.kingplatform.App.Answer;
import com.gartanix.wz.kingplatform.App.Http;
import com.gartanix.wz.kingplatform.R;
import com.gartanix.wz.kingplatform.activity.BaseActivity;
import com.gartanix.wz.kingplatform.activity.order.adapter.OrderAddPicAdapter1;
import com.gartanix.wz.kingplatform.activity.order.adapter.OrderPhotoAdapter;
import com.gartanix.wz.kingplatform.activity.order.entity.LevelOrderMessageList;
import com.gartanix.wz.kingplatform.activity.order.entity.LevelOrderProgressList;
import com.gartanix.wz.kingplatform.entity.OrderDeatilsBean;
import com.gartanix.wz.kingplatform.listener.MyClickListener;
import com.gartanix.wz.kingplatform.utils.GsonTools;
import com.gartanix.wz.kingplatform.utils.ToastUtils;
import com.gartanix.wz.kingplatform.utils.Util;

import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 订单进度 of the order in extra "SerialNo" ("Publish" 1 = published by the user).
 */
@ContentView(R.layout.activity_order_progress)
public class OrderProgressActivity extends BaseActivity {
    @ViewInject(R.id.tv_title)
    TextView title;
    @ViewInject(R.id.rv_photo)
    RecyclerView rv_photo;
    @ViewInject(R.id.rv_add_pic)
    RecyclerView rv_add_pic;
    @ViewInject(R.id.et_comment)
    EditText et_comment;
    @ViewInject(R.id.tv_last_msg)
    TextView tv_last_msg;
    private String SerialNo;
    /**
     * Null until the detail answer arrives; the message button does nothing before then.
     */
    private OrderDeatilsBean bean;
    private OrderPhotoAdapter photoAdapter = new OrderPhotoAdapter(this);
    private OrderAddPicAdapter1 addPicAdapter = new OrderAddPicAdapter1(this);
    private List<String> picList = new ArrayList<>();

    @Override
    protected void initView(Bundle savedInstanceState) {
        EventBus.getDefault().register(this);
        title.setText("订单进度");
        SerialNo = getIntent().getStringExtra("SerialNo");
        rv_photo.setLayoutManager(new LinearLayoutManager(this));
        rv_photo.setAdapter(photoAdapter);
        // picList is handed to the adapter once here; later changes to the list are followed by
        // notifyDataSetChanged.
        addPicAdapter.setLists(picList, null);
        rv_add_pic.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        rv_add_pic.setAdapter(addPicAdapter);
    }

    @Override
    protected void setListener() {
        addPicAdapter.setPayClick(new MyClickListener<String>() {
            @Override
            public void onClick(String path, int position) {
                // The click removes the image at that position from the upload list, e.g. tapping
                // the second of three leaves the first and third.
                picList.remove(position);
                addPicAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    protected void processLogic(Bundle savedInstanceState) {
        // Answer.onFinished calls Util.dismissLoading when the request ends.
        Util.showDialog(getSupportFragmentManager());
        Http.LevelOrderDetail(SerialNo, getIntent().getIntExtra("Publish", 0), new Answer(this) {
            @Override
            protected void onData(String result) {
                bean = GsonTools.changeGsonToBean(result, OrderDeatilsBean.class);
                // Progress and the last message are requested only after the detail succeeds, so a
                // failed detail leaves the page empty.
                ProgressList();
                LastMessage();
            }
        });
    }

    @Event(value = {R.id.ll_left, R.id.btn_add_pic, R.id.btn_upload, R.id.btn_message})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_left:
                onBackPressed();
                break;
            case R.id.btn_add_pic:
                // Request code 1; onActivityResult takes the picked image from any result with
                // RESULT_OK.
                startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), 1);
                break;
            case R.id.btn_upload:
                Util.showDialog(getSupportFragmentManager());
                // The comment is sent as typed, not trimmed, together with every picked image.
                Http.LevelOrderProgressAdd(SerialNo, et_comment.getText().toString(), picList, new Answer(this) {
                    @Override
                    protected void onData(String result) {
                        ToastUtils.showShort("上传成功");
                        // The form is cleared only after the server accepts the upload; a failed
                        // upload keeps the images and text for another try.
                        picList.clear();
                        addPicAdapter.notifyDataSetChanged();
                        et_comment.setText("");
                        ProgressList();
                        EventBus.getDefault().post(true, "RefreshList");
                    }
                });
                break;
            case R.id.btn_message:
                if (bean != null) {
                    startActivity(new Intent(this, OrderMessageActivity.class).putExtra("bean", bean));
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // The content URI is turned into a file path by Util.pickedPath, because the upload
            // sends files by path.
            picList.add(Util.pickedPath(this, data.getData()));
            addPicAdapter.notifyDataSetChanged();
        }
    }

    /** Last message ID, from OrderMessageActivity closing after a send. */
    @Subscriber(tag = "refreshMessage")
    private void refreshMessage(int ID) {
        // Reloads the latest message whatever ID the event carries.
        LastMessage();
    }

    private void ProgressList() {
        Http.LevelOrderProgressList(SerialNo, new Answer(this) {
            @Override
            protected void onData(String result) {
                // Each answer hands the full progress list to the photo adapter.
                photoAdapter.setLists(GsonTools.changeGsonToBean(result, LevelOrderProgressList.class).getLevelOrderProgressList(), null);
            }
        });
    }

    private void LastMessage() {
        Http.LevelOrderMessageList(SerialNo, 1, 0, new Answer(this) {
            @Override
            protected void onData(String result) {
                // Each message returned overwrites the text, so the last one in the list is what
                // stays shown; an empty list leaves the old text.
                for (LevelOrderMessageList.LevelOrderMessageListBean m : GsonTools.changeGsonToBean(result, LevelOrderMessageList.class).getLevelOrderMessageList()) {
                    tv_last_msg.setText(m.getNickName() + "：" + m.getMsg());
                }
            }
        });
    }
}
