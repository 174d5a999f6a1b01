/*
 * Callback pair: one method signals a new selection, the other carries the parent and child ids of
 * a removed category.
 */
package cn.lanvevia.stu.core;

/**
 * 专业分类选择页：选中或移除一个分类时的通知。
 */
public interface SelectedCategoryListener {
    void notifySelectedCategory();

    void notifyRemoveCategory(String pid, String cid);
}
