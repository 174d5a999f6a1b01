/*
 * Lets the user pick an address by typing a keyword. Each text change clears the list and, while
 * any text remains, asks the Baidu suggestion search for matches within 北京. onGetSuggestionResult
 * turns each suggestion into a CityInfoBean in citylist, and MyListAdapter shows that list.
 * Tapping a row returns the composed address and its coordinates to the caller through setResult
 * and closes the screen. A value passed under val prefills the box and so starts a search at once.
 */
package cn.lanvevia.stu.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.lanvevia.stu.R;
import cn.lanvevia.stu.bean.CityInfoBean;
import cn.lanvevia.stu.core.BaseActivity;
import cn.lanvevia.stu.core.ContextApplication;
import cn.lanvevia.stu.util.KeyBoardUtils;

import com.baidu.mapapi.search.sug.OnGetSuggestionResultListener;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.baidu.mapapi.search.sug.SuggestionSearch;
import com.baidu.mapapi.search.sug.SuggestionSearchOption;

import java.util.ArrayList;
import java.util.List;

public class MyAddrSearchActivity extends BaseActivity implements View.OnClickListener,
		YXBaseFragment.BackHandledInterface,
		OnGetSuggestionResultListener {

	private EditText autotv;
	private ImageView backTxtView;
	private TextView titleTxtView;
	private ListView list_view;
	private MyListAdapter mAdaptet;
	private Button btnClear;
	
	// 搜索相关
	private SuggestionSearch mSuggestionSearch = null;
	private double city_Lat = 0;
	private double city_Lon = 0;
	/**
	 * 百度地图
	 */
	private List<CityInfoBean> citylist = new ArrayList<CityInfoBean>();
	private String city_province;
	private String city_city;
	private String city_county;
	private String city_place;

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.fragment_modify_addr);

		initTitleBar();

		autotv = (EditText) findViewById(R.id.tv_search);
		list_view = (ListView) findViewById(R.id.list_view);

		btnClear = (Button)findViewById(R.id.btn_clear);
		btnClear.setOnClickListener(this);
		
		// initdata runs before the prefilled text is set, so the TextWatcher is already attached
		// and the val text triggers a suggestion request.
		initdata();

		Intent intent = getIntent();
		Bundle data = intent.getExtras();
		// Without extras, the title stays 选择地址 from initTitleBar and the box stays empty.
		if (data != null) {
			String title = data.getString("title");
			titleTxtView.setText(title);

			String s = data.getString("val") == null ? "" : data
					.getString("val");
			autotv.setText(s);
		}
	}

	class MyListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return citylist.size();
		}

		@Override
		public Object getItem(int position) {
			return citylist.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Row views are recycled through the ViewHolder stored as the tag, and the click listener
		 * is set again on every bind so that it captures the values of the current position.
		 */
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = View.inflate(ContextApplication.appContext,
						R.layout.item_city_suggestpoi, null);

				viewHolder.tv_key = (TextView) convertView.findViewById(R.id.tv_key);
				viewHolder.tx_descrip = (TextView) convertView
						.findViewById(R.id.tx_descrip);

				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			viewHolder.tv_key.setText(citylist.get(position).keyname);
			viewHolder.tx_descrip.setText(citylist.get(position).descrip);
			final double la = citylist.get(position).latitude;
			final double lo = citylist.get(position).longitude;
			final String tx_descrip = viewHolder.tv_key.getText().toString();

			final String city_province = citylist.get(position).city_province;
			final String city = citylist.get(position).city_city;
			final String county = citylist.get(position).city_county;
			final String city_place = citylist.get(position).city_place;

			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent =getIntent();
					// The result reuses the launching intent, so its original extras travel back
					// along with addr and the coordinates as strings; addr joins city, district
					// and key, so city A, district B and key C give ABC.
					intent.putExtra("addr", city+county+tx_descrip);
					intent.putExtra("latitude", la+"");
					intent.putExtra("longitude", lo+"");
					setResult(RESULT_OK, intent);
					finish();
					
				}
			});
			return convertView;
		}
	}

	public class ViewHolder {
		public TextView tv_key;
		public TextView tx_descrip;
	}

	public void initTitleBar() {
		backTxtView = (ImageView) findViewById(R.id.action_back);
		backTxtView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		titleTxtView = (TextView) findViewById(R.id.action_title);
		titleTxtView.setText("选择地址");
	}

	/**
	 * 单击返回按钮，关闭当前页面。
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	protected void onDestroy() {
		if (mSuggestionSearch != null) {
			// Releases the search object when the screen is destroyed.
			mSuggestionSearch.destroy();
		}
		super.onDestroy();
	}

	private void initdata() {
		mAdaptet = new MyListAdapter();
		list_view.setAdapter(mAdaptet);
		mSuggestionSearch = SuggestionSearch.newInstance();
		mSuggestionSearch.setOnGetSuggestionResultListener(this);

		autotv.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence cs, int start, int before,int count) {
				// Clearing first removes stale rows at once; an empty box sends no request, so the
				// list stays empty.
				citylist.clear();
				mAdaptet.notifyDataSetChanged();
				if (cs.length() > 0) {
					mSuggestionSearch
							.requestSuggestion((new SuggestionSearchOption())
									.keyword(cs.toString()).city("北京"));

				}
			}

			@Override
			public void beforeTextChanged(CharSequence cs, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable cs) {
				// The clear button is visible only while the box holds text.
				if (autotv.getText().toString() != null
						&& !autotv.getText().toString().equals("")) {
					btnClear.setVisibility(View.VISIBLE);
				} else {
					btnClear.setVisibility(View.INVISIBLE);
				}
			}
		});

	}

	@Override
	public void onGetSuggestionResult(SuggestionResult res) {
		// A null result or a null suggestion list leaves the current list unchanged.
		if (res == null || res.getAllSuggestions() == null) {
			return;
		}
		for (SuggestionResult.SuggestionInfo info : res.getAllSuggestions()) {
			// Entries without a key skip the detail log line but are still added.
			if (info.key != null)
				System.out.println("city------" + info.city
						+ "\ndistrict------" + info.district + "\nkey------"
						+ info.key + "\npt------" + info.pt);
			System.out
					.println("============================================================");
			CityInfoBean cb = new CityInfoBean();
			cb.keyname = info.key;
			cb.descrip = info.city + info.district;
			cb.city_city = info.city;
			cb.city_county = info.district;
			cb.city_place = info.key;

			// Without a point, the bean keeps its default coordinates.
			if (info.pt != null) {
				cb.latitude = info.pt.latitude;
				cb.longitude = info.pt.longitude;
			}

			citylist.add(cb);
		}

		// Results are appended, which relies on onTextChanged having already emptied the list.
		mAdaptet.notifyDataSetChanged();
	}

	/* 碎片接口 */
	@Override
	public void setSelectedFragment(YXBaseFragment selectedFragment) {

	}

	@Override
	public void onClick(View v) {
		// The keyboard is dismissed on any click before the click is dispatched.
		KeyBoardUtils.dismissSoftKeyboard(this);
		switch (v.getId()) {
			case R.id.action_back:
				finish();
				break;
			case R.id.btn_clear:
				// Setting empty text also fires the watcher, which clears the list and hides this
				// button; the explicit clear repeats that.
				autotv.setText("");
				citylist.clear();
				mAdaptet.notifyDataSetChanged();
				break;
			default:
				break;
		}
	}
}
