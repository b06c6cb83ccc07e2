/*
 * Backs a RecyclerView with a list and one row layout. onCreateViewHolder inflates the layout,
 * builds the holder by reflection from the subclass's second type argument, and wires tap and
 * long-press listeners that look up the row's current position. onBindViewHolder passes each row's
 * item to the subclass's convert. setNewData swaps the list and redraws every row.
 */
package com.evveza.library.adapter.base;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evveza.library.adapter.base.viewholder.BaseViewHolder;

import java.lang.reflect.Constructor;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * A list adapter over one item layout. It creates the subclass's holder type (an inner class of
 * the subclass too), binds each row through convert and reports taps and long presses on rows.
 */
public abstract class BaseQuickAdapter<T, VH extends BaseViewHolder> extends RecyclerView.Adapter<VH> {
    private final int layoutResId;
    /**
     * Never null, because setNewData turns a null list into an empty one, so getItemCount and
     * indexOf can rely on it.
     */
    private List<T> data = new ArrayList<>();
    private OnItemClickListener onItemClickListener;
    private OnItemLongClickListener onItemLongClickListener;

    public interface OnItemClickListener {
        void onItemClick(BaseQuickAdapter adapter, View view, int position);
    }

    public interface OnItemLongClickListener {
        boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position);
    }

    public BaseQuickAdapter(int layoutResId) {
        this.layoutResId = layoutResId;
    }

    protected abstract void convert(@NonNull VH helper, T item);

    public List<T> getData() {
        return data;
    }

    public void setNewData(List<T> data) {
        // The given list is kept, not copied, so later changes to it appear after the next notify
        // call.
        this.data = data == null ? new ArrayList<>() : data;
        notifyDataSetChanged();
    }

    public int getItemPosition(T item) {
        // Uses equals, so the first equal item wins; null or absent items give -1.
        return item == null ? -1 : data.indexOf(item);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        onItemLongClickListener = listener;
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @NonNull
    @Override
    public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(layoutResId, parent, false);
        VH holder = createHolder(view);
        view.setOnClickListener(v -> {
            // The position is read at tap time, so rows moved since binding report where they are
            // now; NO_POSITION, seen while a layout is pending, is ignored.
            int position = holder.getAdapterPosition();
            if (onItemClickListener != null && position != RecyclerView.NO_POSITION) {
                onItemClickListener.onItemClick(this, v, position);
            }
        });
        view.setOnLongClickListener(v -> {
            int position = holder.getAdapterPosition();
            // Returns false when no listener is set or the position is unknown, so the press is
            // not consumed.
            return onItemLongClickListener != null && position != RecyclerView.NO_POSITION
                    && onItemLongClickListener.onItemLongClick(this, v, position);
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull VH holder, int position) {
        convert(holder, data.get(position));
    }

    /** The holder class is the second type argument given by the subclass. */
    @SuppressWarnings("unchecked")
    private VH createHolder(View view) {
        Type type = getClass().getGenericSuperclass();
        // Index 1 is VH. The subclass must directly extend BaseQuickAdapter with concrete type
        // arguments, or this cast throws.
        Class<?> holderClass = (Class<?>) ((ParameterizedType) type).getActualTypeArguments()[1];
        try {
            // A non-static inner class's constructor takes its enclosing instance first, so this
            // adapter is passed with the view; the holder must be declared inside this adapter's
            // class.
            boolean inner = holderClass.isMemberClass() && !Modifier.isStatic(holderClass.getModifiers());
            Constructor<?> constructor = inner
                    ? holderClass.getDeclaredConstructor(holderClass.getEnclosingClass(), View.class)
                    : holderClass.getDeclaredConstructor(View.class);
            // Lets a private holder constructor be called.
            constructor.setAccessible(true);
            return (VH) (inner ? constructor.newInstance(this, view) : constructor.newInstance(view));
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Can't create " + holderClass, e);
        }
    }
}
