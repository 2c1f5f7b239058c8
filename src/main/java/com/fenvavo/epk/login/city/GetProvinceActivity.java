/*
 * Lets the user pick a province from the bundled city.json asset, then hands that province and its
 * cities to GetCityActivity with request code 1 and passes its OK result back to this screen's
 * caller. onCreate reads the current province and a city position from the extras and loads
 * provinces and provinceCityMap before building the list, because initView reads both. A second
 * path skips manual picking: the refresh view starts a location lookup through CoordinatesHelper,
 * asking for permission first if needed. Once the lookup leaves a non-empty city in DataCache, the
 * screen returns that province and city at once.
 */
package com.fenvavo.epk.login.city;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.blankj.utilcode.util.PermissionUtils;
import com.blankj.utilcode.util.PermissionUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fenvavo.epk.R;
import com.fenvavo.epk.base.BaseActivity;
import com.fenvavo.epk.bean.Province;
import com.fenvavo.epk.utils.CoordinatesHelper;
import com.fenvavo.epk.utils.DataCache;
import com.fenvavo.epk.utils.ViewPopupKt;
import com.luck.picture.lib.permissions.RequstPermissDialog;
import com.lxj.xpopup.XPopup;

import adapter.ProvinceListAdapter;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@com.alibaba.android.arouter.facade.annotation.Route(path = "/city/GetProvinceActivity")
public class GetProvinceActivity extends BaseActivity {
    private List<String> provinces;
    /**
     * Maps each province name to its city names and is filled once by loadProvinceData; if a
     * province name repeats, the map keeps only the last entry's cities while provinces lists the
     * name twice.
     */
    private Map<String, List<String>> provinceCityMap = new HashMap<>();
    /**
     * Index of currentProvince in provinces, used to scroll the list; it stays 0 when no name
     * matches.
     */
    private int selectedIndex = 0;
    private String selectedProvince;
    private List<String> citiesOfProvince;
    ProvinceListAdapter adapter;
    private String currentProvince;//当前已选择的省
    /**
     * Not read here; it is only passed on to GetCityActivity as city_position.
     */
    private String cityPosition;

    private ArrayList<String> selectedCities;
    CoordinatesHelper locationHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        provinces = new ArrayList<>();
        Intent intent = getIntent();
        // The caller supplies the str and str1 extras; either may be null, and then no province is
        // marked as current.
        currentProvince = intent.getStringExtra("str");
        cityPosition = intent.getStringExtra("str1");
        // Must run before initView, which reads provinces and the map to build the list.
        loadProvinceData();
        initView();
    }

    @Override
    public int getContentView() {
        return R.layout.getcity_activity_get_province;
    }

    private void initView() {
        setTitle(getString(R.string.select_province));
        // The loop has no break, so if a name appears twice, the last match sets the index.
        for (int i = 0; i < provinces.size(); i++) {
            if (provinces.get(i).equals(currentProvince)) {
                selectedIndex = i;
            }
        }
        ListView listView = (ListView) findViewById(R.id.lv_get_province);
        adapter = new ProvinceListAdapter(getApplicationContext(), provinces, currentProvince);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                selectedProvince = provinces.get(position);
                selectedCities = new ArrayList<>();
                // Each name in provinces was put into the map together with its cities, so this
                // lookup finds a list. The list is copied into a new ArrayList because
                // putStringArrayList needs that type.
                citiesOfProvince = provinceCityMap.get(selectedProvince);
                selectedCities.addAll(citiesOfProvince);
                Intent intent = new Intent(GetProvinceActivity.this, GetCityActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("province", selectedProvince);
                bundle.putStringArrayList("city", selectedCities);
                bundle.putString("city_position", cityPosition);
                intent.putExtras(bundle);
                // onActivityResult does not check this request code; it treats any OK result as a
                // finished choice.
                startActivityForResult(intent, 1);
            }
        });
        // Scrolls so the current province is in view; with no match this is the top of the list.
        listView.setSelection(selectedIndex);

        TextView shuaxin = findViewById(R.id.shuaxin);
        TextView tv_provice = findViewById(R.id.tv_provice);
        // Shows the cached location; an empty city means there is no usable fix, so the failure
        // text is shown in red_delete instead.
        String city = DataCache.get("city", "");
        String province = DataCache.get("province", "");
        if (!TextUtils.isEmpty(city)) {
            tv_provice.setText(province + "-" + city);
            tv_provice.setTextColor(getResources().getColor(R.color.color_3));
        } else {
            tv_provice.setText("定位失败");
            tv_provice.setTextColor(getResources().getColor(R.color.red_delete));
        }

        shuaxin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // With location permission already granted, each tap makes a new
                // CoordinatesHelper. Its callback takes no arguments, so the result is read back
                // from DataCache.
                if (PermissionUtils.isGranted(com.blankj.utilcode.constant.PermissionConstants.getPermissions("LOCATION"))) {
                    locationHelper = new CoordinatesHelper(GetProvinceActivity.this);
                    locationHelper.setOnLocationListener(new CoordinatesHelper.LocationCallback() {
                        @Override
                        public void callback() {
                            String city2 = DataCache.get("city", "");
                            String province2 = DataCache.get("province", "");
                            if (!TextUtils.isEmpty(city2)) {
                                tv_provice.setText(province2 + "-" + city2);
                                tv_provice.setTextColor(getResources().getColor(R.color.color_3));
                                Intent intent = new Intent();
                                intent.putExtra("province", province2);
                                intent.putExtra("cityName", city2);
                                // A found city ends the screen at once, using the same province
                                // and cityName keys that onActivityResult forwards.
                                setResult(Activity.RESULT_OK, intent);
                                finish();

                            } else {
                                tv_provice.setText("定位失败");
                                tv_provice.setTextColor(getResources().getColor(R.color.red_delete));
                            }

                        }
                    });
                } else {
                    // Without permission, an explanation dialog comes first, and only its agree
                    // button starts the system permission request.
                    String s = "使用跑步路线、地区排行榜、跑团等本地相关的功能，需要授权定位信息";
                    ViewPopupKt.showCustom(new RequstPermissDialog(GetProvinceActivity.this.getContext(), "使用你的位置", s, "同意开启", new RequstPermissDialog.OnRequestListener() {
                        @Override
                        public void onRequest() {

                            PermissionUtils.permission(com.blankj.utilcode.constant.PermissionConstants.getPermissions("LOCATION"))
                                    .callback(
                                            new PermissionUtils.SimpleCallback() {
                                                @Override
                                                public void onGranted() {
                                                    // Same lookup as the granted path, now started once
                                                    // the user allows location access.
                                                    locationHelper = new CoordinatesHelper(GetProvinceActivity.this);
                                                    locationHelper.setOnLocationListener(new CoordinatesHelper.LocationCallback() {
                                                        @Override
                                                        public void callback() {
                                                            String city2 = DataCache.get("city", "");
                                                            String province2 = DataCache.get("province", "");
                                                            if (!TextUtils.isEmpty(city2)) {
                                                                tv_provice.setText(province2 + "-" + city2);
                                                                tv_provice.setTextColor(getResources().getColor(R.color.color_3));

                                                                Intent intent = new Intent();
                                                                intent.putExtra("province", province2);
                                                                intent.putExtra("cityName", city2);
                                                                setResult(Activity.RESULT_OK, intent);
                                                                finish();
                                                            } else {
                                                                tv_provice.setText("定位失败");
                                                                tv_provice.setTextColor(getResources().getColor(R.color.red_delete));
                                                            }

                                                        }
                                                    });

                                                }

                                                @Override
                                                public void onDenied() {
                                                    new XPopup.Builder(GetProvinceActivity.this).asConfirm("提示", "必须开启定位权限才能自动获取位置信息",
                                                                                                            new com.lxj.xpopup.interfaces.OnConfirmListener() {
                                                                                                                @Override
                                                                                                                public void onConfirm() {
                                                                                                                    PermissionUtils.launchAppDetailsSettings();
                                                                                                                }
                                                                                                            })
                                                            .show();
                                                    String city2 = DataCache.get("city", "");
                                                    String province2 = DataCache.get("province", "");
                                                    if (!TextUtils.isEmpty(city2)) {
                                                        tv_provice.setText(province2 + "-" + city2);
                                                        tv_provice.setTextColor(getResources().getColor(R.color.color_3));
                                                    } else {
                                                        tv_provice.setText("定位失败");
                                                        tv_provice.setTextColor(getResources().getColor(R.color.red_delete));
                                                    }
                                                }
                                            }
                                    )
                                    .request();

                        }
                    }));
                }


            }
        });

    }

    /**
     * Reads the whole asset into memory, decodes it as UTF-8 and parses it with Gson into a list
     * of Province. An IOException is only printed, and because parsing comes after reading,
     * provinces stays empty and the list shows no rows.
     */
    private void loadProvinceData() {
        InputStream in = null;
        try {
            java.io.ByteArrayOutputStream sb = new java.io.ByteArrayOutputStream();
            in = getAssets().open("city.json");
            // Reads 1024-byte chunks until read returns -1 at the end of the stream, writing only
            // the bytes filled in each pass.
            byte[] bytes = new byte[1024];
            int read;
            while ((read = in.read(bytes)) != -1) {
                sb.write(bytes, 0, read);
            }
            in.close();
            Gson gson = new Gson();
            List<Province> provincesList = gson.fromJson(sb.toString("UTF-8"), new TypeToken<List<Province>>() {
            }.getType());
            for (int i = 0; i < provincesList.size(); i++) {
                Province temp = provincesList.get(i);
                provinces.add(temp.getProvince_name());
                List<String> cities = new ArrayList<>();
                // Only the city_name of each city is kept, in file order.
                for (int j = 0; j < temp.getCities().size(); j++) {
                    cities.add(temp.getCities().get(j).getCity_name());
                }
                provinceCityMap.put(temp.getProvince_name(), cities);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result, such as a cancel, leaves this screen open for another pick.
        if (resultCode == Activity.RESULT_OK) {
            Bundle bundle = data.getExtras();
            String province=null;
            String city=null;
            // With no extras, null province and city are still returned with RESULT_OK.
            if(bundle!=null){
                province = bundle.getString("province");
                city = bundle.getString("cityName");

            }
            Intent intent = new Intent();
            intent.putExtra("province",province);
            intent.putExtra("cityName",city);
            setResult(Activity.RESULT_OK, intent);
            finish();
        }
    }

}
