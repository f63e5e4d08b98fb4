/*
 * Shows a list of game categories beside a three-column grid of games, and opens a tapped game's
 * url in WebActivity. onCreateView binds the two RecyclerViews to adapters built on the cateDatas
 * and topDatas lists, then calls getTopTitle, which loads the categories and chains into getGames
 * for the first one. getGames is the only code that refills the grid. Category taps pass their
 * category, while the search and clear buttons pass an empty one. One MyProgressDialog is shared
 * by both requests and, in the normal chain, stays up from the category request until the games
 * request ends.
 */
package com.solrinix.app.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.solrinix.app.R;
import com.solrinix.app.activity.WebActivity;
import com.solrinix.app.adapter.GameCateAdapter;
import com.solrinix.app.adapter.ZhGameAdapter;
import com.solrinix.app.bean.HomeCateBean;
import com.solrinix.app.bean.HomeGamesBean;
import com.solrinix.app.utils.MyProgressDialog;
import com.solrinix.app.utils.ParseUtils;

import java.util.ArrayList;
import java.util.List;

public class ZhFragment extends Fragment {

    private RecyclerView rv_top_title, rv_top;
    private TextView tv_search;
    private EditText et_input;
    private ImageView btn_clear;
    private GameCateAdapter gameCateAdapter;
    /**
     * Backs gameCateAdapter, which was built on this same list object, so the list is refilled in
     * place rather than replaced.
     */
    private List<HomeCateBean.DataBean> cateDatas = new ArrayList<>();
    private ZhGameAdapter zhGameAdapter;
    /**
     * Backs zhGameAdapter in the same way; only getGames clears and refills it.
     */
    private List<HomeGamesBean.DataBean> topDatas = new ArrayList<>();
    /**
     * Created once per view and shown at the start of every request.
     */
    private MyProgressDialog myProgressDialog;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_zh, container, false);
        myProgressDialog=MyProgressDialog.createDialog(getActivity());
        rv_top_title = view.findViewById(R.id.rv_top_title);
        rv_top = view.findViewById(R.id.rv_top);
        et_input = view.findViewById(R.id.et_input);
        tv_search=view.findViewById(R.id.tv_search);
        btn_clear=view.findViewById(R.id.btn_clear);
        gameCateAdapter = new GameCateAdapter(cateDatas);
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        manager.setOrientation(RecyclerView.VERTICAL);
        rv_top_title.setLayoutManager(manager);
        rv_top_title.setAdapter(gameCateAdapter);

        zhGameAdapter = new ZhGameAdapter(topDatas);
        rv_top.setLayoutManager(new GridLayoutManager(getActivity(),3));
        rv_top.setAdapter(zhGameAdapter);

        et_input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Shows the clear button only while the field holds text; deleting the last
                // character hides it again.
                btn_clear.setVisibility(editable.length()>0?View.VISIBLE:View.GONE);
            }
        });
        gameCateAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int i) {
                // Marks the tapped row before loading. The adapter was built on cateDatas, so
                // position i indexes the same list.
                gameCateAdapter.setCurrentSelect(i);
                getGames(cateDatas.get(i).getCate());
            }
        });

        zhGameAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int i) {
                Intent intent=new Intent(getActivity(), WebActivity.class);
                // topDatas is the list the grid shows, so position i is the tapped game.
                intent.putExtra("url",topDatas.get(i).getUrl());
                startActivity(intent);
            }
        });

        tv_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes an empty category, so the search filters by the typed name across all
                // categories, whatever row is highlighted.
                getGames("");
            }
        });
        btn_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The text must be cleared first because getGames reads et_input when it builds
                // the request, so the reload comes back unfiltered.
                et_input.setText("");
                getGames("");
            }
        });
        // Starts the first load; the grid fills only after the category response arrives.
        getTopTitle();
        return view;
    }

    /**
     * 获取游戏分类，并加载第一个分类的游戏
     */
    private void getTopTitle() {
        // On a successful response with categories, this dialog is not dismissed here: getGames
        // shows it again and its own callback dismisses it.
        myProgressDialog.show();
        OkGo.<String>get("https://api.example/api/cate").execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                HomeCateBean homeCateBean = ParseUtils.parseJson(response.body(), HomeCateBean.class);
                // parseJson returns null on malformed JSON; there is nothing to show then.
                if (homeCateBean == null) {
                    myProgressDialog.dismiss();
                    return;
                }
                // The status is compared as the string "200", not as a number.
                if (homeCateBean.getStatus().equals("200")) {
                    List<HomeCateBean.DataBean> data=homeCateBean.getData();
                    cateDatas.clear();
                    cateDatas.addAll(data);
                    gameCateAdapter.notifyDataSetChanged();
                    if (cateDatas.size()>0){
                        // Loads the first category's games to fill the grid on first display.
                        getGames (cateDatas.get(0).getCate());
                    }else{
                        ToastUtils.showShort("没有数据");
                        myProgressDialog.dismiss();
                    }
                } else {
                    myProgressDialog.dismiss();
                    ToastUtils.showShort(homeCateBean.getMessage());
                }
            }
            @Override
            public void onError(Response<String> response) {
                myProgressDialog.dismiss();
                super.onError(response);
            }
        });
    }

    /**
     * 按分类和输入的名称获取游戏列表，“热门”分类不限分类
     */
    private void getGames(String cate) {
        myProgressDialog.show();
        // The "热门" category is sent as an empty cate, so it covers every category. For example,
        // tapping "热门" with "abc" typed sends cate="" and name="abc".
        if (!TextUtils.isEmpty(cate)){
            if (cate.equals("热门")){
                cate="";
            }
        }
        // The name is read at send time, so a category tap also applies whatever text is in
        // et_input.
        OkGo.<String>get("https://api.example/api/games").params("cate",cate).params("name",et_input.getText().toString()).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                // Dismissing before parsing means every successful response closes the dialog,
                // including one that fails to parse.
                myProgressDialog.dismiss();
                HomeGamesBean homeGamesBean = ParseUtils.parseJson(response.body(), HomeGamesBean.class);
                if (homeGamesBean == null) {
                    return;
                }
                if (homeGamesBean.getStatus().equals("200")) {
                    List<HomeGamesBean.DataBean> data=homeGamesBean.getData();
                    // Replaces the grid contents rather than appending, so each request shows only
                    // its own results.
                    topDatas.clear();
                    topDatas.addAll(data);
                    zhGameAdapter.notifyDataSetChanged();
                } else {
                    myProgressDialog.dismiss();
                    ToastUtils.showShort(homeGamesBean.getMessage());
                }
            }

            @Override
            public void onError(Response<String> response) {
                myProgressDialog.dismiss();
                super.onError(response);
            }
        });
    }


}
