// Stands in for BGAAdapter's BGAViewHolderHelper (cn.bingoogolapple.androidcommon.adapter): access to one row's views.
package cn.bingoogolapple.androidcommon.adapter;

import android.view.View;
import android.widget.TextView;

public class BGAViewHolderHelper {
    private final View convertView;

    public BGAViewHolderHelper(View convertView) {
        this.convertView = convertView;
    }

    public View getConvertView() {
        return convertView;
    }

    public BGAViewHolderHelper setText(int viewId, CharSequence text) {
        ((TextView) convertView.findViewById(viewId)).setText(text);
        return this;
    }
}
