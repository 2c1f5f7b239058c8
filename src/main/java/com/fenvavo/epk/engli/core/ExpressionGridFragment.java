package com.fenvavo.epk.engli.core;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.fenvavo.epk.R;

import expression.ExpressionAdapter;

/**
 * One page of the expression keyboard: a grid of 21 cells from one tag group. A tapped tag goes to
 * the OnExpressionClickListener and the last cell to the OnExpressionDeleteListener; the listeners
 * are the nearest parent fragment, or else the activity, that implements them.
 */
public class ExpressionGridFragment extends Fragment {

    private static final String TAGS = "tags";

    /** Told the tag of a tapped expression, such as "[aa_keai]". */
    public interface OnExpressionClickListener {
        void expressionClick(String str);
    }

    /** Told that the delete cell was tapped. */
    public interface OnExpressionDeleteListener {
        void expressionDeleteClick(View v);
    }

    public static ExpressionGridFragment newInstance(String[] tags) {
        ExpressionGridFragment fragment = new ExpressionGridFragment();
        Bundle args = new Bundle();
        args.putStringArray(TAGS, tags);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.my_expression_gridview1, container, false);
        final String[] tags = requireArguments().getStringArray(TAGS);
        GridView grid = view.findViewById(R.id.gv_expression);
        grid.setAdapter(new ExpressionAdapter(requireContext(), tags));
        grid.setOnItemClickListener((parent, cell, position, id) -> {
            if (position == tags.length - 1) {
                OnExpressionDeleteListener listener = listener(OnExpressionDeleteListener.class);
                if (listener != null) listener.expressionDeleteClick(cell);
            } else if (!tags[position].isEmpty()) {
                OnExpressionClickListener listener = listener(OnExpressionClickListener.class);
                if (listener != null) listener.expressionClick(tags[position]);
            }
        });
        return view;
    }

    private <T> T listener(Class<T> type) {
        for (Fragment parent = getParentFragment(); parent != null; parent = parent.getParentFragment()) {
            if (type.isInstance(parent)) return type.cast(parent);
        }
        return type.isInstance(getActivity()) ? type.cast(getActivity()) : null;
    }
}
