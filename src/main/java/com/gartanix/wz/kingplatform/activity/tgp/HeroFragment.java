/*
 * Fetches the hero list once when the fragment starts and shows it in a four-column grid with a
 * layout animation. processLogic hands the still-empty shared list to HeroAdapter before
 * requesting. The answer then clears and refills that same list, notifies the adapter and replays
 * the animation. Each hero keeps only a title and an image source string.
 */
package com.gartanix.wz.kingplatform.activity.tgp;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.gartanix.wz.kingplatform.App.Answer;
import com.gartanix.wz.kingplatform.App.Http;
import com.gartanix.wz.kingplatform.R;
import com.gartanix.wz.kingplatform.activity.tgp.entity.HeroAdapter;
import com.gartanix.wz.kingplatform.fragment.BaseFragment;
import com.gartanix.wz.kingplatform.utils.AnimationUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 英雄 tab: heroes through HeroAdapter.
 */
@ContentView(R.layout.fragment_hero)
public class HeroFragment extends BaseFragment {
    @ViewInject(R.id.rv_hero)
    RecyclerView recyclerView;
    private HeroAdapter adapter;
    private List<AdapterDataBean> list = new ArrayList<>();

    @Override
    protected void initView(Bundle savedInstanceState) {
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 4));
        AnimationUtil.setLayoutAnimation(getActivity(), recyclerView);
        adapter = new HeroAdapter(getActivity());
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void setListener() {

    }

    @Override
    protected void processLogic(Bundle savedInstanceState) {
        // The adapter receives the list before it has rows; later changes reach it only because
        // this same object is mutated.
        adapter.setLists(list, null);
        HeroList();
    }

    /**
     * The server's heroes, a JSON array of {Title, Src}.
     */
    private void HeroList() {
        Http.HeroList(new Answer(getActivity()) {
            @Override
            protected void onData(String result) throws Exception {
                JSONArray array = new JSONArray(result);
                // Cleared first, so the list holds only this answer's heroes.
                list.clear();
                for (int i = 0; i < array.length(); i++) {
                    JSONObject o = array.getJSONObject(i);
                    // optString yields an empty string for a missing key, so an entry without
                    // Title or Src still adds a row.
                    list.add(new AdapterDataBean(o.optString("Title"), o.optString("Src")));
                }
                adapter.notifyDataSetChanged();
                // Replays the layout animation set in initView for the newly bound rows.
                recyclerView.scheduleLayoutAnimation();
            }
        });
    }

    /**
     * One hero: its name and picture address.
     */
    public static class AdapterDataBean {
        private String title;
        private String src;

        public AdapterDataBean(String title, String src) {
            this.title = title;
            this.src = src;
        }

        public String getTitle() {
            return title;
        }

        public String getSrc() {
            return src;
        }
    }
}
