/*
 * Builds the account page: a header with avatar, name and location, two buttons, and seven menu
 * rows, each of which opens its feature screen for a logged-in user and the login screen
 * otherwise. Views are bound in initViews, and init posts LOGIN_SUCCESS when a login user already
 * exists. Profile changes arrive as CircleEvent posts over EventBus, registered in initEvents and
 * unregistered in onDestroy. onEventMainThread either edits a view directly or forwards a code to
 * mHandler, which reloads the login user from ContextApplication and redraws the header. The
 * inflated layout is cached in mView and reused when the view is recreated.
 */
package cn.lanvevia.stu;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.lanvevia.stu.art.ArtManagementActivity;
import cn.lanvevia.stu.art.bean.CircleEvent;
import cn.lanvevia.stu.bean.LoginUserBean;
import cn.lanvevia.stu.common.Constants;
import cn.lanvevia.stu.core.BaseFragment;
import cn.lanvevia.stu.core.ContextApplication;
import cn.lanvevia.stu.core.SystemBarTintManager;
import cn.lanvevia.stu.fragment.ChatAllHistoryActivity;
import cn.lanvevia.stu.fragment.CommentContainerActivity;
import cn.lanvevia.stu.fragment.LoginActivity;
import cn.lanvevia.stu.fragment.MallScoreActivity;
import cn.lanvevia.stu.fragment.MyClassRoomActivity;
import cn.lanvevia.stu.fragment.MyCourseActivity;
import cn.lanvevia.stu.fragment.MyInfoActivity;
import cn.lanvevia.stu.fragment.OrderActivity;
import cn.lanvevia.stu.fragment.SettingActivity;
import cn.lanvevia.stu.fragment.WalletMoreActivity;
import cn.lanvevia.stu.util.T;
import cn.lanvevia.stu.widget.CircleImageView;

import com.squareup.picasso.Picasso;

import de.greenrobot.event.EventBus;

public class MoreFragment extends BaseFragment  implements View.OnClickListener {

    /**
     * Values for Message.what handled by mHandler; each is distinct so a message selects exactly
     * one switch branch.
     */
    private static final int LOGIN_SUCCESS = 1;
    private static final int IMG_UPDATE_SUCCESS = 2;
    private static final int USERADDR_UPDATE_SUCCESS = 4;
    private static final int USER_LOGOUT = 5;
    private static final int INFO_UPDATE = 6;
    LoginUserBean userBean;
    SystemBarTintManager tintManager;
    private RelativeLayout headLayout;
    /**
     * The seven menu rows, filled by initTab in the same order as drawIds and titles.
     */
    private View[] mChildView;
    private TextView unreadImgView;
    /**
     * Parallel with titles and with the slots of mChildView: index i gets icon drawIds[i] and
     * label titles[i], so all three must keep the same length of 7 and the same order, from
     * messages at 0 to settings at 6.
     */
    int[] drawIds = new int[]{R.drawable.more_news,R.drawable.more_friendcircle,R.drawable.more_mark,R.drawable.more_wallet,R.drawable.more_orders,R.drawable.setting_mall,R.drawable.more_setting};
    String[] titles = new String[]{"消息","艺术圈管理","评价", "钱包", "订单管理", "积分商城","设置"};

    private LinearLayout userInfoLayout;
    private CircleImageView headerImgView;
    private TextView nameTxtView;
    private TextView showTxtView;
    private TextView myLocTxtView;
    /**
     * Set true when mHandler handles LOGIN_SUCCESS.
     */
    private boolean isLogin=false;



    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view;
        // Reuse path: the cached view is detached from its old parent first, because a View can
        // have only one parent and adding it again would throw.
        if (mView != null) {
            ViewGroup parent = (ViewGroup) mView.getParent();
            if (parent != null) {
                parent.removeView(mView);
            }
            view = mView;
        } else {
            // mView must be set here, since initTab and the reuse branch above both read it.
            mView = inflater.inflate(R.layout.fragment_more, container, false);
            view = super.onCreateView(inflater, container, savedInstanceState);
        }
        return view;
    }


    /**
     * Hides the back and next actions, sets the title, and stores headLayout for the status bar
     * margin applied in init.
     */
    private void initTitile(){
        headLayout = (RelativeLayout) findViewById(R.id.rl_head);
        findViewById(R.id.action_back).setVisibility(View.GONE);
        TextView textTitle = (TextView)findViewById(R.id.action_title);
        textTitle.setText(R.string.mine);
        findViewById(R.id.action_next).setVisibility(View.GONE);
    }

    private void initTab(){
        mChildView = new View[7];
        mChildView[0] = mView.findViewById(R.id.nb_news); // 消息
        mChildView[1] = mView.findViewById(R.id.nb_friend_circle); // 艺术圈
        mChildView[2] = mView.findViewById(R.id.nb_mark); // 评价
        mChildView[3] = mView.findViewById(R.id.nb_wallet);// 钱包
        mChildView[4] = mView.findViewById(R.id.nb_orders); // 订单
        mChildView[5] = mView.findViewById(R.id.nb_mall); // 商城
        mChildView[6] = mView.findViewById(R.id.nb_setting); // 设置

        // Fills each row from the parallel arrays. Only row 0 keeps its unread badge, used by
        // updateUnreadLabel. Every row uses this fragment as its click listener, and onClick
        // dispatches by view id.
        for (int i = 0; i < mChildView.length; i++) {
            ((ImageView) mChildView[i].findViewById(R.id.iv_icon))
                    .setImageResource(drawIds[i]);
            ((TextView) mChildView[i].findViewById(R.id.tv_name)).setText(titles[i]);
            if (i == 0){
                unreadImgView = (TextView) mChildView[i].findViewById(R.id.unread_msg_number);
            }
            mChildView[i].setOnClickListener(this);
        }
    }
    //设置未读消息
    public void updateUnreadLabel(int count) {
        // Needs initTab to have run, since unreadImgView is set there. Any count of zero or less
        // hides the badge; INVISIBLE keeps its space, so the row layout does not shift.
        if(count>0){
            unreadImgView.setVisibility(View.VISIBLE);
        }else{
            unreadImgView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Created with the no-arg constructor, so it runs on the looper of the thread that creates the
     * fragment. Every message first reloads userBean from ContextApplication, so each branch uses
     * the current login.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            userBean = ContextApplication.mContextApp.getLoginUserInfo();
            // Defaults for missing fields: the branches turn nulls into empty strings, so later
            // checks only compare with the empty string.
            String addr="";
            String name="";
            String imgurl="";

            switch (msg.what){
                // Redraws the whole header and does nothing when no user is stored. Example:
                // headimg null gives imgurl "", so default_mine is set directly instead of a
                // Picasso load. A non-empty URL loads through Picasso and falls back to
                // default_mine on error. The location line is shown and the prompt text hidden.
                case LOGIN_SUCCESS:

                    isLogin = true;
                    if(userBean != null){

                        if(userBean.getAddr() == null){
                            addr="";
                        }else{
                            addr = userBean.getAddr();
                        }
                        if(userBean.getRealname() == null){
                            name="";
                        }else{
                            name =userBean.getRealname();
                        }
                        if(userBean.getHeadimg() == null){
                            imgurl = "";
                        }else{
                            imgurl = userBean.getHeadimg();
                        }

                        if(!"".equals(imgurl)){
                            Picasso.with(getActivity()).
                                    load(imgurl).error(R.drawable.default_mine)
                                    .into(headerImgView);
                        }else{
                            headerImgView.setImageResource(R.drawable.default_mine);
                        }
                        if("".equals(name)){
                            nameTxtView.setText("未设置");
                        }else{
                            nameTxtView.setText(name);
                        }

                        myLocTxtView.setVisibility(View.VISIBLE);
                        showTxtView.setVisibility(View.GONE);
                        if("".equals(addr)){
                            myLocTxtView.setText("请完善个人信息");
                        }else{
                            myLocTxtView.setText(addr);
                        }
                    }
                    break;

                // Refreshes only the avatar, from the userBean reloaded at the top of
                // handleMessage.
                case IMG_UPDATE_SUCCESS:

                    if(userBean.getHeadimg() == null){
                        imgurl = "";
                    }else{
                        imgurl = userBean.getHeadimg();
                    }
                    if(!"".equals(imgurl)){
                        Picasso.with(getActivity()).
                                load(imgurl).error(R.drawable.default_mine)
                                .into(headerImgView);

                    }else{
                        headerImgView.setBackgroundResource(R.drawable.default_mine);
                    }
                    break;

                // Swaps the prompt for the location line and sets its text from the local addr.
                case USERADDR_UPDATE_SUCCESS:
                    myLocTxtView.setVisibility(View.VISIBLE);
                    showTxtView.setVisibility(View.GONE);
                    if("".equals(addr)){
                        myLocTxtView.setText("请完善个人信息");
                    }else{
                        myLocTxtView.setText(addr);
                    }
                    break;

                // Restores the logged-out look without reading userBean: default avatar,
                // placeholder name, location line INVISIBLE and the prompt shown.
                case USER_LOGOUT:

                    headerImgView.setImageResource(R.drawable.default_mine);
                    nameTxtView.setText("未设置");
                    myLocTxtView.setVisibility(View.INVISIBLE);
                    showTxtView.setVisibility(View.VISIBLE);
                    showTxtView.setText("请完善个人信息");

                    break;
                // Same redraw as LOGIN_SUCCESS, but isLogin is left as it is; sent for event
                // status 13.
                case INFO_UPDATE:
                    if(userBean != null) {

                        if (userBean.getAddr() == null) {
                            addr = "";
                        } else {
                            addr = userBean.getAddr();
                        }
                        if (userBean.getRealname() == null) {
                            name = "";
                        } else {
                            name = userBean.getRealname();
                        }
                        if (userBean.getHeadimg() == null) {
                            imgurl = "";
                        } else {
                            imgurl = userBean.getHeadimg();
                        }
                        if (!"".equals(imgurl)) {
                            Picasso.with(getActivity()).
                                    load(imgurl).error(R.drawable.default_mine)
                                    .into(headerImgView);

                        } else {
                            headerImgView.setImageResource(R.drawable.default_mine);
                        }
                        if ("".equals(name)) {
                            nameTxtView.setText("未设置");
                        } else {
                            nameTxtView.setText(name);
                        }

                        myLocTxtView.setVisibility(View.VISIBLE);
                        showTxtView.setVisibility(View.GONE);
                        if ("".equals(addr)) {
                            myLocTxtView.setText("请完善个人信息");
                        } else {
                            myLocTxtView.setText(addr);
                        }
                    }

                    break;
                default:
                    break;
            }

        }
    };

    @Override
    public void onDestroy() {
        // Balances the register in initEvents, so EventBus no longer holds or calls this fragment
        // once it is destroyed.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Reloaded on every click, so a login or logout made elsewhere takes effect at once; while
        // it is null, each target below opens LoginActivity instead.
        userBean = ContextApplication.mContextApp.getLoginUserInfo();

        // Ids with no case here are ignored.
        switch (id){
            case R.id.btn_inquire :
                if(userBean != null){
                    Intent intent1 = new Intent(getActivity(), MyCourseActivity.class);
                    startActivity(intent1);
                }else{
                    Intent intent2 = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent2);
                }
                break;
            case R.id.btn_buy:
                if(userBean != null){
                    Intent intent2 = new Intent(getActivity(), MyClassRoomActivity.class);
                    startActivity(intent2);
                }else{
                    Intent intent1 = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent1);
                }
                break;
            case R.id.vg_show_message:
                if(userBean != null){
                    Intent intent3 = new Intent(getActivity(), MyInfoActivity.class);
                    startActivity(intent3);
                }else{
                    Intent intent4 = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent4);
                }
                break;
            case R.id.nb_news: //消息
                if(userBean != null){
                    // Chat history also needs ContextApplication.isLoginHuanXin; when it is false,
                    // only a short toast is shown and nothing opens.
                    if(ContextApplication.isLoginHuanXin){
                        getActivity().startActivity(new Intent(getActivity(), ChatAllHistoryActivity.class));
                    }else{
                        T.showShort(getActivity(),"聊天信息暂时不可用");
                    }
                }else{
                    Intent intent4 = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent4);
                }
                break;
            case R.id.nb_friend_circle:
                if(userBean != null){
                    Intent intent = new Intent();
                    intent.setClass(getContext(), ArtManagementActivity.class);
                    startActivity(intent);
                }else{
                    Intent intent4 = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent4);
                }
                break;
            case R.id.nb_mark:
                if(userBean != null){
                    Intent intent1 = new Intent(getActivity(), CommentContainerActivity.class);
                    startActivity(intent1);
                }else{
                    Intent intent2 = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent2);
                }
                break;
            case R.id.nb_wallet:
                if(userBean != null){
                    Intent intent4 = new Intent(getActivity(), WalletMoreActivity.class);
                    startActivity(intent4);
                }else{
                    Intent intent4 = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent4);
                }
                break;
            case R.id.nb_orders:
                if(userBean != null){
                    Intent intent2 = new Intent(getActivity(), OrderActivity.class);
                    startActivity(intent2);
                }else{
                    Intent intent1 = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent1);
                }
                break;
            case R.id.nb_mall: // 积分商城
                if (userBean != null) {
                    Intent inten_mall = new Intent(getContext(),MallScoreActivity.class);
                    getActivity().startActivity(inten_mall);
                } else {
                    Intent intent4 = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent4);
                }
                break;
            case R.id.nb_setting:
                if(userBean != null){
                    Intent intent = new Intent();
                    intent.setClass(getContext(), SettingActivity.class);
                    startActivity(intent);
                }else{
                    Intent intent4 = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent4);
                }
                break;
        }
    }

    /**
     * headLayout and the header views are bound here; init skips the margin step while headLayout
     * is null, and mHandler and onEventMainThread write to the views found below.
     */
    @Override
    protected void initViews() {
        initTitile();
        initTab();

        Button btn_inquire =  (Button) findViewById(R.id.btn_inquire);
        btn_inquire.setOnClickListener(this);
        Button btn_buy =  (Button) findViewById(R.id.btn_buy);
        btn_buy.setOnClickListener(this);
        userInfoLayout = (LinearLayout) findViewById(R.id.vg_show_message);
        userInfoLayout.setOnClickListener(this);

        headerImgView = (CircleImageView) findViewById(R.id.iv_show_message_icon);
        nameTxtView = (TextView) findViewById(R.id.tv_user_name_login);
        showTxtView = (TextView) findViewById(R.id.tv_show);
        myLocTxtView = (TextView) findViewById(R.id.tv_my_loc);
    }

    @Override
    protected void initEvents() {
        // Registers onEventMainThread as the receiver; greenrobot EventBus delivers methods named
        // this way on the main thread, so views can be touched there.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void init() {
        // On KitKat and later, the header gets a top margin of Constants.STATUS_BAR_HEIGHT. The
        // cast requires the header's parent to be a LinearLayout, or it throws ClassCastException.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && headLayout != null){
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)
                    headLayout.getLayoutParams();
            layoutParams.setMargins(0, Constants.STATUS_BAR_HEIGHT, 0, 0);
            if(tintManager != null){
                tintManager.setStatusBarTintDrawable(headLayout.getBackground());
            }
            headLayout.setLayoutParams(layoutParams);
        }
        // 初始化下登录信息
        if(ContextApplication.mContextApp.getLoginUserInfo() != null) {
            // Posted rather than drawn inline, so the header fills on a later pass of the main
            // loop, through the same branch as event 11.
            Message msg = mHandler.obtainMessage();
            msg.what = LOGIN_SUCCESS;
            msg.sendToTarget();
        }
    }

    //界面接受消息
    public void onEventMainThread(CircleEvent event){
            // Status codes: 7 sets the name straight from the event, and 9 shows the event's
            // address in place of the prompt. 8, 10, 11 and 13 forward to mHandler as
            // IMG_UPDATE_SUCCESS, USER_LOGOUT, LOGIN_SUCCESS and INFO_UPDATE. Other codes are
            // ignored.
            switch (event.getEventStatus()){
                case 7   :   // 修改昵称时的回调函数

                    nameTxtView.setText(event.getUserName());
                    break;
                case 8 :    //修改头像
                    mHandler.sendEmptyMessage(IMG_UPDATE_SUCCESS);
                    break;
                case 9 :    //用户登录后的地址
                    showTxtView.setVisibility(View.GONE);
                    myLocTxtView.setVisibility(View.VISIBLE);
                    myLocTxtView.setText(event.getAddr());
                    break;
                case 10:    //用户注销后的回调
                    mHandler.sendEmptyMessage(USER_LOGOUT);
                    break;
                case 11 :   //登录成功,获取的头像,地址等信息
                    Message msg = mHandler.obtainMessage();
                    msg.what = LOGIN_SUCCESS;
                    msg.sendToTarget();
                    break;
                case 13 :
                    mHandler.sendEmptyMessage(INFO_UPDATE);
                    break;
            }
    }
}
