/*
 * Writes a pace range into action_pace, converting min and max from seconds into whole minutes and
 * two-digit seconds.
 */
package com.fenvavo.epk.show

import android.widget.TextView
import com.fenvavo.epk.R

class PaceLimitSetter(private val activity: AboutRunInfoActivity) : (String, String) -> Unit {
    override fun invoke(min: String, max: String) {
        // Example: min "305" gives 305 / 60 = 5 and 305 % 60 = 5, which is padded to "05". A
        // non-numeric string makes toInt throw NumberFormatException.
        activity.findViewById<TextView>(R.id.action_pace).text = activity.getString(R.string.pk_pace_limit, (min.toInt() / 60).toString(),
                if (min.toInt() % 60 < 10) "0" + min.toInt() % 60 else (min.toInt() % 60).toString(),
                (max.toInt() / 60).toString(),
                if (max.toInt() % 60 < 10) "0" + max.toInt() % 60 else (max.toInt() % 60).toString())

    }
}
