// Stand-in for com.joanzapata.android.QuickAdapter (base-adapter-helper; the one version Maven
// Central serves, 1.1.11, has convert(helper, item) while the app overrides
// convert(helper, item, position)): a list adapter over one row layout, filled by convert().
package com.joanzapata.android;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class QuickAdapter<T> extends BaseAdapter {

    protected final Context context;
    protected final int layoutResId;
    protected final List<T> data;

    public QuickAdapter(Context context, int layoutResId) {
        this(context, layoutResId, new ArrayList<T>());
    }

    public QuickAdapter(Context context, int layoutResId, List<T> data) {
        this.context = context;
        this.layoutResId = layoutResId;
        // A null list throws here, while the library's QuickAdapter starts with an empty list
        // instead.
        this.data = new ArrayList<T>(data);
    }

    protected abstract void convert(BaseAdapterHelper helper, T item, int position);

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public T getItem(int position) {
        // A position past the end throws here; the library's getItem answers null for it.
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BaseAdapterHelper helper = BaseAdapterHelper.get(context, convertView, parent, layoutResId);
        convert(helper, getItem(position), position);
        return helper.getView();
    }

    public void addAll(List<T> elements) {
        data.addAll(elements);
        notifyDataSetChanged();
    }

    public void remove(T element) {
        data.remove(element);
        notifyDataSetChanged();
    }

    public void replaceAll(List<T> elements) {
        data.clear();
        data.addAll(elements);
        notifyDataSetChanged();
    }

    public void clear() {
        data.clear();
        notifyDataSetChanged();
    }
}
