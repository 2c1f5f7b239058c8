/*
 * Maps a summary row to its EXTRA column as a String; a null value makes the cast throw.
 */
package com.fenvavo.epk.pk.run

import com.fenvavo.epk.pk.entity.SummaryTable
import org.jetbrains.anko.db.MapRowParser

class SummaryExtraParser : MapRowParser<String> {
    override fun parseRow(columns: Map<String, Any?>): String {
        return columns[SummaryTable.EXTRA] as String
    }
}
