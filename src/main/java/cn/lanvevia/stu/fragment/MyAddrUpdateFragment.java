/*
 * Edits the signed-in user's address. Each edit of the search box empties the suggestion list and
 * asks the map suggestion service for matches. onGetSuggestionResult turns each match into a
 * CityInfoBean in citylist, copies every non-empty batch into tempList, and sends a handler
 * message that rebinds the list. Tapping a row records it in pickedBean and copies its key into
 * the box, which starts another search. Saving builds a parameter map from the chosen bean and
 * runs web task 82. On a success code, onTaskComplete stores the address in the login bean and
 * preferences, posts a CircleEvent and closes the activity.
 */
package cn.lanvevia.stu.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.lanvevia.stu.R;
import cn.lanvevia.stu.art.bean.CircleEvent;
import cn.lanvevia.stu.bean.CityInfoBean;
import cn.lanvevia.stu.bean.LoginUserBean;
import cn.lanvevia.stu.core.ContextApplication;
import cn.lanvevia.stu.http.GsonResponse;
import cn.lanvevia.stu.http.WebTask;
import cn.lanvevia.stu.http.WebTaskListener;
import cn.lanvevia.stu.util.KeyBoardUtils;
import cn.lanvevia.stu.util.SPUtils;

import com.baidu.mapapi.search.sug.OnGetSuggestionResultListener;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.baidu.mapapi.search.sug.SuggestionSearch;
import com.baidu.mapapi.search.sug.SuggestionSearchOption;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Screen for editing the user's address: keyword suggestions from the map search service fill a
 * list, and saving sends the tapped (else the first) suggestion's location with the typed text as
 * web task 82.
 */
public class MyAddrUpdateFragment extends cn.lanvevia.stu.core.BaseFragment implements OnClickListener,
        YXBaseFragment.BackHandledInterface,OnGetSuggestionResultListener, WebTaskListener{
    /**
     * Search box whose text is both the suggestion query and the place value sent on save.
     */
    private EditText autotv;
    private MyListAdapter mAdaptet;
    private TextView titleTxtView;
    private ImageView backTxtView;
    private TextView saveTxtView;
    /**
     * Created in init with this fragment as its result listener, and released in onDestroy.
     */
    private SuggestionSearch mSuggestionSearch = null;
    /**
     * Starts from the launching intent's "location" extra. A row click or a save replaces it with
     * the chosen suggestion's key, and a successful save writes it to the user bean as
     * locate_addr.
     */
    private String my_location;//用户所在位置
    private LoginUserBean userBean;//登录用户信息
    private Button clearBtn;
    /**
     * Kept so onDestroy can detach this fragment from the last save task.
     */
    WebTask webTask;
    /**
     * These city fields are also set by a row click, but execWebTask overwrites them from the
     * chosen bean before it builds the request.
     */
    private String city_province;   //用户坐标地址省份0直辖市
    private String city_city;   //用户坐标地址城市
    private String city_county; //用户坐标地址区域
    private String city_place;
    private double city_Lat = 0.0;
    private double city_Lon = 0.0;
    private String loc_addr;//用户输入的带百度定位的地址
    /**
     * Rows the adapter shows. It is cleared on every text change and by the clear button, and each
     * suggestion result appends to it.
     */
    private List<CityInfoBean> citylist = new ArrayList<CityInfoBean>();
    /**
     * Holds the last non-empty suggestion batch. It survives text changes and empty results, and
     * save chooses its bean from it.
     */
    private List<CityInfoBean> tempList = new ArrayList<CityInfoBean>();
    private CityInfoBean pickedBean;//用户点选的建议
    private ListView list_view;
    /**
     * The no-argument Handler binds to the looper of the thread that builds the fragment, so
     * message 0 refreshes the list there, whichever thread delivers the suggestion result.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 0:
                    // The adapter is set again on every refresh, which also attaches it the first
                    // time a result arrives.
                    list_view.setAdapter(mAdaptet);
                    mAdaptet.notifyDataSetChanged();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout goes into the inherited mView, and the view returned is whatever the base
        // onCreateView returns.
        mView = inflater.inflate(R.layout.activity_myinfo_update_addr, container, false);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected void initViews() {
        initTitleBar();
        this.autotv = (EditText) findViewById(R.id.searchkey);
        this.list_view = (ListView) findViewById(R.id.list_view);
        this.clearBtn = (Button) findViewById(R.id.btn_clear);
        // Emptying the text also fires onTextChanged, which clears citylist again but sends no
        // request because the text is empty.
        this.clearBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                autotv.setText("");
                clearBtn.setVisibility(View.GONE);
                citylist.clear();
                mAdaptet.notifyDataSetChanged();
            }
        });
    }

    public void initTitleBar() {
        backTxtView = (ImageView) findViewById(R.id.action_back);
        backTxtView.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        titleTxtView = (TextView) findViewById(R.id.action_title);
        saveTxtView =(TextView) findViewById(R.id.save_info);
        // This listener calls updateAddr directly, without the keyboard dismissal that the
        // fragment-level onClick performs.
        saveTxtView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                updateAddr();
            }
        });
    }

    @Override
    protected void initEvents() {
        this.autotv.addTextChangedListener(new TextWatcher(){
            @Override
            public void beforeTextChanged(CharSequence cs, int start,int count, int after) {
            }
            @Override
            public void afterTextChanged(Editable cs) {
            }
            @Override
            public void onTextChanged(CharSequence cs, int start,int before, int count) {
                citylist.clear();
                // mAdaptet can still be null here, because init calls autotv.setText before it
                // creates the adapter.
                if(mAdaptet != null){
                    mAdaptet.notifyDataSetChanged();
                }
                // Empty text only empties the list; it neither hides the clear button nor sends a
                // request.
                if(cs.length() > 0){
                    clearBtn.setVisibility(View.VISIBLE);
                    //使用建议搜索服务获取建议列表，结果在onGetSuggestionResult()中更新
                    mSuggestionSearch.requestSuggestion(new SuggestionSearchOption().keyword(cs.toString()).city("北京"));
                }
            }
        });
    }

    @Override
    protected void init() {
        // The extras may carry "title", "place" and "location"; a missing "place" or "location"
        // becomes an empty string.
        Intent intent = getActivity().getIntent();
        //初始化建议搜索模块，注册建议搜索事件监听
        this.mSuggestionSearch = SuggestionSearch.newInstance();
        this.mSuggestionSearch.setOnGetSuggestionResultListener(this);

        Bundle data = intent.getExtras();
        if(data != null){
            String title = data.getString("title");
            titleTxtView.setText(title);

            String place = "";
            if(data.getString("place") == null){
                place = "";
            }else{
                place = data.getString("place");
            }
            // If the text watcher is already registered, this setText also requests suggestions
            // for the place.
            autotv.setText(place);

            my_location = "";
            if(data.getString("location") == null){
                my_location = "";
            }else{
                my_location = data.getString("location");
            }
        }

        mAdaptet = new MyListAdapter();
        //获取登录用户信息
        userBean = ContextApplication.mContextApp.getLoginUserInfo();
        //使用建议搜索服务获取建议列表，结果在onGetSuggestionResult()中更新
        if(my_location != null && !"".equals(my_location)){
            mSuggestionSearch.requestSuggestion(new SuggestionSearchOption().keyword(my_location).city("北京"));
        }

    }

    @Override
    public void setSelectedFragment(YXBaseFragment yxBaseFragment) {

    }

    @Override
    public void onClick(View v) {
        // The keyboard is dismissed before any click is handled.
        KeyBoardUtils.dismissSoftKeyboard(getActivity());
        switch (v.getId()){
            case R.id.action_back:
                //退出个人信息活动
                getActivity().finish();
                break;
            case R.id.save_info:
                //保存更新的地址
                updateAddr();
                break;
            default:
                break;
        }
    }

    @Override
    public void onTaskComplete(int flags, Object obj) {
        // A null result returns silently, with no dialog.
        if(obj == null) {
            return;
        }
        // obj is cast with no type check, so every completed task must deliver a GsonResponse.
        GsonResponse response =(GsonResponse)obj;
        String  code =response.getCode();
        switch (flags) {
            case  82:
                // Codes 308010, 308002 and 308005 show an error. Codes 308001, 308003 and 308004
                // do nothing and leave the screen open. Any other code, including null, counts as
                // success.
                if("308010".equals(code)){
                    showErrorDialog("", "保存失败,数据有误");
                } else {
                    if("308001".equals(code)){
                    } else if ("308002".equals(code)) {
                        showErrorDialog("", "保存失败,用户名修改失败");
                    } else if ("308003".equals(code) || "308004".equals(code)) {
                    } else if ("308005".equals(code)) {
                        showErrorDialog("", "保存失败,修改状态异常");
                    } else if ("308010".equals(code)) {
                        showErrorDialog("", "保存失败,修改状态异常");
                    } else {
                        Toast.makeText(getActivity(), "保存成功", Toast.LENGTH_LONG).show();
                        // The address stored locally is the trimmed box text, while the request
                        // sent the untrimmed text as place.
                        String tempAddr = autotv.getText().toString().trim();
                        //写入内存
                        LoginUserBean userBean = ContextApplication.mContextApp.getLoginUserInfo();
                        userBean.setAddr(tempAddr);
                        SPUtils.put(getContext(), "ADDR", tempAddr);
                        userBean.setLocate_addr(my_location);
                        ContextApplication.mContextApp.setLoginUserInfo(userBean);
                        //更新我的资料界面内容
                        CircleEvent event = new CircleEvent(9, "MyAddrUpdateFragment");
                        event.setAddr(tempAddr);
                        EventBus.getDefault().post(event);
                        getActivity().finish();
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onTaskError(int flags,int err_code) {
        // err_code 0 is reported as no network access; every other code becomes a generic save
        // failure.
        if(err_code==0) {
            super.showErrorDialog("网络连接错误", "未检测到有效的移动网络接入点");
        }else {
            super.showErrorDialog("", "保存失败");
        }
    }

    @Override
    public void onTaskTimeUp(int flags) {
        super.showErrorDialog("", "网络超时,请重新保存");
    }

    @Override
    public void onTaskCanceled(int flags) {
    }

    /**
     * 更新用户所在位置
     */
    private void updateAddr() {
        // Flag 82 routes the reply to the matching case in onTaskComplete.
        webTask =WebTask.newTask(82, this);
        execWebTask(webTask);
    }

    private void execWebTask(WebTask webTask) {
        // userBean is assigned in init, so a save depends on init having run.
        String user_id=userBean.getId();
        this.city_place=autotv.getText().toString();
        // The row the user clicked is sent while the text is still its key, else the first
        // entry of the latest suggestion batch; with no batch, or with empty text, the request is
        // not sent.
        if(tempList.size()>0&&!"".equals(city_place)){
            CityInfoBean bean=pickedBean!=null&&city_place.equals(pickedBean.keyname)?pickedBean:tempList.get(0);

            this.city_province=bean.city_province;
            this.city_city=bean.city_city;
            this.city_county=bean.city_county;
            this.city_Lat=bean.latitude;
            this.city_Lon=bean.longitude;
            this.loc_addr=bean.loc_addr;
            this.my_location = bean.loc_addr;
            // The municipality test uses the city name's prefix. For example, a city of "上海市"
            // sends province "0".
            if(city_city.startsWith("北京")||
                    city_city.startsWith("天津")||
                    city_city.startsWith("上海")||
                    city_city.startsWith("重庆")){
                city_province="0";//直辖市保存为0
            }
            Map <String, String> map =new HashMap<String, String>();
            map.put("id", user_id);
            map.put("type", "addr");
            map.put("province",city_province);
            map.put("city",city_city);
            map.put("county",city_county);
            // Latitude goes out as x and longitude as y, turned into text by concatenation; for
            // example, 39.9 becomes "39.9".
            map.put("x",city_Lat+"");
            map.put("y",city_Lon+"");
            map.put("place",city_place);
            //loc_addr为带百度定位信息的详细地址
            map.put("locateAddr",loc_addr);
            webTask.execute(map);
        }else{
            showErrorDialog("", "请输入正确的位置信息");
        }
    }

    /**
     * 自动补全关键字搜索返回结果
     */
    @Override
    public void onGetSuggestionResult(SuggestionResult res) {
        // With no results the list falls back to the first entry of the previous batch, and the
        // handler message below refreshes the screen in either case.
        if (res == null || res.getAllSuggestions() == null) {
            // citylist then holds at most one row, the head of tempList, and tempList stays
            // unchanged.
            citylist.clear();
            if(tempList!=null&&tempList.size()>0){
                citylist.add(tempList.get(0));
            }
        } else {
            // citylist is not cleared here, so these rows are added after whatever the text
            // watcher left in it.
            for(SuggestionResult.SuggestionInfo info : res.getAllSuggestions()){
                if (info.key != null){
                    System.out.println("city------" + info.city+"\n"
                                      +"district------" + info.district +"\n"
                                      +"key------" + info.key+"\n"
                                      +"pt------" + info.pt);
                }
                System.out.println("============================================================");
                //保存查询结果到对象
                CityInfoBean cb=new CityInfoBean();
                cb.keyname=info.key;
                // City and district are joined with no separator; string concatenation prints a
                // null part as "null".
                cb.descrip=info.city+info.district;
                cb.city_city=info.city;
                cb.city_county=info.district;
                cb.city_place=info.key;
                cb.loc_addr=info.key;
                // Without a point, the bean's coordinates are left unset here.
                if(info.pt!=null){
                    cb.latitude=info.pt.latitude;
                    cb.longitude=info.pt.longitude;
                }
                citylist.add(cb);
            }
            // An empty batch leaves tempList holding the previous batch.
            if (citylist.size() > 0) {
                tempList.clear();
                tempList.addAll(citylist);
            }
        }
        mHandler.sendEmptyMessage(0);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(mSuggestionSearch != null){
            mSuggestionSearch.destroy();
        }
        if(this.webTask!=null){
            // Clearing the listener unhooks this destroyed fragment from the last save task.
            webTask.setTaskListener(null);
        }
    }

    /**
     * Reads citylist directly, so every change to that list must be followed by
     * notifyDataSetChanged.
     */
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
            // The row position doubles as its id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;
            // A recycled row reuses the holder stored in its tag instead of looking up its views
            // again.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(ContextApplication.appContext, R.layout.item_city_suggestpoi, null);
                holder.tv_key = (TextView) convertView.findViewById(R.id.tv_key);
                holder.tx_descrip = (TextView) convertView.findViewById(R.id.tx_descrip);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.tv_key.setText(citylist.get(position).keyname);
            holder.tx_descrip.setText(citylist.get(position).descrip);

            // The row's values are copied into finals so the click listener keeps this row's data
            // after the view is recycled.
            final double la = citylist.get(position).latitude;
            final double lo = citylist.get(position).longitude;

            // The click text is read back from tv_key, which is the row's keyname, and execWebTask
            // compares the box text with pickedBean.keyname.
            final String tx_descrip = holder.tv_key.getText().toString();
            final String province = citylist.get(position).city_province;
            final String city = citylist.get(position).city_city;
            final String county = citylist.get(position).city_county;
            final String place = citylist.get(position).city_place;
            final CityInfoBean picked = citylist.get(position);

            // Click sets the city fields and remembers the row, which the save sends; the text
            // change it causes clears citylist and starts a new search.
            convertView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    pickedBean = picked;
                    city_province = province;
                    city_city = city;
                    city_county = county;
                    city_place = place;
                    city_Lat = la;
                    city_Lon = lo;
                    my_location = place;
                    // The box text now equals the picked keyname, so execWebTask sends this row
                    // unless the user edits the text first.
                    autotv.setText(tx_descrip);
                }
            });
            return convertView;
        }
    }
    /**
     * Holds a row's two text views, stored in the row view's tag.
     */
    public class ViewHolder {
        public TextView tv_key;
        public TextView tx_descrip;
    }
}
