/*
 * Appends filter choices to the PopupItem list the caller passes in and returns that same list:
 * fixed choices for status, type and distance, and a province-and-city list parsed from the
 * citys.json asset. Nothing checks for existing entries, so calling a method twice on one list
 * adds its entries twice.
 */
package com.fenvavo.epk.show;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fenvavo.epk.bean.Citys;
import com.fenvavo.epk.bean.Province;
import com.fenvavo.epk.view.popup.PopupItem;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class FilterOptionsLoader {
	public static ArrayList<PopupItem> AddState(Context context, ArrayList<PopupItem> items) {
		items.add(new PopupItem(1, 0, "状态不限","" ));
		items.add(new PopupItem(2, 0, "报名中", "1"));
		items.add(new PopupItem(3, 0, "进行中","2" ));
		items.add(new PopupItem(4, 0, "已结束", "3"));
		return items;
	}

	public static ArrayList<PopupItem> AddType(Context context, ArrayList<PopupItem> items) {
		items.add(new PopupItem(1, 0, "类型不限","" ));
		items.add(new PopupItem(2, 0, "线上", "1"));
		items.add(new PopupItem(3, 0, "线下","0" ));
		return items;
	}

	public static ArrayList<PopupItem> Adddistance(Context context, ArrayList<PopupItem> items) {
		items.add(new PopupItem(1, 0, "距离不限","" ));
		items.add(new PopupItem(2, 0, "<1km", "1"));
		items.add(new PopupItem(3, 0, "<3km","3" ));
		items.add(new PopupItem(4, 0, "<5km","5" ));
		items.add(new PopupItem(5, 0, "<10km","10" ));
		items.add(new PopupItem(6, 0, "<20km","20" ));
		return items;
	}


	/**
	 * Flattens the tree so each province is followed by its cities. The first argument runs 1, 2,
	 * 3 and on with no gaps, and each city gets its province's number as second argument. Example:
	 * a province with two cities, then one with a single city, gives 1 (parent 0), 2 and 3 (parent
	 * 1), 4 (parent 0), 5 (parent 4).
	 */
	public static ArrayList<PopupItem> initJsonDatas(Context context, ArrayList<PopupItem> items) {
		try {
			// 解析数据
			ByteArrayOutputStream sb = new ByteArrayOutputStream();
			InputStream is = context.getAssets().open("citys.json");
			int len = -1;
			byte[] buf = new byte[1024];
			while ((len = is.read(buf)) != -1) {
				sb.write(buf, 0, len);
			}
			is.close();
			Gson gson = new Gson();
			// 整体解码，避免多字节字符在缓冲区边界被截断
			List<Province> provinces = gson.fromJson(sb.toString("UTF-8"), new TypeToken<List<Province>>() {
			}.getType());

			// j counts the cities already emitted, so i + j is the current province's number.
			int j = 0;
			// 解析省市的数据
			for (int i = 1; i < provinces.size() + 1; i++) {

				Province province = provinces.get(i - 1);
				items.add(new PopupItem(i + j, 0, province.getProvince_name(),province.getProvince_id()));
				// 遍历省下面的市
				for (int a = 1; a < province.getCities().size() + 1; a++) {
					Citys city = province.getCities().get(a - 1);
					items.add(new PopupItem(i + a + j, i + j, city.getCity_name(),city.getCity_id()));
				}
				j = j + province.getCities().size();
			}

		} catch (IOException e) {
			// Entries are only added after reading ends, so on an IOException the list comes back
			// as it was given.
			e.printStackTrace();
		}
		return items;

	}

}
