package com.fenvavo.epk.pk.result

// The sport-type lists of EpkTypeConfig under the getter names that ResultDataFragment calls
// (EpkTypeConfig.getHuwai() and so on).

fun EpkTypeConfig.getHuwai(): Array<String> = huwai

fun EpkTypeConfig.getShinei(): Array<String> = shinei

fun EpkTypeConfig.getYueYe(): Array<String> = yueYe

fun EpkTypeConfig.getTubu(): Array<String> = tubu

fun EpkTypeConfig.getQixing(): Array<String> = qixing
