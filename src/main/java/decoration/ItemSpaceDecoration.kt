/*
 * getItemOffsets finds the item's adapter position, skips views without one, and hands off to
 * gridOffsets or listOffsets by the grid flag, which only the spanCount constructors set. All
 * constructors end in one private primary constructor. The two mask constructors let Java callers
 * use the default arguments: each set mask bit replaces its argument with the default.
 */
package decoration

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * Spacing between RecyclerView items, in two forms.
 *
 * List form (first constructor): `spacing` is the gap between neighbouring items, along the
 * vertical axis when `isVertical`, the horizontal axis when `isHorizontal`, otherwise along the
 * layout manager's orientation. `space` is put before the first item and `edgeSpace` after the
 * last one; with `result` the gap is also used at both ends where no edge space is given.
 * `crossStart`/`crossEnd` pad every item on the other axis.
 *
 * Grid form (second constructor): `spanCount` columns, `right` between columns and `bottom`
 * between rows (both default to `spacing`). A span count of 0 or less puts `right` and `bottom`
 * after every item.
 */
open class ItemSpaceDecoration private constructor(
    private val spacing: Int,
    private val isVertical: Boolean,
    private val isHorizontal: Boolean,
    private val result: Boolean,
    private val crossStart: Int,
    private val crossEnd: Int,
    private val space: Int,
    private val edgeSpace: Int,
    private val grid: Boolean,
    private val spanCount: Int,
    private val bottom: Int,
    private val right: Int,
) : RecyclerView.ItemDecoration() {

    constructor(
        spacing: Int = 0,
        isVertical: Boolean = false,
        isHorizontal: Boolean = false,
        result: Boolean = false,
        crossStart: Int = 0,
        crossEnd: Int = 0,
        space: Int = 0,
        edgeSpace: Int = 0,
    ) : this(spacing, isVertical, isHorizontal, result, crossStart, crossEnd, space, edgeSpace, false, 0, 0, 0)

    /** Called from Java with the default-argument mask; every default is 0 or false. */
    constructor(
        spacing: Int, isVertical: Boolean, isHorizontal: Boolean, result: Boolean,
        crossStart: Int, crossEnd: Int, space: Int, edgeSpace: Int, mask: Int, marker: Any?,
    ) : this(
        if (mask and 1 != 0) 0 else spacing,
        if (mask and 2 != 0) false else isVertical,
        if (mask and 4 != 0) false else isHorizontal,
        if (mask and 8 != 0) false else result,
        if (mask and 16 != 0) 0 else crossStart,
        if (mask and 32 != 0) 0 else crossEnd,
        if (mask and 64 != 0) 0 else space,
        if (mask and 128 != 0) 0 else edgeSpace,
        false, 0, 0, 0,
    )

    /**
     * bottom and right default to the spacing value actually passed, not to 0.
     */
    constructor(spanCount: Int, spacing: Int = 0, bottom: Int = spacing, right: Int = spacing) :
        this(spacing, false, false, false, 0, 0, 0, 0, true, spanCount, bottom, right)

    /** Grid form called from Java with the default-argument mask. */
    constructor(spanCount: Int, spacing: Int, bottom: Int, right: Int, mask: Int, marker: Any?) : this(
        spanCount,
        if (mask and 2 != 0) 0 else spacing,
        if (mask and 4 != 0) (if (mask and 2 != 0) 0 else spacing) else bottom,
        if (mask and 8 != 0) (if (mask and 2 != 0) 0 else spacing) else right,
    )

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // A view without an adapter position gets no offsets from this decoration.
        val position = parent.getChildAdapterPosition(view)
        if (position == RecyclerView.NO_POSITION) return
        // The adapter's count is preferred; state.itemCount is used when no adapter is attached.
        val count = parent.adapter?.itemCount ?: state.itemCount
        if (grid) gridOffsets(outRect, position) else listOffsets(outRect, position, count, parent)
    }

    private fun listOffsets(outRect: Rect, position: Int, count: Int, parent: RecyclerView) {
        // Explicit flags win, isVertical first; otherwise only a horizontal LinearLayoutManager
        // (GridLayoutManager included) counts as horizontal, and any other manager, or none, is
        // treated as vertical.
        val vertical = when {
            isVertical -> true
            isHorizontal -> false
            else -> (parent.layoutManager as? LinearLayoutManager)?.orientation != RecyclerView.HORIZONTAL
        }
        val first = position == 0
        val last = position == count - 1
        // Example: spacing 8, result true, space and edgeSpace 0, three items give leading offsets
        // 8, 8, 8 and a trailing 8 on the last item only; with result false the first leading and
        // last trailing offsets are 0.
        val lead = if (first) (if (space == 0 && result) spacing else space) else spacing
        // Only the last item gets a trailing offset, because the gap between items comes from each
        // following item's leading offset; a single item is both first and last.
        val trail = if (last) (if (edgeSpace == 0 && result) spacing else edgeSpace) else 0
        // In vertical lists the leading offset is the top and the cross padding goes left and
        // right; horizontal lists swap the axes.
        if (vertical) {
            outRect.set(crossStart, lead, crossEnd, trail)
        } else {
            outRect.set(lead, crossStart, trail, crossEnd)
        }
    }

    private fun gridOffsets(outRect: Rect, position: Int) {
        if (spanCount <= 0) {
            // Without a valid span count every item gets right and bottom on its trailing sides,
            // the last column and row included.
            outRect.set(0, 0, right, bottom)
            return
        }
        val column = position % spanCount
        // Each column gives up the same total width, so all cells stay equally wide.
        val left = column * right / spanCount
        // Example: spanCount 3 and right 12 give columns left/right of 0/8, 4/4 and 8/0, each
        // giving up 8 in total.
        val rightPart = right - (column + 1) * right / spanCount
        // Rows after the first get the row gap on top, so the first row has no top offset and the
        // last row no bottom offset.
        val top = if (position >= spanCount) bottom else 0
        outRect.set(left, top, rightPart, 0)
    }
}
