/*
 * Builds the home screen: a horizontal category strip, a four-column game grid, a notice list, a
 * fixed list of deal rows and a two-image banner, plus buttons that open URLs read from
 * preferences in WebActivity. On creation it wires views and adapters, then starts a chained load:
 * categories, then the games of the first category, then notices. Each request shows the one
 * shared progress dialog again, and each end or failure path dismisses it. Tapping a category
 * reloads only the grid. Nested classes load banner images through Glide with centre-crop and
 * rounded corners.
 */
package com.solrinix.app.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;
import com.solrinix.app.R;
import com.solrinix.app.activity.MainActivity;
import com.solrinix.app.activity.WebActivity;
import com.solrinix.app.adapter.HomeCateAdapter;
import com.solrinix.app.adapter.HomeChengjiaoAdapter;
import com.solrinix.app.adapter.HomeGonggaoAdapter;
import com.solrinix.app.adapter.HomeTopAdapter;
import com.solrinix.app.bean.HomeCateBean;
import com.solrinix.app.bean.HomeChengjiaoBean;
import com.solrinix.app.bean.HomeGamesBean;
import com.solrinix.app.bean.HomeNoticeBean;
import com.solrinix.app.utils.MyProgressDialog;
import com.solrinix.app.utils.ParseUtils;
import com.solrinix.app.utils.PrefUtils;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

public class HomeFragment extends Fragment implements View.OnClickListener {
    private RecyclerView rv_top_title;
    private RecyclerView rv_top;
    private RecyclerView rv_gonggao;
    private ImageView ll_gonggao_title;
    private HomeCateAdapter homeCateAdapter;
    private HomeTopAdapter homeTopAdapter;
    private HomeGonggaoAdapter gonggaoAdapter;
    private SwipeRefreshLayout swipeRefresh;
    /**
     * These lists are given to their adapters by reference and are never reassigned, only cleared
     * and refilled, so each adapter sees new data once it is notified.
     */
    private List<HomeCateBean.DataBean> cateDatas = new ArrayList<>();
    private List<HomeGamesBean.DataBean> topDatas = new ArrayList<>();
    private List<HomeNoticeBean.DataBean> gonggaoDatas = new ArrayList<>();
    private List<HomeChengjiaoBean> chengjiaoDatas = new ArrayList<>();
    private HomeChengjiaoAdapter chengjiaoAdapter;
    private Banner banner;
    private LinearLayout iv_home_1;
    private FrameLayout ll_down;
    private FrameLayout ll_help;
    private FrameLayout ll_feedback;
    private int cp;
    private TextView btn_my_order;
    private ImageView img_kefu;
    private MyProgressDialog myProgressDialog;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View home_view = inflater.inflate(R.layout.fragment_home, container, false);
        // One dialog per view, shared by the category, game and notice requests, which show and
        // dismiss it in turn.
        myProgressDialog = MyProgressDialog.createDialog(getActivity());
        img_kefu = home_view.findViewById(R.id.img_kefu);
        rv_top_title = home_view.findViewById(R.id.rv_top_title);
        rv_top = home_view.findViewById(R.id.rv_top);
        btn_my_order = home_view.findViewById(R.id.btn_my_order);
        rv_gonggao = home_view.findViewById(R.id.rv_gonggao);
        ll_down = home_view.findViewById(R.id.ll_down);
        ll_help = home_view.findViewById(R.id.ll_help);
        ll_feedback = home_view.findViewById(R.id.ll_feedback);
        ll_gonggao_title = home_view.findViewById(R.id.ll_gonggao_title);
        iv_home_1 = home_view.findViewById(R.id.iv_home_1);
        banner = home_view.findViewById(R.id.banner);
        btn_my_order.setOnClickListener(this);
        ll_down.setOnClickListener(this);
        ll_help.setOnClickListener(this);
        ll_feedback.setOnClickListener(this);
        img_kefu.setOnClickListener(this);
        ll_gonggao_title.setOnClickListener(this);
        iv_home_1.setOnClickListener(this);
        // Nested scrolling is turned off for both lists, so their scroll gestures are not sent as
        // nested scrolls to a scrolling parent.
        rv_top_title.setHasFixedSize(true);
        rv_top_title.setNestedScrollingEnabled(false);
        rv_top.setHasFixedSize(true);
        rv_top.setNestedScrollingEnabled(false);
        homeCateAdapter = new HomeCateAdapter(cateDatas);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
        rv_top_title.setLayoutManager(linearLayoutManager);
        rv_top_title.setAdapter(homeCateAdapter);

        homeTopAdapter = new HomeTopAdapter(topDatas);
        // Four columns; since getGames keeps at most twelve items, the grid shows at most three
        // rows.
        rv_top.setLayoutManager(new GridLayoutManager(getActivity(), 4));
        rv_top.setAdapter(homeTopAdapter);

        gonggaoAdapter = new HomeGonggaoAdapter(gonggaoDatas);
        rv_gonggao.setLayoutManager(new LinearLayoutManager(getActivity()));
        rv_gonggao.setAdapter(gonggaoAdapter);

        chengjiaoAdapter = new HomeChengjiaoAdapter(chengjiaoDatas);
        RecyclerView rv_chengjiao = home_view.findViewById(R.id.rv_chengjiao);
        rv_chengjiao.setLayoutManager(new LinearLayoutManager(getActivity()));
        rv_chengjiao.setAdapter(chengjiaoAdapter);
        // These sixteen rows are built here and never loaded from the network.
        List<HomeChengjiaoBean> temp = new ArrayList<>();
        temp.add(new HomeChengjiaoBean("136****1176", "王者V10典藏皮"));
        temp.add(new HomeChengjiaoBean("136****4011", "王者荣耀v10满铭文"));
        temp.add(new HomeChengjiaoBean("137****2211", "英雄联盟全皮"));
        temp.add(new HomeChengjiaoBean("133****3451", "CS-GO-steam"));
        temp.add(new HomeChengjiaoBean("136****4011", "王者荣耀v10满铭文"));
        temp.add(new HomeChengjiaoBean("132****7689", "生死狙击传说V8"));
        temp.add(new HomeChengjiaoBean("138****1254", "CF端游200V土豪"));
        temp.add(new HomeChengjiaoBean("131****1254", "火影忍者580w战力"));
        temp.add(new HomeChengjiaoBean("137****2211", "英雄联盟全皮"));
        temp.add(new HomeChengjiaoBean("155****1254", "永劫无间国服"));
        temp.add(new HomeChengjiaoBean("188****1254", "球球大作战满级"));
        temp.add(new HomeChengjiaoBean("189****1254", "绝地求生皮肤号"));
        temp.add(new HomeChengjiaoBean("151****1254", "火影忍者580w战力"));
        temp.add(new HomeChengjiaoBean("137****2211", "CS.GO-steam国服号"));
        temp.add(new HomeChengjiaoBean("155****1254", "穿越火线500V生化爆破"));
        temp.add(new HomeChengjiaoBean("188****1254", "原神150金14满命"));

        // Clearing first means a re-created view does not append to rows left in the field; three
        // copies of the sixteen rows give 48 rows.
        chengjiaoDatas.clear();
        for (int i = 0; i < 3; i++) {
            chengjiaoDatas.addAll(temp);
        }
        chengjiaoAdapter.notifyDataSetChanged();

        homeCateAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The highlight moves before the request starts; passing false makes getGames
                // dismiss the dialog after the grid loads, without fetching notices again.
                homeCateAdapter.setCurrentSelect(position);
                getGames(cateDatas.get(position).getCate(), false);
            }
        });


        homeTopAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Index 11 exists only when getGames appended its placeholder, which needs at
                // least 11 games; with 10 or fewer games the grid has at most 10 items.
                if (position == 11) {
                    // 第12项为“更多游戏”
                    ((MainActivity) getActivity()).setCurrentTab(1);
                    return;
                }
                Intent intent = new Intent(getActivity(), WebActivity.class);
                intent.putExtra("url", topDatas.get(position).getUrl());
                startActivity(intent);
            }
        });
        gonggaoAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(getActivity(), WebActivity.class);
                intent.putExtra("url", gonggaoDatas.get(position).getUrl());
                startActivity(intent);
            }
        });

        // Starts the chain of categories, then games, then notices; the banner below does not wait
        // for it.
        getTopTitle();

        initBanner();
        return home_view;
    }

    private void initBanner() {
        // Clearing both lists keeps banner positions and URL indices aligned if this runs again.
        integers.clear();
        urlList.clear();
        integers.add(R.drawable.banner1);
        urlList.add("");
        integers.add(R.drawable.banner2);
        // The URL for the second image is read from preferences and may be empty, in which case a
        // click on it does nothing.
        urlList.add(PrefUtils.getPref(requireContext(), "上号帮助"));
        banner.setImageLoader(new GlideImageLoader());
        banner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                // The first image always calls goGame on MainActivity and ignores its empty URL
                // entry.
                if (position == 0) {
                    ((MainActivity) requireActivity()).goGame();
                    return;
                }
                String s = urlList.get(position);
                if (TextUtils.isEmpty(s)) {
                    return;
                }
                Intent intent = new Intent(getActivity(), WebActivity.class);
                intent.putExtra("url", s);
                startActivity(intent);
            }
        });
        // The images are drawable resource ids, which GlideImageLoader receives as the path it
        // loads.
        banner.setImages(integers);
        banner.start();
    }

    /**
     * 游戏分类
     */
    private void getTopTitle() {
        myProgressDialog.show();
        OkGo.<String>get("https://service.example/api/cate").execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                // A body that parses to null ends the chain with the dialog dismissed and no
                // message.
                HomeCateBean homeCateBean = ParseUtils.parseJson(response.body(), HomeCateBean.class);
                if (homeCateBean == null) {
                    myProgressDialog.dismiss();
                    return;
                }
                // Status is compared as the string "200"; any other status shows the server
                // message and stops the chain.
                if (homeCateBean.getStatus().equals("200")) {
                    List<HomeCateBean.DataBean> data = homeCateBean.getData();
                    cateDatas.clear();
                    cateDatas.addAll(data);
                    homeCateAdapter.notifyDataSetChanged();
                    // With no categories the game request is skipped and the notices load at once,
                    // so the notice list still fills.
                    if (cateDatas.size() > 0) {
                        getGames(cateDatas.get(0).getCate(), true);
                    } else {
                        myProgressDialog.dismiss();
                        getNotice();
                    }
                } else {
                    myProgressDialog.dismiss();
                    ToastUtils.showShort(homeCateBean.getMessage());
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                myProgressDialog.dismiss();
            }
        });
    }

    /**
     * 获取游戏
     */
    private void getGames(String cate, boolean isLoadGonggao) {
        myProgressDialog.show();
        // The category "热门" is sent as an empty cate parameter, so a tap on it requests games with
        // cate=""; a null cate is passed on unchanged.
        if (!TextUtils.isEmpty(cate) && cate.equals("热门")) {
            cate = "";
        }

        OkGo.<String>get("https://service.example/api/games")
                .params("cate", cate).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                HomeGamesBean homeGamesBean = ParseUtils.parseJson(response.body(), HomeGamesBean.class);
                if (homeGamesBean == null) {
                    myProgressDialog.dismiss();
                    return;
                }
                if (homeGamesBean.getStatus().equals("200")) {
                    List<HomeGamesBean.DataBean> data = homeGamesBean.getData();
                    topDatas.clear();
                    // Example: 20 games give the first 11 plus a placeholder named "更多游戏" with no
                    // URL, 12 items; 7 games give 7 items and no placeholder.
                    if (data.size() >= 11) {
                        List<HomeGamesBean.DataBean> dataBeans = data.subList(0, 11);
                        topDatas.addAll(dataBeans);
                        HomeGamesBean.DataBean dataBean = new HomeGamesBean.DataBean();
                        dataBean.setName("更多游戏");
                        topDatas.add(dataBean);
                    } else {
                        topDatas.addAll(data);
                    }
                    homeTopAdapter.notifyDataSetChanged();
                    // Only the first load from getTopTitle passes true; category taps end here and
                    // leave the notice list unchanged.
                    if (isLoadGonggao) {
                        getNotice();
                    } else {
                        myProgressDialog.dismiss();
                    }
                } else {
                    myProgressDialog.dismiss();
                    ToastUtils.showShort(homeGamesBean.getMessage());
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                myProgressDialog.dismiss();
            }
        });
    }


    /**
     * 获取公告
     */
    private void getNotice() {
        myProgressDialog.show();
        OkGo.<String>get("https://service.example/api/notice").execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                // Dismissing before parsing covers every path below, including a body that parses
                // to null.
                myProgressDialog.dismiss();
                HomeNoticeBean homeNoticeBean = ParseUtils.parseJson(response.body(), HomeNoticeBean.class);
                if (homeNoticeBean == null) {
                    return;
                }
                if (homeNoticeBean.getStatus().equals("200")) {
                    List<HomeNoticeBean.DataBean> data = homeNoticeBean.getData();
                    gonggaoDatas.clear();
                    gonggaoDatas.addAll(data);
                    gonggaoAdapter.notifyDataSetChanged();
                } else {
                    myProgressDialog.dismiss();
                    ToastUtils.showShort(homeNoticeBean.getMessage());
                }
            }

            @Override
            public void onError(Response<String> response) {
                myProgressDialog.dismiss();
                super.onError(response);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // An empty default means a click with no stored URL, or from an id not listed, returns
        // without opening anything.
        String url = "";
        Intent intent = new Intent(getActivity(), WebActivity.class);
        // Each view id maps to a preference key whose stored value is the URL to open.
        switch (v.getId()) {
            case R.id.ll_down:
                url = PrefUtils.getPref(requireContext(), "登号器");
                break;

            case R.id.ll_help:
                url = PrefUtils.getPref(requireContext(), "帮助中心");
                break;

            case R.id.ll_feedback:
                url = PrefUtils.getPref(requireContext(), "反馈建议");
                break;

            case R.id.ll_gonggao_title:
                url = PrefUtils.getPref(requireContext(), "系统公告");
                break;
            case R.id.iv_home_1:
                url = PrefUtils.getPref(requireContext(), "未成年人");
                break;

            case R.id.btn_my_order:
                url = PrefUtils.getPref(requireContext(), "订单");
                break;

            case R.id.img_kefu:
                url = PrefUtils.getPref(requireContext(), "客服");
                break;
        }
        if (TextUtils.isEmpty(url)) {
            return;
        }
        intent.putExtra("url", url);
        startActivity(intent);
    }

    /**
     * Parallel lists: integers holds the banner image ids and urlList holds the URL at the same
     * index, so both must keep the same length.
     */
    ArrayList<Integer> integers = new ArrayList<>();
    ArrayList<String> urlList = new ArrayList<>();

    public class GlideImageLoader extends ImageLoader {
        @Override
        public void displayImage(Context context, Object path, ImageView imageView) {
            // Each banner image is centre-cropped, given 5 dp rounded corners, and shown white
            // while loading or after an error.
            Glide.with(context).load(path).apply(new RequestOptionsStrategy().transform(new GlideRoundTransform(getActivity(), 5))).into(imageView);
        }
    }

    public class RequestOptionsStrategy extends RequestOptions {

        public RequestOptionsStrategy() {
            // The white color is shown while the image loads and if it fails.
            error(R.color.white).placeholder(R.color.white);
        }
    }

    public class GlideRoundTransform extends BitmapTransformation {

        private float radius = 0f;

        public GlideRoundTransform(Context context) {
            this(context, 4);
        }

        public GlideRoundTransform(Context context, int dp) {
            super();
            // Radius in pixels uses the system display density; 5 dp at density 3.0 gives 15 px.
            this.radius = Resources.getSystem().getDisplayMetrics().density * dp;
        }

        @Override
        protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
            // Centre-cropping first makes the corners round on the final output size, not on the
            // source size.
            return roundCrop(pool, TransformationUtils.centerCrop(pool, toTransform, outWidth, outHeight));
        }

        private Bitmap roundCrop(BitmapPool pool, Bitmap source) {
            if (source == null) return null;

            // Takes a bitmap of the source's size from Glide's pool, or creates one, in ARGB_8888
            // so that areas outside the rounded rectangle can hold transparency.
            Bitmap result = pool.get(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
            if (result == null) {
                result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
            }

            Canvas canvas = new Canvas(result);
            Paint paint = new Paint();
            // The shader fills the rounded rectangle with the source's own pixels; CLAMP repeats
            // edge pixels if drawing goes past the bitmap.
            paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
            paint.setAntiAlias(true);
            RectF rectF = new RectF(0f, 0f, source.getWidth(), source.getHeight());
            // The rectangle covers the whole bitmap, so only the four corners, cut with the same x
            // and y radius, fall outside the drawn shape.
            canvas.drawRoundRect(rectF, radius, radius, paint);
            return result;
        }

        @Override
        public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        }

        public String getId() {
            // Joins the class name and the radius rounded to a whole number; a radius of 15.0
            // gives the class name followed by "15".
            return getClass().getName() + Math.round(radius);
        }
    }

    DecelerateInterpolator decelerateInterpolator = new DecelerateInterpolator();

    Thread thread;

    /**
     * Treats the argument as dp and converts it with this fragment's display metrics, cutting off
     * the fraction; 8 at density 2.0 gives 16.
     */
    protected int dp2px(int px) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, px, getResources().getDisplayMetrics());
    }

}
