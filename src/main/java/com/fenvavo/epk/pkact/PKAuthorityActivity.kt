/*
 * Lets the user set the two leader permissions of a match, adding members and removing members,
 * with one switch each. Either switch sends both current flags to team.setLeaderAuth. On success,
 * the matching field of match is updated and a LeaderAuthChangedEvent is posted on RxBus. On
 * failure, the switch is put back without sending another request. onCreate must load match and
 * set the switches before it attaches the listeners.
 */
package com.fenvavo.epk.pkact

import android.os.Bundle
import android.widget.CompoundButton
import com.alibaba.fastjson.JSONObject
import com.fenvavo.epk.R
import com.fenvavo.epk.base.BaseActivity
import com.fenvavo.epk.bean.Match
import com.fenvavo.epk.net.ApiManager
import com.fenvavo.epk.net.BaseNetSubscriber
import com.fenvavo.epk.utils.LeaderAuthChangedEvent
import com.fenvavo.epk.utils.RxBus
import kotlinx.android.synthetic.main.a_pk_authority.*
import com.alibaba.android.arouter.facade.annotation.Route

@Route(path = "/team/TeamPKAuthorityActivity")
class PKAuthorityActivity : BaseActivity() {

    /**
     * Taken from the intent extras in onCreate; every listener reads it, so it must be set before
     * the listeners are attached.
     */
    private lateinit var match: Match

    /**
     * The request always sets both flags. This switch supplies auth_add and auth_del comes from
     * the other switch. match changes only after a successful reply, so a failed request leaves it
     * as it was.
     */
    private fun onAddAuthChanged(button: CompoundButton, z: Boolean) {
        val d = ApiManager.getJsonObj("team.setLeaderAuth").also {
            it["matchid"] = match.matchid
            it["auth_add"] = if (z) "1" else "0"
            it["auth_del"] = if (removeCompat.isChecked) "1" else "0"
        }
        ApiManager.getInstance().setPrivacy(d).subscribe(object : BaseNetSubscriber<JSONObject>(context) {
            override fun onNext(jsonObject: JSONObject?) {
                super.onNext(jsonObject)
                // The stored value is read back from the request that was sent, so it is always
                // "1" or "0".
                match.auth_add_member = d.getString("auth_add")
                RxBus.getDefault().post(LeaderAuthChangedEvent())
            }

            override fun onError(e: Throwable) {
                super.onError(e)
                // Passing the same handler lets the reverted switch respond to later user taps.
                restoreSwitch(button, !z, this@PKAuthorityActivity::onAddAuthChanged)
            }
        })
    }

    /**
     * Detaching first stops the change to isChecked from calling the listener: if a switch turned
     * on fails, it is set back to off with no second request.
     */
    private fun restoreSwitch(button: CompoundButton, checked: Boolean, listener: (CompoundButton, Boolean) -> Unit) {
        button.setOnCheckedChangeListener(null)
        button.isChecked = checked
        button.setOnCheckedChangeListener(listener)
    }

    /**
     * Mirrors onAddAuthChanged; here auth_add comes from the add switch and this switch supplies
     * auth_del.
     */
    private fun onDelAuthChanged(button: CompoundButton, z: Boolean) {
        val d = ApiManager.getJsonObj("team.setLeaderAuth").also {
            it["matchid"] = match.matchid
            it["auth_add"] = if (addCompat.isChecked) "1" else "0"
            it["auth_del"] = if (z) "1" else "0"
        }
        ApiManager.getInstance().setPrivacy(d).subscribe(object : BaseNetSubscriber<JSONObject>(context) {
            override fun onNext(jsonObject: JSONObject?) {
                super.onNext(jsonObject)
                match.auth_del_member = d.getString("auth_del")
                RxBus.getDefault().post(LeaderAuthChangedEvent())
            }

            override fun onError(e: Throwable) {
                super.onError(e)
                restoreSwitch(button, !z, this@PKAuthorityActivity::onDelAuthChanged)
            }
        })
    }

    private fun refreshSwitches() {
        // Any value other than "1", including null, shows the switch as off.
        addCompat.isChecked = match.auth_add_member == "1";
        removeCompat.isChecked = match.auth_del_member == "1";
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle(getString(R.string.pk_more_authority))
        // The cast throws if the extra is missing or is not a Match.
        match = getExtraObj(Match::class.java) as Match
        // Runs before the listeners are attached, so setting the initial state does not send
        // requests.
        refreshSwitches()
        addCompat.setOnCheckedChangeListener(this::onAddAuthChanged)
        removeCompat.setOnCheckedChangeListener(this::onDelAuthChanged)
    }

    override fun getContentView(): Int {
        return R.layout.a_pk_authority
    }

}
