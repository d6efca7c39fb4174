/*
 * Wraps one inflated row and offers chainable setters for text, image, click listener and
 * visibility. Each setter finds a child view by id, applies the value and returns the holder.
 * Found views are cached per holder, so rebinding a recycled row skips findViewById.
 */
package com.valbeto.pickphotos.pickphotos.ui;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

public class CommonViewHolder extends RecyclerView.ViewHolder {
    /**
     * Maps a view id to the child found for it. An id that is absent from the layout is cached as
     * null, so it is looked up again on the next call.
     */
    private SparseArray<View> views;

    private View itemView;
    private Context context;

    public CommonViewHolder(Context context, View itemView, ViewGroup parent) {
        super(itemView);
        this.context = context;
        this.itemView = itemView;
        views = new SparseArray<>();
    }

    public static CommonViewHolder create(Context context, ViewGroup parent, int layoutId) {
        // attachToRoot is false because RecyclerView adds the row itself.
        View view = LayoutInflater.from(context).inflate(layoutId, parent, false);
        return new CommonViewHolder(context, view, parent);
    }

    public <T extends View> T getView(int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            view = itemView.findViewById(viewId);
            views.put(viewId, view);
        }
        return (T) view;
    }

    public CommonViewHolder setText(int viewId, String text) {
        // Both null and the literal string "null" are shown as empty text.
        if (text == null || text.equals("null")) {
            text = "";
        }
        TextView textView = getView(viewId);
        textView.setText(text);
        return this;
    }

    public CommonViewHolder setImageUrl(int viewId, String url) {
        ImageView imageView = getView(viewId);
        // Glide loads the image asynchronously into the view, bound to the holder's context.
        Glide.with(context).load(url).into(imageView);
        return this;
    }

    public CommonViewHolder setImageResource(int viewId, int res) {
        ImageView imageView = getView(viewId);
        Glide.with(context).load(res).into(imageView);
        return this;
    }

    public CommonViewHolder setOnClickListener(int viewId, View.OnClickListener listener) {
        View view = getView(viewId);
        view.setOnClickListener(listener);
        return this;
    }
    public CommonViewHolder setVisibility(int viewId,int vis) {
        View view = getView(viewId);
        view.setVisibility(vis);
        return this;
    }

}
