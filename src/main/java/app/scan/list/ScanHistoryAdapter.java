/*
 * Binds delivery status records to history rows, each inflated from the single layout that
 * getItemViewType returns as the view type. A row click reaches the item listener given to the
 * constructor. Binding the last row calls the load-more listener, so the caller can fetch more
 * records and pass the longer list through updateItems. A null list is replaced by an empty one,
 * which gives a count of zero.
 */
package app.scan.list;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.pelrolix.customerapp.R;
import com.pelrolix.customerapp.view.ScanHistoryViewHolder;

import app.realm.model.CnDeliveryStatus;

import java.util.ArrayList;
import java.util.List;

public class ScanHistoryAdapter extends RecyclerView.Adapter<ScanHistoryViewHolder> {

    public interface HistoryItemClickListener {
        void onItemClick(int pos, String cn);
    }

    public interface LoadMoreListener {
        void onLastItemReached(int pos);
    }

    private HistoryItemClickListener itemListener;
    private List<CnDeliveryStatus> items;
    /**
     * Must be set through setLoadMoreListener before the last row is bound, because
     * onBindViewHolder calls it without a null check.
     */
    LoadMoreListener loadMoreListener;

    public ScanHistoryAdapter(List<CnDeliveryStatus> items,
                              HistoryItemClickListener itemListener) {
        setItems(items);
        this.itemListener = itemListener;
    }

    private void setItems(List<CnDeliveryStatus> items) {
        this.items = items == null ? new ArrayList<>() : items;
    }

    @Override
    public ScanHistoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(viewType, parent, false);
        return new ScanHistoryViewHolder(v);
    }

    public void updateItems(List<CnDeliveryStatus> items) {
        setItems(items);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setLoadMoreListener(LoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    @Override
    public void onBindViewHolder(ScanHistoryViewHolder holder, int position) {
        // Example: with 20 items, binding position 19 calls onLastItemReached(19), and the call
        // repeats each time that row is bound again.
        if (position == items.size() - 1) {
            loadMoreListener.onLastItemReached(position);
        }
        holder.bind(position, items.get(position), itemListener);
    }

    @Override
    public int getItemViewType(int position) {
        // The layout id doubles as the view type, so onCreateViewHolder inflates viewType
        // directly.
        return R.layout.view_item_scan_history_list;
    }
}
