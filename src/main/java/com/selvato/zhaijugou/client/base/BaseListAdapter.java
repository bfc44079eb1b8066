/*
 * List adapter base that keeps its own item list and splits row creation from row binding.
 * updateData and notifyDataSetChanged post their work to the main thread, so the refresh happens
 * after they return. getView calls newConvertView only when no recycled view is given, keeps the
 * holder in the view's tag, and always calls bindData.
 */
package com.selvato.zhaijugou.client.base;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.lannedor.common.util.CollectionUtil;
import com.lannedor.common.util.MainHandler;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseListAdapter<T> extends BaseAdapter {
    /**
     * Pairs a newly inflated row with the holder object that bindData later receives.
     */
    public class ConvertView {
        public View view;
        public Object holder;

        public ConvertView() {
        }

        public ConvertView(View view, Object holder) {
            this.view = view;
            this.holder = holder;
        }
    }

    private List<T> mData = new ArrayList<T>();

    public void updateData(final List<T> data) {
        MainHandler.get().post(new Runnable() {
            @Override
            public void run() {
                mData.clear();
                if (data != null) {
                    mData.addAll(data);
                }
                // Calls the superclass directly, because the overridden notifyDataSetChanged would
                // post a second task.
                BaseListAdapter.super.notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getCount() {
        return CollectionUtil.getSize(mData);
    }

    @Override
    public Object getItem(int position) {
        // Positions at or beyond the size give null, so bindData may receive a null item.
        return getCount() == 0 || position >= getCount() ? null : mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Object holder = null;
        if (convertView == null) {
            ConvertView cv = newConvertView(position, parent);
            cv.view.setTag(cv.holder);
            convertView = cv.view;
            holder = cv.holder;
        } else {
            holder = convertView.getTag();
        }
        bindData(position, holder, (T) getItem(position));
        return convertView;
    }

    @Override
    public void notifyDataSetChanged() {
        MainHandler.get().post(new Runnable() {
            @Override
            public void run() {
                BaseListAdapter.super.notifyDataSetChanged();
            }
        });
    }

    protected abstract ConvertView newConvertView(int position, ViewGroup parent);

    protected abstract void bindData(int position, Object holder, T item);
}
