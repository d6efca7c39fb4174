/*
 * Lays children out left to right and wraps to a new row when the next child plus its horizontal
 * margins would pass the width inside the padding. onMeasure sums the row heights and takes the
 * widest row; onLayout regroups the children into rows and then places each one. Children added
 * through addView(View) must be RadioButtons: the layout becomes their checked-change listener,
 * unchecks the others when one is tapped, recolours the text and reports the group title and the
 * button label to an OnOptionSelectedListener.
 */
package com.gartevan.repairrent.view.flowlayout;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RadioButton;

import java.util.ArrayList;
import java.util.List;

public class FlowLayout extends ViewGroup implements CompoundButton.OnCheckedChangeListener {

    /**
     * Filled only by onLayout and cleared at its start, so between passes it holds the previous
     * layout's rows.
     */
    private List<List<View>> rows=new ArrayList<>();//保存我们的行对象
    private List<Integer> rowHeights = new ArrayList<>();//保存行高
    /**
     * Passed as the group name, the first argument of onOptionSelected.
     */
    private String  title;
    private OnOptionSelectedListener listener;
    public FlowLayout(Context context) {
        super(context);
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 宽度测量规格尺寸 / 测量的模式
        int measureWidth = MeasureSpec.getSize(widthMeasureSpec);//获取父控件的宽度模式以及尺寸
        int measureWidthMode = MeasureSpec.getMode(widthMeasureSpec);
        // 高度测量规格尺寸 / 测量模式
        int measureHeight = MeasureSpec.getSize(heightMeasureSpec);
        int measureHeightMode = MeasureSpec.getMode(heightMeasureSpec);//获取的是父控件的高度的尺寸和模式

        //记录容器的宽度和高度
        int totalWidth = 0;
        int totalHeight = 0;
        //行宽行高
        int lineWidth = 0;
        int lineHeight = 0;

        //子控件的个数
        int childCount = getChildCount();
        // 循环
        for(int i=0; i<childCount; i++){
            View child = getChildAt(i);
            // 按照父控件的测量规格测量子控件
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            // 子控件在布局文件当中书写的布局参数
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            // 子控件占用的宽高
            int childWidth = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;//还要考虑到view的margin值的存在
            int childHeight = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;//还要考虑到view的margin值的存在

            // Wraps against the spec size minus padding; for example, width 300 with 16 px padding
            // per side leaves 268, so a row already 200 wide wraps before an 80 wide child (280 >
            // 268).
            if(lineWidth + childWidth > measureWidth - getPaddingLeft() - getPaddingRight() ){//该view宽度超过了父控件的宽度
                // 换行了
                // 更新控件的宽度（行宽中的最大值就是flowlayout的宽度)
                totalWidth = Math.max(totalWidth, lineWidth);
                // 更新控件的高度(累加行高)
                totalHeight += lineHeight;
                // 更新行宽和行高
                lineWidth = childWidth;
                lineHeight = childHeight;
            }else{
                // 不换行
                // 更新行宽,
                lineWidth = lineWidth + childWidth;
                // 比较行高中的最大值
                lineHeight = Math.max(lineHeight, childHeight);
            }
            // 最后一个子控件：把最后一行计入总宽高
            if(i == childCount - 1){
                totalWidth = Math.max(lineWidth, totalWidth);
                totalHeight += lineHeight;
            }
        }
        //设置flowlayout的宽和高
        totalWidth =  measureWidthMode == MeasureSpec.EXACTLY ? measureWidth : totalWidth + getPaddingLeft() + getPaddingRight();
        // As for the width above, any mode other than EXACTLY, including AT_MOST, reports content
        // plus padding without capping it at the spec size.
        totalHeight = measureHeightMode == MeasureSpec.EXACTLY ? measureHeight : totalHeight + getPaddingTop() + getPaddingBottom();
        // With no children the loop never runs, so outside EXACTLY mode the measured size is just
        // the padding.
        setMeasuredDimension(totalWidth, totalHeight);
    }

    // 按行放置所有的孩子
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Regrouping uses the measured sizes from onMeasure and the final getWidth as the limit,
        // so the row breaks match onMeasure only when those widths agree.
        rows.clear();//清空数据
        rowHeights.clear();
        int width = getWidth();//flowlayout的宽度
        int lineWidth = 0;
        int lineHeight = 0;
        // 保存当前行的view
        List<View> lineViews = new ArrayList<>();
        int childCount = getChildCount();
        for(int i=0; i<childCount; i++){
            View child = getChildAt(i);
            MarginLayoutParams layoutParams = (MarginLayoutParams) child.getLayoutParams();//child在布局中设置的值
            int childWidth = child.getMeasuredWidth();//child在onMeasure（）里面拿到的宽
            int childHeight = child.getMeasuredHeight();//child在onMeasure(里面拿到的高)
            //如果每一行里面的所有要放入的view的累加的宽度超过了flowlayout的宽度的时候就需要换行
            //在换组之前这一组数据里面最高的高度是换行前记录下来的最高的lineHeight，
            // 要放入本行中的要布局的这个child的高度与上面拿到的最高的那个子控件比较，记录不变的较大值
            if(lineWidth + childWidth+layoutParams.leftMargin+layoutParams.rightMargin> width - getPaddingLeft() - getPaddingRight()){//如果该行的宽度已经超出了父控件的宽度
                // 换行了
                rowHeights.add(lineHeight);
                // If the very first child is already too wide, this stores an empty first row with
                // height 0, which adds no vertical space.
                rows.add(lineViews);
                //换行之后记录新的行的高度
                lineHeight=childHeight+layoutParams.topMargin+layoutParams.bottomMargin;
                // 新的行,新的行的宽度
                lineViews = new ArrayList<>();
                lineWidth  = 0;
            }
            // 记录宽 行高,如果换行了，就拿的是初始的childWidth和childHeight,并未超出了
            lineWidth = lineWidth + childWidth+layoutParams.leftMargin+layoutParams.rightMargin;
            //lineHeight是记录的是本行中跟换行之前高度最高的那个childHeight
            lineHeight = Math.max(lineHeight, childHeight+layoutParams.topMargin+layoutParams.bottomMargin);
            // 保存一行里面所有的view
            lineViews.add(child);
        }
        rowHeights.add(lineHeight); //记录最后一行的高度到
        rows.add(lineViews); //把这行添加进rows中
        int left = getPaddingLeft(); //设置的时候需要考虑到padding的数据
        int top = getPaddingTop();
        int rowCount = rows.size();//行数
        for (int i = 0; i < rowCount; i++){//循环见放置的子view放置到对应的位置
            List<View> rowViews = rows.get(i);//拿到每一行的所有的view
            int rowHeight = rowHeights.get(i);//拿到每一行对应的最高的那个控件的高度
            for (int j = 0; j < rowViews.size(); j++){
                View child = rowViews.get(j);
                // GONE children still counted in the row grouping above and in onMeasure, but here
                // they are neither placed nor advance left.
                if(child.getVisibility() == View.GONE){
                    continue;
                }
                MarginLayoutParams layoutParams = (MarginLayoutParams) child.getLayoutParams();
                // A child's box starts after its own left and top margin; for example, left 16
                // plus leftMargin 10 gives startX 26, and left then advances by the width plus
                // both margins.
                int startX = left + layoutParams.leftMargin;
                int startY = top + layoutParams.topMargin;
                int endX = startX + child.getMeasuredWidth();
                int endY = startY + child.getMeasuredHeight();
                child.layout(startX, startY, endX, endY);
                // 更新left
                left += child.getMeasuredWidth() + layoutParams.leftMargin + layoutParams.rightMargin;
            }
            left = getPaddingLeft();
            // The next row starts below the tallest margin-inclusive child of this row.
            top += rowHeight;
        }
    }

    public void setTitle(String title) {

        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        // Gives inflated children MarginLayoutParams, the type onMeasure and onLayout cast to;
        // children added in code must carry that type too.
        return new MarginLayoutParams(getContext(), attrs);
    }

    //通过addView(View)添加的子view都是RadioButton，给其添加选中监听
    @Override
    public void addView(View child) {
        // Any non-RadioButton throws ClassCastException here; the other addView overloads skip
        // this method and attach no listener.
        RadioButton rbutton = (RadioButton)child;
        rbutton.setOnCheckedChangeListener(this);
        super.addView(child);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {//每次点击
        // Clears every child first, so that afterwards only buttonView can remain checked; buttons
        // unchecked here report back through this same method with isChecked false.
        for (int  i=0;i<getChildCount();i++){
            RadioButton rb=(RadioButton) getChildAt(i);
            rb.setChecked(false);
        }
        // Only a button turning checked is reported to the listener; one turning unchecked just
        // gets the default text colour.
        if (isChecked){
            buttonView.setChecked(true);
            buttonView.setTextColor(Color.parseColor("#00c0a3"));
            if (listener!=null){
                listener.onOptionSelected(getTitle(), buttonView.getText().toString());
            }
        }else {
            buttonView.setTextColor(Color.parseColor("#333333"));


        }
    }


    /**
     * Read at event time rather than copied to the children, so it can be set before or after
     * buttons are added.
     */
    public void setListener(OnOptionSelectedListener listener) {
        this.listener = listener;
    }
}
