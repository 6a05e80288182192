/*
 * Shows two study-hour figures and a lesson list from a single getStudyList request, with the
 * "name" extra as the title. initToolBar binds the views, sets the list's layout manager once and
 * reads the title. initData starts the request, and its success callback runs on the main thread,
 * formats the two hour values and sets the adapter. The error and failure callbacks only call
 * BaseObserver's versions, so on those outcomes the labels and the list are left unchanged.
 */
package com.dalvovio.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalvovio.app.R;
import com.dalvovio.app.adapter.StudyListOneAdapter;
import com.dalvovio.common.BaseActivity;
import com.dalvovio.common.beans.StudyListDate;
import com.dalvovio.common.net.BaseDataEntity;
import com.dalvovio.common.net.BaseObserver;
import com.dalvovio.common.net.netService.BaseAPIService;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class MeDrillActivity extends BaseActivity {
   private LinearLayout back_ll;
   private RecyclerView myrecyclerview;
   private TextView top_tv,me_study_hour1,me_study_hour2;
   private Bundle mBundle;
   private String Name;
    /**
     * The last result received; the success callback reads every value it shows from this field.
     */
    private StudyListDate myStudyList;
   @Override
    public void initToolBar() {

        back_ll = findViewById(R.id.back_ll);
        back_ll.setOnClickListener(this::widgetClick);

        top_tv = findViewById(R.id.top_tv);

        myrecyclerview = findViewById(R.id.me_recyclerview);
        // Set once here; the success callback only swaps the adapter.
        myrecyclerview.setLayoutManager(new LinearLayoutManager(this));

       me_study_hour1 = findViewById(R.id.me_study_hour1);
       me_study_hour2 = findViewById(R.id.me_study_hour2);

       getBundle(getIntent());


    }

    private void getBundle(Intent data) {

        // Without extras, the title is left unset; the request still runs from initData.
        if(null != data.getExtras()) {
            mBundle = data.getExtras();
            Name = mBundle.getString("name");
            top_tv.setText(Name);
        }

    }
    @Override
    public void initData(Bundle savedInstanceState) {

        getStudyList();

    }


    @Override
    public void initPresenter() {

    }

    @Override
    public int setContentLayout() {
        return R.layout.activity_drill;
    }

    @Override
    public void widgetClick(View v) {

        switch (v.getId()) {
            case R.id.back_ll:
                finish();
                break;

        }
    }
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }




    private void getStudyList(){
        BaseAPIService.getInstance().getStudyList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<BaseDataEntity<StudyListDate>>(getActivity(), true) {
                    @Override
                    public void onSuccess(BaseDataEntity<StudyListDate> response) {

                        MeDrillActivity.this.myStudyList = response.getData();

                        // A null result skips both labels and the list.
                        if (MeDrillActivity.this.myStudyList != null){

                            // Divided by 3600.0 to give hours; for example, 5400 gives 1.5, shown
                            // as 1.50.
                            double dhsc = MeDrillActivity.this.myStudyList.getStudyClassHour() / 3600.0;

                            // Built from Double.toString, so the rounding works on the double's
                            // shortest decimal form rather than its exact binary value. For
                            // example, 450 / 3600.0 = 0.125 rounds HALF_UP to 0.13.
                            BigDecimal bigDecimal = new BigDecimal(Double.toString(dhsc)).setScale(2, RoundingMode.HALF_UP);

                            me_study_hour1.setText("学时："+bigDecimal+"时");

                            // The second value goes through the same conversion and rounding;
                            // 36000 is shown as /10.00.
                            double lessionClassHour = MeDrillActivity.this.myStudyList.getLessionClassHour() / 3600.0;

                            BigDecimal bigDecimalsc = new BigDecimal(Double.toString(lessionClassHour)).setScale(2, RoundingMode.HALF_UP);

                            me_study_hour2.setText("/"+bigDecimalsc+"时");

                            // With a null or empty lesson list, no adapter is set, so the list
                            // keeps whatever it showed before.
                            if (MeDrillActivity.this.myStudyList.getLession()!=null && MeDrillActivity.this.myStudyList.getLession().size()>0){

                                StudyListOneAdapter mStudyListOneAdapter = new StudyListOneAdapter(MeDrillActivity.this,MeDrillActivity.this.myStudyList.getLession());
                                myrecyclerview.setAdapter( mStudyListOneAdapter);
                                mStudyListOneAdapter.notifyDataSetChanged();
                            }

                        }

                    }
                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);

                    }

                    @Override
                    public void onFailing(BaseDataEntity<StudyListDate> MyStudyList) {
                        super.onFailing(MyStudyList);

                    }
                });
    }

    @Override
    public void onDestroyActivity() {

    }

}
