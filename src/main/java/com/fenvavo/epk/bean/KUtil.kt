/*
 * Offers a helper that runs a lambda only when two values are both non-null, plus three list
 * filters keyed by different ids. Each filter collects the old list's ids, then walks the new list
 * in order and keeps only items whose id is not yet collected. The old list is only read, and only
 * the fresh items are returned.
 */
package com.fenvavo.epk.bean

/**
 * The lambda receives both values smart-cast to non-null types; if either is null, nothing runs.
 */
fun <T1 : Any, T2 : Any> ifNotNull(
    value1: T1?,
    value2: T2?,
    bothNotNull: (T1, T2) -> Unit
) {
    if (value1 != null && value2 != null) {
        bothNotNull(value1, value2)
    }
}

/**
 * Runs bothNotNull with the receiver and value2 when neither is null.
 */
@JvmName("ifNotNullWith")
fun <T1 : Any, T2 : Any> T1?.ifNotNull(value2: T2?, bothNotNull: (T1, T2) -> Unit) {
    ifNotNull(this, value2, bothNotNull)
}


/**
 * Example: old ids [a, b] and new ids [b, c, c] return only the first c item.
 */
fun listDynamicManager(
    oldList: ArrayList<Dynamic>,
    newList: List<Dynamic>
): ArrayList<Dynamic> {
    val setOld: ArrayList<String?> = ArrayList()
    val set: ArrayList<Dynamic> = ArrayList()
    for (index in 0 until oldList.size) {
        setOld.add(oldList[index].detailid)
    }
    for (index in 0 until newList.size) {
        val compareOne = newList[index].detailid
        // Adding the kept id to setOld also drops later repeats inside newList. A null id matches
        // a null id.
        if (!setOld.contains(compareOne)) {
            setOld.add(compareOne)
            set.add(newList[index])
        }
    }
    return set
}

/**
 * Uses the same filter as listDynamicManager, keyed by ksid.
 */
fun listKSUserInfoManager(
    oldList: ArrayList<KSUserInfo>,
    newList: List<KSUserInfo>
): ArrayList<KSUserInfo> {
    val setOld: ArrayList<String?> = ArrayList()
    val set: ArrayList<KSUserInfo> = ArrayList()
    for (index in 0 until oldList.size) {
        setOld.add(oldList[index].ksid)
    }
    for (index in 0 until newList.size) {
        val compareOne = newList[index].ksid
        if (!setOld.contains(compareOne)) {
            setOld.add(compareOne)
            set.add(newList[index])
        }
    }
    return set
}

/**
 * Uses the same filter, keyed by matchid.
 */
fun listMatchManager(
    oldList: ArrayList<Match>,
    newList: List<Match>
): ArrayList<Match> {
    val setOld: ArrayList<String?> = ArrayList()
    val set: ArrayList<Match> = ArrayList()
    for (index in 0 until oldList.size) {
        setOld.add(oldList[index].matchid)
    }
    for (index in 0 until newList.size) {
        val compareOne = newList[index].matchid
        if (!setOld.contains(compareOne)) {
            setOld.add(compareOne)
            set.add(newList[index])
        }
    }
    return set
}
