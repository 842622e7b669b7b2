/*
 * Binds one consignment-note scan to a history row and handles taps on the row and on its delete
 * icon. The adapter calls bind for each position. bind stores the item and listener in fields and
 * tags both clickable views with the position, and onClick later reads those fields and tags. A
 * row tap opens the detail screen for a valid CN or shows a toast. A delete tap asks for
 * confirmation before passing the position and CN to the adapter's listener, and one lastClickTime
 * guards both views.
 */
package com.pelrolix.customerapp.view;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.pelrolix.customerapp.R;
import com.pelrolix.customerapp.activity.ScannedItemDetailActivity;

import app.realm.model.CnDeliveryStatus;
import app.scan.list.ScanHistoryAdapter;
import app.util.DateUtils;
import app.util.DialogUtils;

public class ScanHistoryViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    private CnDeliveryStatus scanItem;
    private ScanHistoryAdapter.HistoryItemClickListener listener;
    /**
     * Time of the last accepted tap on either the row or the delete icon, in elapsedRealtime
     * milliseconds; starting at 0 lets the first tap through.
     */
    private long lastClickTime = 0;

    private View container;
    private TextView scanCnText, scanDateTimeText, deliveryStatusText;
    private ImageView deleteButton;

    public ScanHistoryViewHolder(final View view) {
        super(view);
        this.container = view.findViewById(R.id.item_scan_history_container);
        this.scanCnText = view.findViewById(R.id.item_scan_history_scan_cn);
        this.scanDateTimeText = view.findViewById(R.id.item_scan_history_scan_date_time);
        this.deliveryStatusText = view.findViewById(R.id.item_scan_history_delivery_status);
        this.deleteButton = view.findViewById(R.id.btn_delete);

        // Both views route to this holder's onClick, which tells them apart by view id.
        container.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
    }

    public void bind(final int position, CnDeliveryStatus scanItem, final ScanHistoryAdapter.HistoryItemClickListener listener) {
        this.scanItem = scanItem;
        this.listener = listener;

        // The position is stored as a tag so the delete handler reads the value from the bind that
        // last ran on this recycled holder.
        container.setTag(R.id.int_scan_history_item_position, position);
        deleteButton.setTag(R.id.int_scan_history_item_position, position);

        // Holders are recycled, so every label is reset to a dash before filling; otherwise a row
        // whose item lacks a CN, date or status would show the previous row's text.
        scanCnText.setText(" - ");
        scanDateTimeText.setText(" - ");
        deliveryStatusText.setText(" - ");

        if (scanItem != null) {
            // A CN that is blank after trimming keeps the dash, while a non-blank CN is shown
            // untrimmed.
            if ((scanItem.getConsignmentNote() != null) && (!TextUtils.isEmpty(scanItem.getConsignmentNote().trim()))) {
                scanCnText.setText(scanItem.getConsignmentNote());
            }

            if (scanItem.getRecordDateTime() != null) {
                scanDateTimeText.setText(DateUtils.DateFormatter.format(scanItem.getRecordDateTime()));
            }

            // The colour is reset before the status checks so a recycled row does not keep an
            // earlier Delivered, RTS or Claim colour.
            deliveryStatusText.setTextColor(getContext().getResources().getColor(R.color.textColorPrimary));
            if (scanItem.isCnValid()) {
                if (scanItem.getConsignmentNoteStatus() != null) {
                    // Matching ignores case: "pending" shows the no-record-found label, and any
                    // other status is shown as sent, so "delivered" is shown as is and then
                    // coloured as Delivered below.
                    if ("Pending".equalsIgnoreCase(scanItem.getConsignmentNoteStatus())) {
                        deliveryStatusText.setText(itemView.getContext().getString(R.string.general_label_no_record_found));
                    } else {
                        deliveryStatusText.setText(scanItem.getConsignmentNoteStatus());
                    }
                    if ("Delivered".equalsIgnoreCase(scanItem.getConsignmentNoteStatus())) {
                        deliveryStatusText.setTextColor(getContext().getResources().getColor(R.color.colorDeliveryStatusDelivered));
                    }

                    else if ("Return To Shipper".equalsIgnoreCase(scanItem.getConsignmentNoteStatus())) {
                        deliveryStatusText.setTextColor(getContext().getResources().getColor(R.color.colorDeliveryStatusRTS));
                    }

                    else if ("Claim".equalsIgnoreCase(scanItem.getConsignmentNoteStatus())) {
                        deliveryStatusText.setTextColor(getContext().getResources().getColor(R.color.colorDeliveryStatusClaim));
                    }
                }
            } else {
                // A CN flagged invalid shows this fixed text whatever its status, in the default
                // colour.
                deliveryStatusText.setText("Invalid CN");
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
            // Example: a tap at 5000 ms is accepted and one at 5600 ms is dropped here; the timer
            // is shared, so a delete tap soon after a row tap is dropped too.
            return;
        }
        lastClickTime = SystemClock.elapsedRealtime();

        switch (view.getId()) {
            case R.id.item_scan_history_container: {
                // Any valid CN reaches the detail screen: the listed statuses here and every other
                // valid item through the next branch, both with the CN under the same extra key;
                // only a null or invalid item gets the toast.
                if ((scanItem != null) && scanItem.isCnValid() && (("Pickup".equalsIgnoreCase(scanItem.getConsignmentNoteStatus())) ||
                        ("In Transit".equalsIgnoreCase(scanItem.getConsignmentNoteStatus())) ||
                        ("Out For Delivery".equalsIgnoreCase(scanItem.getConsignmentNoteStatus())) ||
                        ("Delivered".equalsIgnoreCase(scanItem.getConsignmentNoteStatus())) ||
                        ("Return To Shipper".equalsIgnoreCase(scanItem.getConsignmentNoteStatus())) ||
                        ("Claim".equalsIgnoreCase(scanItem.getConsignmentNoteStatus())))) {
                    Intent intent = new Intent(getContext(), ScannedItemDetailActivity.class);
                    intent.putExtra("scannedItemDetailCn", scanItem.getConsignmentNote());
                    getContext().startActivity(intent);
                } else if ((scanItem != null) && (scanItem.isCnValid())) {
                    Intent intent = new Intent(getContext(), ScannedItemDetailActivity.class);
                    intent.putExtra("scannedItemDetailCn", scanItem.getConsignmentNote());
                    getContext().startActivity(intent);
                } else {
                    Toast.makeText(getContext(), getContext().getString(R.string.general_label_invalid_cn), Toast.LENGTH_SHORT).show();
                }
                break;
            }

            case R.id.btn_delete: {
                // The position and the CN are both taken from the last bind before the tap, so a
                // rebind while the dialog is open cannot pair them with another row.
                final int position = (int) view.getTag(R.id.int_scan_history_item_position);
                final String consignmentNote = scanItem == null ? null : scanItem.getConsignmentNote();

                // Only the delete button's click listener calls onItemClick; the cancel button is
                // given none.
                DialogUtils.createAlertDialog(view.getContext(), null, getContext().getString(R.string.warning_delete_item_title), true,
                        getContext().getString(R.string.general_delete), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // listener is read from the field when the button is pressed, so
                                // unlike position and CN it is whichever listener the latest bind
                                // set.
                                if (listener != null)
                                    listener.onItemClick(position, consignmentNote);
                            }
                        }, getContext().getString(R.string.general_cancel), null)
                        .show();

                break;
            }
        }
    }
}
