/*
 * Binds a list of MainActivity.OrderItem to rows inflated from order_item, one row per item. Each
 * row shows the item's image resource and one text of twelve labeled fields, one per line. The
 * list is kept as given, so row count and order follow it, and the given activity's inflater
 * builds the row views.
 */
package com.pelterel.wtaiz;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

/**
 * Shows each order of the list with its image and fields, one order_item layout a row.
 */
public class OrderListAdapter extends RecyclerView.Adapter<OrderListAdapter.OrderViewHolder> {
    /**
     * Kept by reference and not copied; a change to the list shows only after a notify call or a
     * new adapter.
     */
    private List<MainActivity.OrderItem> orderItems;
    private Activity activity;

    public OrderListAdapter(List<MainActivity.OrderItem> orderItems, Activity activity) {
        this.orderItems = orderItems;
        this.activity = activity;
    }

    /**
     * Looks up the image and text views once per inflated row, so binding never searches the row
     * again.
     */
    public static class OrderViewHolder extends RecyclerView.ViewHolder {
        ImageView orderImage;
        TextView orderText;

        OrderViewHolder(View view) {
            super(view);
            orderImage = view.findViewById(R.id.imageViewOrder);
            orderText = view.findViewById(R.id.textViewOrder);
        }
    }

    @Override
    public OrderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The parent is passed so the row gets its layout params, and attachToRoot is false
        // because the RecyclerView adds the row itself.
        return new OrderViewHolder(activity.getLayoutInflater().inflate(R.layout.order_item, parent, false));
    }

    @Override
    public void onBindViewHolder(OrderViewHolder holder, int position) {
        MainActivity.OrderItem item = orderItems.get(position);
        holder.orderImage.setImageResource(item.getImageRes());
        // Values are concatenated as they are, so an empty field shows its label alone and a null
        // field shows the word null.
        holder.orderText.setText("رقم الطلب: " + item.getOrderNo()
                + "\nالمرجع: " + item.getOrderRef()
                + "\nالتاريخ: " + item.getOrderDate()
                + "\nنوع الطلب: " + item.getOrderType()
                + "\nالسعر: " + item.getPrice()
                + "\nالخدمة: " + item.getService()
                + "\nرقم الهاتف: " + item.getPhone()
                + "\nرقم الكرت: " + item.getCardNo()
                + "\nالحالة: " + item.getStatus()
                + "\nملاحظة: " + item.getNote()
                + "\nالتفاصيل: " + item.getDetails()
                + "\nالمبلغ: " + item.getAmount());
    }

    @Override
    public int getItemCount() {
        // The row count is always the current size of the held list.
        return orderItems.size();
    }
}
