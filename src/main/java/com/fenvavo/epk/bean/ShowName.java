package com.fenvavo.epk.bean;

/**
 * The user named in a comment; no member of it is read yet.
 */
public class ShowName {
}
