/*
 * Shows a team's gathering points in a vertical list and opens screens to add one or view one.
 * onViewCreated reads team_id from the arguments and then wires the list and the click handlers.
 * onResume runs after that, so team_id is already set when it empties the list and refetches it
 * from the server. The list is therefore reloaded on every resume, including on return from the
 * add or detail screens. Each reply decides whether the add button shows and supplies the rows.
 */
package com.fenvavo.epk.team

import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.fenvavo.epk.R
import com.fenvavo.epk.action.DepartGatherAdapter
import com.fenvavo.epk.base.BaseFragment
import com.fenvavo.epk.bean.MemberGatherBean
import com.fenvavo.epk.net.ApiManager
import com.fenvavo.epk.net.KsApiException
import com.fenvavo.epk.net.ProgressNetSubscriber
import com.luck.picture.lib.decoration.RecycleViewDivider

import kotlinx.android.synthetic.main.fragment_member_gather.*

class MemberGatherFragment : BaseFragment() {

    companion object {
        /**
         * Stores team_id in the arguments bundle under "team_id", the same key onViewCreated reads
         * back.
         */
        fun newInstance(team_id: String): MemberGatherFragment {
            val fragment = MemberGatherFragment()
            val bundle = Bundle()
            bundle.putString("team_id", team_id)
            fragment.arguments = bundle
            return fragment
        }
    }

    private lateinit var adapter: DepartGatherAdapter
    // Assigned in onViewCreated; reading it before then throws
    // UninitializedPropertyAccessException.
    private lateinit var team_id: String
    private fun initView() {
        //初始化列表
        val manager = LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false)
        adapter = DepartGatherAdapter(mActivity)
        recycle_gatherList.addItemDecoration(RecycleViewDivider(mActivity, LinearLayoutManager.VERTICAL, 2, resources.getColor(R.color.transparent)));
        recycle_gatherList.layoutManager = manager
        recycle_gatherList.adapter = adapter

        // 管理员添加集合点
        iv_gather_add.setOnClickListener {
            // The add screen gets the same team id so it works on this team.
            startActivity(Intent(mActivity, GatherAddActivity::class.java).putExtra("team_id", team_id))
        }

        // 跳转详情
        adapter.setOnItemClickListener { adapter1, view, position ->
            var intent = Intent(mActivity, MemberGatherDetailActivity::class.java)
            intent.putExtra("team_id", team_id)
            // position indexes the adapter's own data, so the tapped row's id, name and address go
            // to the detail screen as extras.
            intent.putExtra("gather_id", adapter.data[position].id)
            intent.putExtra("name", adapter.data[position].name)
            intent.putExtra("address", adapter.data[position].address)
            startActivity(intent)
        }
    }

    /**
     *  获取集合点列表
     */
    private fun loadGatherList(team_id: String) {
        ApiManager.getInstance().getGatherList(team_id)
                .subscribe(object : ProgressNetSubscriber<MemberGatherBean>(mActivity) {
                    override fun isErrorHandled(e: Throwable?): Boolean {
                        return super.isErrorHandled(e)
                    }

                    override fun handleKsApiException(apiException: KsApiException?) {
                        super.handleKsApiException(apiException)
                    }

                    override fun onNext(t: MemberGatherBean) {
                        super.onNext(t)
                        // The server's is_admin flag alone decides whether the add button is
                        // visible, so the button follows the latest reply.
                        if (t.is_admin) {
                            iv_gather_add.visibility = View.VISIBLE
                        } else {
                            iv_gather_add.visibility = View.GONE
                        }

                        // Rows are appended to what the adapter already holds, which is why
                        // onResume empties it before each reload; without that, every resume would
                        // duplicate the list.
                        adapter.addData(t.gather_list)
                    }

                })
    }

    override fun onResume() {
        super.onResume()
        // Clears the adapter's backing list and then notifies it, so stale rows are not shown
        // while the new request is in flight.
        if (adapter.data != null && !adapter.data.isEmpty()) {
            adapter.data.clear()
            adapter.notifyDataSetChanged()
        }
        loadGatherList(team_id)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A missing "team_id" key gives "-1". Null arguments make getString return null, and
        // toString() on that null gives the four-letter text "null".
        team_id = arguments?.getString("team_id", "-1").toString()
        initView()
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_member_gather
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
