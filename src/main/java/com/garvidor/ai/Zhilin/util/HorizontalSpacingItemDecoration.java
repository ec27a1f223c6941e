package com.garvidor.ai.Zhilin.util;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/** Half the given pixels on each side of every item, so neighbours stand the whole spacing apart. */
public class HorizontalSpacingItemDecoration extends RecyclerView.ItemDecoration {
    private final int mSpacing;

    public HorizontalSpacingItemDecoration(int spacing) {
        mSpacing = spacing;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        outRect.left = mSpacing / 2;
        outRect.right = mSpacing / 2;
        outRect.bottom = mSpacing / 2;
    }
}
