// Stands in for BGAAdapter's BGAOnRVItemClickListener (cn.bingoogolapple.androidcommon.adapter): a click on a row.
package cn.bingoogolapple.androidcommon.adapter;

import android.view.View;
import android.view.ViewGroup;

public interface BGAOnRVItemClickListener {
    void onRVItemClick(ViewGroup parent, View itemView, int position);
}
