/*
 * Registers the fragment with its host activity every time it starts, so the host can route the
 * back key to whichever fragment started last. The host must implement BackHandledInterface, or
 * the cast in onStart fails.
 */
package cn.lanvevia.stu.fragment;

import android.support.v4.app.Fragment;

/**
 * 可处理返回键的 Fragment 基类：显示时把自己告诉宿主 Activity，由宿主在按返回键时先交给它处理。
 */
public abstract class YXBaseFragment extends Fragment {

    /** 宿主 Activity 实现，记录当前显示的 Fragment */
    public interface BackHandledInterface {
        void setSelectedFragment(YXBaseFragment selectedFragment);
    }

    /** 返回 true 表示已处理返回键 */
    public abstract boolean onBackPressed();

    public abstract void initTitleBar();

    @Override
    public void onStart() {
        super.onStart();
        ((BackHandledInterface) getActivity()).setSelectedFragment(this);
    }
}
