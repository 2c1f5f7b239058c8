package com.fenvavo.epk.pk.utils

import android.content.Context
import dalvik.system.DexClassLoader
import java.io.File

/**
 * Loads the dex modules put in a folder (the developer panel's dynamic modules): one class loader
 * per .dex/.jar/.apk file, over the app's own class loader.
 */
object DexLoader {

    private val loaders = LinkedHashMap<String, ClassLoader>()

    /** Loads each module of dexDir not loaded yet. */
    fun loadFixedDex(context: Context, dexDir: File) {
        val files = dexDir.listFiles() ?: return
        val optimizedDir = context.getDir("odex", Context.MODE_PRIVATE)
        for (file in files.sortedBy { it.name }) {
            val name = file.name.lowercase()
            if (!(name.endsWith(".dex") || name.endsWith(".jar") || name.endsWith(".apk"))) {
                continue
            }
            if (loaders.containsKey(file.absolutePath)) {
                continue
            }
            loaders[file.absolutePath] = DexClassLoader(file.absolutePath, optimizedDir.absolutePath, null, context.classLoader)
        }
    }
}
