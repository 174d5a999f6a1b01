/*
 * Callback that receives the finished selection as a list of
 * MajorCategoryChoiceFragment.CategorySelectedItem entries.
 */
package cn.lanvevia.stu.core;

import java.util.List;

import cn.lanvevia.stu.fragment.MajorCategoryChoiceFragment;

/**
 * 专业选择完成后，把选中的分类交给发起选择的页面。
 */
public interface SubjectChoiceListener {
    void notifyPage(List<MajorCategoryChoiceFragment.CategorySelectedItem> list);
}
