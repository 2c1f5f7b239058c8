// Stand-in for ShadowLayout (lihang; not served by any registry): the library's R names the app
// reads, pointing at the app's own resources of the same names.
package com.lihang;

public final class R {
    private R() {
    }

    public static final class id {
        public static final int image = com.fenvavo.epk.R.id.image;
        public static final int title = com.fenvavo.epk.R.id.title;

        private id() {
        }
    }
}
