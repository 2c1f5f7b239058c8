/*
 * Groups a list of RunnerBest entries with year and all-time totals; best has no default.
 */
package com.fenvavo.epk.bean

data class RunnerBestA(
        var best: List<RunnerBest>,
        var year_total: String = ""
        ,var all_total: String = ""
)
