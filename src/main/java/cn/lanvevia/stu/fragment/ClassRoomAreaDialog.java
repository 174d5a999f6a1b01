/*
 * Shows the four classroom area ranges from itemData in a list dialog. Tapping a row maps its
 * position to an id "1" to "4" plus its label, passes both to the registered listener if there is
 * one, and then dismisses the dialog. The title bar hides its back and next views, and the dialog
 * offers only a cancel button.
 */
package cn.lanvevia.stu.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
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

public class ClassRoomAreaDialog extends DialogFragment {
	/**
	 * The order must match the positions in initListView's switch, which repeats these labels.
	 */
	private String[] itemData = new String[]{"20㎡以下","20㎡-50㎡","50㎡-100㎡","100㎡以上"};
	private ListView listView;
	private RoomAreaChoiceListener areaChoiceListener;
	private String areaId;
	private String areaDesc;
	
	private void initTitile(View dialog){
		View action_back= dialog.findViewById(R.id.action_back);
		action_back.setVisibility(View.GONE);
		
		TextView action_title= (TextView)dialog.findViewById(R.id.action_title);
		action_title.setText("请选择教室面积");
		
		View action_next= dialog.findViewById(R.id.action_next);
		action_next.setVisibility(View.GONE);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(),R.style.fragment_dlg);
		// Get the layout inflater  
        LayoutInflater inflater = getActivity().getLayoutInflater();  
        // Inflate and set the layout for the dialog  
        // Pass null as the parent view because its going in the dialog layout  
        View view = inflater.inflate(R.layout.dlg_fragment_study_period, null);
        // listView must be assigned before initListView, which sets its adapter and click
        // handling.
        listView = (ListView) view.findViewById(R.id.dlgListView);
        initTitile(view);
        initListView();
        builder.setView(view)
        .setNegativeButton(R.string.cancel, null);
        Dialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);//点击window外部不取消dialog
        return dialog;
	}
	private void initListView(){
		List<Map<String,String>> nameList = new ArrayList<Map<String,String>>();
		// Each label is wrapped in a map under the key "name", which the adapter binds to
		// item_text.
		for(int m=0;m<itemData.length;m++){
			Map<String,String> nameMap = new HashMap<String,String>();
			nameMap.put("name", itemData[m]);
			nameList.add(nameMap);
		}
		SimpleAdapter adapter = new SimpleAdapter(getActivity(), nameList, R.layout.simple_listview_item,
				new String[] { "name" }, new int[] { R.id.item_text });
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos,
					long id) {
				// Positions 0 to 3 map to ids "1" to "4". Any other position would keep the
				// previous id and label.
				switch(pos){
				case 0:
					areaId = "1";
					areaDesc = "20㎡以下";
					break;
				case 1:
					areaId = "2";
					areaDesc = "20㎡-50㎡";
					break;
				case 2:
					areaId = "3";
					areaDesc = "50㎡-100㎡";
					break;
				case 3:
					areaId = "4";
					areaDesc = "100㎡以上";
				}
				// The listener is optional. Without one, a tap only dismisses the dialog.
				if(areaChoiceListener!=null){
					areaChoiceListener.onHandleRoomArea(areaId, areaDesc);	
				}
				ClassRoomAreaDialog.this.dismiss();
			}			
		});
	}
	
	public RoomAreaChoiceListener getRoomAreaChoiceListener() {
		return areaChoiceListener;
	}
	/**
	 * Sets the listener that receives the area id and label. It must be set before a row is tapped
	 * for the choice to be reported.
	 */
	public void setSexChoiceListener(RoomAreaChoiceListener mSexChoiceListener) {
		this.areaChoiceListener = mSexChoiceListener;
	}
	
	public interface ListItemChoiceListener {
		public void onChoiceComplete(String val);
	}
	
	public interface RoomAreaChoiceListener{
		public void onHandleRoomArea(String areaId, String areaDesc);
	}
}
