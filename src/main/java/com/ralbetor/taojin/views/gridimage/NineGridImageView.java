/*
 * setImagesData builds one ImageView per picture and picks the column count. onMeasure then sizes
 * the square cells from the width, and onLayout places them row by row. With no adapter set, the
 * grid stays hidden whatever data it gets. Only the first nine pictures are shown, though the
 * click callback still receives the whole list.
 */
package com.ralbetor.taojin.views.gridimage;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

/**
 * Up to nine pictures in a grid of three columns (four pictures in two), square cells with a small
 * gap; a single picture takes two cells' width.
 */
public class NineGridImageView<T> extends ViewGroup {
    /**
     * The gap between cells is 4 dp converted to pixels.
     */
    private final int gap;
    private NineGridAdapter<T> adapter;
    /**
     * Starts at 1, so measuring before any data never divides by zero.
     */
    private int columns = 1;
    private int cellSize;

    public NineGridImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        gap = (int) (4 * getResources().getDisplayMetrics().density);
    }

    public void setAdapter(NineGridAdapter<T> adapter) {
        this.adapter = adapter;
    }

    public void setImagesData(final List<T> list) {
        removeAllViews();
        if (list == null || list.isEmpty() || adapter == null) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        int count = Math.min(9, list.size());
        // Four pictures use two columns to form a 2x2 block; otherwise the grid uses up to three.
        // For example, 2 pictures give one row of 2, and 7 give rows of 3, 3 and 1.
        columns = count == 4 ? 2 : Math.min(3, count);
        for (int i = 0; i < count; i++) {
            final int index = i;
            ImageView imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    adapter.onImageClick(v, index, list);
                }
            });
            addView(imageView);
            // The adapter is asked to load each picture right after its view is added.
            adapter.loadImage(getContext(), imageView, list.get(i));
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int count = getChildCount();
        // Every cell is a third of the width left after two gaps. A lone picture gets two thirds
        // of the width left after one gap. For example, width 304 and gap 8 give 96 px cells, or
        // 197 px for a single picture.
        cellSize = count == 1 ? (width - gap) * 2 / 3 : (width - 2 * gap) / 3;
        // Rounds the row count up. For example, 7 pictures in 3 columns need 3 rows.
        int rows = (count + columns - 1) / columns;
        for (int i = 0; i < count; i++) {
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(cellSize, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(cellSize, MeasureSpec.EXACTLY));
        }
        // The height is the rows plus the gaps between them plus vertical padding, or 0 with no
        // pictures.
        int height = rows == 0 ? 0 : rows * cellSize + (rows - 1) * gap + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            // Column and row come from the index. For example, index 4 in 3 columns is column 1,
            // row 1.
            int left = getPaddingLeft() + (i % columns) * (cellSize + gap);
            int top = getPaddingTop() + (i / columns) * (cellSize + gap);
            getChildAt(i).layout(left, top, left + cellSize, top + cellSize);
        }
    }
}
