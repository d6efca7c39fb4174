/*
 * Shows one child category as a list row, with its name and a picture loaded by Glide. Tapping the
 * row opens the goods list for that category. setData stores the item's id so that the click
 * handler, which runs later, knows which category to open.
 */
package com.gartevan.repairrent.feature.type.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.gartevan.repairrent.R;
import com.gartevan.repairrent.bean.TypeChild;
import com.gartevan.repairrent.util.Navigator;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;

public class ChildTypeViewHolder extends BaseViewHolder<TypeChild.TypeParentItem> implements View.OnClickListener {
    private TextView nameView;
    private ImageView imageView;
    /**
     * Rewritten on every setData call, so a recycled holder opens the category it currently shows.
     */
    private String typeId;
    private RelativeLayout itemLayout;

    public ChildTypeViewHolder(ViewGroup parent) {
        super(parent, R.layout.child_right_type);
        nameView = $(R.id.type_childname);
        imageView = $(R.id.type_chid_image);

        itemLayout = $(R.id.rl_chid_item);
        // The listener is set on the whole row layout, so a tap anywhere on the row counts, not
        // only on the picture or the text.
        itemLayout.setOnClickListener(this);
    }

    @Override
    public void setData(TypeChild.TypeParentItem item) {
        super.setData(item);
        nameView.setText(item.getName());
        Glide.with(getContext()).load(item.getCatPic()).into(imageView);
        typeId = item.getId();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_chid_item:
                Navigator.Companion.openGoodsByType(getContext(), typeId);
                break;
            default:
                break;
        }
    }
}
