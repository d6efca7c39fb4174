/*
 * A base RecyclerView adapter for a single row layout. Every row is inflated from layoutId into a
 * CommonViewHolder, and subclasses only fill its views in convert with the item at that position.
 * The items list is held by reference and is not copied.
 */
package com.valbeto.pickphotos.pickphotos.ui;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import java.util.List;

public abstract class BaseAdapter<T> extends RecyclerView.Adapter {
    protected List<T> items;
    protected Context context;
    protected LayoutInflater inflater;
    protected int layoutId;


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createItemViewHolder returns a CommonViewHolder.
        bindItem((CommonViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    public BaseAdapter(Context context, int layoutId,List<T> mItems) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.layoutId = layoutId;
        this.items = mItems;
    }

    /**
     * Rows are recycled, so overrides must set every view they touch on each call.
     */
    public abstract void convert(CommonViewHolder holder, T item, int position);

    public void bindItem(CommonViewHolder holder, int position) {
        convert(holder, items.get(position), position);
    }

    public CommonViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        return CommonViewHolder.create(context, parent, layoutId);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }



}
