/*
 * Binds one consignment-note scan to a read-only list row and opens its detail screen on tap. bind
 * fills the CN, scan time and status text, resetting each to a dash first, and stores the item for
 * onClick. The status decides both the label text and its colour. A tap on a valid CN starts the
 * detail screen with the CN as the extra, and anything else shows an invalid-CN toast.
 */
package com.pelrolix.customerapp.view;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.pelrolix.customerapp.R;
import com.pelrolix.customerapp.activity.ScannedItemDetailActivity;

import app.realm.model.CnDeliveryStatus;
import app.scan.list.ScannedItemAdapter;
import app.util.DateUtils;

public class ScannedItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    private CnDeliveryStatus scanItem;
    /**
     * elapsedRealtime of the last accepted tap; 0 lets the first tap through.
     */
    private long lastClickTime = 0;

    private View container;
    private TextView cnText, scanDateTimeText, statusText;

    public ScannedItemViewHolder(final View view) {
        super(view);
        this.container = view.findViewById(R.id.item_scanned_item_container);
        this.cnText = view.findViewById(R.id.item_scanned_item_cn);
        this.scanDateTimeText = view.findViewById(R.id.item_scanned_item_scan_date_time);
        this.statusText = view.findViewById(R.id.item_scanned_item_status);

        // The container is the only clickable view this holder wires up.
        container.setOnClickListener(this);
    }

    public void bind(final int position, CnDeliveryStatus scanItem, final ScannedItemAdapter.ScannedItemCallback callback) {
        this.scanItem = scanItem;

        // Each label is reset to a dash so a recycled row does not keep an earlier item's values
        // when the new item lacks them.
        cnText.setText(" - ");
        scanDateTimeText.setText(" - ");
        statusText.setText(" - ");

        if (scanItem != null) {
            // Any non-null CN is shown, including a blank one.
            if (scanItem.getConsignmentNote() != null) {
                cnText.setText(scanItem.getConsignmentNote());
            }

            if (scanItem.getRecordDateTime() != null) {
                scanDateTimeText.setText(DateUtils.DateFormatter.format(scanItem.getRecordDateTime()));
            }

            // The colour is reset so a recycled row drops an earlier status colour; the branches
            // below may override it.
            statusText.setTextColor(getContext().getResources().getColor(R.color.textColorPrimary));

            if (scanItem.isCnValid()) {
                if (scanItem.getConsignmentNoteStatus() != null) {
                    // Matching ignores case: "PENDING" shows the no-record-found label in the
                    // default colour, while "Return To Shipper" is shown verbatim in the RTS
                    // colour.
                    if ("Pending".equalsIgnoreCase(scanItem.getConsignmentNoteStatus())) {
                        statusText.setText(getContext().getString(R.string.general_label_no_record_found));
                    } else {
                        statusText.setText(scanItem.getConsignmentNoteStatus());
                        if ("Delivered".equalsIgnoreCase(scanItem.getConsignmentNoteStatus())) {
                            statusText.setTextColor(getContext().getResources().getColor(R.color.colorDeliveryStatusDelivered));
                        }

                        else if ("Return To Shipper".equalsIgnoreCase(scanItem.getConsignmentNoteStatus())) {
                            statusText.setTextColor(getContext().getResources().getColor(R.color.colorDeliveryStatusRTS));
                        }

                        else if ("Claim".equalsIgnoreCase(scanItem.getConsignmentNoteStatus())) {
                            statusText.setTextColor(getContext().getResources().getColor(R.color.colorDeliveryStatusClaim));
                        }
                    }
                }
            } else {
                // Invalid CNs show this fixed text and keep the default colour.
                statusText.setText("Invalid CN");
            }
        }
    }

    public Context getContext() {
        return itemView.getContext();
    }


    @Override
    public void onClick(View view) {
        // ignore repeated taps within one second
        if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
            // The window counts from the last accepted tap: with taps at 2000, 2900 and 3100 ms,
            // the second is dropped and the third passes, since 3100 - 2000 = 1100.
            return;
        }
        lastClickTime = SystemClock.elapsedRealtime();

        switch (view.getId()) {
            case R.id.item_scanned_item_container:
                if ((scanItem != null) && (scanItem.isCnValid())) {
                    // Every branch under a valid CN starts the same activity with the CN under
                    // "scannedItemDetailCn", whether the status is empty, Pending or anything
                    // else.
                    if ((scanItem.getConsignmentNoteStatus() != null) && (!TextUtils.isEmpty(scanItem.getConsignmentNoteStatus().trim()))) {
                        if ("Pending".equalsIgnoreCase(scanItem.getConsignmentNoteStatus())) {
                            Intent intent = new Intent(getContext(), ScannedItemDetailActivity.class);
                            intent.putExtra("scannedItemDetailCn", scanItem.getConsignmentNote());
                            getContext().startActivity(intent);
                        } else {
                            Intent intent = new Intent(getContext(), ScannedItemDetailActivity.class);
                            intent.putExtra("scannedItemDetailCn", scanItem.getConsignmentNote());
                            getContext().startActivity(intent);
                        }
                    } else {
                        Intent intent = new Intent(getContext(), ScannedItemDetailActivity.class);
                        intent.putExtra("scannedItemDetailCn", scanItem.getConsignmentNote());
                        getContext().startActivity(intent);
                    }
                } else {
                    // Reached for a null item or one whose CN is flagged invalid.
                    Toast.makeText(getContext(), getContext().getString(R.string.general_label_invalid_cn), Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }
}
