/*
 * Wraps a code with an Info that describes an uploaded avatar by name, int size and path.
 */
package com.fenvavo.epk.bean;

public class UpfileBean {

    public Info info;
    public int code;

    public static class Info {
        public String avatar_name;
        public int avatar_size;
        public String avatar_path;
    }
}
