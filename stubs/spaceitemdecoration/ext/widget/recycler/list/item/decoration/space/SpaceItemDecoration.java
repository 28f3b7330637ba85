// Stand-in for an unidentified library's SpaceItemDecoration (ext.widget.recycler.list.item.decoration.space): a gap of spacePx between list items.
package ext.widget.recycler.list.item.decoration.space;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
    private final int space;

    public SpaceItemDecoration(int spacePx) {
        this.space = spacePx;
    }

    /** Every item but the first gets the gap before it (left of it in a horizontal list). */
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (parent.getChildAdapterPosition(view) <= 0) return;
        RecyclerView.LayoutManager lm = parent.getLayoutManager();
        if (lm instanceof LinearLayoutManager && ((LinearLayoutManager) lm).getOrientation() == RecyclerView.HORIZONTAL)
            outRect.left = space;
        else
            outRect.top = space;
    }
}
