/*
 * Builds a form for writing a new comment or editing an existing one, then submits it. Each of the
 * three public factories wraps its source (an existing comment, a pending item or an order) in a
 * CommentEditEntity and stores it in the arguments, where onCreate reads it back. initView binds
 * the widgets, then runs initEvent and only then initData. Because of that order, the radio
 * selection and ratings that initData sets also fire the listeners, which fill commentType and the
 * score labels. The submit button posts a form to the update or add URL, chosen by isUpdate. On
 * success it notifies the listener and pops the back stack.
 */
package cn.lanvevia.stu.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.ikidou.okcallback.GsonCallBack;
import cn.lanvevia.stu.R;
import cn.lanvevia.stu.bean.CommentResp;
import cn.lanvevia.stu.bean.DataResp;
import cn.lanvevia.stu.bean.Order;
import cn.lanvevia.stu.bean.WaitCommentEntity;
import cn.lanvevia.stu.core.ContextApplication;
import cn.lanvevia.stu.http.OkHttpClientManager;
import cn.lanvevia.stu.util.CompressUrl;
import cn.lanvevia.stu.util.SPUtils;

import com.squareup.okhttp.Headers;
import com.squareup.okhttp.Request;
import com.squareup.picasso.Picasso;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * 填写或修改评价
 */
public class CommentEditFragment extends BaseFragment {
    /**
     * Form source restored from the arguments; initData and the submit handler both read it, so
     * the fragment must be created through newInstance.
     */
    private CommentEditEntity commentEditEntity;
    private OnCommentFinishedListener onCommentFinishedListener;

    public static CommentEditFragment newInstance(CommentResp.Comment comment) {
        CommentEditEntity commentEditEntity = new CommentEditEntity(comment);
        return newInstance(commentEditEntity);
    }

    public static CommentEditFragment newInstance(WaitCommentEntity waitCommentEntity) {
        CommentEditEntity commentEditEntity = new CommentEditEntity(waitCommentEntity);
        return newInstance(commentEditEntity);
    }

    public static CommentEditFragment newInstance(Order order, boolean isBuyer) {
        CommentEditEntity commentEditEntity = new CommentEditEntity(order, isBuyer);
        return newInstance(commentEditEntity);
    }

    /**
     * The entity is stored under the key "CommentEditEntity", the simple class name, which
     * onCreate uses again to read it back.
     */
    private static CommentEditFragment newInstance(CommentEditEntity commentEditEntity) {
        Bundle args = new Bundle();
        args.putSerializable(CommentEditEntity.class.getSimpleName(), commentEditEntity);
        CommentEditFragment fragment = new CommentEditFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // With no arguments the entity stays null, and initData would then fail when it
        // dereferences it.
        if (args != null) {
            commentEditEntity = (CommentEditEntity) args.getSerializable(CommentEditEntity.class.getSimpleName());
        }
    }


    private ImageView headImageView;    //头像
    private TextView nameTextView;      //名字
    private TextView orderSnTextView;   //课程名/教室名
    private TextView timeTextView;      //时间

    private RadioGroup rg_comment_type; //综合评价
    private TextView comm1LabelTextView;
    private TextView comm2LabelTextView;
    private TextView comm3LabelTextView;

    private TextView comm1RatingTextView;
    private TextView comm2RatingTextView;
    private TextView comm3RatingTextView;

    private RatingBar comm1RatingBar;
    private RatingBar comm2RatingBar;
    private RatingBar comm3RatingBar;

    private EditText commentEditText;   //评价内容
    private Button commitButton;        //提交

    /**
     * Overall rating code "1", "2" or "3". It is set only by the radio listener and stays null
     * until a button in the group is checked.
     */
    private String commentType;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_edit_pingjia;
    }

    @Override
    protected boolean showActionBar() {
        return true;
    }

    @Override
    protected String getActionBarTitle() {
        return "评价";
    }

    @Override
    protected boolean showRightButton() {
        return false;
    }

    @Override
    protected void initView(View rootView) {
        headImageView = (ImageView) rootView.findViewById(R.id.iv_head);
        nameTextView = (TextView) rootView.findViewById(R.id.tv_name);
        orderSnTextView = (TextView) rootView.findViewById(R.id.tv_order_sn);
        timeTextView = (TextView) rootView.findViewById(R.id.tv_time);

        rg_comment_type = (RadioGroup) rootView.findViewById(R.id.rg_comment_type);
        comm1LabelTextView = (TextView) rootView.findViewById(R.id.tv_comm1_lable);
        comm2LabelTextView = (TextView) rootView.findViewById(R.id.tv_comm2_lable);
        comm3LabelTextView = (TextView) rootView.findViewById(R.id.tv_comm3_lable);

        comm1RatingTextView = (TextView) rootView.findViewById(R.id.tv_comm1_rating);
        comm2RatingTextView = (TextView) rootView.findViewById(R.id.tv_comm2_rating);
        comm3RatingTextView = (TextView) rootView.findViewById(R.id.tv_comm3_rating);

        comm1RatingBar = (RatingBar) rootView.findViewById(R.id.ratingbar_comm1);
        comm2RatingBar = (RatingBar) rootView.findViewById(R.id.ratingbar_comm2);
        comm3RatingBar = (RatingBar) rootView.findViewById(R.id.ratingbar_comm3);

        commentEditText = (EditText) rootView.findViewById(R.id.et_pingjia);
        commitButton = (Button) rootView.findViewById(R.id.bt_save);

        initEvent();
        // This runs after initEvent on purpose, so the checks and setRating calls in initData
        // reach the listeners already attached.
        initData();
    }

    public void setOnCommentFinishedListener(OnCommentFinishedListener onCommentFinishedListener) {
        this.onCommentFinishedListener = onCommentFinishedListener;
    }

    private void initEvent() {
        // One shared listener serves all three rating bars; the bar id picks which score label to
        // update.
        RatingBar.OnRatingBarChangeListener onRatingBarChangeListener = new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                // A rating below 1 is raised to 1. setRating fires this listener again with 1, and
                // that second call writes the label, so the early return loses nothing.
                if (rating < 1) {//最少一星
                    ratingBar.setRating(1);
                    return;
                }
                TextView textView;
                switch (ratingBar.getId()) {
                    case R.id.ratingbar_comm1:
                        textView = comm1RatingTextView;
                        break;
                    case R.id.ratingbar_comm2:
                        textView = comm2RatingTextView;
                        break;
                    case R.id.ratingbar_comm3:
                        textView = comm3RatingTextView;
                        break;
                    default:
                        textView = null;
                        break;
                }
                if (textView != null) {
                    // The cast truncates, so a rating of 3.5 is shown as "3分".
                    textView.setText(String.format("%s分", (int) rating));
                }
            }
        };
        comm1RatingBar.setOnRatingBarChangeListener(onRatingBarChangeListener);
        comm2RatingBar.setOnRatingBarChangeListener(onRatingBarChangeListener);
        comm3RatingBar.setOnRatingBarChangeListener(onRatingBarChangeListener);

        rg_comment_type.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Any other checked id, including -1 when the selection is cleared, leaves
                // commentType unchanged.
                switch (checkedId) {
                    case R.id.rb_comm_best:
                        commentType = "1";
                        break;
                    case R.id.rb_comm_well:
                        commentType = "2";
                        break;
                    case R.id.rb_comm_poor:
                        commentType = "3";
                        break;
                }
            }
        });

        commitButton.setOnClickListener(new View.OnClickListener() {
            //防止重复提交
            private boolean inProgress = false;

            @Override
            public void onClick(View v) {
                // A tap while a request is in flight is ignored; afterAll clears the flag once the
                // request ends.
                if (!inProgress) {
                    String comment = commentEditText.getText().toString();
                    // Empty text stops here with a toast. inProgress has not been set yet, so the
                    // button stays usable.
                    if (TextUtils.isEmpty(comment)) {
                        Toast.makeText(mContext, "请输入评论内容", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    Map<String, String> map = new HashMap<String, String>();
                    String uid = SPUtils.getUID(ContextApplication.appContext);
                    map.put("token", CompressUrl.getToken());
                    map.put("user_main_id", uid);

                    map.put("all_com", commentType);
                    // Ratings are sent as truncated integers, so 4.5 is sent as "4".
                    map.put("com_one", String.valueOf((int) comm1RatingBar.getRating()));
                    map.put("com_two", String.valueOf((int) comm2RatingBar.getRating()));
                    map.put("com_three", String.valueOf((int) comm3RatingBar.getRating()));
                    map.put("info", comment);

                    String url;
                    // An edit sends uid and the comment id. A new comment instead sends from_id,
                    // to_id, com_type, pid and orders_id, all taken from the entity.
                    if (commentEditEntity.isUpdate) {
                        url = CompressUrl.getCommentUpdateUrl();
                        map.put("uid", uid);
                        map.put("id", commentEditEntity.comment_id);
                    } else {
                        url = CompressUrl.getCommentAddUrl();
                        map.put("from_id", uid);
                        map.put("to_id", commentEditEntity.to_id);             //被评价者id
                        map.put("com_type", commentEditEntity.com_type);
                        map.put("pid", commentEditEntity.goods_id);            //商品ID
                        map.put("orders_id", commentEditEntity.order_id);      //订单ID
                    }

                    // The flag is set just before the asynchronous post, which blocks a second
                    // submission until afterAll runs.
                    inProgress = true;
                    OkHttpClientManager.getInstance().postAsyn(url, new GsonCallBack<DataResp>() {
                        @Override
                        public void onSuccess(Headers headers, DataResp resp) {
                            // Only response code "0" counts as saved; any other code shows the
                            // server's msg.
                            if ("0".equals(resp.code)) {
                                Toast.makeText(mContext, "保存成功", Toast.LENGTH_SHORT).show();
                                // The listener is told before the pop, so the screen underneath
                                // can start refreshing.
                                if (onCommentFinishedListener != null) {
                                    onCommentFinishedListener.finished();//保存成功，通知回调
                                }
                                // getFragmentManager returns null once the fragment is detached,
                                // so the pop is skipped in that case.
                                if (getFragmentManager() != null) {
                                    getFragmentManager().popBackStack();//保存成功，返回上一页
                                }
                            } else {
                                Toast.makeText(mContext, resp.msg, Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onError(int i, Request request, Exception e) {
                            Toast.makeText(mContext, "保存失败，请检查网络", Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        protected void afterAll(boolean successful) {
                            // This runs after success and after error alike, so the button becomes
                            // usable again either way.
                            inProgress = false;
                        }
                    }, map);

                }
            }
        });

    }

    private void initData() {
        nameTextView.setText(commentEditEntity.nickName);
        orderSnTextView.setText(commentEditEntity.goods_name);
        timeTextView.setText(commentEditEntity.time);

        String imgUrl = commentEditEntity.img;
        // Picasso rejects an empty path but accepts null and then shows the placeholder, so an
        // empty URL is turned into null.
        if (TextUtils.isEmpty(imgUrl)) {
            imgUrl = null;
        }
        int placeHolder;
        // goods_type "3" (classroom) gets the classroom placeholder; any other value, including
        // null, gets the course placeholder.
        if ("3".equals(commentEditEntity.goods_type)) {
            placeHolder = R.drawable.placeholder_jiaoshi;
        } else {
            placeHolder = R.drawable.placeholder_kecheng;
        }
        Picasso.with(ContextApplication.appContext).load(imgUrl).placeholder(placeHolder).into(headImageView);

        // Editing restores the saved values. The radio check here also sets commentType through
        // the listener. If all_comm is not "1", "2" or "3", nothing is checked and commentType
        // stays null.
        if (commentEditEntity.isUpdate) {//展示评价内容
            if ("1".equals(commentEditEntity.all_comm)) {
                rg_comment_type.check(R.id.rb_comm_best);
            } else if ("2".equals(commentEditEntity.all_comm)) {
                rg_comment_type.check(R.id.rb_comm_well);
            } else if ("3".equals(commentEditEntity.all_comm)) {
                rg_comment_type.check(R.id.rb_comm_poor);
            }

            // Each saved score must be a numeric string; Float.parseFloat throws on null or on
            // text that is not a number.
            comm1RatingBar.setRating(Float.parseFloat(commentEditEntity.com_one));
            comm2RatingBar.setRating(Float.parseFloat(commentEditEntity.com_two));
            comm3RatingBar.setRating(Float.parseFloat(commentEditEntity.com_three));

            commentEditText.setText(commentEditEntity.info);
        } else {//新评论，默认为好评
            // A new comment defaults to the first option, which sets commentType to "1" through
            // the listener.
            rg_comment_type.check(R.id.rb_comm_best);
        }
    }

    /**
     * Carries what the form needs from any of the three sources. It is Serializable so it can be
     * stored in the fragment arguments.
     */
    public static class CommentEditEntity implements Serializable {
        public boolean isUpdate;//是否为修改
        public String nickName; //名字
        public String comment_id;//评价ID
        public String goods_type;//商品类型，2课程，3教室
        public String goods_name;//商品名称，课程名、教室名
        public String time;     //时间
        public String img;      //头像
        public String all_comm; //评价类型，1好评，2中评，3差评
        public String com_one;
        public String com_two;
        public String com_three;
        public String info;     //评价内容
        public String to_id;    //评价对象ID
        public String order_id; //评价的订单ID
        public String goods_id; //评价的商品ID
        public String com_type; //评价的类型

        /**
         * An existing comment turns this into an edit. isRoom "1" maps goods_type to "3", anything
         * else maps it to "2".
         */
        public CommentEditEntity(CommentResp.Comment comment) {
            this.isUpdate = true;
            this.nickName = comment.toUserName;
            this.comment_id = comment.id;
            this.goods_type = "1".equals(comment.isRoom) ? "3" : "2";
            this.goods_name = comment.forName;
            this.time = comment.time;
            this.img = comment.headImage;

            this.all_comm = comment.overAll;
            this.com_one = comment.comOne;
            this.com_two = comment.comTwo;
            this.com_three = comment.comThree;
            this.info = comment.info;
        }

        /**
         * For a pending item, a null seller means the buyer is the one being rated; otherwise the
         * seller is.
         */
        public CommentEditEntity(WaitCommentEntity waitCommentEntity) {
            this.isUpdate = false;
            //seller为null时评价买家，否则评价卖家
            if (waitCommentEntity.seller == null) {
                this.nickName = waitCommentEntity.buyer;
                this.to_id = waitCommentEntity.buyer_uid;
            } else {
                this.nickName = waitCommentEntity.seller;
                this.to_id = waitCommentEntity.seller_uid;
            }
            this.order_id = waitCommentEntity.id;
            this.goods_id = waitCommentEntity.goods_id;
            this.goods_type = waitCommentEntity.goods_type;
            this.goods_name = waitCommentEntity.goods_name;
            this.time = waitCommentEntity.last_confirm_time;
            this.img = waitCommentEntity.img;
            this.all_comm = "1";//默认好评
            this.com_type = waitCommentEntity.com_type;
        }

        /**
         * A buyer rates the seller and a seller rates the buyer, so isBuyer chooses whose name and
         * id become the target.
         */
        public CommentEditEntity(Order order, boolean isBuyer) {
            this.isUpdate = false;
            if (isBuyer) {  //购买者
                this.nickName = order.getSellerName();
                this.to_id = order.getSellerUid();
            } else {
                this.nickName = order.getBuyerName();
                this.to_id = order.getBuyerUid();
            }
            this.order_id = order.getOrdersId();
            this.goods_id = order.getGoodsId();
            this.goods_type = order.getGoodsType();
            this.goods_name = order.getOrdersName();
            this.time = order.getCompleteTime();
            this.img = order.getOrdersImg();
            this.all_comm = "1";//默认好评
            this.com_type = order.getComType();
        }
    }

    /**
     * 评价完成回调
     */
    public interface OnCommentFinishedListener {
        /**
         * Called only when the server returns code "0", before the back stack is popped.
         */
        void finished();
    }
}
