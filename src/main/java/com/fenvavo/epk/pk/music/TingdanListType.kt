/*
 * Keeps the generic List<TingdanItem> type so that Gson can parse a JSON array into typed items.
 */
package com.fenvavo.epk.pk.music

import com.google.gson.reflect.TypeToken
import com.fenvavo.epk.bean.TingdanItem

class TingdanListType : TypeToken<List<TingdanItem>>() {
}
