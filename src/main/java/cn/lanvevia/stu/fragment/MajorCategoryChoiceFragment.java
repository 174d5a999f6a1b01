/*
 * Loads a two-level course category tree through a web task and shows it as a fully expanded list,
 * with the user's picks kept in static lists and shown in a grid beneath it. The page_from extra,
 * read in onCreateView, sets the mode. From MyInfoFragment, the user's current courses start out
 * selected and a save button posts all picks to the server. From other pages, a pick is sent at
 * once to a search screen or to the registered subject listener, and the activity closes. Data
 * moves from the task started in init to onTaskComplete, then through the handler into groups and
 * childs, and fillData hands it to the tree adapter; both adapters report back through the
 * SelectedCategoryListener methods.
 */
package cn.lanvevia.stu.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ikidou.okcallback.GsonCallBack;
import cn.lanvevia.stu.R;
import cn.lanvevia.stu.adapter.MajorCategoryListViewAdapter;
import cn.lanvevia.stu.adapter.SelectedCategoryAdapter;
import cn.lanvevia.stu.bean.CategoryAddResBean;
import cn.lanvevia.stu.bean.CategorySubmitItem;
import cn.lanvevia.stu.bean.DataResp;
import cn.lanvevia.stu.bean.LoginUserBean;
import cn.lanvevia.stu.bean.MajorCategoryBean;
import cn.lanvevia.stu.bean.MajorInfo;
import cn.lanvevia.stu.common.Constants;
import cn.lanvevia.stu.core.ContextApplication;
import cn.lanvevia.stu.core.SelectedCategoryListener;
import cn.lanvevia.stu.core.SubjectChoiceListener;
import cn.lanvevia.stu.http.GsonResponse;
import cn.lanvevia.stu.http.OkHttpClientManager;
import cn.lanvevia.stu.http.WebTask;
import cn.lanvevia.stu.http.WebTaskListener;
import cn.lanvevia.stu.util.CompressUrl;
import cn.lanvevia.stu.util.L;
import cn.lanvevia.stu.util.SPUtils;
import cn.lanvevia.stu.widget.CustomExpandableListView;
import cn.lanvevia.stu.widget.CustomGridView;

import com.bigkoo.svprogresshud.SVProgressHUD;
import com.google.gson.Gson;
import com.squareup.okhttp.Headers;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 专业选择界面<br>
 *
 */
public class MajorCategoryChoiceFragment extends cn.lanvevia.stu.core.BaseFragment implements
		WebTaskListener, AdapterView.OnItemClickListener,
		SelectedCategoryListener {

	private CustomExpandableListView categoryExpandListView;
	private MajorCategoryListViewAdapter treeViewAdapter;
	/**
	 * Parent ids of preselected courses, added once per matching child in initChild2, so a parent
	 * appears once for each of its preselected children; init clears it.
	 */
	public static List<String> selectedGroupIdList = new ArrayList<String>();
	/**
	 * The SelectedCategoryAdapter receives this same list object in initViews, so init clears it
	 * in place instead of reassigning it, which keeps the grid and this list in step.
	 */
	public static List<CategorySelectedItem> selectedItemList = new ArrayList<CategorySelectedItem>();

	private CustomGridView otherGridView;
	private SelectedCategoryAdapter selectedCategoryAdp;

    /**
     * Maps top-level category id to name; saveChoice looks up each pick's parent name here by pid.
     */
    private Map<String, String> catMaps = new HashMap<String, String>();
    /**
     * Empty until onCreateView reads the page_from extra; compared by value to choose how children
     * are built and how a pick is handled.
     */
    private String pageFrom = "";
    /**
     * Course ids the logged-in user already has, filled only in MyInfoFragment mode and used by
     * initChild2 to preselect rows.
     */
    private List<String> myId = new ArrayList<String>();

	/**
	 * One chosen course: its parent group id, its own id and its name.
	 */
	public static class CategorySelectedItem {
		public String pid;
		public String cid;
		public String cname;
	}

	/**
	 * Appended in initGroups in response order, so after init clears them they hold each group's
	 * id and name at matching indexes.
	 */
	public static List<String> catIDList = new ArrayList<String>();
	public static List<String> catNameList = new ArrayList<String>();

	// 保存数组
	List<Map<String, Object>> groups = new ArrayList<Map<String, Object>>();
	// 保存子数据
	Map<String, List<Map<String, Object>>> childs = new HashMap<String, List<Map<String, Object>>>();

	private static final int INIT_LISTVIEW = 1;
	private static final int ORDER_DISTANCE = 2;
	private static final int ORDER_EXISTANCE = 3;
	private static final int ORDER_POPULAR = 4;

	/**
	 * Built with no explicit looper, so it runs on the thread that created the fragment;
	 * onTaskComplete posts the loaded list here, so lists and views are built on that thread.
	 */
	private Handler handler = new Handler() {

		@SuppressWarnings("unused")
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case INIT_LISTVIEW:
				// Groups are built before children and fillData, since fillData reads childs by
				// each group's id; initChild2 also needs nextBtn and the grid adapter created
				// earlier in initViews.
				List<MajorCategoryBean> list = (List<MajorCategoryBean>) msg.obj;
				initGroups(list);
                // Only the MyInfoFragment mode marks the user's existing courses as selected.
                if (pageFrom.equals("MyInfoFragment")){
                    initChild2(list);
                }else{
                    initChild(list);
                }
				fillData();
				break;
			default:
				break;
			}
		}
	};

	WebTask webTask;

	/**
	 * Passes the host activity and context to the base fragment, which exposes them as mActivity
	 * and mContext.
	 */
	public MajorCategoryChoiceFragment(Activity activity, Context context) {
		super(activity, context);
	}

	/**
	 * Turns each top-level bean into a map with keys cname, id, pid, level and icon and appends it
	 * to groups in order; nothing here clears groups, so repeated calls accumulate.
	 */
	private void initGroups(List<MajorCategoryBean> list) {

		for (int i = 0; i < list.size(); i++) {
			Map<String, Object> group = new HashMap<String, Object>();
			group.put("cname", list.get(i).getCname());
			group.put("id", list.get(i).getId());
			group.put("pid", list.get(i).getPid());
			group.put("level", list.get(i).getLevel());
			group.put("icon", list.get(i).getIcon());

			catIDList.add(list.get(i).getId());
			catNameList.add(list.get(i).getCname());
			groups.add(group);

            // The first name seen for an id wins; a later bean with the same id keeps the earlier
            // name.
            if (!catMaps.containsKey(list.get(i).getId())){
                catMaps.put(list.get(i).getId(), list.get(i).getCname());
            }
		}
	}

	/**
	 * Builds each group's child rows with selected set to "false" and stores them in childs under
	 * the group's id.
	 */
	private void initChild(List<MajorCategoryBean> parentList) {
        List<MajorCategoryBean.ChildDataEntity> list = null;
		for (int i = 0; i < parentList.size(); i++) {
            list = parentList.get(i).getData();
            // A group with null or empty children gets no childs entry, so fillData later gives
            // its node null children.
            if (list == null || list.size() <= 0){
                continue;
            }
			List<Map<String, Object>> child = new ArrayList<Map<String, Object>>();
			for (int j = 0; j < list.size(); j++) {
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("id", parentList.get(i).getData().get(j).getId());
				map.put("pid", parentList.get(i).getData().get(j).getPid());
				map.put("cname", parentList.get(i).getData().get(j).getCname());
				map.put("level", parentList.get(i).getData().get(j).getLevel());
				map.put("selected", "false");

				child.add(map);
			}

			// A repeated group id replaces the child list stored earlier.
			childs.put(parentList.get(i).getId(), child);
		}

	}

    /**
     * 为自己的专业初始化child数据
     * @param parentList
     */
    private void initChild2(List<MajorCategoryBean> parentList) {
        // Same shape as initChild, but a child whose id is in myId starts selected and is also
        // recorded as a pick. Example: myId ["12"] and a child with id "12" under pid "3" give
        // selected "true", add "3" to selectedGroupIdList, and add an item {pid 3, cid 12, name}
        // to selectedItemList.
        List<MajorCategoryBean.ChildDataEntity> list = null;
        for (int i = 0; i < parentList.size(); i++) {
            list = parentList.get(i).getData();
            if (list == null || list.size() <= 0){
                continue;
            }
            List<Map<String, Object>> child = new ArrayList<Map<String, Object>>();
            for (int j = 0; j < list.size(); j++) {
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("id", parentList.get(i).getData().get(j).getId());
                map.put("pid", parentList.get(i).getData().get(j).getPid());
                map.put("cname", parentList.get(i).getData().get(j).getCname());
                map.put("level", parentList.get(i).getData().get(j).getLevel());
                if (myId.contains(parentList.get(i).getData().get(j).getId())){
                    map.put("selected", "true");
                    selectedGroupIdList.add(parentList.get(i).getData().get(j).getPid());

                    CategorySelectedItem item = new CategorySelectedItem();
                    item.pid = parentList.get(i).getData().get(j).getPid();
                    item.cid = parentList.get(i).getData().get(j).getId();
                    item.cname = parentList.get(i).getData().get(j).getCname();
                    selectedItemList.add(item);
                }else{
                    map.put("selected", "false");
                }
                child.add(map);
            }

            childs.put(parentList.get(i).getId(), child);
        }

        // Refreshes the grid so preselected courses appear; this relies on initViews having
        // created selectedCategoryAdp before the data arrives.
        if (selectedItemList!=null&&selectedItemList.size()>0){
            selectedCategoryAdp.notifyDataSetChanged();
        }

        // The save button starts disabled and gray in initTitile; it turns on once the tree has
        // loaded, even when nothing was preselected.
        nextBtn.setEnabled(true);
        nextBtn.setBackgroundColor(getResources().getColor(R.color.yixue_green));
    }


	/**
	 * Appends one node per group, in groups order, to the adapter's current node list, then
	 * attaches the adapter and expands every group.
	 */
	public void fillData() {
		List<MajorCategoryListViewAdapter.TreeNode> treeNode = treeViewAdapter.GetTreeNode();

		for (int i = 0; i < groups.size(); i++) {
			MajorCategoryListViewAdapter.TreeNode node = new MajorCategoryListViewAdapter.TreeNode();
			node.parent = groups.get(i).get("cname");
			node.parentImg = (String) groups.get(i).get("icon");
			// Child list looked up by group id; this is null for groups that initChild skipped.
			node.childs = childs.get((String) groups.get(i).get("id")
					.toString());
			treeNode.add(node);
		}
		treeViewAdapter.UpdateTreeNode(treeNode);
		categoryExpandListView.setAdapter(treeViewAdapter);
        // Every group is opened here, and because the group click listener consumes taps, groups
        // stay open.
        for(int i=0; i<groups.size(); i++)
        {
        	categoryExpandListView.expandGroup(i);
        }
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.fragment_major_category_choice,
				container, false);
        // Reads page_from from the host activity's intent; with no extras, pageFrom stays empty.
        Intent intent = mActivity.getIntent();
        Bundle bundle = intent.getExtras();
        if (bundle != null){
            pageFrom = bundle.getString("page_from");
            // Only in MyInfoFragment mode are the user's current course ids collected, from the
            // stored login user's major list.
            if (pageFrom.equals("MyInfoFragment")){
                LoginUserBean loginUserBean = ContextApplication.mContextApp.getLoginUserInfo();
                if (loginUserBean != null){
                    List<MajorInfo> majorArr = loginUserBean.getMajor();
                    if (majorArr != null && majorArr.size() > 0){
                        for (int i=0; i<majorArr.size(); i++){
                            myId.add(majorArr.get(i).getCourse_cid());
                        }
                    }
                }
            }
        }
		return super.onCreateView(inflater, container, savedInstanceState);
	}

    ImageView action_back;
    TextView nextBtn;

    /**
     * Wires the title bar: the back arrow finishes the activity, and a save button appears only in
     * MyInfoFragment mode.
     */
    private void initTitile(){
        action_back = (ImageView) findViewById(R.id.action_back);
        action_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });

        TextView action_title = (TextView) findViewById(R.id.action_title);
        action_title.setText("选择课程");

        nextBtn = (TextView) findViewById(R.id.action_next);
        // Written constant first, so this is false rather than throwing when pageFrom is null.
        if ("MyInfoFragment".equals(pageFrom)){
            nextBtn.setVisibility(View.VISIBLE);
            nextBtn.setEnabled(false);
            nextBtn.setBackgroundColor(getResources().getColor(R.color.bgcolor_gray));
            nextBtn.setText("保存");
            nextBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Saving needs at least one pick; otherwise only an error dialog is shown.
                    if (selectedItemList == null || selectedItemList.size() == 0){
                        showErrorDialog("", "请选择课程");
                    }else {
                        saveChoice();
                    }
                }
            });
        }

    }

    /**
     * Turns every pick into a CategorySubmitItem of parent name and course name, encodes the list
     * as JSON with Gson, and posts it with the token and the stored UID (default "0") under both
     * user_main_id and id.
     */
    private void saveChoice(){
        ArrayList<CategorySubmitItem> list = new ArrayList<CategorySubmitItem>();
        for (int i=0; i<selectedItemList.size(); i++){
            MajorCategoryChoiceFragment.CategorySelectedItem selItem = selectedItemList.get(i);
            // Parent name comes from catMaps; it is null if pid is not a loaded group id.
            String p_cname = catMaps.get(selItem.pid);
            CategorySubmitItem item = new CategorySubmitItem(p_cname, selItem.cname);
            list.add(item);
        }
        Gson gson = new Gson();
        String s = gson.toJson(list);
        String uid = (String)SPUtils.get(ContextApplication.appContext, "UID", "0");
        Map<String, String> map = new HashMap<String, String>();
        map.put("token", Constants.getToken());
        map.put("user_main_id", uid);
        map.put("id", uid);
        map.put("list", s);

        // The loading dialog is closed in afterAll whether the request succeeds or fails.
        showLoadingDialog("数据正在提交...");
        OkHttpClientManager.getInstance().postAsyn(CompressUrl.URL_USER_MAJOR_ADD, new GsonCallBack<DataResp<CategoryAddResBean>>(){
            @Override
            public void onSuccess(Headers headers, DataResp<CategoryAddResBean> resp) {
                // A refused save changes nothing; the page may already be closed.
                if (!resp.success()) {
                    if (getActivity() != null) {
                        showErrorDialog("", "保存失败");
                    }
                    return;
                }
                // Runs one second after an accepted reply and rebuilds the login user's major list
                // from the picks: course_cid from cid, major_name from cname, id from pid.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        MajorInfo majorArr[] = new MajorInfo[selectedItemList.size()];
                        List<MajorInfo> list = new ArrayList<MajorInfo>();
                        for (int i=0; i<selectedItemList.size(); i++){
                            MajorCategoryChoiceFragment.CategorySelectedItem selItem = selectedItemList.get(i);
                            MajorInfo majorInfo = new MajorInfo();
                            majorInfo.setCourse_cid(selItem.cid);
                            majorInfo.setMajor_name(selItem.cname);
                            majorInfo.setId(selItem.pid);

                            list.add(majorInfo);
                        }
                        LoginUserBean loginUserBean = ContextApplication.mContextApp.getLoginUserInfo();
                        // Replaces the in-memory user's majors, so code reading the login user
                        // sees the saved courses without reloading.
                        loginUserBean.setMajor(list);

                        // The fragment may be detached by the time this runs; then the success
                        // message and finish are skipped, but the listener is still notified.
                        Activity activity = getActivity();
                        if (activity != null) {
                            SVProgressHUD.showSuccessWithStatus(getContext(), "保存成功");
                        }

                        SubjectChoiceListener subChoiceListener = (SubjectChoiceListener)ContextApplication.mContextApp.getSubChoiceListener();
                        if (subChoiceListener != null){
                            subChoiceListener.notifyPage(selectedItemList);
                        }
                        if (activity != null) {
                            activity.finish();
                        }
                    }
                }, 1000);
            }

            @Override
            public void onError(int code, Request request, Exception e) {
                L.d("----->"+request.toString());
                L.d("----->"+e.getMessage());
                // The error dialog is posted through a new Handler instead of being shown directly
                // from the callback.
                new Handler().post(new Runnable() {
                    public void run() {
                        showErrorDialog("", "保存失败");
                    }
                });
            }

            @Override
            protected void afterAll(boolean successful) {
                dismissLoadingDialog();
            }
        }, map);
    }

	/**
	 * After destruction, clears the web task's listener so this fragment is no longer registered
	 * for its result.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (webTask != null)
			webTask.setTaskListener(null);
	}

	@Override
	protected void initViews() {
		initTitile();

		categoryExpandListView = (CustomExpandableListView) findViewById(R.id.elv_category);
		categoryExpandListView.setGroupIndicator(null);
		otherGridView = (CustomGridView) findViewById(R.id.otherGridView);

		categoryExpandListView
				.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

					@Override
					public boolean onGroupClick(ExpandableListView parent,
							View v, int groupPosition, long id) {

						// Returning true consumes group taps, so the groups opened by fillData
						// cannot be collapsed.
						return true;
					}
				});

		// The grid adapter shares the static selectedItemList and handles its own item clicks;
		// both it and the tree adapter report to this fragment.
		selectedCategoryAdp = new SelectedCategoryAdapter(getActivity(),
				selectedItemList);
		selectedCategoryAdp.setSelectedCategoryListener(this);
		otherGridView.setAdapter(selectedCategoryAdp);
		otherGridView.setOnItemClickListener(selectedCategoryAdp);
	}

	@Override
	protected void initEvents() {
	}

	/**
	 * Shows a loading dialog, starts the category request, creates the tree adapter and resets all
	 * shared and per-load collections.
	 */
	@Override
	protected void init() {
		showLoadingDialog("加载中，请等待...");

		// Task flag 8 is the category load, handled in onTaskComplete under the same flag; the
		// request id is the stored user id.
		webTask = WebTask.newTask(8, this);
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("id", SPUtils.getUID(ContextApplication.appContext));
		webTask.execute(map);

		treeViewAdapter = new MajorCategoryListViewAdapter(getActivity());
		treeViewAdapter.setSelectedCategoryListener(this);

		// Static lists are cleared in place so that references held by adapters stay valid.
		selectedGroupIdList.clear();
		selectedItemList.clear();

		catIDList.clear();
		catNameList.clear();
		groups.clear();
		childs.clear();

	}

	@SuppressWarnings("unchecked")
	@Override
	public void onTaskComplete(int flags, Object obj) {
		dismissLoadingDialog();
		// A null result ends here, after the dialog has been dismissed.
		if (obj == null)
			return;
		GsonResponse response = (GsonResponse) obj;

		String code = response.getCode();

		switch (flags) {
		case 8:
			// Only code "0" builds the list; any other code leaves the page empty and shows no
			// message.
			if ("0".equals(code)) {
				List<MajorCategoryBean> bean = (List<MajorCategoryBean>) response.getResult();
				Message msg = handler.obtainMessage();
				msg.what = INIT_LISTVIEW;
				msg.obj = bean;
				msg.sendToTarget();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onTaskError(int flags, int error_code) {
		// Only error code 0 shows the network dialog; other codes show nothing.
		if (error_code == 0)
			showErrorDialog("网络连接错误", "未检测到有效的移动网络接入点");
	}

	@Override
	public void onTaskTimeUp(int flags) {
	}

	@Override
	public void onTaskCanceled(int flags) {
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// No branch acts, so a click routed here has no effect.
		switch (parent.getId()) {
		case R.id.elv_category:

			break;
		default:
			break;
		}
	}

	/**
	 * Passes the removed pick's parent and course ids to the tree adapter so it can update that
	 * child's state.
	 */
	@Override
	public void notifyRemoveCategory(String pid, String cid) {
		treeViewAdapter.updateTreeNodeState(pid, cid);
	}

	/**
	 * Reacts to a new pick according to pageFrom; only MyInfoFragment mode stays open for more
	 * picks.
	 */
	@Override
	public void notifySelectedCategory() {
		// On yixue_page, the first pick opens CourseSearchListActivity with its id and name and an
		// empty period and time, then this activity closes.
		if (pageFrom.equals("yixue_page") ){
            if (selectedItemList != null && selectedItemList.size() > 0){
                CategorySelectedItem item = selectedItemList.get(0);
                Intent matchIntent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putString("key_subject_id", item.cid);
                bundle.putString("key_subject_name", item.cname);
                bundle.putString("key_period", "");
                bundle.putString("key_time", "");
                matchIntent.putExtras(bundle);
                matchIntent.setClass(mContext, CourseSearchListActivity.class);
                startActivity(matchIntent);
                getActivity().finish();
            }
        }else if (pageFrom.equals("course_list_page") || pageFrom.equals("class_room_list_page")){
            // Course and classroom list pages pass the whole pick list to the registered
            // SubjectChoiceListener, if one is set, and then close.
            if (selectedItemList != null && selectedItemList.size() > 0){
                SubjectChoiceListener subChoiceListener = (SubjectChoiceListener)ContextApplication.mContextApp.getSubChoiceListener();
                if (subChoiceListener != null){
                    subChoiceListener.notifyPage(selectedItemList);
                }
                getActivity().finish();
            }
        }else if (pageFrom.equals("MyInfoFragment")){
            // Picks accumulate here: the grid is refreshed, and saving waits for the button.
            selectedCategoryAdp.notifyDataSetChanged();
        }else if (selectedItemList != null && selectedItemList.size() > 0){
            SubjectChoiceListener subChoiceListener = (SubjectChoiceListener)ContextApplication.mContextApp.getSubChoiceListener();
            if (subChoiceListener != null){
                subChoiceListener.notifyPage(selectedItemList);
            }
            getActivity().finish();
        }
	}
	
}
