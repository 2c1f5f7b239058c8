/*
 * One page of GatherMemberItemBean entries, with an is_page flag beside it.
 */
package com.fenvavo.epk.bean;

import java.util.List;

public class PageAddMember {

    public boolean is_page;
    public List<GatherMemberItemBean> list;
}
