package com.fenvavo.epk.bean;

/**
 * A team activity a member takes part in.
 */
public class TeamAction {
    public String name;
}
