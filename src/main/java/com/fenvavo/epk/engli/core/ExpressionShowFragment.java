package com.fenvavo.epk.engli.core;

import android.os.Bundle;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.fenvavo.epk.R;

import expression.ExpressionTable;

/**
 * The expression keyboard: one page (ExpressionGridFragment) for each tag group of
 * ExpressionTable. input and delete edit the text of the field the tags are typed into.
 */
public class ExpressionShowFragment extends Fragment {

    private static final String[][] GROUPS = {
            ExpressionTable.tagsGroup1, ExpressionTable.tagsGroup2, ExpressionTable.tagsGroup3,
            ExpressionTable.tagsGroup4, ExpressionTable.tagsGroup5};

    public static ExpressionShowFragment newInstance() {
        return new ExpressionShowFragment();
    }

    /** Puts tag in place of the selection of editText (at the cursor when nothing is selected). */
    public static void input(EditText editText, String tag) {
        if (editText == null || tag == null) return;
        Editable text = editText.getText();
        int start = Math.max(editText.getSelectionStart(), 0);
        int end = Math.max(editText.getSelectionEnd(), 0);
        text.replace(Math.min(start, end), Math.max(start, end), tag);
    }

    /**
     * Deletes what stands before the cursor of editText: a whole tag when the text there ends with
     * a known one, else one character.
     */
    public static void delete(EditText editText) {
        if (editText == null) return;
        Editable text = editText.getText();
        int end = Math.max(editText.getSelectionStart(), 0);
        if (end == 0) return;
        int start = end - 1;
        if (text.charAt(start) == ']') {
            int open = text.toString().lastIndexOf('[', start);
            if (open >= 0 && ExpressionTable.getAllExpressionTable().containsKey(text.subSequence(open, end).toString())) {
                start = open;
            }
        }
        text.delete(start, end);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.expression_fragment1, container, false);
        ViewPager pager = view.findViewById(R.id.vp_expression);
        pager.setAdapter(new FragmentStatePagerAdapter(getChildFragmentManager(), FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @NonNull
            @Override
            public Fragment getItem(int position) {
                return ExpressionGridFragment.newInstance(GROUPS[position]);
            }

            @Override
            public int getCount() {
                return GROUPS.length;
            }
        });
        return view;
    }
}
