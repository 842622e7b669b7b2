/*
 * Shows the stored history of scanned consignment notes as a list paged ten records at a time,
 * refreshing open notes' delivery status from the server before each page appears. initHistoryList
 * loads the full stored history into historyItems. Each page taken from it goes through
 * handleNewItems, first when the view is created and then whenever the adapter reports the last
 * row. Pages holding notes still in progress go to fetchDeliveryStatus, which writes the server's
 * answers to the store and re-reads those records before appendToAdapter adds them to
 * displayedItems; on any failure the page is appended as it was. A local broadcast and the
 * clear-all button rebuild the whole list from the store, while row removal edits the lists in
 * place.
 */
package app.news;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.NetworkError;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.pelrolix.customerapp.R;
import com.pelrolix.customerapp.exception.GDexGetLatestCnDeliveryStatusException;
import com.pelrolix.customerapp.volley.GDexResponse;
import com.pelrolix.customerapp.volley.RequestQueueManager;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import app.scan.list.ScanHistoryAdapter;
import app.config.AppConfig;
import app.db.CnScanHistoryDb;
import app.realm.model.CnDeliveryStatus;
import app.request.api.DeliveryApi;
import courier.shipment.ConsignmentNote;
import app.util.DialogUtils;
import app.util.Logger;

import io.realm.Sort;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ScanHistoryFragment extends Fragment implements View.OnClickListener {
	/**
	 * Also serves as the Volley request tag, so onDestroy can cancel the status request by it.
	 */
	public static final String LOG_TAG = Logger.makeLogTag("ScanHistoryFragment");

	private RecyclerView recyclerView;
	private View recyclerContainer, emptyContainer;

	/**
	 * Every valid stored record in the queried descending order; pages are copied from it by
	 * position starting at displayedItems.size().
	 */
	private List<CnDeliveryStatus> historyItems;
	/**
	 * Records handed to the adapter so far; it grows only through appendToAdapter, and its size
	 * decides which page loads next.
	 */
	private List<CnDeliveryStatus> displayedItems;

	private ScanHistoryAdapter adapter;
	/**
	 * Replaced on each showProgress call, so dismissProgress closes whichever dialog was created
	 * last.
	 */
	private ProgressDialog progressDialog;
	private Button clearAllButton;

	private FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();

	/**
	 * Time of the last accepted click in elapsedRealtime milliseconds, compared in onClick to drop
	 * repeats.
	 */
	private long                   lastClickTime = 0;

	/**
	 * Records per page, used for the first page and for every load-more page.
	 */
	private int pageSize = 10;

	/**
	 * Any local broadcast with the refresh action rebuilds the list; the isRefresh extra is only
	 * logged.
	 */
	private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			boolean isRefresh = intent.getBooleanExtra("isRefresh", false);
			Log.d("receiver", "Got message: " + isRefresh);
			refreshList(true);
		}
	};

	//new data --> realm --> adapter set
	private void handleNewItems(List<CnDeliveryStatus> allNewDataList) {
		// An empty page does nothing: no request is made and the adapter is not updated.
		if (allNewDataList.size() > 0) {
			List<String> emptyCns = new ArrayList<>();
			List<String> cnList = new ArrayList<>();
			for (CnDeliveryStatus realObj : allNewDataList) {
				if (realObj != null) {
					// A note needs a fresh status only if its number is not blank, it is marked
					// valid, and it is in none of the three final states, compared
					// case-insensitively; a page holding one Delivered note and one in-progress
					// note sends one number.
					if (realObj.getConsignmentNote() != null && !TextUtils.isEmpty(realObj.getConsignmentNote().trim()) && realObj.isCnValid() && (!"Delivered".equalsIgnoreCase(realObj.getConsignmentNoteStatus()) && !"Return To Shipper".equalsIgnoreCase(realObj.getConsignmentNoteStatus()) && !"Claim".equalsIgnoreCase(realObj.getConsignmentNoteStatus()))) {
						//add to list
						cnList.add(realObj.getConsignmentNote());
					} else {
						emptyCns.add(realObj.getConsignmentNote());
					}
				}
			}
			// If even one note needs a status, the whole page waits for the request and is
			// appended only from its callback; otherwise it is appended at once.
			if (cnList.size() > 0) {
				fetchDeliveryStatus(cnList, emptyCns, allNewDataList);
			} else {
				appendToAdapter(allNewDataList);
			}
		}
	}

	/**
	 * Re-reads each number from the store so the page shows updated values; blank numbers and
	 * numbers with no stored record are dropped, so the result keeps input order but can be
	 * shorter.
	 */
	private List<CnDeliveryStatus> buildItemsFromNumbers(List<String> numbers) {
		List<CnDeliveryStatus> historyObjects = new ArrayList<>();
		if (numbers.size() > 0) {
			for (String cn : numbers) {
				if (cn != null && !TextUtils.isEmpty(cn.trim())) {
					CnDeliveryStatus historyItem = CnScanHistoryDb.getScanHistoryByCn(cn);
					if (historyItem != null) {
						historyObjects.add(historyItem);
					}
				}
			}
		}
		return historyObjects;
	}

	private void hideEmptyState() {
		emptyContainer.setVisibility(View.GONE);
	}

	/**
	 * Acts only while attached; each request outcome calls it last.
	 */
	private void dismissProgress() {
		if (getActivity() != null && isAdded()) {
			progressDialog.dismiss();
		}
	}

	private void hideRecyclerView() {
		recyclerContainer.setVisibility(View.GONE);
	}

	private void setupViews(View v) {
		clearAllButton.setOnClickListener(this);
		recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
		refreshList(true);
	}

	/**
	 * The count check skips the store write when nothing is stored; the list is rebuilt either
	 * way, so the empty layout appears.
	 */
	private void clearAllHistory() {
		if (CnScanHistoryDb.countScanHistory() > 0) {
			CnScanHistoryDb.clearAllScanHistory();
		}
		refreshList(true);
	}

	/**
	 * The same index is applied to both lists, which assumes the adapter row sits at that position
	 * in historyItems too; the store delete by number runs after the adapter update.
	 */
	private void removeItem(int index, String cn) {
		this.historyItems.remove(index);
		this.displayedItems.remove(index);
		adapter.updateItems(displayedItems);

		CnScanHistoryDb.removeScanHistoryByCn(LOG_TAG, cn);
	}

	/**
	 * Rebuilds from a fresh query: new lists and a new adapter replace the old ones, so pages
	 * shown earlier are dropped from view.
	 */
	private void initHistoryList() {
		historyItems = CnScanHistoryDb.getValidScanHistory(Sort.DESCENDING);
		displayedItems = new ArrayList<>();

		adapter = new ScanHistoryAdapter(displayedItems, new ScanHistoryAdapter.HistoryItemClickListener() {
			@Override
			public void onItemClick(int index, String cn) {
				removeItem(index, cn);
			}

		});

		// With 23 records the first page is 0..9; at the end nSize is 10 with 13 left, more than
		// pageSize, so 10..19 load; then nSize 20 leaves 3, so 20..22 load; after that the toast
		// reports nothing more.
		adapter.setLoadMoreListener(new ScanHistoryAdapter.LoadMoreListener() {
			@Override
			public void onLastItemReached(int index) {
				int nSize = displayedItems.size();
				if (historyItems.size() > nSize) {
					List<CnDeliveryStatus> loadMoreHistoryList = new ArrayList<>();

					Toast.makeText(getContext(), "Load New Data", Toast.LENGTH_SHORT).show();

					if (historyItems.size() - nSize > pageSize) {
						for (int i = nSize; i < nSize + pageSize; i++) {
							loadMoreHistoryList.add(historyItems.get(i));
						}
					} else if (historyItems.size() - nSize > 0) {
						int last = historyItems.size() - nSize;
						for (int i = nSize; i < nSize + last; i++) {
							loadMoreHistoryList.add(historyItems.get(i));
						}
					}

					if (loadMoreHistoryList.size() > 0) {
						handleNewItems(loadMoreHistoryList);
					}
				} else {
					Toast.makeText(getContext(), "No Data Already", Toast.LENGTH_SHORT).show();
				}
			}
		});

		recyclerView.setAdapter(adapter);

		// The layout choice rests on the stored count, before any status request answers.
		if (historyItems.size() > 0) {
			showRecyclerLayout();
		} else {
			showEmptyLayout();
		}

		if (historyItems.size() > 0) {
			List<CnDeliveryStatus> pageList = new ArrayList<>();

			// Exactly pageSize records fall to the else branch, which copies all of them, giving
			// the same ten items.
			if (historyItems.size() - pageSize > 0) {
				for (int i = 0; i < pageSize; i++) {
					pageList.add(historyItems.get(i));
				}
			} else {
				if (historyItems.size() > 0) {
					for (int i = 0; i < historyItems.size(); i++) {
						pageList.add(historyItems.get(i));
					}
				}
			}

			if (pageList.size() > 0) {
				handleNewItems(pageList);
			}
		}
	}

	/**
	 * The list changes at once, so the next load-more sees the new size, while the adapter is told
	 * later through the view's message queue rather than within the current call.
	 */
	private void appendToAdapter(List<CnDeliveryStatus> updatedHistoryList) {
		displayedItems.addAll(updatedHistoryList);

		recyclerView.post(new Runnable() {
			@Override
			public void run() {
				adapter.updateItems(displayedItems);
			}
		});
	}

	private void showEmptyState() {
		emptyContainer.setVisibility(View.VISIBLE);
	}

	private void showEmptyLayout() {
		hideRecyclerView();
		showEmptyState();
	}

	/**
	 * Shown only while attached to an activity; otherwise the confirmation is dropped and no
	 * dialog appears.
	 */
	private void showConfirmDialog(Context mContext, String title, String message, boolean cancelable, String positiveCaption, DialogInterface.OnClickListener positiveListener, String negativeCaption, DialogInterface.OnClickListener negativeListener, String neutralCaption, DialogInterface.OnClickListener neutralListener) {
		if (getActivity() != null && isAdded()) {
			DialogUtils.createAlertDialogWithThreeButtons(mContext, title, message, cancelable, positiveCaption, positiveListener, negativeCaption, negativeListener, neutralCaption, neutralListener).show();
		}
	}

	private void showProgress(String message) {
		// The dialog is built even when detached but shown only when attached.
		progressDialog = DialogUtils.createProgressDialog(getContext(), message, false, false);
		if (getActivity() != null && isAdded()) {
			progressDialog.show();
		}
	}

	private void showRecyclerLayout() {
		showRecyclerView();
		hideEmptyState();
	}

	private void showRecyclerView() {
		recyclerContainer.setVisibility(View.VISIBLE);
	}

	/**
	 * Takes no arguments; everything the screen shows is read from the store once the view exists.
	 */
	public static ScanHistoryFragment newInstance() {
		ScanHistoryFragment fragment = new ScanHistoryFragment();
		return fragment;
	}

	public ScanHistoryFragment() {
		// Required empty public constructor
	}

	/**
	 * When the fragment is still attached as the answer arrives, each outcome appends the page
	 * once and closes the progress dialog; a detached fragment ignores the answer entirely.
	 */
	private void fetchDeliveryStatus(List<String> cnList, List<String> emptyCns, List<CnDeliveryStatus> allNewDataList) {
		showProgress(getString(R.string.api_call_progressing_get_latest_delivery_status_info));

		DeliveryApi.getLatestDeliveryStatus(getContext(), AppConfig.loadAppInfo(getContext()), cnList, new Response.Listener<GDexResponse<List<ConsignmentNote>>>() {
			@Override
			public void onResponse(GDexResponse<List<ConsignmentNote>> respond) {
				if (getActivity() != null && isAdded()) {
					if (respond != null) {
						// String.valueOf turns a null status into the text null, which falls to
						// the default branch.
						switch (String.valueOf(respond.getStatus())) {
							case "success":
								if (respond.getData() != null) {
									List<ConsignmentNote> consignmentNotesList = respond.getData();
									// collect the consignment numbers of the requested items
									List<String> allCnList = new ArrayList<>();
									// Numbers come from the whole page, not only cnList, so
									// final-state and refreshed notes are re-read together in page
									// order.
									for (CnDeliveryStatus obj : allNewDataList) {
										if (obj != null && obj.getConsignmentNote() != null && !TextUtils.isEmpty(obj.getConsignmentNote().trim())) {
											allCnList.add(obj.getConsignmentNote());
										}
									}
									//then update realm
									if (consignmentNotesList != null && consignmentNotesList.size() > 0) {
										// Each returned note is written under its own number, so
										// notes the server leaves out keep their stored status.
										for (int i = 0; i < consignmentNotesList.size(); i++) {
											CnScanHistoryDb.updateScanHistory(LOG_TAG, consignmentNotesList.get(i).getNoteNumber(), consignmentNotesList.get(i));
										}
									}
									if (allCnList.size() > 0) {
										List<CnDeliveryStatus> updatedHistoryList = buildItemsFromNumbers(allCnList);
										appendToAdapter(updatedHistoryList);
									}
									dismissProgress();
								} else {
									// Missing data counts as a failure: it is logged and recorded,
									// and the page is shown with its stored values.
									crashlytics.log(LOG_TAG + " _getLatestDeliveryStatusFromServer() Status : " + respond.getStatus());
									crashlytics.log(LOG_TAG + " _getLatestDeliveryStatusFromServer() respond.getData() null");

									FirebaseCrashlytics.getInstance().recordException(new GDexGetLatestCnDeliveryStatusException(getString(R.string.error_200_unknown)));

									Toast.makeText(getContext(), getString(R.string.action_fail_message_get_latest_cn_delivery_status), Toast.LENGTH_SHORT).show();
									appendToAdapter(allNewDataList);
									dismissProgress();
								}

								break;

							case "fail":
								// The server's message goes to the breadcrumb log; the page is
								// then shown unchanged.
								crashlytics.log(LOG_TAG + " _getLatestDeliveryStatusFromServer() Status : " + respond.getStatus());
								crashlytics.log(LOG_TAG + " _getLatestDeliveryStatusFromServer() Error: " + respond.getMessage());

								FirebaseCrashlytics.getInstance().recordException(new GDexGetLatestCnDeliveryStatusException(getString(R.string.error_200_fail)));

								Toast.makeText(getContext(), getString(R.string.action_fail_message_get_latest_cn_delivery_status), Toast.LENGTH_SHORT).show();
								appendToAdapter(allNewDataList);
								dismissProgress();
								break;
							default:
								crashlytics.log(LOG_TAG + " _getLatestDeliveryStatusFromServer() Status : " + respond.getStatus());
								crashlytics.log(LOG_TAG + " _getLatestDeliveryStatusFromServer() Error: " + respond.getMessage());

								FirebaseCrashlytics.getInstance().recordException(new GDexGetLatestCnDeliveryStatusException(getString(R.string.error_200_unknown)));

								Toast.makeText(getContext(), getString(R.string.action_fail_message_get_latest_cn_delivery_status), Toast.LENGTH_SHORT).show();
								appendToAdapter(allNewDataList);
								dismissProgress();
								break;
						}
					} else {
						// A null response is recorded with its own message but otherwise handled
						// like a failure.
						FirebaseCrashlytics.getInstance().recordException(new GDexGetLatestCnDeliveryStatusException(getString(R.string.error_200_empty_info)));

						Toast.makeText(getContext(), getString(R.string.action_fail_message_get_latest_cn_delivery_status), Toast.LENGTH_SHORT).show();
						appendToAdapter(allNewDataList);
						dismissProgress();
					}
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				if (getActivity() != null && isAdded()) {
					// The HTTP status is logged only when a response came back.
					if (volleyError.networkResponse != null) {
						crashlytics.log(LOG_TAG + " Status code : " + volleyError.networkResponse.statusCode);
					}

					// Network and timeout errors are not recorded as exceptions; every other
					// Volley error is, with the current time appended.
					if (!(volleyError instanceof NetworkError) && !(volleyError instanceof TimeoutError)) {
						FirebaseCrashlytics.getInstance().recordException(new GDexGetLatestCnDeliveryStatusException(volleyError + " Date:" + new Date()));
					}

					Toast.makeText(getContext(), getString(R.string.action_fail_message_get_latest_cn_delivery_status), Toast.LENGTH_SHORT).show();
					appendToAdapter(allNewDataList);
					dismissProgress();
				}
			}
		}, LOG_TAG, false);
	}

	@Override
	public void onResume() {
		super.onResume();
		crashlytics.log(LOG_TAG + " onResume()");
	}

	@Override
	public void onStart() {
		super.onStart();
		crashlytics.log(LOG_TAG + " onStart()");
	}

	@Override
	public void onStop() {
		super.onStop();
		crashlytics.log(LOG_TAG + " onStop()");
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		crashlytics.log(LOG_TAG + " onViewCreated()");

		// Views are bound before setupViews because it loads the list at once and needs all of
		// them.
		this.recyclerView = view.findViewById(R.id.scan_history_recycler_view);
		this.recyclerContainer = view.findViewById(R.id.scan_history_recycler_view_container);
		this.emptyContainer = view.findViewById(R.id.empty_scan_history_container);
		clearAllButton = view.findViewById(R.id.btn_clear_all);

		setupViews(view);
	}

	/**
	 * The flag is ignored; every refresh is a full reload from the store.
	 */
	public void refreshList(boolean isRefresh) {
		initHistoryList();
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		crashlytics.log(LOG_TAG + " onAttach()");

		// Registered here and removed in onDetach, so broadcasts reach the fragment only while it
		// is attached.
		LocalBroadcastManager.getInstance(getContext()).registerReceiver(refreshReceiver, new IntentFilter("gdex-loyalty-app-refresh-scan-history"));
	}

	/**
	 * Inflated without attaching to the container; the fragment manager adds the view itself.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		return inflater.inflate(R.layout.fragment_scan_history, container, false);
	}

	/**
	 * Cancelling by LOG_TAG reaches the status request because fetchDeliveryStatus passes that
	 * same tag.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		crashlytics.log(LOG_TAG + " onDestroy()");

		// A request still running while the screen is only stopped goes on, so its progress
		// dialog is closed by its answer and its page is added.
		RequestQueueManager.getInstance(getContext()).getRequestQueue().cancelAll(LOG_TAG);
	}

	@Override
	public void onDetach() {
		crashlytics.log(LOG_TAG + " onDetach()");

		// Unregistered before super.onDetach, while getContext() still returns the host context
		// used at registration.
		LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(refreshReceiver);

		super.onDetach();
	}

	@Override
	public void onClick(View v) {
		// Mis-clicking prevention, using threshold of 1000 ms
		if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
			return;
		}
		lastClickTime = SystemClock.elapsedRealtime();

		int id = v.getId();
		// The confirm dialog is built non-cancelable; only Confirm clears history, since Cancel
		// has no listener and no neutral button caption is given.
		if (R.id.btn_clear_all == id) {
			showConfirmDialog(getContext(), getString(R.string.warning_delete_item_title), getString(R.string.warning_delete_item_scan_history_desc), false, getString(R.string.general_confirm), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					clearAllHistory();
				}
			}, getString(R.string.general_cancel), null, null, null);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		crashlytics.log(LOG_TAG + " onPause()");
	}
}
