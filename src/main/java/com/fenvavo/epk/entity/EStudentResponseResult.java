package com.fenvavo.epk.entity;

/**
 * Reply of the student-account userInfo call, typed by what it carries. No caller reads a member
 * of it yet.
 */
public class EStudentResponseResult<T> {
}
