/*
 * Supplies mock-location switches and a debug-logging flag.
 */
package com.fenvavo.epk.pk.run

interface RecordManager {


     fun isMockAble(): Boolean

     fun mockSource(): String

     fun debugLogger(): Boolean

}
