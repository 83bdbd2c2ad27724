/*
 * Builds a drop-down PopupWindow that lists game zone servers in a RecyclerView under a header
 * row, and reports the user's pick to an OnStateCheck callback. The constructor stores the list
 * and the shared State before init, because init hands both to ScreenGameAdapter. A header click
 * reports (null, -1), an item click reports the bean and its position, and both close the popup.
 * Callers show the window through getPopupWindow and mark the selection with setRecyclerCheck,
 * where "-1" stands for the header.
 */
package com.gartanix.wz.kingplatform.view;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.gartanix.wz.kingplatform.R;
import com.gartanix.wz.kingplatform.adapter.ScreenGameAdapter;
import com.gartanix.wz.kingplatform.entity.GameZoneServerListBean;
import com.gartanix.wz.kingplatform.entity.State;
import com.gartanix.wz.kingplatform.listener.MyClickListener;

import java.util.List;

public class ScreenGameBox {
    private Activity mContext;
    PopupWindow mPopupWindow;
    private List<GameZoneServerListBean> gameZoneServerList;
    private ScreenGameAdapter adapter;
    private RecyclerView recyclerView;
    private OnStateCheck mCheck;
    private State mState;
    private View headView;

    public ScreenGameBox(Activity context
            , List<GameZoneServerListBean> gameZoneServerList
    , State checkItem) {
        mContext = context;
        this.gameZoneServerList = gameZoneServerList;
        // Must be set before init runs, because init passes it to the adapter.
        mState = checkItem;
        init();
    }

    private void init() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.game_box, null);
        DisplayMetrics dm = new DisplayMetrics();
        // A focusable popup at full width and content height.
        mPopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        //获取屏幕
        mContext.getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Resizes the host activity's window to the screen width, not the popup.
        mContext.getWindow().setLayout(dm.widthPixels, mContext.getWindow().getAttributes().height);
        mPopupWindow.setAnimationStyle(R.style.DropBoxAnimationTheme);  //设置从上至下的动画
        mPopupWindow.setTouchable(true); // 设置popupwindow可点击
        mPopupWindow.setOutsideTouchable(true); // 设置popupwindow外部可点击
        // A non-null background together with outside touchability lets a touch outside close the
        // popup; the drawable holds no bitmap.
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable(mContext.getResources(), (Bitmap) null));
        recyclerView = (RecyclerView) view.findViewById(R.id.screen_recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        adapter = new ScreenGameAdapter();
        recyclerView.setAdapter(adapter);
        headView = LayoutInflater.from(mContext).inflate(R.layout.item_screen_type4, null);
        adapter.addHeader(headView);
        adapter.setLists(gameZoneServerList, mState);
        headView.findViewById(R.id.tv_name).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mCheck stays null until setCheck is called, and until then clicks only close the
                // popup.
                if (mCheck != null) {
                    // null and -1 mark the header choice, matching the "-1" index setRecyclerCheck
                    // uses to highlight the header.
                    mCheck.onCheck(null,-1);
                }
                mPopupWindow.dismiss();
            }
        });
        adapter.setOnClick(new MyClickListener<GameZoneServerListBean>() {
            @Override
            public void onClick(GameZoneServerListBean type, int position) {
                if (mCheck != null) {
                    mCheck.onCheck(type,position);
                }
                mPopupWindow.dismiss();
            }
        });
    }

    public PopupWindow getPopupWindow() {
        return mPopupWindow;
    }

    public interface OnStateCheck{
        void onCheck(GameZoneServerListBean item,int position);
    }

    public void setCheck(OnStateCheck check){
        mCheck = check;
    }
    //设置选中和非选中
    public void setRecyclerCheck(String index){
        // Stores the index in the shared State, highlights the header only for "-1", and refreshes
        // every row; index must be non-null, since equals is called on it.
        mState.setPostion(index);
        headView.setBackgroundResource(index.equals("-1")?R.color.bg_color_item_select:R.color.bg_color_page);
        adapter.notifyDataSetChanged();
    }
}
