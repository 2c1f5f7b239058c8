/*
 * A process-wide key-value store, created once through a synchronized lazy delegate. It keeps
 * values by ordinary references in a HashMap. This class never removes entries, and saving under
 * an existing id replaces the old value.
 */
package com.fenvavo.epk.utils

import kotlin.LazyThreadSafetyMode

class WeakDataHolder private constructor(){
    private val dataMap:HashMap<String,Any> = HashMap()
    companion object{
        val instance by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED){
            WeakDataHolder()
        }
        // The rename avoids a JVM signature clash with getInstance(), the getter generated for the
        // instance property.
        @JvmName("instanceOf") fun getInstance() = instance
    }

    /**
     * 获取数据
     */
    fun getData(id:String):Any?{
        return dataMap[id]
    }

    /**
     * 保持数据
     */
    fun saveData(id:String,obj:Any){
        dataMap[id] = obj
    }

}
