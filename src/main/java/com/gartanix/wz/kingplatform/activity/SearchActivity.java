/*
 * Search screen shared by several lists: the caller passes a searchType, which is both the key of
 * the saved history and the EventBus tag the chosen text is posted under. Past searches are shown
 * as tappable rows, newest first. Typing and tapping both go through search, which updates the
 * history and closes the screen.
 */
package com.gartanix.wz.kingplatform.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gartanix.wz.kingplatform.R;
import com.gartanix.wz.kingplatform.utils.DBUtils;
import com.gartanix.wz.kingplatform.utils.GsonTools;

import org.json.JSONArray;
import org.simple.eventbus.EventBus;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索: posts the text under the tag of extra "searchType"; the history of each type is kept (local database).
 */
@ContentView(R.layout.activity_search)
public class SearchActivity extends BaseActivity {
    @ViewInject(R.id.tv_title)
    TextView title;
    @ViewInject(R.id.et_search)
    EditText et_search;
    @ViewInject(R.id.ll_history)
    LinearLayout ll_history;
    private String searchType;
    private List<String> history = new ArrayList<>();

    @Override
    protected void initView(Bundle savedInstanceState) {
        title.setText("搜索");
        searchType = getIntent().getStringExtra("searchType");
        // No saved row for this type leaves the history empty.
        String json = DBUtils.GetJson(searchType);
        if (json != null) {
            history = GsonTools.fromJsonArray(json, String.class);
        }
        for (final String text : history) {
            TextView tv = new TextView(this);
            tv.setText(text);
            tv.setPadding(36, 24, 36, 24);
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    search(text);
                }
            });
            ll_history.addView(tv);
        }
    }

    @Override
    protected void setListener() {

    }

    @Override
    protected void processLogic(Bundle savedInstanceState) {

    }

    @Event(value = {R.id.ll_left, R.id.btn_search})
    private void onClick(View view) {
        if (view.getId() == R.id.ll_left) {
            onBackPressed();
        } else {
            search(et_search.getText().toString().trim());
        }
    }

    private void search(String text) {
        if (!TextUtils.isEmpty(text)) {
            // Removing before inserting keeps each text once and moves a repeat to the front, e.g.
            // [b, a] searched with a becomes [a, b].
            history.remove(text);
            history.add(0, text);
            // The row for this type is replaced as a whole by the new JSON array.
            DBUtils.DeleteJson(searchType);
            DBUtils.AddJson(new JSONArray(history).toString(), searchType);
        }
        // Posted even when empty, so a blank search still reaches the listener, as "" after trim.
        EventBus.getDefault().post(text, searchType);
        finish();
    }
}
