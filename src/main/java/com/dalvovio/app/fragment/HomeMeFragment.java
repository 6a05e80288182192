/*
 * Shows the member's profile and study progress, and sends taps on the profile area to other
 * screens. onCreateView inflates the layout and binds every view and click listener once. Each
 * onResume then starts two independent requests, one for member info and one for the study list.
 * Each runs on an IO thread and delivers on the main thread, where it writes into the bound views.
 * Because both repeat on every resume, coming back from any screen opened here reloads the page.
 * One onClick switch handles all tappable views by id.
 */
package com.dalvovio.app.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.dalvovio.app.R;
import com.dalvovio.app.activity.FoodAndEducationSIDSActivity;
import com.dalvovio.app.activity.LoginActivity;
import com.dalvovio.app.activity.MeBaseActivity;
import com.dalvovio.app.activity.MeDrillActivity;
import com.dalvovio.app.activity.MePersonalCenterActivity;
import com.dalvovio.app.activity.MyCollectionActivity;
import com.dalvovio.app.activity.SetUpActivity;
import com.dalvovio.app.adapter.StudyListOneAdapter;
import com.dalvovio.common.Utlis.SpUtils;
import com.dalvovio.common.beans.StudyListDate;
import com.dalvovio.common.beans.UserInfoDate;
import com.dalvovio.common.net.BaseDataEntity;
import com.dalvovio.common.net.BaseObserver;
import com.dalvovio.common.net.netService.BaseAPIService;
import com.dalvovio.common.net.utils.NetToastUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * 我的
 */
public class HomeMeFragment extends Fragment implements View.OnClickListener {

    //登陆
    private TextView loginTV;
    /**
     * Root view from onCreateView; initViews looks up every child view from it.
     */
    private View mView;
    //上半部
    private ImageView me_top_b_iv, me_top_iv;
    /**
     * jyrb is both a label and a button; initDate shows or hides it from the member's flag.
     */
    private TextView me_top_name, me_top_zhiye, jyrb;
    private LinearLayout me_c_sc, me_c_pl, me_c_zs, me_c_pxjl;
    private TextView me_top_tv;

    //下半部
    private TextView me_study_hour, me_study_hour1, me_study_hour2;
    /**
     * The bar is driven by the raw study values from the server, not by the hour figures shown in
     * text.
     */
    private ProgressBar progressBar;
    private RecyclerView merecyclerview;
    private SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Latest member-info and study-list payloads, replaced on every successful response, including
     * by null.
     */
    private UserInfoDate userInfoDate;
    private StudyListDate myStudyList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        mView = inflater.inflate(R.layout.fragment_me_page, container, false);
        initViews(mView);
        return mView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Both requests start on every resume rather than once in onCreateView, so the data is
        // fresh after returning from another screen. They run independently, and either may finish
        // first.
        initDate();
        getStudyList();
    }

    /**
     * Must run before any request is made, since both response callbacks write straight into the
     * fields bound here.
     */
    private void initViews(View view) {

        loginTV = view.findViewById(R.id.loginTV);
        loginTV.setOnClickListener(this);

        //上半部
        me_top_b_iv = view.findViewById(R.id.me_top_b_iv);
        me_top_iv = view.findViewById(R.id.me_top_iv);
        me_top_name = view.findViewById(R.id.me_top_name);
        me_top_zhiye = view.findViewById(R.id.me_top_zhiye);
        me_top_b_iv.setOnClickListener(this);//设置
        me_top_tv = view.findViewById(R.id.me_top_tv);
        me_top_tv.setOnClickListener(this);//个人中心
        jyrb = view.findViewById(R.id.jyrb);
        jyrb.setOnClickListener(this);//食源性疾病

        me_c_sc = view.findViewById(R.id.me_c_sc);
        me_c_sc.setOnClickListener(this);//我的收藏
        me_c_pl = view.findViewById(R.id.me_c_pl);
        me_c_pl.setOnClickListener(this);//我的评论
        me_c_zs = view.findViewById(R.id.me_c_zs);
        me_c_zs.setOnClickListener(this);//我的证书
        me_c_pxjl = view.findViewById(R.id.me_c_pxjl);
        me_c_pxjl.setOnClickListener(this);//培训记录
        me_top_tv = view.findViewById(R.id.me_top_tv);
        me_top_tv.setOnClickListener(this);

        //下半部
        me_study_hour = view.findViewById(R.id.me_study_hour);
        me_study_hour1 = view.findViewById(R.id.me_study_hour1);
        me_study_hour2 = view.findViewById(R.id.me_study_hour2);
        progressBar = view.findViewById(R.id.progressBar);

        merecyclerview = view.findViewById(R.id.me_recyclerview);
        // Only the layout manager is set here; an adapter is attached once a non-empty study list
        // arrives.
        merecyclerview.setLayoutManager(new LinearLayoutManager(getContext()));
    }

    /**
     * 获取我的基础信息
     */
    private void initDate() {
        // Fetched on an IO thread and observed on the main thread, so every view write in the
        // callbacks happens on the UI thread.
        BaseAPIService.getInstance()
                .getMemberInfo()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<BaseDataEntity<UserInfoDate>>(getActivity(), true) {
                    @Override
                    public void onSuccess(BaseDataEntity<UserInfoDate> data) {
                        // A success with null data leaves every view as it was, so the previous
                        // user's name and avatar stay on screen. A fragment already detached (the
                        // screen left before the answer) has no activity to load the avatar for.
                        userInfoDate = data.getData();
                        if (userInfoDate != null && getActivity() != null) {
                            //设置信息
                            Glide.with(getActivity()).load(userInfoDate.getHeadUrl())
                                    .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                                    .into(me_top_iv);
                            // Only the value 1 shows the entry; any other value, 0 included, hides
                            // it.
                            if (userInfoDate.getIsUfs() == 1) {
                                jyrb.setVisibility(View.VISIBLE);
                            } else {
                                jyrb.setVisibility(View.GONE);
                            }
                            // TextUtils.isEmpty treats null and "" alike, so either one shows the
                            // "未设置" placeholder.
                            if (TextUtils.isEmpty(userInfoDate.getNickname())) {
                                me_top_name.setText("未设置");
                            } else {
                                me_top_name.setText(userInfoDate.getNickname());
                            }
                            if (TextUtils.isEmpty(userInfoDate.getJobUnitName())) {
                                me_top_zhiye.setText("未设置");
                            } else {
                                me_top_zhiye.setText(userInfoDate.getJobUnitName());
                            }
                        }
                    }

                    // Both error paths only hand off to BaseObserver, so on failure the views keep
                    // whatever they showed before.
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }

                    @Override
                    public void onFailing(BaseDataEntity<UserInfoDate> data) {
                        super.onFailing(data);
                    }
                });
    }

    /**
     * 获取学习记录
     */
    private void getStudyList() {
        // Fills the study text, the progress bar and the lesson list from one response.
        BaseAPIService.getInstance()
                .getStudyList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<BaseDataEntity<StudyListDate>>(getActivity(), true) {
                    @Override
                    public void onSuccess(BaseDataEntity<StudyListDate> data) {
                        myStudyList = data.getData();
                        if (myStudyList != null) {

                            // Dividing by 3600.00 forces floating-point division; for example,
                            // 5400 becomes 1.5 rather than the integer 1.
                            double studyHours = myStudyList.getStudyClassHour() / 3600.00;
                            // Going through Double.toString builds the BigDecimal from the short
                            // decimal text. For example, 1.005 becomes "1.005" and rounds HALF_UP
                            // to 1.01, whereas the exact binary value would round down to 1.00.
                            // Scale 2 also pads, so 1.5 prints as 1.50.
                            BigDecimal bd = new BigDecimal(Double.toString(studyHours)).setScale(2, RoundingMode.HALF_UP);//保留两位小数
                            // With 5400 this shows "1.50学时" here and "学时：1.50时" on the next line.
                            me_study_hour.setText(bd + "学时");
                            me_study_hour1.setText("学时：" + bd + "时");
                            double lessonHours = myStudyList.getLessionClassHour() / 3600.00;
                            BigDecimal bd2 = new BigDecimal(Double.toString(lessonHours)).setScale(2, RoundingMode.HALF_UP);//保留两位小数
                            me_study_hour2.setText("/" + bd2 + "时");

                            // The int casts drop any fraction. For example, with max 7200 and
                            // progress 5400 the bar is three quarters full. ProgressBar clamps
                            // progress to the max, so study values above the lesson total show a
                            // full bar.
                            progressBar.setMax((int) myStudyList.getLessionClassHour());
                            progressBar.setProgress((int) myStudyList.getStudyClassHour());

                            // An adapter is built only for a non-empty lesson list; a null or
                            // empty list leaves whatever adapter was set before.
                            if (myStudyList.getLession() != null && myStudyList.getLession().size() > 0) {
                                StudyListOneAdapter adapter = new StudyListOneAdapter(getContext(), myStudyList.getLession());
                                merecyclerview.setAdapter(adapter);
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }

                    @Override
                    public void onFailing(BaseDataEntity<StudyListDate> data) {
                        super.onFailing(data);
                        // Code "209" sends the user to the personal center; this check runs every
                        // time this fragment resumes. The check calls equals on getCode(), so a
                        // null code throws here. A detached fragment has no activity to start from.
                        if(data.getCode().equals("209") && getActivity() != null){
                            Intent intent = new Intent(getActivity(), MePersonalCenterActivity.class);
                            startActivity(intent);
                        }
                    }
                });
    }

    @Override
    public void onClick(View view) {
        // Views bound in initViews that have no case here do nothing when tapped.
        switch (view.getId()) {
            case R.id.loginTV:
                // The stored flag and token are cleared before the login screen starts. Finishing
                // the host activity then keeps Back from returning to this signed-in page.
                SpUtils.setBoolean("login_and_ont", false);
                SpUtils.setString("token", "");
                Intent intent_login = new Intent(getActivity(), LoginActivity.class);
                getActivity().startActivity(intent_login);
                getActivity().finish();
                break;

            case R.id.jyrb:
                Intent intent7 = new Intent(getActivity(), FoodAndEducationSIDSActivity.class);
                getActivity().startActivity(intent7);
                break;

            case R.id.me_top_b_iv:
                Intent intent = new Intent(getActivity(), SetUpActivity.class);
                getActivity().startActivity(intent);
                // Opening settings also finishes the host activity; the list screens below leave
                // it on the back stack.
                getActivity().finish();
                break;

            case R.id.me_c_pl:
                // Each list screen gets an "id" and a "name" string in its extras. Comments,
                // collection and training use different activities but the same two keys.
                Intent intent1 = new Intent(getActivity(), MeBaseActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("id", "2");
                bundle.putString("name", "我的评论");
                intent1.putExtras(bundle);
                getActivity().startActivity(intent1);
                break;

            case R.id.me_c_sc:
                Intent intent2 = new Intent(getActivity(), MyCollectionActivity.class);
                Bundle bundle2 = new Bundle();
                bundle2.putString("id", "1");
                bundle2.putString("name", "我的收藏");
                intent2.putExtras(bundle2);
                getActivity().startActivity(intent2);
                break;

            case R.id.me_c_zs:
                // The certificate entry only shows a toast and opens no screen.
                NetToastUtils.show(getActivity(),"功能敬请期待。");
                break;

            case R.id.me_c_pxjl:
                Intent intent4 = new Intent(getActivity(), MeDrillActivity.class);
                Bundle bundle4 = new Bundle();
                bundle4.putString("id", "4");
                bundle4.putString("name", "我的培训");
                intent4.putExtras(bundle4);
                getActivity().startActivity(intent4);
                break;
        }

    }
}
