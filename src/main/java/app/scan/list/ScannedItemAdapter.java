/*
 * Displays delivery status records as scanned-item rows inflated from one layout, and hands each
 * row's position, record and callback to the view holder. The list is fixed at construction
 * because no method replaces it. A null list becomes an empty one, giving a count of zero.
 */
package app.scan.list;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.pelrolix.customerapp.R;
import com.pelrolix.customerapp.view.ScannedItemViewHolder;

import app.realm.model.CnDeliveryStatus;

import java.util.ArrayList;
import java.util.List;

public class ScannedItemAdapter extends RecyclerView.Adapter<ScannedItemViewHolder> {

    /**
     * Declares no methods; the adapter passes it unchanged to each bind call.
     */
    public interface ScannedItemCallback {
    }

    private List<CnDeliveryStatus> items;
    private ScannedItemCallback listener;

    public ScannedItemAdapter(List<CnDeliveryStatus> items,
                              ScannedItemCallback listener) {
        this.items = items == null ? new ArrayList<>() : items;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(ScannedItemViewHolder holder, int position) {
        holder.bind(position, items.get(position), listener);
    }

    @Override
    public int getItemViewType(int position) {
        // The layout id serves as the view type and is inflated directly in onCreateViewHolder.
        return R.layout.view_item_scanned_item_list;
    }

    @Override
    public ScannedItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(viewType, parent, false);
        return new ScannedItemViewHolder(v);
    }
}
