/*
 * Lets the user pick rent dates and hour slots for one classroom, and saves the choice to the
 * server. getDays loads the list of dates, and inflateDateToView turns it into a row of checkboxes
 * that act like radio buttons. Each date switch goes through saveTimeAndGetTimeOfNextDate, which
 * in one request saves the slots ticked for the old date and loads the slots of the new date into
 * the grid. selectedDate, lastSelectedDate and selectedTimes are shared by the date row, the
 * grid's check listener and the network callbacks, and a failed switch restores the two date
 * fields. The save button sends the current date's slots with no next date, and a successful reply
 * ends the activity with RESULT_OK.
 */
package cn.lanvevia.stu.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.ikidou.okcallback.GsonCallBack;
import cn.lanvevia.stu.R;
import cn.lanvevia.stu.bean.DataResp;
import cn.lanvevia.stu.core.ContextApplication;
import cn.lanvevia.stu.http.OkHttpClientManager;
import cn.lanvevia.stu.util.CompressUrl;
import cn.lanvevia.stu.util.SPUtils;
import cn.lanvevia.stu.widget.FlippingLoadingDialog;

import com.google.gson.Gson;
import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.QuickAdapter;
import com.squareup.okhttp.Headers;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 租用教室页面
 */
public class BuyClassRoomRentTimeActivity extends FragmentActivity implements View.OnClickListener {



    /**
     * Created on first use by showLoadingDialog and reused for every later request.
     */
    protected FlippingLoadingDialog mLoadingDialog;

    private LinearLayout rentDateRadioGroup;
    private GridView gv_times;
    private QuickAdapter<Time> timeQuickAdapter;
    private String roomId;
    /**
     * Date checkbox shown as chosen. Callers set it right after a switch request is sent, so while
     * that request runs it already points at the new date.
     */
    private CheckBox lastSelectedDate;
    private static final int SAVE_EXIT = 1;
    /**
     * Date whose slots the grid shows and whose ticks are saved next. It is null until the first
     * date loads, and then the save payload carries an empty day and no slots.
     */
    private Date selectedDate;
    /**
     * Slots ticked for selectedDate. contains uses Time.equals, so an entry matches a grid item
     * only when time, time_res and state are all equal. Entries are taken from the loaded list
     * itself, so they match the grid's own items.
     */
    private List<Time> selectedTimes = new ArrayList<>();
    private boolean isFirst;

    /**
     * Handler() with no looper argument binds to the thread that builds the activity, so SAVE_EXIT
     * sets the result and finishes on that thread. The only extra in the result is save=0.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SAVE_EXIT:
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putInt("save",0);
                    intent.putExtras(bundle);
                    BuyClassRoomRentTimeActivity.this.setResult(RESULT_OK, intent);
                    finish();
                    break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.classroom_rent_time);
        // The starting intent must carry extras; room_id is sent as id with every request below.
        Bundle bundle = getIntent().getExtras();
        roomId = bundle.getString("room_id");
        isFirst=bundle.getBoolean("isFirst");
        initView();
        // Dates load after initView, so the date row and the grid exist when the reply arrives.
        getDays();
    }

    /**
     * Passing null keeps the dialog's current text. A newly created dialog starts with an empty
     * text.
     */
    private void showLoadingDialog(String text) {
        if (mLoadingDialog == null) {
            mLoadingDialog = new FlippingLoadingDialog(this, "");
            mLoadingDialog.setCanceledOnTouchOutside(false);
        }
        if (text != null) {
            mLoadingDialog.setText(text);
        }
        mLoadingDialog.show();
    }

    /**
     * Does nothing when no dialog was ever created or it is already hidden. Every request callback
     * calls it from afterAll.
     */
    private void dismissLoadingDialog() {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }

    private void initView() {
        rentDateRadioGroup = (LinearLayout) findViewById(R.id.rg_classroom_rent_date);
        gv_times = (GridView) findViewById(R.id.gv_times);
        initAdapter();

        TextView action_next= (TextView) findViewById(R.id.action_next);
        action_next.setVisibility(View.VISIBLE);
        action_next.setText("保存");
        action_next.setOnClickListener(this);
        ImageView action_back= (ImageView) findViewById(R.id.action_back);
        TextView action_title= (TextView) findViewById(R.id.action_title);
        action_title.setText("选择时间");
        action_back.setOnClickListener(this);
    }

    private void initAdapter() {
        timeQuickAdapter = new QuickAdapter<Time>(this, R.layout.item_rent_times) {
            @Override
            protected void convert(BaseAdapterHelper helper, Time item, int pos) {
                // The root of the row layout is the CheckBox itself. inflateDateToView uses the
                // same layout for the date buttons.
                CheckBox checkBox = (CheckBox) helper.getView();
                checkBox.setText(item.time);
                checkBox.setTag(R.id.date_times, item);
                // The listener is set before setChecked below. Recycled views keep their old
                // listener, so the setChecked call fires it with this row's tag and keeps the
                // row in line with selectedTimes.
                checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        Time tag = (Time) buttonView.getTag(R.id.date_times);
                        // Adds only when the box becomes checked and removes only when it becomes
                        // unchecked, so repeated callbacks never put a slot into selectedTimes
                        // twice.
                        if (selectedTimes.contains(tag)) {
                            if (!isChecked) {
                                selectedTimes.remove(tag);
                            }
                        } else if (isChecked) {
                            selectedTimes.add(tag);
                        }
                    }
                });

                checkBox.setChecked(selectedTimes.contains(item));
                // State "1" shows the slot disabled.
                checkBox.setEnabled(!Time.STATE_DISABLE.equals(item.state));
            }
        };
        gv_times.setAdapter(timeQuickAdapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.action_back:
                // Back leaves without saving the slots ticked for the current date.
                finish();
                break;
            case R.id.action_next:
                // A null next date means save only: on success the handler exits instead of
                // loading another day.
                saveTimeAndGetTimeOfNextDate(null);
                break;
            default:
                break;
        }
    }

    private void inflateDateToView(List<Date> dates) {
        LayoutInflater inflater = getLayoutInflater();

        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final CheckBox checkBox = (CheckBox) v;
                // A CheckBox toggles itself before onClick runs, so tapping the date that is
                // already chosen unchecks it. Checking it again keeps exactly one date on, as in a
                // radio group.
                if (lastSelectedDate == v) {
                    checkBox.setChecked(true);
                } else {
                    if (lastSelectedDate != null) {
                        lastSelectedDate.setChecked(false);
                    }
                    // The request goes out before lastSelectedDate and selectedDate change. It
                    // therefore still saves the old date's slots and captures the old checkbox for
                    // rollback.
                    final Date date = (Date) checkBox.getTag();
                    saveTimeAndGetTimeOfNextDate(date);
                    lastSelectedDate = checkBox;
                    selectedDate = date;
                }
            }
        };
        // A null list leaves the row empty and loads no slots.
        if (dates != null) {
            for (int i = 0; i < dates.size(); i++) {
                final Date date = dates.get(i);
                CheckBox checkBox = (CheckBox) inflater.inflate(R.layout.item_rent_times, rentDateRadioGroup, false);
                checkBox.setText(date.date);
                checkBox.setTag(date);
                checkBox.setOnClickListener(onClickListener);
                rentDateRadioGroup.addView(checkBox);
                // The first date loads at once. selectedDate is still null here, so the save part
                // sends an empty day, and the rollback snapshots are null. A failure then unchecks
                // this box and clears both fields.
                if (i == 0) {
                    checkBox.setChecked(true);
                    saveTimeAndGetTimeOfNextDate(date);
                    lastSelectedDate = checkBox;
                    selectedDate = date;
                }
            }
        }
    }


    private void getDays() {

        showLoadingDialog(null);
        Map<String, String> map = new HashMap<String, String>();
        // SPUtils.get is given "0" as the default uid.
        String uid = SPUtils.get(ContextApplication.appContext, "UID", "0").toString();

        map.put("token", CompressUrl.getToken());
        map.put("user_main_id", uid);
        map.put("id", roomId);
        map.put("uid", uid);

        OkHttpClientManager.getInstance().postAsyn(CompressUrl.getRentTimeDays(), new GsonCallBack<DataResp<List<Date>>>() {
            @Override
            public void onSuccess(Headers headers, DataResp<List<Date>> listDataResp) {
                // Only a success reply builds the date row. Other replies and network errors leave
                // it empty, and afterAll still closes the dialog.
                if (listDataResp.success()) {
                    inflateDateToView(listDataResp.data);
                }
            }

            @Override
            public void onError(int i, Request request, Exception e) {

            }

            @Override
            protected void afterAll(boolean successful) {
                super.afterAll(successful);
                dismissLoadingDialog();
            }

        }, map);

    }

    /**
     * Does two jobs in one request. The selected field saves the slots ticked for selectedDate,
     * and the time field names the day whose slots come back: nextDate, or selectedDate for a
     * plain save.
     */
    private void saveTimeAndGetTimeOfNextDate(final Date nextDate) {

        showLoadingDialog(null);
        // Snapshots of the date before the switch. onError uses them to undo the caller's update
        // of both fields.
        final Date previousDate = selectedDate;
        final CheckBox previousCheckBox = lastSelectedDate;
        String uid = SPUtils.getUID(ContextApplication.appContext);
        Map<String,Object> selected=new HashMap<String, Object>();
        selected.put("uid", uid);
        selected.put("classroom_id", roomId);
        // With no date yet, or with no slot ticked, time is sent as the one-element array
        // ["false"] rather than an empty list.
        if(selectedDate==null){
            selected.put("day_time","");
            selected.put("time",new String[]{"false"});
        }else {
            selected.put("day_time", selectedDate.timestamp);
            if(selectedTimes.isEmpty()){
                selected.put("time",new String[]{"false"});
            }else{
                // Example: two ticked slots give "time" as an array of their two time_res values
                // in selectedTimes order. The array sits inside one JSON object, which is sent as
                // the single selected form field.
                List<String> times=new ArrayList<String>();
                for(Time selectedTime:selectedTimes) {
                    times.add(selectedTime.time_res);
                }
                selected.put("time",times);
            }
        }
        String selectedString = new Gson().toJson(selected);
        Map<String, String> map = new HashMap<String, String>();
        map.put("token", CompressUrl.getToken());
        map.put("user_main_id", uid);
        map.put("uid", uid);
        map.put("id", roomId);
        map.put("selected", selectedString);
        if (nextDate == null) {
            map.put("time", selectedDate == null ? "" : selectedDate.timestamp);
        } else {
            map.put("time", nextDate.timestamp);
        }
        OkHttpClientManager.getInstance().postAsyn(CompressUrl.getRentTimesOfDay(), new GsonCallBack<DataResp<List<Time>>>() {
            @Override
            public void onSuccess(Headers headers, DataResp<List<Time>> resp) {
                if (resp.success()) {
                    // A plain save exits through the handler. A switch replaces the ticked set
                    // with the slots the server marks "2", then refills the grid, and convert
                    // checks exactly those slots.
                    if (nextDate == null) {
                        mHandler.sendEmptyMessage(SAVE_EXIT);
                    } else {
                        selectedTimes.clear();
                        for (Time time : resp.data) {
                            if (Time.STATE_SELECTED.equals(time.state)) {
                                selectedTimes.add(time);
                            }
                        }
                        timeQuickAdapter.replaceAll(resp.data);
                    }
                }
            }

            @Override
            public void onError(int i, Request request, Exception e) {
                // Only a date switch is rolled back: the new checkbox is unchecked, the old one is
                // checked again and both fields are restored. selectedTimes and the grid still
                // hold the old date's slots, which match the restored date.
                if (nextDate != null) {
                    if (lastSelectedDate != null && lastSelectedDate != previousCheckBox) {
                        lastSelectedDate.setChecked(false);
                    }
                    if (previousCheckBox != null) {
                        previousCheckBox.setChecked(true);
                    }
                    lastSelectedDate = previousCheckBox;
                    selectedDate = previousDate;
                }
                Toast.makeText(BuyClassRoomRentTimeActivity.this, "网络错误，请重试", Toast.LENGTH_SHORT).show();
            }

            @Override
            protected void afterAll(boolean successful) {
                super.afterAll(successful);
                dismissLoadingDialog();
            }

        }, map);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }


    /**
     * One bookable hour slot. time is the label shown, time_res is the value sent when saving, and
     * state is one of the three codes below.
     */
    public static class Time {
        public static final String STATE_SELECTED = "2";
        public static final String STATE_DISABLE = "1";
        public static final String STATE_ENABLE = "0";
        public String time;
        public String time_res;
        public String state;

        /**
         * Compares all three fields, so the same slot with a different state counts as a different
         * item.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            Time time1 = (Time) o;

            if (!time.equals(time1.time)) return false;
            if (!time_res.equals(time1.time_res)) return false;
            return state.equals(time1.state);

        }

        @Override
        public int hashCode() {
            int result = time.hashCode();
            result = 31 * result + time_res.hashCode();
            result = 31 * result + state.hashCode();
            return result;
        }
    }

    /**
     * One rentable day. date is the label on its checkbox, and timestamp is the value sent as
     * day_time or time.
     */
    public static class Date {
        public String date;
        public String timestamp;



        /**
         * Handles null on both fields; two dates with equal label and timestamp are equal.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            Date date1 = (Date) o;
            if (date != null ? !date.equals(date1.date) : date1.date != null) return false;
            return !(timestamp != null ? !timestamp.equals(date1.timestamp) : date1.timestamp != null);
        }

        @Override
        public int hashCode() {
            int result = (date != null ? date.hashCode() : 0);
            result = 31 * result + (timestamp != null ? timestamp.hashCode() : 0);
            return result;
        }


    }
}
