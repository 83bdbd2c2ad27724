/*
 * Shows the message thread for one order and lets the user post to it. The order comes in the
 * "bean" extra, and its serial number drives both the list request and the send request.
 * processLogic loads the list once with sid 0. After each successful send, the list is requested
 * again with the last shown message ID, and the reply is appended. Both callbacks keep the
 * response in onSuccess and act on it in onFinished. On destroy, if a message was sent, the last
 * message ID is posted on EventBus under "refreshMessage".
 */
package com.gartanix.wz.kingplatform.activity.order;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.gartanix.wz.kingplatform.App.Http;
import com.gartanix.wz.kingplatform.R;
import com.gartanix.wz.kingplatform.activity.BaseActivity;
import com.gartanix.wz.kingplatform.activity.order.adapter.OrderMessagerAdapter;
import com.gartanix.wz.kingplatform.activity.order.entity.LevelOrderMessageList;
import com.gartanix.wz.kingplatform.entity.OrderDeatilsBean;
import com.gartanix.wz.kingplatform.utils.Constants;
import com.gartanix.wz.kingplatform.utils.GsonTools;
import com.gartanix.wz.kingplatform.utils.ToastUtils;
import com.gartanix.wz.kingplatform.utils.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;
import org.xutils.common.Callback;
import org.xutils.common.util.LogUtil;
import org.xutils.ex.HttpException;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_ordermessage)
public class OrderMessageActivity extends BaseActivity implements TextWatcher {


    @ViewInject(R.id.iv_right)
    ImageView iv_right;
    @ViewInject(R.id.tv_title)
    TextView tv_title;
    @ViewInject(R.id.recycleview)
    RecyclerView recycleview;
    @ViewInject(R.id.et_message)
    EditText et_message;
    @ViewInject(R.id.tv_send)
    TextView tv_send;
    /**
     * processLogic and every send call getSerialNo on this object, so the screen needs the "bean"
     * extra to be present.
     */
    private OrderDeatilsBean intenBean;
    private LevelOrderMessageList levelOrderMessageList;
    private OrderMessagerAdapter orderMessagerAdapter;
    /**
     * Handed to the adapter on the first load; later loads append to it and report only the
     * inserted range to the adapter.
     */
    private List<LevelOrderMessageList.LevelOrderMessageListBean> messageList = new ArrayList<>();
    /**
     * Set only after a send succeeds, and onDestroy posts its refresh event only when this is
     * true.
     */
    private boolean sendMsg = false;

    @Override
    protected void initView(Bundle savedInstanceState) {
        Util.setStatusTextColor(true, this);
        iv_right.setImageResource(R.mipmap.icon_right_kefu);
        iv_right.setVisibility(View.VISIBLE);
        intenBean = (OrderDeatilsBean) getIntent().getSerializableExtra("bean");
        tv_title.setText(R.string.ordermessage_title);
        recycleview.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        orderMessagerAdapter = new OrderMessagerAdapter(this);
        recycleview.setAdapter(orderMessagerAdapter);
        // The keyboard shows a send action, which mEditorActionListener handles.
        et_message.setImeOptions(EditorInfo.IME_ACTION_SEND);
        et_message.addTextChangedListener(this);

    }

    @Override
    protected void setListener() {
        et_message.setOnEditorActionListener(mEditorActionListener);
    }

    @Override
    protected void processLogic(Bundle savedInstanceState) {
        // The first load passes 0 for both max and sid; after a send, sid is the ID of the last
        // shown message.
        LevelOrderMessageList(intenBean.getSerialNo(), 0, 0);
    }

    @Event(value = {R.id.ll_left, R.id.ll_right, R.id.tv_send})
    private void OrderMessageOnclick(View view) {
        switch (view.getId()) {
            case R.id.ll_left:
                onBackPressed();
                break;
            case R.id.ll_right:
                // Passes Util.toKeFu a text made of the app version name and this order's serial
                // number, together with Constants.QYGroupId2.
                Util.toKeFu(this, "当前版本：" + Util.getVersionName(this) + "安卓原生王者飞车订单:" + intenBean.getSerialNo(), Constants.QYGroupId2);
                break;
            case R.id.tv_send:
                // Input that is only whitespace is refused with a toast, while other input is sent
                // as typed, without trimming.
                if (et_message.getText().toString().trim().length() == 0) {
                    ToastUtils.showShort("添加失败");
                } else {
                    LevelOrderMessageAdd(intenBean.getSerialNo(), et_message.getText().toString());
                }
                break;

        }
    }

    private void LevelOrderMessageList(String SerialNo, int max, int sid) {
        Http.LevelOrderMessageList(SerialNo, max, sid, new Callback.CommonCallback<String>() {
            // onSuccess only stores the reply; onFinished handles it after either outcome, and
            // hasError stops it from acting after a failed request.
            public String result;
            public boolean hasError = false;

            @Override
            public void onSuccess(String s) {
                if (s != null) {
                    result = s;
                    LogUtil.e(TAG + "\t" + result);
                }
            }


            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                hasError = true;
                ToastUtils.showShort("网络异常，请检查后重试");
                if (ex instanceof HttpException) { // 网络错误
                    HttpException httpEx = (HttpException) ex;
                    int responseCode = httpEx.getCode();
                    String responseMsg = httpEx.getMessage();
                    String errorResult = httpEx.getResult();
                }
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                if (!hasError && result != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        // For this request, a non-null Result field means failure: its Err text is
                        // shown and the list stays as it is.
                        if (!jsonObject.isNull("Result")) {
                            ToastUtils.showShort(jsonObject.getString("Err"));
                        } else {
                            LevelOrderMessageList levelOrderMessageList = GsonTools.changeGsonToBean(result, LevelOrderMessageList.class);
                            List<LevelOrderMessageList.LevelOrderMessageListBean> list = levelOrderMessageList.getLevelOrderMessageList();
                            // First load: the adapter gets the whole list and the view scrolls to
                            // its end, so 5 messages scroll to position 4.
                            if (messageList.size() == 0) {
                                messageList.addAll(list);
                                orderMessagerAdapter.setLists(messageList, null);
                                recycleview.smoothScrollToPosition(list.size() - 1);
                            } else {
                                // Later loads append. For example, with 8 messages shown and 2
                                // returned, it notifies an insert at 8 with count 2 and scrolls to
                                // 9.
                                int insertStart = messageList.size();
                                messageList.addAll(list);
                                orderMessagerAdapter.notifyItemRangeInserted(insertStart, list.size());
                                recycleview.smoothScrollToPosition(messageList.size() - 1);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });

    }

    private void LevelOrderMessageAdd(String SerialNo, String Msg) {
        Http.LevelOrderMessageAdd(SerialNo, Msg, new Callback.CommonCallback<String>() {
            public String result;
            public boolean hasError = false;

            @Override
            public void onSuccess(String s) {
                if (s != null) {
                    result = s;
                    LogUtil.e(TAG + "\t" + result);
                }
            }


            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                hasError = true;
                ToastUtils.showShort("网络异常，请检查后重试");
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                if (!hasError && result != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        if (!jsonObject.isNull("Result")) {
                            // Result 1 means the send succeeded, -102 sends the user to log in,
                            // and any other value shows Err. A reply with no Result does nothing.
                            if (jsonObject.getInt("Result") != 1) {
                                if (jsonObject.getInt("Result") == -102) {
                                    // The result is set before Util.ToLogin, so a caller that
                                    // started this screen for result receives RESULT_OK.
                                    setResult(RESULT_OK);
                                    Util.ToLogin(OrderMessageActivity.this);
                                } else {
                                    ToastUtils.showShort(jsonObject.getString("Err"));
                                }
                            } else {
                                // After a successful send, the input is cleared and the list is
                                // requested again with sid set to the last shown ID, or 0 when
                                // empty; the reply is appended through the second branch of the
                                // list callback.
                                et_message.setText("");
                                sendMsg = true;
                                LevelOrderMessageList(intenBean.getSerialNo(), 0, messageList.size() == 0 ? 0 : messageList.get(messageList.size() - 1).getID());
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        int len = et_message.getText().length();
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    /**
     * Returns the elements that occur exactly once across both lists, in HashMap iteration order.
     * Matching relies on the bean's equals and hashCode, and duplicates within list1 collapse to a
     * single count. For example, [A,B] and [B,C] give A and C, while [A] and [C,C] give only A,
     * because C counts 2.
     */
    public static List<LevelOrderMessageList.LevelOrderMessageListBean> getDiffrent(List<LevelOrderMessageList.LevelOrderMessageListBean> list1, List<LevelOrderMessageList.LevelOrderMessageListBean> list2) {
        // Sized to the total input length, so adding every element once fits without a resize at
        // the default load factor.
        Map<LevelOrderMessageList.LevelOrderMessageListBean, Integer> map = new HashMap<>(list1.size() + list2.size());
        List<LevelOrderMessageList.LevelOrderMessageListBean> diff = new ArrayList<>();
        for (LevelOrderMessageList.LevelOrderMessageListBean message : list1) {
            map.put(message, 1);
        }
        for (LevelOrderMessageList.LevelOrderMessageListBean message : list2) {
            Integer count = map.get(message);
            if (count != null) {
                map.put(message, ++count);
                continue;
            }
            map.put(message, 1);
        }
        for (Map.Entry<LevelOrderMessageList.LevelOrderMessageListBean, Integer> entry : map.entrySet()) {
            if (entry.getValue() == 1) {
                diff.add(entry.getKey());
            }
        }
        return diff;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (sendMsg) {
            // Posts the ID of the last shown message, or 0 if the list is empty, so a subscriber
            // to "refreshMessage" learns how far the thread got.
            EventBus.getDefault().post(messageList.size() != 0 ? messageList.get(messageList.size() - 1).getID() : 0, "refreshMessage");
        }
    }

    private TextView.OnEditorActionListener mEditorActionListener
            = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
            // Any editor action sends, not only IME_ACTION_SEND; a hardware Enter sends on key down
            // only. The same empty check is used as the send button.
            if (keyEvent != null && keyEvent.getAction() == KeyEvent.ACTION_UP) {
                return false;
            }
            if (et_message.getText().toString().trim().length() == 0) {
                ToastUtils.showShort("添加失败");
            } else {
                LevelOrderMessageAdd(intenBean.getSerialNo(), et_message.getText().toString());
            }
            // Both paths return false, so the editor action is never consumed and its default
            // handling still runs after the send.
            return false;
        }
    };
}
