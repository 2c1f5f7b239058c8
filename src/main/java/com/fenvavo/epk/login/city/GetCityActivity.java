/*
 * Shows the city names for one province, all received through the launching Intent, and returns
 * the tapped city with the province name as this activity's result. The "city_position" extra is
 * matched against the names to choose the row first scrolled into view, and it is also given to
 * CityListAdapter.
 */
package com.fenvavo.epk.login.city;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvavo.epk.R;
import com.fenvavo.epk.base.BaseActivity;
import com.fenvavo.epk.utils.AppManager;

import java.util.ArrayList;
import java.util.Objects;

import toast.ToastUtils;

public class GetCityActivity extends BaseActivity {
    String provinceName;
    ArrayList<String> list;
    /**
     * Row index passed to setSelection; stays 0 when no entry matches.
     */
    private int lastActionItem = 0;
    String provinceId;
    CityListAdapter adapter;
    @SuppressLint("CutPasteId")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getString(R.string.select_city));
        ListView lvGetCity = (ListView) findViewById(R.id.lv_get_city);
        TextView tvGetCityProvince = (TextView) findViewById(R.id.tv_getCity_province);
        Bundle bundle = GetCityActivity.this.getIntent().getExtras();
        try {
            Objects.requireNonNull(bundle);
            provinceName = bundle.getString("province");
            provinceId = bundle.getString("city_position");
            list = bundle.getStringArrayList("city");
        } catch (Exception e) {
            ToastUtils.show("城市选择失败，请重新选择");
            AppManager.getAppManager().finishActivity();
        }
        // Keeps the last match, e.g. list [A, B, A] with provinceId A gives 2.
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).equals(provinceId)) {
                lastActionItem = i;
            }
        }
        tvGetCityProvince.setText(provinceName);
        adapter = new CityListAdapter(GetCityActivity.this.getApplicationContext(), list, provinceId);
        lvGetCity.setAdapter(adapter);
        lvGetCity.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
                String city = list.get(position);
                // setResult only returns this intent as data to the caller; naming
                // GetProvinceActivity as its target does not start that activity.
                Intent intent = new Intent(GetCityActivity.this, GetProvinceActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("province",provinceName);
                bundle.putString("cityName",city);
                intent.putExtras(bundle);
                setResult(RESULT_OK,intent);
                GetCityActivity.this.finish();
            }
        });
        // Runs after the adapter is set so the list can scroll to the matched row.
        lvGetCity.setSelection(lastActionItem);
    }

    @Override
    public int getContentView() {
        return R.layout.getcity_activity_get_city;
    }
}
