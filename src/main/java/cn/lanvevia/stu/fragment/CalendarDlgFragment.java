/*
 * Shows an AlertDialog with three wheels for year, month and day that start on today's date, and
 * passes the chosen date to a CalenderDialogListener when btn_datetime_sure is tapped. The caller
 * must construct it with a title and call setCalenderListener before the fragment is created. An
 * instance without a listener, such as one the system rebuilds after a configuration change,
 * dismisses itself in onCreate. initWheels fills the wheels and adds a change listener on the year
 * and month wheels. That listener calls updateDays, which swaps the day wheel's adapter for one
 * sized to the chosen month.
 */
package cn.lanvevia.stu.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.View;

import cn.lanvevia.stu.R;
import cn.lanvevia.stu.dialog.calender.OnWheelChangedListener;
import cn.lanvevia.stu.dialog.calender.WheelAdapter;
import cn.lanvevia.stu.dialog.calender.WheelView;

import java.util.Calendar;

/**
 * 日期选择对话框：年、月、日三个滚轮，确定后把所选日期交给监听（月份从 1 开始）。
 */
public class CalendarDlgFragment extends DialogFragment {

    /**
     * Year at wheel index 0; the year wheel index plus this value gives the year, so index 10
     * means 1960.
     */
    private static final int START_YEAR = 1950;

    private String title;
    private CalenderDialogListener listener;

    private WheelView yearView;
    private WheelView monthView;
    private WheelView dayView;

    /**
     * 系统恢复时用：恢复出的对话框没有监听，在 onCreate 中关闭
     */
    public CalendarDlgFragment() {
    }

    public CalendarDlgFragment(String title) {
        this.title = title;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no listener there is no one to hand a date to, so the fragment stops showing a
        // dialog and removes itself before onCreateDialog would build one.
        if (listener == null) {
            setShowsDialog(false);
            dismiss();
        }
    }

    public void setCalenderListener(CalenderDialogListener listener) {
        this.listener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.fragment_dlg);
        View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_calender, null);
        initWheels(view);

        view.findViewById(R.id.btn_datetime_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Wheel indexes are 0-based: year index 10 gives 1960, month index 0 gives month
                // 1, and day index 0 gives day 1.
                listener.onHandleDate(START_YEAR + yearView.getCurrentItem(),
                        monthView.getCurrentItem() + 1, dayView.getCurrentItem() + 1);
                dismiss();
            }
        });
        view.findViewById(R.id.btn_datetime_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        builder.setTitle(title).setView(view);
        Dialog dialog = builder.create();
        // A tap outside the dialog does not cancel it.
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    private void initWheels(View view) {
        Calendar calendar = Calendar.getInstance();
        int curYear = calendar.get(Calendar.YEAR);

        yearView = (WheelView) view.findViewById(R.id.year);
        // Years run from START_YEAR through next year inclusive, so the wheel holds curYear - 1950
        // + 2 items, and index curYear - 1950 selects the current year.
        yearView.setAdapter(new NumberAdapter(START_YEAR, curYear + 1));
        yearView.setLabel("年");
        yearView.setCurrentItem(curYear - START_YEAR);

        monthView = (WheelView) view.findViewById(R.id.month);
        monthView.setAdapter(new NumberAdapter(1, 12));
        monthView.setLabel("月");
        monthView.setCyclic(true);
        // Calendar.MONTH is 0-based, which matches the month wheel's index: January is index 0 and
        // shows 1.
        monthView.setCurrentItem(calendar.get(Calendar.MONTH));

        dayView = (WheelView) view.findViewById(R.id.day);
        dayView.setLabel("日");
        dayView.setCyclic(true);
        // The day wheel has no adapter until updateDays runs, and updateDays reads the year and
        // month wheels, so those must already be set and the day index can only be applied after
        // it.
        updateDays();
        dayView.setCurrentItem(calendar.get(Calendar.DAY_OF_MONTH) - 1);

        // 年、月变化后重算当月天数
        OnWheelChangedListener dateListener = new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                updateDays();
            }
        };
        yearView.addChangingListener(dateListener);
        monthView.addChangingListener(dateListener);
    }

    /**
     * Runs once during setup and again on every year or month change, each time replacing the day
     * wheel's adapter.
     */
    private void updateDays() {
        Calendar calendar = Calendar.getInstance();
        // clear() drops today's fields, so the calendar sits on day 1 of the chosen year and
        // month; getActualMaximum then gives that month's length, e.g. month index 1 gives 29 in a
        // leap year and 28 otherwise, and index 3 gives 30.
        calendar.clear();
        calendar.set(Calendar.YEAR, START_YEAR + yearView.getCurrentItem());
        calendar.set(Calendar.MONTH, monthView.getCurrentItem());
        int maxDays = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        dayView.setAdapter(new NumberAdapter(1, maxDays));
    }

    /**
     * min 到 max 的整数
     */
    private static class NumberAdapter implements WheelAdapter {
        private int min;
        private int max;

        NumberAdapter(int min, int max) {
            this.min = min;
            this.max = max;
        }

        @Override
        public int getMaximumLength() {
            // Width is the digit count of max, e.g. 4 for years and 2 for days up to 31.
            return String.valueOf(max).length();
        }

        @Override
        public int getItemsCount() {
            // Inclusive range: min 1 and max 12 give 12 items, and getItem(0) is then "1".
            return max - min + 1;
        }

        @Override
        public String getItem(int index) {
            return String.valueOf(min + index);
        }
    }

    public interface CalenderDialogListener {
        void onHandleDate(int year, int month, int day);
    }
}
