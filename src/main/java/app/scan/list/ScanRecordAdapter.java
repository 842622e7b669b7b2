/*
 * Displays scan records as rows inflated from a single layout, and passes each row's position,
 * record and click listener to the view holder's bind. setItems replaces the list and redraws all
 * rows. The constructor and setItems both turn a null list into an empty one, so getItemCount
 * never works on null.
 */
package app.scan.list;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.pelrolix.customerapp.R;
import com.pelrolix.customerapp.view.ScanRecordViewHolder;

import app.realm.model.ScanRecordTemp;

import java.util.ArrayList;
import java.util.List;

public class ScanRecordAdapter extends RecyclerView.Adapter<ScanRecordViewHolder> {


    public interface RecordItemClickListener {
        void onItemClick(int pos);
    }

    private List<ScanRecordTemp> items;
    private RecordItemClickListener listener;

    public ScanRecordAdapter(List<ScanRecordTemp> items,
                             RecordItemClickListener listener) {
        this.items = items == null ? new ArrayList<>() : items;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(ScanRecordViewHolder holder, int position) {
        holder.bind(position, items.get(position), listener);
    }

    @Override
    public int getItemViewType(int position) {
        // Returning a layout id as the view type lets onCreateViewHolder inflate viewType
        // directly, and every row uses that same layout.
        return R.layout.view_item_scan_record_list;
    }

    @Override
    public ScanRecordViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(viewType, parent, false);
        return new ScanRecordViewHolder(v);
    }

    public void setItems(List<ScanRecordTemp> items) {
        // Held by reference, so later changes to the caller's list show up only after another
        // notify.
        this.items = items == null ? new ArrayList<>() : items;
        this.notifyDataSetChanged();
    }
}
