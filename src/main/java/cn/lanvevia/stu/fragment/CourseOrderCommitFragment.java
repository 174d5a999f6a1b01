/*
 * Confirms a course purchase and submits it as an order. init reads the course details from the
 * hosting activity's Intent extras, fills the labels, prorates the price for class courses, and
 * stores the ids and type that commit later sends. A tap on the commit button disables the button
 * and posts a form request with OkHttp. The reply is parsed on OkHttp's thread and handled on the
 * main thread through handler: it either opens OrderPayFragment with the returned order, or shows
 * an error and enables the button again.
 */
package cn.lanvevia.stu.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.lanvevia.stu.R;
import cn.lanvevia.stu.bean.DataResp;
import cn.lanvevia.stu.bean.Order;
import cn.lanvevia.stu.core.BaseFragment;
import cn.lanvevia.stu.core.ContextApplication;
import cn.lanvevia.stu.util.CompressUrl;
import cn.lanvevia.stu.util.SPUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;

/**
 * 课程信息提交Fragment
 */
public class CourseOrderCommitFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Also used as the back stack name when the payment screen is pushed.
     */
    public static final String TAG = CourseOrderCommitFragment.class.getSimpleName();
    private TextView titleTxt;

    private TextView courseNameTextView;
    private TextView courseTypeTextView;
    private TextView courseNeedsTimeTextView;
    private TextView courseAgeRangeTextView;
    private TextView courseStartTimeTextView;
    private TextView courseTeachWayTextView;
    private TextView courseTotalPayTextView;
    private TextView courseYouhuiTextView;
    private TextView courseNeedPayTextView;
    private Button commitButton;

    private ImageView backBtn;
    /**
     * Copied from the extras in init and read by commit when building the order form.
     */
    String courserId;
    String courseType;
    String techWay;
    String courseDiscountId;

    /**
     * The title bar's back arrow finishes the whole hosting activity.
     */
    protected void initTitle() {
        titleTxt = (TextView) findViewById(R.id.action_title);
        titleTxt.setText("确认课程");
        backBtn = (ImageView) findViewById(R.id.action_back);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });

    }

    /**
     * Number of lessons bought. It is shown, used for proration, and sent as goods_num for
     * one-to-one courses.
     */
    private String courseNumber;

    /**
     * Stores the Bundle as fragment arguments; init reads the hosting activity's Intent extras,
     * not these arguments.
     */
    public static CourseOrderCommitFragment newInstance(Bundle info) {
        CourseOrderCommitFragment courseOrderCommitFragment = new CourseOrderCommitFragment();
        courseOrderCommitFragment.setArguments(info);
        return courseOrderCommitFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_course_order_commit, container, false);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected void initViews() {
        initTitle();
        courseNameTextView = (TextView) findViewById(R.id.tv_course_name);
        courseTypeTextView = (TextView) findViewById(R.id.tv_course_type);
        courseNeedsTimeTextView = (TextView) findViewById(R.id.tv_course_needs_times);
        courseAgeRangeTextView = (TextView) findViewById(R.id.tv_course_age_range);
        courseStartTimeTextView = (TextView) findViewById(R.id.tv_course_start_time);
        courseTeachWayTextView = (TextView) findViewById(R.id.tv_course_teach_way);
        courseTotalPayTextView = (TextView) findViewById(R.id.tv_course_total_pay);
        courseYouhuiTextView = (TextView) findViewById(R.id.tv_course_youhui);
        courseNeedPayTextView = (TextView) findViewById(R.id.tv_course_need_pay);
        commitButton = (Button) findViewById(R.id.btn_commit);


        commitButton.setOnClickListener(this);
    }

    @Override
    protected void initEvents() {

    }

    @Override
    protected void init() {
        // getExtras returns null when the Intent carries no extras, so the launching code must
        // supply them.
        Bundle bundle = getActivity().getIntent().getExtras();
        courseNameTextView.setText(bundle.getString("courseName"));
        courseType = bundle.getString("courseType");
        String total_pay = bundle.getString("courseTotalPay");
        courseNumber = bundle.getString("courseNumber");
        String strType = "";
        // Type "2" is one-to-one and has no start time, so that label is hidden; any other type is
        // treated as a class course.
        if ("2".equals(courseType)) {
            strType = "一对一";
            courseStartTimeTextView.setVisibility(View.GONE);
        } else {
            strType = "班课";
            String period_total = bundle.getString("periodTotal");
            // Proration happens only when the bought count and the period total differ as strings;
            // equal strings keep the given total.
            if (!period_total.equals(courseNumber)) {
                double fee = Double.parseDouble(total_pay);
                int time = Integer.parseInt(period_total);
                int valid = Integer.parseInt(courseNumber);
                // The price is prorated to the number of lessons bought and rounded half up to two
                // decimals. For example, a fee of 300 over 10 lessons with 4 bought gives "120.00".
                total_pay = String.format("%.2f", (fee / time) * valid);
            }
        }
        courserId = bundle.getString("courseId");
        techWay = bundle.getString("courseTeachWay");

        courseDiscountId = bundle.getString("courseDiscountId");

        // Both total labels show the same amount, including any prorated value computed above.
        courseTypeTextView.setText(String.format("课程类型：%s", strType));
        courseNeedsTimeTextView.setText(String.format("购买课：%s课时", bundle.getString("courseNumber")));
        courseAgeRangeTextView.setText(String.format("%s", bundle.getString("courseAgeRange")));
        courseStartTimeTextView.setText(String.format("%s", bundle.getString("courseStartTime")));
        courseTeachWayTextView.setText(String.format("上课方式：%s", bundle.getString("courseTeachWayString")));
        courseTotalPayTextView.setText(String.format("总额：%s元", total_pay));
        courseNeedPayTextView.setText(String.format("%s元", total_pay));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_commit:
                // Disabled before the request so repeated taps cannot send duplicate orders; only
                // the failure paths enable it again.
                commitButton.setEnabled(false);
                commit();
                break;
            default:
                break;
        }
    }

    /**
     * 提交订单到服务器
     */
    private void commit() {
        showLoadingDialog("订单提交中，请等待...");
        OkHttpClient okHttpClient = new OkHttpClient();
        String uid = SPUtils.getUID(ContextApplication.appContext).toString();
        // Every order carries the token, the same user id as buyer_uid and user_main_id, the
        // course id, a fixed goods type, and the teaching way.
        FormEncodingBuilder requestBodyBuilder
                = new FormEncodingBuilder()
                .add("token", CompressUrl.getToken())
                .add("buyer_uid", uid)
                .add("user_main_id", uid)
                .add("goods_id", courserId)
                .add("goods_type", "course")
                .add("teach_way", techWay);
        // The discount id and lesson count are sent only for one-to-one courses; a null or empty
        // discount id is left out.
        if ("2".equals(courseType)) {
            if (courseDiscountId != null && !"".equals(courseDiscountId)) {
                requestBodyBuilder.add("discount_id", courseDiscountId);
            }
            requestBodyBuilder.add("goods_num", courseNumber);
        }
        Request request
                = new Request.Builder()
                .post(requestBodyBuilder.build())
                .url(CompressUrl.getAddCourseOrderUrl())
                .build();
        // OkHttp runs these callbacks on a worker thread, so views are changed only inside
        // Runnables posted to handler.
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        dismissLoadingDialog();
                        showErrorDialog("", "提交订单失败，请检查网络连接");
                        commitButton.setEnabled(true);
                    }
                });

            }

            @Override
            public void onResponse(Response response) throws IOException {
                dismissLoadingDialog();
                Gson gson = new Gson();
                // The body is read and parsed off the main thread; malformed JSON leaves parsed
                // null, which falls into the generic error branch.
                String body = response.body().string();
                DataResp<Order> parsed = null;
                try {
                    parsed = gson.fromJson(body, new TypeToken<DataResp<Order>>() {
                    }.getType());
                } catch (JsonSyntaxException e) {
                    parsed = null;
                }
                final DataResp<Order> resp = parsed;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (resp != null && "0".equals(resp.code)) {
                            // 下单成功
                            OrderPayFragment orderPayFragment = OrderPayFragment.newInstance(resp.data);
                            // Replaces this screen with the payment page and records it on the
                            // back stack, so Back pops back to this confirmation.
                            getFragmentManager().beginTransaction().replace(android.R.id.content, orderPayFragment).addToBackStack(TAG).commit();

                        } else {
                            // 下单失败
                            if (resp != null && resp.msg != null && !"".equals(resp.msg)) {
                                showErrorDialog("", resp.msg);
                            } else {
                                showErrorDialog("", "未知错误，请与客服人员联系");
                            }
                            commitButton.setEnabled(true);
                        }
                    }
                });
            }
        });
    }

    /**
     * A Handler created without a Looper binds to the thread that constructs the fragment, which
     * is the main thread here.
     */
    private Handler handler = new Handler();

}
