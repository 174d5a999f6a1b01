/*
 * Shows the received and sent comment lists in one content area, with two tab-like view groups to
 * switch between them. onAttach creates both child fragments. The first onCreateView inflates the
 * layout, wires the click handlers and adds both children through the child fragment manager, with
 * the sent list hidden. Later onCreateView calls return the same cached view. onClick recolours
 * the two tabs and swaps which child is shown, and the back icon finishes the hosting activity.
 */
package cn.lanvevia.stu.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.TextView;

import cn.lanvevia.stu.R;

/**
 * 评价
 */
public class CommentContainerFragment extends YXBaseFragment implements View.OnClickListener {

    /**
     * Child showing received comments; it is added once in onCreateView and afterwards only shown
     * or hidden.
     */
    private Fragment mPingJiaRecFragment;
    private Fragment mPingJiaSendFragment;
    private View view;

    /**
     * Both children are built before super.onAttach, so they exist by the time onCreateView adds
     * them.
     */
    public void onAttach(Activity activity) {
        mPingJiaRecFragment = CommentBaseFragment.newInstance(CommentBaseFragment.CommentTag.STU_REC);
        mPingJiaSendFragment = CommentBaseFragment.newInstance(CommentBaseFragment.CommentTag.STU_SEND);
        super.onAttach(activity);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The layout is inflated and the children are added only on the first call; later calls
        // reuse the cached view and skip the transaction.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_pingjia, null);
            view.findViewById(R.id.vg_shoudao_pingjia).setOnClickListener(this);
            view.findViewById(R.id.vg_fachu_pingjia).setOnClickListener(this);
            // This must come after view is assigned, because initTitleBar looks up its widgets
            // through view.
            initTitleBar();
            FragmentTransaction tr = getChildFragmentManager().beginTransaction();
            // Both children share R.id.content; hide and show decide which one is visible, so the
            // received list appears first.
            tr.add(R.id.content, mPingJiaRecFragment)
                    .add(R.id.content, mPingJiaSendFragment)
                    .hide(mPingJiaSendFragment)
                    .show(mPingJiaRecFragment)
                    .commit();
        } else {
            // A View can have only one parent, and Android throws IllegalStateException when a
            // view that already has a parent is added again. The cached view is therefore detached
            // from its old container before it is returned.
            ViewParent vp = view.getParent();
            if (vp != null) {
                ViewGroup vg = (ViewGroup) vp;
                vg.removeView(view);
            }
        }
        return view;
    }

    @Override
    public void initTitleBar() {
        ((TextView) view.findViewById(R.id.action_title)).setText("评价");
        ImageView iv_back = (ImageView) view.findViewById(R.id.action_back);
        iv_back.setOnClickListener(this);
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public void onClick(View v) {
        // The back icon ends the whole hosting activity instead of popping a fragment.
        if (v.getId() == R.id.action_back) {
            getActivity().finish();
        } else {
            // Both tab labels are looked up on every click, because each branch recolours both
            // tabs.
            TextView tv_shoudao_pingjia = (TextView) view.findViewById(R.id.tv_shoudao_pingjia);
            TextView tv_fachu_pingjia = (TextView) view.findViewById(R.id.tv_fachu_pingjia);
            switch (v.getId()) {
                // The tapped tab becomes green with white text, the other becomes white with dark
                // gray text, and the child that matches the tab is shown.
                case R.id.vg_shoudao_pingjia: //点击收到的评价
                    v.setBackgroundColor(getResources().getColor(R.color.yixue_green));
                    tv_shoudao_pingjia.setTextColor(getResources().getColor(R.color.white));
                    view.findViewById(R.id.vg_fachu_pingjia).setBackgroundColor(getResources().getColor(R.color.white));
                    tv_fachu_pingjia.setTextColor(getResources().getColor(R.color.darkgray));
                    // These switch transactions use getChildFragmentManager(), the same manager
                    // through which the children were added in onCreateView.
                    getChildFragmentManager().beginTransaction()
                            .hide(mPingJiaSendFragment)
                            .show(mPingJiaRecFragment)
                            .commit();
                    break;
                // Mirror of the received branch: the sent tab is highlighted and the sent child is
                // shown.
                case R.id.vg_fachu_pingjia: //点击发出的评价
                    view.findViewById(R.id.vg_shoudao_pingjia).setBackgroundColor(getResources().getColor(R.color.white));
                    tv_shoudao_pingjia.setTextColor(getResources().getColor(R.color.darkgray));
                    v.setBackgroundColor(getResources().getColor(R.color.yixue_green));
                    tv_fachu_pingjia.setTextColor(getResources().getColor(R.color.white));
                    getChildFragmentManager().beginTransaction()
                            .hide(mPingJiaRecFragment)
                            .show(mPingJiaSendFragment)
                            .commit();
                    break;
            }
        }
    }
}
