/*
 * Builds a vertical list from BigClassification data: for each category, a TextView with its name,
 * then a FlowLayout holding one RadioButton per option. Options whose inventory is "0" are faded
 * and disabled, and the first option with any other inventory starts out checked. setData stores
 * the list and builds at once, appending to any views already present; setOnSelectedListener works
 * before or after it and reaches every FlowLayout child.
 */
package com.gartevan.repairrent.view.flowlayout;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.gartevan.repairrent.R;

import java.util.ArrayList;
import java.util.List;

public class ShoppingSelectView extends LinearLayout {
    /**
     * Must be set through setData before buildViews iterates it.
     */
    private List<BigClassification> categories;
    private Context context;
    private OnOptionSelectedListener selectListener;

    //计量单位为DP
    private int itemMarginDp = 20; // flowlayout之间、标题的上下左右间距
    private int groupPaddingDp = 16; // flowlayout左右间距
    private  int buttonHeightDp = 25; // button高度窄
    private int buttonLeftMarginDp = 10; // button之间左右间距
    private int buttonTopMarginDp = 8; // button之间上下间距
    private int buttonPaddingDp = 10; // button padding左右
    public List<String> selected ;

    public ShoppingSelectView(Context context) {
        super(context);
        init(context);
    }

    public ShoppingSelectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setOrientation(VERTICAL);
        this.context=context;

    }
    public void buildViews() {
        if (categories.size() < 0){
            return;
        }
        selected = new ArrayList<>();
        for (BigClassification category : categories) {
            //1.创建一个文本框
            TextView tv = new TextView(context);
            LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            // The same margin on all four sides of the title; for example, 20 dp at density 2.0 is
            // 40 px.
            int itemMarginInPx = dpToPx(context, itemMarginDp);
            tv.setText(category.getName());
            //设置margin
            layoutParams.setMargins(itemMarginInPx, itemMarginInPx, itemMarginInPx, itemMarginInPx);
            tv.setLayoutParams(layoutParams);
            addView(tv);

            //2.系列
            FlowLayout flowLayout = new FlowLayout(context);
            flowLayout.setTitle(category.getName());
            //计算flowlayout(类别对应的对象)的各大属性
            int groupPadding = dpToPx(context, groupPaddingDp);
            // Horizontal padding only; FlowLayout subtracts it from its width when deciding where
            // rows wrap.
            flowLayout.setPadding(groupPadding, 0, groupPadding, 0);

            //设置监听
            if (selectListener!=null){
                flowLayout.setListener(selectListener);
            }
            boolean checkedOne = false;
            for (int i=0;i<category.getSmallClassifications().size();i++) {
                BigClassification.SmallClassification smallClassification = category.getSmallClassifications().get(i);
                RadioButton rb=new RadioButton(context);
                //设置部分属性默认属性
                if (smallClassification.getInventory().equals("0")){
                    rb.setText(smallClassification.getName());
                    rb.setBackgroundResource(R.drawable.drawable_rbtton);
                    rb.setButtonDrawable(android.R.color.transparent);
                    rb.setAlpha(0.4f);
                    rb.setTextColor(Color.parseColor("#666666"));
                    rb.setEnabled(false);

                }else{
                    rb.setBackgroundResource(R.drawable.tv_set);
                    rb.setButtonDrawable(android.R.color.transparent);
                    rb.setText(smallClassification.getName());
                    rb.setTextColor(Color.parseColor("#333333"));
                    rb.setEnabled(true);

                }
                //默认选中第一个有库存的选项
                if (!checkedOne && !"0".equals(smallClassification.getInventory())){
                    rb.setChecked(true);
                    rb.setTextColor(Color.parseColor("#00c0a3"));
                    checkedOne = true;
                }else {
                    rb.setChecked(false);

                }
                //button相应的属性
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, dpToPx(context, buttonHeightDp));
                int buttonPadding = dpToPx(context, buttonPaddingDp);
                rb.setPadding(buttonPadding, 0, buttonPadding, 0);
                // Copies the wrap-content width and the fixed button height into plain
                // MarginLayoutParams, the type FlowLayout casts to.
                LinearLayout.MarginLayoutParams marginLayoutParams = new MarginLayoutParams(params);
                // Only the left and top margins are set, so each button is spaced from the one
                // before it and from the row above, but not from the right edge.
                marginLayoutParams.leftMargin = dpToPx(context, buttonLeftMarginDp);
                marginLayoutParams.topMargin = dpToPx(context, buttonTopMarginDp);
                rb.setLayoutParams(marginLayoutParams);
                //设置居中
                rb.setGravity(Gravity.CENTER);
                //添加button 到 flowlayout
                flowLayout.addView(rb);

            }

            //添加flowlayout 到 linearlayout
            addView(flowLayout);
        }

    }
    /**
     * dp转px
     */
    private int dpToPx(Context context, float dpValue) {
        // Rounds to the nearest pixel: 25 dp at density 2.625 gives 65.625, plus 0.5 is 66.125,
        // truncated to 66.
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    public void setData(List<BigClassification> data) {
        this.categories=data;
        // Builds at once and removes no earlier views, so a second call appends a new set of
        // groups below the old ones.
        buildViews();
    }


    public void setOnSelectedListener(OnOptionSelectedListener listener) {
        this.selectListener = listener;
        // Groups built by an earlier setData get it too.
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof FlowLayout) ((FlowLayout) getChildAt(i)).setListener(listener);
        }
    }
}
