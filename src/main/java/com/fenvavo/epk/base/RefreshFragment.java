package com.fenvavo.epk.base;

/**
 * A team page's list fragment that its activity can tell to reload for a team.
 */
public abstract class RefreshFragment extends BaseFragment {

    /** Reloads the list from its first page for that team. */
    public abstract void RefreshData(String team_id);
}
