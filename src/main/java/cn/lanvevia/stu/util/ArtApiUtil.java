/*
 * Sends a user's social actions on trend posts to the server: like, forward, follow or unfollow,
 * delete and comment. It also has two helpers that pull id lists out of result lists, and a method
 * that opens a profile page for a given role. Each request is an async POST through
 * OkHttpClientManager that carries the token and the stored uid, and results come back through
 * ResultCallback. All follow variants go through one private follow, whose InnerResultCallback
 * lets each wrapper update focusState in place before the caller is told. like only sends the
 * request; the local count and icon change only when afterLike is called.
 */
package cn.lanvevia.stu.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.ikidou.okcallback.GsonCallBack;
import cn.lanvevia.stu.R;
import cn.lanvevia.stu.art.bean.ArtTrends;
import cn.lanvevia.stu.art.bean.ArtUserEntity;
import cn.lanvevia.stu.bean.DataResp;
import cn.lanvevia.stu.common.Constants;
import cn.lanvevia.stu.core.ContextApplication;
import cn.lanvevia.stu.fragment.ClassMateHomeActivity;
import cn.lanvevia.stu.fragment.OrgHomePageActivity;
import cn.lanvevia.stu.fragment.TechHomePageActivity;
import cn.lanvevia.stu.http.OkHttpClientManager;

import com.squareup.okhttp.Headers;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** 单例 **/
public class ArtApiUtil {
    
    /**
     * Created eagerly when the class loads; the class has no instance fields, so all callers share
     * only static state.
     */
    private static ArtApiUtil ourInstance = new ArtApiUtil();

    public static final String TAG = ArtApiUtil.class.getSimpleName();

    /**
     * The data argument differs by method: null for like and comment, the new ArtTrends for
     * report, the updated entity for the follow methods, and the deleted ArtTrends for
     * deleteArtTrends.
     */
    public static interface ResultCallback {
        public void notify(boolean success, Object data);
    }

    /**
     * Used only by the private follow, so that the public wrappers can change focusState before
     * they notify their own ResultCallback.
     */
    private static interface InnerResultCallback {
        public void notify(boolean success, Object data);
    }

    /**
     * Private so that getInstance is the only way to reach the shared instance.
     */
    private ArtApiUtil() {}


    public static ArtApiUtil getInstance() {
        return ourInstance;
    }

    /**
     * Returns a new list of ids in input order, keeping duplicates; a null or empty input gives an
     * empty list, never null. Example: trends with ids "a" and "b" give ["a", "b"].
     */
    public static List<String> addTrendsIDList(List<ArtTrends> artTrendsList) {
        List<String> trendsIDList;
        if (artTrendsList != null && artTrendsList.size() > 0) {
            trendsIDList = new ArrayList<>();
            for (int i = 0; i < artTrendsList.size(); i++) {
                trendsIDList.add(artTrendsList.get(i).id);
            }
        } else {
            trendsIDList = new ArrayList<>();
        }
        return trendsIDList;
    }

    /**
     * Works like addTrendsIDList but collects uid; null or empty input gives an empty list.
     */
    public static List<String> addUidHiList(List<ArtUserEntity> artUserEntities) {
        List<String> uidHiList;
        if (artUserEntities != null && artUserEntities.size() > 0) {
            uidHiList = new ArrayList<>();
            for (int i = 0; i < artUserEntities.size(); i++) {
                uidHiList.add(artUserEntities.get(i).uid);
            }
        } else {
            uidHiList = new ArrayList<>();
        }
        return uidHiList;
    }

    /**
     * Sends a like or unlike for the trend, chosen from its current zanState; it does not change
     * trends or the text of tv, so a caller that wants the view updated has to call afterLike
     * itself.
     */
    public void like(final TextView tv, final ArtTrends trends, final ResultCallback callback) {
        if (trends == null || tv == null) return;
        // Only the tv_favour view is handled; any other view returns at once without a request or
        // callback.
        if (tv.getId() != R.id.tv_favour) return;
        final Context mContext = tv.getContext();
        // Blocks repeat taps while the request is running; afterAll turns the view back on.
        tv.setEnabled(false);
        String uid_sp = SPUtils.getUID(ContextApplication.appContext);

        // zanState "0" means not yet liked, so "1" is sent to like; any other value, null
        // included, sends "2" to unlike.
        String actionType = "2";
        if ("0".equals(trends.zanState)) {
            actionType = "1";
        }

        Map<String, String> params = new HashMap<>();
        params.put("token", Constants.getToken());
        params.put("uid", uid_sp);
        // The same stored uid goes out as both uid and user_main_id.
        params.put("user_main_id", uid_sp);

        params.put("trendsId", trends.id);
        params.put("actionType", actionType);

        OkHttpClientManager.getInstance().postAsyn(
                CompressUrl.URL_SNS_TRENDS_ADDZAN,
                new GsonCallBack<DataResp<Object>>() {

                    @Override
                    protected void afterAll(boolean success) {
                        tv.setEnabled(true);
                    }

                    @Override
                    public void onSuccess(Headers headers, DataResp<Object> objectDataResp) {
                        // The callback runs only on server success; a server refusal shows its
                        // msg, a network error shows a retry toast, and in both cases the callback
                        // is not called.
                        if (objectDataResp.success()) {
                            if (callback != null) {
                                callback.notify(objectDataResp.success(), null);
                            }
                        } else {
                            Toast.makeText(mContext, objectDataResp.msg, Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError(int i, Request request, Exception e) {
                        Toast.makeText(mContext, "网络异常，请重新点赞", Toast.LENGTH_SHORT).show();
                    }
                }, params);
    }

    /**
     * Toggles the local like state and redraws the count and icon. Example: zanState "0" and
     * zanNum "4" become "1" and "5", and the text shows 5 with the focus icon. zanState "1" and
     * zanNum "1" become "0" and "0", and the text shows 赞.
     */
    public static void afterLike(TextView tv, final ArtTrends trends) {
        Drawable[] drawables = tv.getCompoundDrawables();
        // zanNum must hold an integer string; Integer.parseInt throws NumberFormatException for
        // anything else, null included.
        int iZanNum = Integer.parseInt(trends.zanNum);
        int rid;
        if ("0".equals(trends.zanState)) {
            trends.zanState = "1";
            iZanNum ++;
            tv.setText(String.valueOf(iZanNum));
            rid = R.drawable.art_favour_foucs;
        } else {
            trends.zanState = "0";
            iZanNum --;
            rid = R.drawable.art_favour_nofoucs;
            // A count of zero or less shows the plain label instead of a number, but the number
            // itself is still stored in zanNum.
            if (iZanNum <= 0) {
                tv.setText("赞");
            } else {
                tv.setText(String.valueOf(iZanNum));
            }
        }
        trends.zanNum = iZanNum + ""; // 更新数值

        drawables[0].getBounds();
        Context context = tv.getContext();
        // Context.getDrawable exists from API 21; older devices load the drawable through
        // Resources.
        if (Build.VERSION.SDK_INT >= 21) {
            drawables[0] = context.getDrawable(rid);
        } else {
            drawables[0] = context.getResources().getDrawable(rid);
        }
        // setCompoundDrawables draws nothing unless the drawable's bounds are set, so the new icon
        // gets its own natural size.
        drawables[0].setBounds(0, 0, drawables[0].getMinimumWidth(), drawables[0].getMinimumHeight());
        // Only the left drawable is replaced; the top, right and bottom drawables are passed back
        // unchanged.
        tv.setCompoundDrawables(drawables[0], drawables[1], drawables[2], drawables[3]);
    }

    /**
     * Forwards the trend as a new trend: backId points to the original, assignInfo carries the
     * user's text and addr the current location. Only the tv_transmit view is handled, and it
     * stays unclickable until afterAll.
     */
    public void report(TextView tv, String assing_info, final ArtTrends trends, final ResultCallback callback) {
        if (tv == null || trends == null) return;
        if (tv.getId() != R.id.tv_transmit) return;
        tv.setClickable(false);
        final Context mContext = tv.getContext();

        String uid_sp = SPUtils.getUID(ContextApplication.appContext);
        // With no known location, an empty address is sent instead of leaving the key out.
        String addr = "";
        LocationUtil.MLocation mLocation = LocationUtil.getInstance(ContextApplication.appContext).getLocation();
        if (mLocation != null) {
            addr = mLocation.addr;
        }

        Map<String, String> params = new HashMap<>();
        params.put("token", Constants.getToken());
        params.put("uid", uid_sp);
        params.put("user_main_id", uid_sp);

        params.put("backId", trends.id);
        params.put("addr", addr);
        params.put("assignInfo", assing_info);

        OkHttpClientManager.getInstance().postAsyn(
                CompressUrl.URL_SNS_TRENDS_ADD,
                new GsonCallBack<DataResp<ArtTrends>>() {
                    @Override
                    protected void afterAll(boolean success) {
                        tv.setClickable(true);
                    }

                    @Override
                    public void onSuccess(Headers headers, DataResp<ArtTrends> trendsDataResp) {
                        // On server success a toast shows and the callback gets the new ArtTrends.
                        // A server refusal only shows its msg and does not call the callback.
                        if (trendsDataResp.success()) {
                            Toast.makeText(mContext, "转发成功", Toast.LENGTH_SHORT).show();
                            if (callback != null) {
                                callback.notify(trendsDataResp.success(), trendsDataResp.data);
                            }
                        } else {
                            Toast.makeText(mContext, trendsDataResp.msg, Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError(int i, Request request, Exception e) {
                        // A network error shows no toast, but it calls the callback with false and
                        // null.
                        e.printStackTrace();
                        if (callback != null) {
                            callback.notify(false, null);
                        }
                    }
                }, params);
    }

    /**
     * Sends actionType "2" through the shared follow; tv and userEntity are used at once, so both
     * must be non-null. On success focusState "2" becomes "1" and "" becomes "0", other values
     * stay, and the callback always gets the entity.
     */
    public void unFollow(final TextView tv, final ArtUserEntity userEntity, final ResultCallback callback) {
        if (tv != null && userEntity != null && tv.getId() != R.id.tv_unFollow) {}
        follow(tv.getContext().getApplicationContext(), userEntity.uid, "2", new InnerResultCallback() {
            @Override
            public void notify(boolean success, Object data) {
                if (success) {
                    if ("2".equals(userEntity.focusState)) {
                        userEntity.focusState = "1";
                    } else if ("".equals(userEntity.focusState)) {
                        userEntity.focusState = "0";
                    }
                }
                if (callback != null) {
                    callback.notify(success, userEntity);
                }
            }
        });
    }

    /**
     * Sends actionType "1" for the entity's uid; only the iv_follow view is handled. On success
     * focusState "0" becomes "1" with the followed icon, and any other value becomes "2" with the
     * follow icon.
     */
    public void follow(final ImageView iv, final ArtUserEntity userEntity, final ResultCallback callback) {
        if (iv == null || userEntity == null) return;
        if (iv.getId() != R.id.iv_follow) return;
        // 关注/取消关注接口
        follow(iv.getContext().getApplicationContext(), userEntity.uid, "1", new InnerResultCallback() {
            @Override
            public void notify(boolean success, Object data) {
                if (success) {
                    if ("0".equals(userEntity.focusState)) {
                        userEntity.focusState = "1";
                        iv.setImageResource(R.drawable.followed);
                    } else {
                        userEntity.focusState = "2";
                        iv.setImageResource(R.drawable.follow);
                    }
                }
                // Unlike the ArtTrends variant, this notifies the callback on failure too, with
                // the entity unchanged.
                if (callback != null) {
                    callback.notify(success, userEntity);
                }
            }
        });
    }

    /**
     * Does the same toggle as the entity variant, but on the trend's focusState, with no icon
     * change. The callback runs only on success, so a failure gives the caller no answer.
     */
    public void follow(final ImageView iv, final ArtTrends artTrends, final ResultCallback callback) {
        if (iv == null || artTrends == null) return;
        if (iv.getId() != R.id.iv_follow) return;
        // 关注/取消关注接口
        follow(iv.getContext().getApplicationContext(), artTrends.uid, "1", new InnerResultCallback() {
            @Override
            public void notify(boolean success, Object data) {
                if (success) {
                    if ("0".equals(artTrends.focusState)) {
                        artTrends.focusState = "1";
                    } else {
                        artTrends.focusState = "2";
                    }
                    if (callback != null) {
                        callback.notify(success, artTrends);
                    }
                }
            }
        });
    }

    /**
     * Sends a follow request where the stored uid is focusUid and the target is byFocusUid. If
     * either string argument is null it returns without a request or callback.
     */
    private void follow(final Context context, final String byFocusUid, final String actionType, final InnerResultCallback innerCallback) {
        if (byFocusUid == null || actionType == null) return;
        if (! ("1".equals(actionType) || "2".equals(actionType))) {}
        String uid_sp = SPUtils.getUID(ContextApplication.appContext);

        Map<String, String> params = new HashMap<>();
        params.put("token", Constants.getToken());
        params.put("user_main_id", uid_sp);

        params.put("focusUid", uid_sp);
        params.put("byFocusUid", byFocusUid);
        params.put("actionType", actionType);

        OkHttpClientManager.getInstance().postAsyn(
                CompressUrl.URL_SNS_FOCUS_FOCUS,
                new GsonCallBack<DataResp<Object>>() {

                    @Override
                    public void onSuccess(Headers headers, DataResp<Object> objectDataResp) {
                        if (objectDataResp.success()) {
                            // Any action type other than "1" shows the unfollow success text.
                            if ("1".equals(actionType)) {
                                Toast.makeText(context, "关注成功", Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(context, "取消关注成功", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(context, objectDataResp.msg, Toast.LENGTH_SHORT).show();
                        }

                        // notifyInterAct(5) runs after every server reply, accepted or refused,
                        // and before the inner callback; a network error skips it.
                        ContextApplication.mContextApp.notifyInterAct(5);
                        if (innerCallback != null) {
                            innerCallback.notify(objectDataResp.success(), null);
                        }
                    }

                    @Override
                    public void onError(int i, Request request, Exception e) {
                        // No toast on a network error; the wrapper gets false so it can leave
                        // focusState as it is.
                        e.printStackTrace();
                        if (innerCallback != null) {
                            innerCallback.notify(false, null);
                        }
                    }
                }, params);
    }

    /**
     * The trend comes from the view's tag, so an ArtTrends must be stored there before the call.
     * The callback gets that same object with true or false in every outcome, which tells the
     * caller which item was meant.
     */
    public void deleteArtTrends(final ImageView iv, final ResultCallback callback) {
        final ArtTrends artTrends = (ArtTrends) iv.getTag();

        iv.setClickable(false);
        // The application context outlives the view, so it is used for the toast shown after the
        // reply.
        final Context mContext = iv.getContext().getApplicationContext();

        Map<String, String> params = new HashMap<String, String>();
        String uid_sp = SPUtils.getUID(ContextApplication.appContext);
        params.put("token", Constants.getToken());
        params.put("user_main_id", uid_sp);
        params.put("uid", uid_sp);

        params.put("trendsId", artTrends.id);

        OkHttpClientManager.getInstance().postAsyn(
                CompressUrl.URL_SNS_TRENDS_DEL,
                new GsonCallBack<DataResp<Boolean>>() {
                    @Override
                    protected void afterAll(boolean success) {
                        iv.setClickable(true);
                    }

                    @Override
                    public void onSuccess(Headers headers, DataResp<Boolean> trendsDataResp) {
                        if (trendsDataResp.success()) {
                            if (callback != null) {
                                callback.notify(trendsDataResp.success(), artTrends);
                            }
                        } else {
                            // A server refusal shows its msg and also reports false, unlike
                            // report, which stays silent to the callback.
                            Toast.makeText(mContext, trendsDataResp.msg, Toast.LENGTH_SHORT).show();
                            if (callback != null) {
                                callback.notify(false, artTrends);
                            }
                        }
                    }

                    @Override
                    public void onError(int i, Request request, Exception e) {
                        if (callback != null) {
                            callback.notify(false, artTrends);
                        }
                    }
                }, params);
    }

    /**
     * Posts a comment on the given trend. The callback runs only on server success, with null
     * data, and is called without a null check, so it must be non-null. A server refusal or
     * network error only shows a short toast through T.
     */
    public void sendComment(final Context context, String trends_id, String commentStr, final ResultCallback callback) {
        String uid_sp = SPUtils.getUID(ContextApplication.appContext);

        Map<String, String> params = new HashMap<String, String>();
        params.put("token", Constants.getToken());
        params.put("uid", uid_sp);
        params.put("user_main_id", uid_sp);


        params.put("trendsId", trends_id);
        params.put("comment", commentStr);

        OkHttpClientManager.getInstance().postAsyn(
                CompressUrl.URL_SNS_TRENDS_ADDCOMMENT,
                new GsonCallBack<DataResp<String>>() {
                    @Override
                    protected void afterAll(boolean success) {
                    }

                    @Override
                    public void onSuccess(Headers headers, DataResp<String> commentDataResp) {
                        if (commentDataResp.success()) {
                            callback.notify(commentDataResp.success(), null);
                        } else {
                            T.showShort(context, commentDataResp.msg);
                        }
                    }

                    @Override
                    public void onError(int i, Request request, Exception e) {
                        T.showShort(context, "网络错误，请重新发送");
                    }
                }, params);
    }

    /**
     * @param context
     * @param uID
     * @param role 角色 0组织1学生2老师
     */
    public void forwardPage(Context context, String uID, String role, String objId) {
        // Opens a profile unless uID is non-empty and equal to objId. Example: uID "7" with objId
        // "7" does nothing; uID "7" with objId "9", or a null or empty uID, opens the page for
        // objId.
        if (uID == null || "".equals(uID) || (!"".equals(uID) && !uID.equals(objId))) {
            // 1 跳转至同学主页界面，2 老师，其他 组织
            if ("1".equals(role)) {
                Intent intent = new Intent(context, ClassMateHomeActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("classmate_id", objId);
                intent.putExtras(bundle);
                context.startActivity(intent);
            }   else if ("2".equals(role)) {
                Intent intent = new Intent(context, TechHomePageActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("teacher_id", objId);
                intent.putExtras(bundle);
                context.startActivity(intent);
            }   else {
                // Every role other than "1" and "2" lands here, "0" and null included.
                Intent intent = new Intent(context, OrgHomePageActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("org_id", objId);
                intent.putExtras(bundle);
                context.startActivity(intent);
            }
        }
    }
}
