/*
 * Builds layout parameter objects for four container types. Each call returns a new object, so a
 * caller can change one without affecting views built from another call.
 */
package com.fenvavo.epk.pk.result;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

import android.widget.AbsListView;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

public class LayoutParamsFactory {
    /**
     * Full width and content height, for rows placed inside an AbsListView.
     */
    public static AbsListView.LayoutParams getLayoutParams(){
        return new AbsListView.LayoutParams(MATCH_PARENT, WRAP_CONTENT);
    }
    public static ConstraintLayout.LayoutParams getConstraintLayoutParams(){
        // Unlike the other three, this wraps both width and height, and it carries no constraints
        // until the caller sets them.
        return new ConstraintLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT);
    }
    public static LinearLayout.LayoutParams getLinearParams() {
        return new LinearLayout.LayoutParams(MATCH_PARENT,WRAP_CONTENT);
    }
    public static RecyclerView.LayoutParams getRecyclerLayoutParams(){
        // A row sized this way fills the RecyclerView's width and grows with its content.
        return new RecyclerView.LayoutParams(MATCH_PARENT,WRAP_CONTENT);
    }
}
