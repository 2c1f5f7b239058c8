package com.fenvavo.epk.view

/** The watermark screens' sticker board is TextStickerView. */
typealias StickerView = TextStickerView
