/*
 * Shows one team's departments in a list and lets admins open a screen to add a department.
 * newInstance stores the team id in the arguments. onViewCreated reads it into teamId before
 * initView builds the list, wires the click handlers and requests the departments for that team
 * and the enterprise id kept in preferences. Each response sets the add button's visibility from
 * the admin flag and appends the departments to the adapter. Tapping a department that has members
 * opens its detail screen.
 */
package com.fenvavo.epk.team

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.fenvavo.epk.R
import com.fenvavo.epk.action.DepartListAdapter
import com.fenvavo.epk.base.BaseFragment
import com.fenvavo.epk.bean.DepartListBean
import com.fenvavo.epk.net.ApiManager
import com.fenvavo.epk.net.KsApiException
import com.fenvavo.epk.net.ProgressNetSubscriber
import com.fenvavo.epk.utils.PrefsToastUtils
import com.luck.picture.lib.decoration.RecycleViewDivider

class MemberDepartFragment : BaseFragment() {
    companion object {
        /**
         * The id travels in the arguments bundle under "team_id" and is read back in
         * onViewCreated.
         */
        fun newInstance(team_id: String): MemberDepartFragment {
            val fragment = MemberDepartFragment()
            val bundle = Bundle()
            bundle.putString("team_id", team_id)
            fragment.arguments = bundle
            return fragment
        }
    }

    private lateinit var adapter: DepartListAdapter
    /**
     * This must be assigned in onViewCreated before initView runs, because the click handlers and
     * the request all read it.
     */
    private lateinit var teamId: String

    private fun initView() {
        val manager = LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false)
        adapter = DepartListAdapter(mActivity)
        val rvMemberDepart: RecyclerView = requireView().findViewById(R.id.recycle_member_depart)
        rvMemberDepart.addItemDecoration(RecycleViewDivider(mActivity, LinearLayoutManager.VERTICAL, 2, resources.getColor(R.color.transparent)))
        rvMemberDepart.layoutManager = manager
        rvMemberDepart.adapter = adapter
        adapter.setOnItemClickListener(com.chad.library.adapter.base.listener.OnItemClickListener { adapter1, view, i ->
            onDepartItemClick(adapter1, view, i)
        })

        requireView().findViewById<ImageView>(R.id.iv_depart_add)
                .setOnClickListener {
                    onAddDepartClick(it)
                }
        if (adapter.data.isNotEmpty()) {
            adapter.data.clear()
        }
        // The "-1" default is used when no enterprise id has been saved in preferences.
        var ent_id = PrefsToastUtils.get("ent_id", "-1")

        // The department id is passed as an empty string here.
        loadDepartList(teamId, ent_id, "")
    }

    private fun onDepartItemClick(adapter1: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // Only departments that have members can be opened
        if ((adapter.getItem(position) as DepartListBean.list1).user_count > 0) {
            val intent = Intent(mActivity, MemberDepartDetailActivity::class.java)
            intent.putExtra("team_id", teamId)
            // The department id and the enterprise id are both taken from the tapped position, so
            // the detail screen gets a matching pair.
            intent.putExtra("dept_id", (adapter.data[position] as DepartListBean.list1).id)
            intent.putExtra("ent_id", (adapter.data[position] as DepartListBean.list1).ent_id)
            startActivity(intent)
        }
    }

    private fun onAddDepartClick(view: View) {
        val intent = Intent(mActivity, DepartCreateSonActivity::class.java)
        intent.putExtra("team_id", teamId)
        intent.putExtra("ent_id", PrefsToastUtils.get("ent_id", "-1"))
        intent.putExtra("type", 1)
        startActivity(intent)
    }

    /**
     * Each call appends its results with addData rather than replacing the current list.
     */
    private fun loadDepartList(team_id: String, ent_id: String, dept_id: String) {
        ApiManager.getInstance().getDeptList(team_id, ent_id, dept_id)
                .subscribe(object : ProgressNetSubscriber<DepartListBean>(mActivity) {

                    override fun onNext(t: DepartListBean) {
                        super.onNext(t)
                        // The button's visibility is decided again on every response, from the
                        // server's is_admin flag.
                        if (t.is_admin) {
                            requireView().findViewById<ImageView>(R.id.iv_depart_add).visibility = View.VISIBLE
                        } else {
                            requireView().findViewById<ImageView>(R.id.iv_depart_add).visibility = View.GONE
                        }
                        adapter.addData(t.list);
                    }

                    // Both error overrides only delegate to the base subscriber, so errors are
                    // handled exactly as ProgressNetSubscriber does by default.
                    override fun isErrorHandled(e: Throwable): Boolean {
                        return super.isErrorHandled(e)
                    }

                    override fun handleKsApiException(e: KsApiException) {
                        super.handleKsApiException(e)
                    }
                })
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A missing key gives "-1". A null arguments bundle makes the safe call yield null, and
        // toString turns that into "null".
        teamId = arguments?.getString("team_id", "-1").toString()
        initView()
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_member_depart
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
