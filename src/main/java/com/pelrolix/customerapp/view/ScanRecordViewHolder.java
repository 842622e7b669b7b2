/*
 * Shows one pending scan record as a numbered row with its CN and reports delete taps to the
 * adapter's listener. bind stores the record, listener and position in fields, and onClick uses
 * the stored position, so the holder must be bound before a tap can do anything.
 */
package com.pelrolix.customerapp.view;

import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelrolix.customerapp.R;

import app.realm.model.ScanRecordTemp;
import app.scan.list.ScanRecordAdapter;

public class ScanRecordViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    private ScanRecordTemp scanRecord;
    private long lastClickTime = 0;
    private ScanRecordAdapter.RecordItemClickListener listener;
    private int position;

    private ImageView deleteButton;
    private TextView scanCountText;
    private TextView scanCnText;

    public ScanRecordViewHolder(View view) {
        super(view);

        this.deleteButton = view.findViewById(R.id.btn_delete);
        this.scanCountText = view.findViewById(R.id.item_scan_record_scan_count);
        this.scanCnText = view.findViewById(R.id.item_scan_record_scan_cn);
        deleteButton.setOnClickListener(this);
    }

    public void bind(final int position, ScanRecordTemp scanRecordTemp, final ScanRecordAdapter.RecordItemClickListener listener) {
        this.scanRecord = scanRecordTemp;
        this.listener = listener;
        this.position = position;

        // The tag mirrors the position field, but onClick reads the field.
        deleteButton.setTag(R.id.int_scan_record_temp_item_position, position);

        // The count is 1-based: position 0 shows "1", position 4 shows "5".
        String countText = String.valueOf(position + 1);
        scanCountText.setText(countText);
        // Cleared first so a recycled row whose record has a blank or missing CN shows nothing
        // instead of an earlier row's CN.
        scanCnText.setText("");

        if ((scanRecord != null) && (scanRecord.getScanCn() != null) && (!TextUtils.isEmpty(scanRecord.getScanCn().trim()))) {
            scanCnText.setText(scanRecord.getScanCn());
        }
    }

    @Override
    public void onClick(View view) {
        // ignore repeated taps within one second
        if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
            // Only the delete icon has this listener, so the one-second guard applies to delete
            // taps alone.
            return;
        }
        lastClickTime = SystemClock.elapsedRealtime();

        switch (view.getId()) {
            case R.id.btn_delete:
                if (listener != null) {
                    listener.onItemClick(position);
                }
                break;
        }
    }
}
