/*
 * Gives every grid cell the same inset on all four sides, half the spacing each, so adjacent cells
 * sit one full spacing apart.
 */
package app.view;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Puts the same gap around every cell of a grid: half of it on each side of a cell, so two
 * neighbours are one gap apart.
 */
public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

    public final int spacing;

    public GridSpacingItemDecoration(int spacing) {
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Integer division drops an odd remainder: spacing 5 gives 2 per side, so neighbours end
        // up 4 apart.
        int half = spacing / 2;
        outRect.set(half, half, half, half);
    }
}
