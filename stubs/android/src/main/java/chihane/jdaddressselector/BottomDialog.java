// Stands in for JDAddressSelector's BottomDialog (chihane.jdaddressselector): a dialog at the bottom of the screen
// that picks a province, then a city, a county and (where there are any) a street from the "regions" tree of the
// region data file regions.json beside this class. The row above the list shows the names picked so far; tapping
// one goes back to that level.
package chihane.jdaddressselector;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import chihane.jdaddressselector.model.City;
import chihane.jdaddressselector.model.County;
import chihane.jdaddressselector.model.Province;
import chihane.jdaddressselector.model.Street;

/**
 * A dialog docked at the bottom of the screen that lists regions one level at a time, reading the
 * top level from the "regions" array of the regions.json resource beside this class each time
 * level 0 is shown. Picking a region with children opens its children as the next level, up to
 * four levels; otherwise the listener gets the picked names, with null for any level not reached.
 * Tabs above the list show the picks so far, and tapping one reopens that level.
 */
public class BottomDialog extends Dialog {
    private static final int LEVELS = 4;
    private final JSONObject[] picked = new JSONObject[LEVELS];
    private final LinearLayout tabs;
    private final ListView list;
    private JSONArray shown;
    private int level;
    private OnAddressSelectedListener listener;

    public BottomDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        tabs = new LinearLayout(context);
        list = new ListView(context);
        root.addView(tabs);
        root.addView(list, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
        getWindow().setGravity(Gravity.BOTTOM);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                pick(shown.optJSONObject(position));
            }
        });
        showLevel(0);
    }

    public void setOnAddressSelectedListener(OnAddressSelectedListener listener) {
        this.listener = listener;
    }

    private static JSONArray regions() {
        try (InputStream in = BottomDialog.class.getResourceAsStream("regions.json")) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) bytes.write(buffer, 0, n);
            return new JSONObject(bytes.toString("UTF-8")).getJSONArray("regions");
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("region data unreadable", e);
        }
    }

    private void showLevel(int newLevel) {
        level = newLevel;
        shown = level == 0 ? regions() : picked[level - 1].optJSONArray("children");
        List<String> names = new ArrayList<>();
        for (int i = 0; i < shown.length(); i++) names.add(shown.optJSONObject(i).optString("name"));
        list.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, names));
        tabs.removeAllViews();
        for (int i = 0; i < level; i++) {
            final int tabLevel = i;
            TextView tab = new TextView(getContext());
            tab.setText(picked[i].optString("name"));
            tab.setPadding(24, 24, 24, 24);
            tab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showLevel(tabLevel);
                }
            });
            tabs.addView(tab);
        }
    }

    private void pick(JSONObject region) {
        picked[level] = region;
        for (int i = level + 1; i < LEVELS; i++) picked[i] = null;
        JSONArray children = region.optJSONArray("children");
        if (level + 1 < LEVELS && children != null && children.length() > 0) {
            showLevel(level + 1);
        } else if (listener != null) {
            Province province = picked[0] == null ? null : new Province();
            City city = picked[1] == null ? null : new City();
            County county = picked[2] == null ? null : new County();
            Street street = picked[3] == null ? null : new Street();
            if (province != null) province.name = picked[0].optString("name");
            if (city != null) city.name = picked[1].optString("name");
            if (county != null) county.name = picked[2].optString("name");
            if (street != null) street.name = picked[3].optString("name");
            listener.onAddressSelected(province, city, county, street);
        }
    }
}
