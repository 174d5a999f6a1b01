/*
 * Shows a modal list of five age ranges. Tapping one reports an id from "1" to "5" and its label
 * to the registered listener, then dismisses the dialog. The cancel button closes it without a
 * report, and touches outside do not close it. The listener has to be set with
 * setListIemChoiceListener before the dialog is shown; with none set, a choice only dismisses.
 */
package cn.lanvevia.stu.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import cn.lanvevia.stu.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StudyPeriodDlgFragment extends DialogFragment {

    private ListView listView;

    private ListItemChoiceListener listener;

    // 学段选择
    private String[] itemData = {"2-5岁", "5-10岁", "10-15岁", "15-20岁", "20岁以上"};
    /**
     * They hold the last choice and are passed straight to the listener.
     */
    private String periodId;
    private String periodName;

    public void setListIemChoiceListener(ListItemChoiceListener listener) {
        this.listener = listener;
    }

    /**
     * Hides the back and next actions of the shared title bar and sets the prompt text.
     */
    private void initTitile(View view) {
        view.findViewById(R.id.action_back).setVisibility(View.GONE);
        ((TextView) view.findViewById(R.id.action_title)).setText("请选择年龄段");
        view.findViewById(R.id.action_next).setVisibility(View.GONE);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.fragment_dlg);
        View view = getActivity().getLayoutInflater().inflate(R.layout.dlg_fragment_study_period, null);
        listView = (ListView) view.findViewById(R.id.dlgListView);
        initTitile(view);
        initListView();
        // The cancel button has no listener, so it just dismisses.
        builder.setView(view)
                .setNegativeButton(R.string.cancel, null);

        Dialog dialog = builder.create();
        // Touches outside the dialog do not cancel it.
        dialog.setCanceledOnTouchOutside(false);

        return dialog;
    }

    private void initListView() {
        List<Map<String, String>> nameList = new ArrayList<>();
        // Each label is wrapped in a map under the key "name", which the adapter binds to
        // item_text.
        for (int m = 0; m < itemData.length; m++) {
            Map<String, String> nameMap = new HashMap<String, String>();
            nameMap.put("name", itemData[m]);
            nameList.add(nameMap);
        }
        SimpleAdapter adapter = new SimpleAdapter(getActivity(),
                nameList, R.layout.simple_listview_item,
                new String[]{"name"}, new int[]{R.id.item_text});
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int pos,
                                    long arg3) {
                // The id is pos + 1 and the label equals itemData[pos]. For example, pos 2 gives
                // "3" and "10-15岁". With exactly five rows, pos is always 0 to 4.
                switch (pos) {
                    case 0:
                        periodId = "1";
                        periodName = "2-5岁";
                        break;
                    case 1:
                        periodId = "2";
                        periodName = "5-10岁";
                        break;
                    case 2:
                        periodId = "3";
                        periodName = "10-15岁";
                        break;
                    case 3:
                        periodId = "4";
                        periodName = "15-20岁";
                        break;
                    case 4:
                        periodId = "5";
                        periodName = "20岁以上";
                        break;
                }
                if (listener != null) {
                    listener.onChoiceComplete(periodId, periodName);
                }
                dismiss();
            }
        });
    }

    public interface ListItemChoiceListener {

        /**
         * Receives the chosen id and label once per selection, just before the dialog dismisses.
         */
        void onChoiceComplete(String itemId, String itemDesc);
    }
}
