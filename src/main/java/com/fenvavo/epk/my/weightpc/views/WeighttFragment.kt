/*
 * Shows the details of one body measurement: its value, unit and state, a ProgressWeight bar, and
 * explanatory texts taken from a local asset. newInstance stores the item and a category string as
 * arguments, onCreate reads them back, and onViewCreated fills the views. The texts come from the
 * "tizhong" asset, where the category picks an array and the item's state_level picks an entry in
 * it. For the body_weight and body_fat_rate categories, the entry's title1 and value1 are format
 * templates filled with the ideal value; other categories show them unchanged. Each text view is
 * hidden when its source text is empty.
 */
package com.fenvavo.epk.my.weightpc.views

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.JsonUtils
import com.google.gson.reflect.TypeToken
import com.fenvavo.epk.R
import com.fenvavo.epk.base.BaseFragment
import com.fenvavo.epk.bean.WeightDataItem
import com.fenvavo.epk.bean.WeightLocalBean
import com.fenvavo.epk.utils.AssetJsonReader
import java.lang.reflect.Type

private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"

/**
 * A simple [Fragment] subclass.
 * Use the [WeighttFragment.newInstance] factory method to
 * create an instance of this fragment.
 */
class WeighttFragment : BaseFragment() {
    /**
     * The measurement to show and the key of its array in the asset. Both stay null when the
     * fragment has no arguments, and onViewCreated then fills nothing.
     */
    private var dataItem: WeightDataItem? = null
    private var category: String? = null

    override fun getLayoutId() = R.layout.fragment_weightt

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            dataItem = it.getSerializable(ARG_PARAM1) as WeightDataItem?;
            category = it.getString(ARG_PARAM2)
        }
    }

    /**
     * Hides a view when its text is null or empty and shows it otherwise, so blank entries take up
     * no space.
     */
    fun checkEpty(view: View, s: String?) {
        if (TextUtils.isEmpty(s)) {
            view.visibility = View.GONE
        } else {
            view.visibility = View.VISIBLE
        }
    }

    override fun onViewCreated(view: View, bundle: Bundle?) {
        super.onViewCreated(view, bundle)
        dataItem?.let {
            view.findViewById<TextView>(R.id.tvWeight).setText(it.value)
            view.findViewById<TextView>(R.id.tvDanwei).setText(it.measure)
            view.findViewById<TextView>(R.id.tvWeight2).setText(it.state)
            // The bar gets the section bounds, the state labels and the value parsed as a Float,
            // so value must hold a number.
            view.findViewById<ProgressWeight>(R.id.pregressWeight).setData(it.section_value, it.state_list, it.value.toFloat())
            //解析本地数据
            val s = AssetJsonReader.getOriginalFundData(context, "tizhong")
            val originalBedType: Type = object : TypeToken<List<WeightLocalBean>>() {}.type
            // JsonUtils reads the category's member from the asset text as a string, and Gson
            // turns that string into the list of entries.
            val weightLocalBeans = GsonUtils.fromJson<List<WeightLocalBean>>(JsonUtils.getString(s, category), originalBedType)
            // state_level indexes the list directly, so level 0 uses the first entry. The level
            // has to lie within the list's size.
            val weightLocalBean = weightLocalBeans[it.state_level]
            view.findViewById<TextView>(R.id.tvTitle).setText(weightLocalBean.title)
            view.findViewById<TextView>(R.id.tvtitle2).setText(weightLocalBean.title2)
            view.findViewById<TextView>(R.id.tvDes2).setText(weightLocalBean.value2)
            if(category=="body_weight"){
                view.findViewById<TextView>(R.id.tvTitle1).setText(String.format(weightLocalBean.title1!!,it.ideal_value))
                // The sign of gap_value picks the word for gaining weight (positive) or losing
                // weight (zero or negative), followed by the absolute value. For example, -3 gives
                // the losing word followed by 3.
                val des="${if(it.gap_value>0) "增重" else "减重"}${Math.abs(it.gap_value)}";
                view.findViewById<TextView>(R.id.tvDesc1).setText(String.format(weightLocalBean.value1!!,it.ideal_value, des))
            }else if(category=="body_fat_rate"){
                // For body fat rate, both templates get a single argument: the ideal value with
                // the unit appended.
                view.findViewById<TextView>(R.id.tvTitle1).setText(String.format(weightLocalBean.title1!!,"${it.ideal_value}${it.measure}"))
                view.findViewById<TextView>(R.id.tvDesc1).setText(String.format(weightLocalBean.value1!!,"${it.ideal_value}${it.measure}"))
            }else{
                // Other categories show the entry's texts without formatting.
                view.findViewById<TextView>(R.id.tvTitle1).setText(weightLocalBean.title1)
                view.findViewById<TextView>(R.id.tvDesc1).setText(weightLocalBean.value1)
            }
            // Visibility is decided from the entry's raw fields, so for the two templated
            // categories a blank template still hides the formatted view.
            checkEpty(view.findViewById<TextView>(R.id.tvTitle), weightLocalBean.title)
            checkEpty(view.findViewById<TextView>(R.id.tvtitle2), weightLocalBean.title2)
            checkEpty(view.findViewById<TextView>(R.id.tvDes2), weightLocalBean.value2)
            checkEpty(view.findViewById<TextView>(R.id.tvTitle1), weightLocalBean.title1)
            checkEpty(view.findViewById<TextView>(R.id.tvDesc1), weightLocalBean.value1)

        }
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        /**
         * Use this factory method to create a new instance of
         * this fragment using the provided parameters.
         *
         * @param param1 Parameter 1.
         * @return A new instance of fragment WeighttFragment.
         */
        @JvmStatic
        fun newInstance(param1: WeightDataItem, category: String): WeighttFragment {
            val fragment = WeighttFragment()
            val args = Bundle()
            // The item is stored as Serializable and comes back through getSerializable in
            // onCreate.
            args.putSerializable(ARG_PARAM1, param1)
            args.putString(ARG_PARAM2, category)
            fragment.arguments = args
            return fragment
        }
    }
}
