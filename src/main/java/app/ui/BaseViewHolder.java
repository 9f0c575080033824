package app.ui;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 通用ViewHolder基类
 * @param <T> 数据模型类型
 */
public abstract class BaseViewHolder<T> extends RecyclerView.ViewHolder {

    public BaseViewHolder(View itemView) {
        super(itemView);
    }

    /**
     * 绑定数据到视图
     * @param data 数据模型
     * @param position 数据在列表中的位置
     */
    public abstract void bind(T data, int position);

    /**
     * 清除图像资源
     * 子类可重写此方法以清除特定的图像资源
     */
    public void clearImage() { /* 默认实现为空 */ }

    /** The adapter calls this when it recycles the holder; by default it clears the images. */
    public void recycle() {
        onRecycled();
    }

    /** Recycling hook; subclasses that release more call super first. By default it clears the images. */
    public void onRecycled() {
        clearImage();
    }

    /**
     * 查找并获取视图（辅助方法）
     * @param id 视图ID
     * @param <V> 视图类型
     * @return 找到的视图
     */
    @SuppressWarnings("unchecked")
    public final <V extends View> V findView(int id) {
        // The cast is unchecked. A wrong V fails with ClassCastException at the caller's
        // assignment, not here, and an unknown id yields null.
        return (V) itemView.findViewById(id);
    }

    /** Finds the view with this id in the holder's item view (null for an unknown id). */
    public View findViewById(int id) {
        return itemView.findViewById(id);
    }
}
