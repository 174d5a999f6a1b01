/*
 * Shows the student's one-to-one courses as one list with a valid section and a finished section.
 * initData posts the user id and token with Volley. Its listener parses the JSON into
 * mListOne2OneBean, switches between the empty text and the list, and sends message 0 to mHandler.
 * mHandler copies the valid and finished lists into fields, then attaches a scroll listener and
 * the adapter, both of which read those fields. A tap on a valid row's lesson count swaps that
 * label for an inline edit box through ItemOnclickLisenter.
 */
package cn.lanvevia.stu.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.lanvevia.stu.R;
import cn.lanvevia.stu.bean.ListOne2OneBean;
import cn.lanvevia.stu.bean.ListOne2OneBean.ValidAndOver;
import cn.lanvevia.stu.common.Constants;
import cn.lanvevia.stu.core.ContextApplication;
import cn.lanvevia.stu.http.WebTask;
import cn.lanvevia.stu.util.CompressUrl;
import cn.lanvevia.stu.util.L;
import cn.lanvevia.stu.util.SPUtils;
import cn.lanvevia.stu.util.T;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * [一对一课程]页面
 */
public class CourseOneToOneFragment extends Fragment {

    /**
     * Root view kept across onCreateView calls, so the inflated layout and its view lookups are
     * reused when the fragment's view is recreated.
     */
    private View view;
    private ListView list_view;
    private TextView tv_title;
    private TextView empty_view;
    private LinearLayout ll_isempty;
    /**
     * Last parsed server response; if parsing throws, the assignment never happens and the
     * previous value (null at first) remains.
     */
    private ListOne2OneBean mListOne2OneBean;
    /**
     * Finished and valid course lists, assigned in mHandler; every adapter position and the scroll
     * title are computed from their sizes.
     */
    private List<ListOne2OneBean.ValidAndOver> overData;
    private List<ListOne2OneBean.ValidAndOver> validData;
    private static final String TAG = CourseOneToOneFragment.class.getSimpleName();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Only the first creation inflates the layout and starts a request. Later calls return the
        // cached view, first detached from its old parent, because an Android view can have only
        // one parent and adding an attached view fails.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_course_onetoone, null);
            list_view = (ListView) view.findViewById(R.id.list_view);
            tv_title = (TextView) view.findViewById(R.id.tv_title);
            empty_view = (TextView) view.findViewById(R.id.empty_view);
            ll_isempty = (LinearLayout) view.findViewById(R.id.ll_isempty);
            initData();

        } else {
            ViewGroup vg = (ViewGroup) view.getParent();
            if (vg != null) {
                vg.removeView(view);
            }
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Requests the list on each resume, so returning to this page reloads it; on first display
        // this is a second request besides the one from onCreateView.
        initData();
    }

    Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            // Only message 0 is handled; the Volley listener sends it after a successful response
            // with at least one course.
            if (msg.what == 0) {
                validData = mListOne2OneBean.data.valid;
                overData = mListOne2OneBean.data.over;
                list_view.setOnScrollListener(new AbsListView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(AbsListView view, int scrollState) {

                    }

                    @Override
                    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                        // The finished header sits at position validData.size() + 1. With 3 valid
                        // courses, the title switches to the finished label once firstVisibleItem
                        // reaches 4, which is when that header reaches the top.
                        if (validData != null && overData != null) {
                            if (firstVisibleItem > validData.size()) {
                                tv_title.setText("已结课");
                            } else {
                                tv_title.setText("有效课");
                            }

                        }
                    }
                });
                // A new adapter is set on each refresh; it reads the fields assigned just above.
                list_view.setAdapter(new OneToOneAdapter());
            }
        }
    };


    /**
     * Builds a form POST to the one-to-one list endpoint and queues it. Volley delivers the result
     * on the main thread, and the error listener does nothing, so a failed request leaves the
     * screen as it was.
     */
    private void initData() {
        // 取共享的请求队列
        RequestQueue requestQueue = WebTask.getVolleyRequestQueue();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, CompressUrl.getList_one2one(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        L.i("" + response);
                        Gson gson = new Gson();
                        try {
                            // A parse failure is only logged; the check below then works on
                            // whatever mListOne2OneBean still holds.
                            mListOne2OneBean = gson.fromJson(response, ListOne2OneBean.class);
                        } catch (Exception ex) {
                            Log.e(TAG, ex.toString());
                        }

                        // Code "0" marks success. If both lists are empty, only the empty text is
                        // shown. Otherwise the list and its title bar are shown, and the rows are
                        // built through the handler.
                        if (mListOne2OneBean != null && "0".equals(mListOne2OneBean.code)) {
                            if (mListOne2OneBean.data.over.size() <= 0 && mListOne2OneBean.data.valid.size() <= 0) {
                                empty_view.setVisibility(View.VISIBLE);
                                list_view.setVisibility(View.GONE);
                                ll_isempty.setVisibility(View.GONE);
                            } else {
                                empty_view.setVisibility(View.GONE);
                                list_view.setVisibility(View.VISIBLE);
                                ll_isempty.setVisibility(View.VISIBLE);

                                mHandler.sendEmptyMessage(0);

                            }
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // The same stored user id is sent as both id and user_main_id, together with the
                // token, as form fields of the POST.
                String uid = SPUtils.getUID(ContextApplication.appContext);
                Map<String, String> params = new HashMap<String, String>();
                params.put("id", uid);
                params.put("user_main_id", uid);
                params.put("token", Constants.getToken());
                return params;
            }
        };
        //将请求加入到请求队列中
        requestQueue.add(stringRequest);
    }

    /**
     * Flattens both lists and two header rows into positions. With v = validData.size(), 0 is the
     * valid header, 1..v are valid courses, v + 1 is the finished header, and the rest are
     * finished courses.
     */
    private class OneToOneAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Two extra rows for the headers; for example, 3 valid and 2 finished courses give 7
            // rows.
            return validData.size() + overData.size() + 2;
        }

        @Override
        public ValidAndOver getItem(int position) {

            // With v = 3: positions 0 and 4 are headers and return null, 1 to 3 map to validData 0
            // to 2, and 5 and 6 map to overData 0 and 1 through position - 5.
            if (position == 0 || position == (validData.size() + 1)) {
                return null;
            } else if (position < (validData.size() + 1)) {
                return validData.get(position - 1);
            } else {
                return overData.get(position - (validData.size() + 2));
            }
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getViewTypeCount() {
            // Type 0 is a section header and type 1 a course row. ListView recycles a convertView
            // only into a row of the same type, so the holder casts below match.
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            if (position == 0 || position == (validData.size() + 1)) {
                return 0;
            } else {
                return 1;
            }
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            int type = getItemViewType(position);
            switch (type) {
                case 0:
                    HeaderHolder headerHolder;
                    if (convertView == null) {
                        convertView = View.inflate(getActivity(), R.layout.item_onetoone_head, null);
                        headerHolder = new HeaderHolder();
                        headerHolder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
                        convertView.setTag(headerHolder);
                    } else {
                        headerHolder = (HeaderHolder) convertView.getTag();
                    }
                    // Both headers share one layout, so the text is chosen by position.
                    if (position == 0) {
                        headerHolder.tv_title.setText("有效课");
                    } else {
                        headerHolder.tv_title.setText("已结课");
                    }
                    break;
                case 1:
                    final ViewHolder holder;
                    if (convertView == null) {
                        convertView = View.inflate(getActivity(), R.layout.item_course_onetoone, null);
                        holder = new ViewHolder();
                        holder.tv_course_name = (TextView) convertView
                                .findViewById(R.id.tv_course_name);
                        holder.tv_stu_name = (TextView) convertView
                                .findViewById(R.id.tv_stu_name);
                        holder.tv_total = (TextView) convertView.findViewById(R.id.tv_total);
                        holder.tv_over_course = (TextView) convertView
                                .findViewById(R.id.tv_over_course);
                        holder.tv_issure = (TextView) convertView
                                .findViewById(R.id.tv_issure);
                        holder.tv_state = (TextView) convertView
                                .findViewById(R.id.tv_state);
                        holder.et_num = (EditText) convertView.findViewById(R.id.et_num);
                        holder.ll_edit = (LinearLayout) convertView.findViewById(R.id.ll_edit);
                        holder.iv_head = (ImageView) convertView.findViewById(R.id.iv_head);
                        convertView.setTag(holder);
                    } else {
                        holder = (ViewHolder) convertView.getTag();
                    }
                    // Not null here, because type 1 excludes both header positions.
                    final ValidAndOver item = getItem(position);
                    // Picasso cancels any earlier load into this recycled ImageView and shows
                    // temp_head when the image fails to load.
                    Picasso.with(getActivity()).load(item.img).error(R.drawable.temp_head).into(holder.iv_head);

                    // Valid section. Every text and visibility is set explicitly because a
                    // recycled row may last have shown a finished course or an open edit box.
                    if (position < validData.size() + 1) {
                        holder.tv_course_name.setText(item.goods_name);
                        holder.tv_stu_name.setText(item.seller);
                        holder.tv_total.setText("共" + item.total + "课时 | ");
                        holder.tv_over_course.setVisibility(View.VISIBLE);
                        holder.ll_edit.setVisibility(View.GONE);
                        holder.tv_over_course.setText("已上" + item.passed + "课时");

                        // A new listener is made on each bind and captures this row's views and
                        // passed count, so a recycled row never acts on another item's value.
                        holder.tv_over_course.setOnClickListener(new ItemOnclickLisenter(holder.tv_over_course, holder.ll_edit, item.passed));

                        // total and passed are compared as strings; when they are equal, the row
                        // shows the orange pending-rating badge.
                        if (item.total.equals(item.passed)) {
                            holder.tv_state.setVisibility(View.VISIBLE);
                            holder.tv_state.setText("待评价");
                            holder.tv_state.setBackgroundColor(Color.rgb(245, 153, 66));
                        } else {
                            holder.tv_state.setVisibility(View.GONE);
                        }

                    } else {
                        // Finished section: the lesson count label ends up hidden, and the grey
                        // rated badge is always shown.
                        holder.tv_over_course.setVisibility(View.VISIBLE);
                        holder.ll_edit.setVisibility(View.GONE);
                        holder.tv_course_name.setText(item.goods_name);
                        holder.tv_stu_name.setText(item.seller);
                        holder.tv_total.setText(item.total);
                        holder.tv_over_course.setText(item.passed);
                        holder.tv_over_course.setVisibility(View.GONE);

                        holder.tv_state.setVisibility(View.VISIBLE);
                        holder.tv_state.setText("已评价");
                        holder.tv_state.setBackgroundColor(Color.rgb(231, 231, 231));
                    }
                    break;
            }
            return convertView;
        }

    }

    class HeaderHolder {
        public TextView tv_title;

    }

    /**
     * Cached child views of one course row, stored in the row's tag so a recycled row skips
     * findViewById.
     */
    class ViewHolder {
        public TextView tv_course_name;
        public TextView tv_stu_name;
        public TextView tv_total;
        public TextView tv_over_course;
        public TextView tv_issure;
        public TextView tv_state;
        public EditText et_num;
        public LinearLayout ll_edit;
        public ImageView iv_head;

    }

    // 点击已上课时后显示课时编辑框
    public class ItemOnclickLisenter implements OnClickListener {

        /**
         * The count label to hide, the edit row to reveal, and the passed count used to prefill
         * the box.
         */
        private TextView tv;
        private LinearLayout ll_edit;
        private String num;

        public ItemOnclickLisenter(TextView tv, LinearLayout ll_edit, String num) {
            this.tv = tv;
            this.ll_edit = ll_edit;
            this.num = num;
        }

        @Override
        public void onClick(View v) {

            // Only clicks on tv_over_course act. The edit row is shown and prefilled with the
            // passed count, and the count label is hidden so the edit row takes its place.
            switch (v.getId()) {
                case R.id.tv_over_course:
                    ll_edit.setVisibility(View.VISIBLE);
                    final EditText et_num = (EditText) ll_edit.findViewById(R.id.et_num);
                    et_num.setText(num);
                    final TextView tv_issure = (TextView) ll_edit.findViewById(R.id.tv_issure);
                    tv_issure.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            // The confirm button shows the trimmed text from the box as a short
                            // toast.
                            String string = et_num.getText().toString().trim();
                            T.showShort(getActivity(), string);

                        }
                    });
                    tv.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
        }

    }
}
