/*
 * Holds one mutable targetMatchId string, with no other state or behavior.
 */
package com.fenvavo.epk.utils

class TargetMatchIdHolder(var targetMatchId: String){
}
