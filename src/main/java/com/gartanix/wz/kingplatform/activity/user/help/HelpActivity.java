/*
 * Help center with two parts: fixed topic rows that open OrderProblemActivity for a problem ID,
 * and a feedback form of text plus picked images. Images come from the system picker and are kept
 * in photos. They are shown in a horizontal row and removed by tapping. submit sends the trimmed
 * text with their paths through Http.UserFeedback and closes the screen on success.
 */
package com.gartanix.wz.kingplatform.activity.user.help;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.gartanix.wz.kingplatform.App.Answer;
import com.gartanix.wz.kingplatform.App.Http;
import com.gartanix.wz.kingplatform.R;
import com.gartanix.wz.kingplatform.activity.BaseActivity;
import com.gartanix.wz.kingplatform.activity.order.OrderProblemActivity;
import com.gartanix.wz.kingplatform.activity.order.adapter.OrderAddPicAdapter;
import com.gartanix.wz.kingplatform.activity.user.help.entity.UpRecordPhoto;
import com.gartanix.wz.kingplatform.adapter.MyUserAdapter;
import com.gartanix.wz.kingplatform.entity.UserItemBean;
import com.gartanix.wz.kingplatform.listener.MyClickListener;
import com.gartanix.wz.kingplatform.utils.ToastUtils;
import com.gartanix.wz.kingplatform.utils.Util;

import java.util.ArrayList;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 帮助中心
 */
@ContentView(R.layout.activity_help)
public class HelpActivity extends BaseActivity {
    @ViewInject(R.id.tv_title)
    TextView title;
    @ViewInject(R.id.rv_topics)
    RecyclerView rv_topics;
    @ViewInject(R.id.rv_pics)
    RecyclerView rv_pics;
    @ViewInject(R.id.et_content)
    EditText et_content;
    /**
     * topics and problemIDs are paired by index, so the topic at position 2 opens problem 8; both
     * arrays must keep the same length.
     */
    private String[] topics = {"如何接单", "如何充值", "保证金定义", "提现手续说明"};
    private int[] problemIDs = {1, 2, 8, 60};
    /**
     * The same list the picture adapter draws; every change to it is followed by
     * notifyDataSetChanged.
     */
    private ArrayList<UpRecordPhoto> photos = new ArrayList<>();
    private OrderAddPicAdapter picAdapter;

    @Override
    protected void initView(Bundle savedInstanceState) {
        title.setText("帮助中心");
        rv_topics.setLayoutManager(new LinearLayoutManager(this));
        MyUserAdapter topicAdapter = new MyUserAdapter(this);
        ArrayList<UserItemBean> list = new ArrayList<>();
        for (String topic : topics) {
            // All topics share one icon and the same false and -1 that the other menu screens
            // pass.
            list.add(new UserItemBean(R.mipmap.icon_user_feekback, topic, false, -1));
        }
        topicAdapter.setLists(list, null);
        topicAdapter.setItemClick(new MyClickListener<UserItemBean>() {
            @Override
            public void onClick(UserItemBean bean, int index) {
                // The tapped topic's title goes along as "title" with its problem ID.
                startActivity(new Intent(HelpActivity.this, OrderProblemActivity.class)
                        .putExtra("problemID", problemIDs[index]).putExtra("title", bean.getTitle()));
            }
        });
        rv_topics.setAdapter(topicAdapter);

        rv_pics.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        picAdapter = new OrderAddPicAdapter(this);
        picAdapter.setLists(photos, null);
        picAdapter.setPayClick(new MyClickListener<UpRecordPhoto>() {
            @Override
            public void onClick(UpRecordPhoto photo, int position) {
                // position is the tapped picture's index in photos; removing it shifts later
                // pictures down by one.
                photos.remove(position);
                picAdapter.notifyDataSetChanged();
            }
        });
        rv_pics.setAdapter(picAdapter);
    }

    @Override
    protected void setListener() {

    }

    @Override
    protected void processLogic(Bundle savedInstanceState) {

    }

    @Event(value = {R.id.ll_left, R.id.tv_add, R.id.tv_submit})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_left:
                onBackPressed();
                break;
            case R.id.tv_add:
                // Request code 1 ties this pick to the check in onActivityResult.
                startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), 1);
                break;
            case R.id.tv_submit:
                submit();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick returns another result code and adds nothing.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            // Stores whatever Util.pickedPath returns for the picked URI, then redraws the
            // pictures.
            photos.add(new UpRecordPhoto(Util.pickedPath(this, data.getData())));
            picAdapter.notifyDataSetChanged();
        }
    }

    private void submit() {
        String content = et_content.getText().toString().trim();
        // Text is required: an empty or whitespace-only entry stops here with a toast and sends
        // nothing, while pictures are optional.
        if (TextUtils.isEmpty(content)) {
            ToastUtils.showShort("请输入反馈内容");
            return;
        }
        // Only the local paths are sent; with no photos an empty path list goes out.
        ArrayList<String> paths = new ArrayList<>();
        for (UpRecordPhoto photo : photos) {
            paths.add(photo.getLocalUrl());
        }
        Http.UserFeedback(content, paths, new Answer(this) {
            @Override
            protected void onData(String result) {
                ToastUtils.showShort("提交成功，感谢您的反馈");
                finish();
            }
        });
    }
}
