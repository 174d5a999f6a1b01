// Stand-in for com.joanzapata.android.BaseAdapterHelper (base-adapter-helper; the one version Maven
// Central serves, 1.1.11, lacks the convert(helper, item, position) that the app overrides): one
// row's view with its looked-up child views cached.
package com.joanzapata.android;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

public class BaseAdapterHelper {

    private final SparseArray<View> views = new SparseArray<View>();
    private final Context context;
    private final View convertView;

    private BaseAdapterHelper(Context context, ViewGroup parent, int layoutId) {
        this.context = context;
        this.convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        convertView.setTag(this);
    }

    static BaseAdapterHelper get(Context context, View convertView, ViewGroup parent, int layoutId) {
        if (convertView == null) {
            return new BaseAdapterHelper(context, parent, layoutId);
        }
        return (BaseAdapterHelper) convertView.getTag();
    }

    /** The row's own view. */
    public View getView() {
        return convertView;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            view = convertView.findViewById(viewId);
            views.put(viewId, view);
        }
        return (T) view;
    }

    public BaseAdapterHelper setText(int viewId, String value) {
        TextView view = getView(viewId);
        view.setText(value);
        return this;
    }

    public BaseAdapterHelper setImageUrl(int viewId, String imageUrl) {
        ImageView view = getView(viewId);
        Picasso.with(context).load(imageUrl).into(view);
        return this;
    }

    public BaseAdapterHelper setVisible(int viewId, boolean visible) {
        View view = getView(viewId);
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }

    public BaseAdapterHelper setTag(int viewId, Object tag) {
        View view = getView(viewId);
        view.setTag(tag);
        return this;
    }

    public BaseAdapterHelper setOnClickListener(int viewId, View.OnClickListener listener) {
        View view = getView(viewId);
        view.setOnClickListener(listener);
        return this;
    }
}
