/*
 * Subclasses the AndroidX FileProvider with an empty body, so it adds nothing to its parent.
 */
package com.fenvavo.epk.utils

import androidx.core.content.FileProvider

class BuglyFileProvider: FileProvider() {
}
