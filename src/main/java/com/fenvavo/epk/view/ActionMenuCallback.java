/*
 * Lets a caller fill a custom action menu and handle item clicks.
 */
package com.fenvavo.epk.view;

public interface ActionMenuCallback {

    boolean onCreateCustomActionMenu(ActionMenu menu);

    void onCustomActionItemClicked(String id, String title);
}
