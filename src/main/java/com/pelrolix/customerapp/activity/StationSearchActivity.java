/*
 * Lists stored stations, bookmarked ones first, so the user can pick one; the chosen id goes back
 * to the caller as an activity result. onCreate loads all stations from StationDb into
 * StationAdapter, which keeps the full sorted list and a separate shown list. Each text change or
 * submitted query filters the full list through filterStations and passes the result to
 * updateStations, which edits the shown list with item-level notifications. StationViewHolder
 * binds each row; its bookmark button confirms before writing to BookmarkDb, and tapping the row
 * calls returnStationId.
 */
package com.pelrolix.customerapp.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelrolix.customerapp.R;
import com.pelrolix.customerapp.view.SearchEditTextView;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import app.db.BookmarkDb;
import app.db.StationDb;
import app.realm.model.DeliveryOutlet;
import app.util.DialogUtils;
import app.util.Logger;

import java.util.ArrayList;
import java.util.List;

public class StationSearchActivity extends BaseActivity implements SearchView.OnQueryTextListener {

    public static final String TAG = Logger.makeLogTag("StationSearchActivity");

    private FirebaseCrashlytics crashlytics= FirebaseCrashlytics.getInstance();

    private RecyclerView recyclerView;
    private StationAdapter adapter;
    private SearchEditTextView searchEditText;

    /**
     * Matches each station against the lower-cased query through DeliveryOutlet.matchesQuery and
     * keeps the source order. An empty source list gives an empty result, and the source list
     * itself is left unchanged.
     */
    private List<DeliveryOutlet> filterStations(
            List<DeliveryOutlet> list, String filterQuery) {

        // Lower-case the query before matching
        String query = filterQuery.toLowerCase();

        // List for containing matched items
        List<DeliveryOutlet> matchedList = new ArrayList<>();
        // Iterate original list and find item that matches with the query
        for (DeliveryOutlet item : list) {
            if (item.matchesQuery(query)) {
                matchedList.add(item);
            }
        }

        // Return result list
        return matchedList;
    }

    /**
     * Shared by every row holder, so the one-second guard in onClick applies across the whole
     * list, not per row.
     */
    private long lastClickTime = 0;

    /**
     * Binds one DeliveryOutlet to a row and handles taps on the row and on its bookmark button.
     * The bookmarked flag mirrors the icon and decides which confirmation dialog a bookmark tap
     * opens.
     */
    protected class StationViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener {
        private DeliveryOutlet station;
        private TextView stationName;
        private TextView stationState;
        private LinearLayout operationHoursContainer;
        private TextView stationType;
        private LinearLayout latContainer;
        private TextView stationLat;
        private LinearLayout lonContainer;
        private TextView stationLon;

        private ImageView bookmarkButton;
        private boolean bookmarked = false;

        private void setBookmarkedState() {
            bookmarked = true;
            showFilledIcon();
        }

        private void setUnbookmarkedState() {
            bookmarked = false;
            showBorderIcon();
        }

        private void showFilledIcon() {
            bookmarkButton.setImageResource(R.drawable.ic_favorite_black_24dp);
        }

        private void showBorderIcon() {
            bookmarkButton.setImageResource(R.drawable.ic_favorite_border_black_24dp);
        }

        /**
         * Writes the bookmark and fills the icon only when a station is bound; with none it shows
         * a toast and keeps the current state. The row keeps its place, since the bookmark-first
         * order is computed only when the adapter is built.
         */
        private void addBookmark(final View view) {
            if (station != null) {
                BookmarkDb.addBookmarkStation(
                        station.getId(), station.getStationName());
                setBookmarkedState();
            } else {
                Toast.makeText(view.getContext(),
                        getString(R.string.warning_missing_station_information_fail_bookmark_action),
                        Toast.LENGTH_SHORT).show();
            }
        }

        private void removeBookmark(final View view) {
            if (station != null) {
                // Removes the bookmark only if BookmarkDb holds one for this station, and resets
                // the icon either way.
                if (BookmarkDb.isBookmarkedStation(station.getId()))
                    BookmarkDb.removeBookmarkStation(TAG, station.getId());
                setUnbookmarkedState();
            } else {
                Toast.makeText(view.getContext(),
                        getString(R.string.warning_missing_station_information_fail_cancel_bookmark_action),
                        Toast.LENGTH_SHORT).show();
            }
        }

        /**
         * Every field is cleared and the unbookmarked state set first because holders are reused,
         * so a null station shows no data from the row this holder showed before.
         */
        public void bind(DeliveryOutlet station) {
            this.station = station;

            stationName.setText(null);
            stationState.setText(null);
            stationType.setText(null);
            stationLat.setText(null);
            stationLon.setText(null);

            setUnbookmarkedState();

            if (this.station != null) {
                stationName.setTag(this.station.getId());
                stationName.setText(this.station.getStationName());
                stationState.setText(this.station.getState());
                stationType.setText(null);
                if (this.station.getType() != null) {
                    stationType.setText(this.station.getType());
                }
                // Coordinates default to "0.0" and are replaced only by strictly positive values.
                // A latitude of -3.1 or 0 shows "0.0", while 3.1 shows "3.1".
                stationLat.setText(String.valueOf(0.0));
                stationLon.setText(String.valueOf(0.0));
                if (this.station.getLatitude() > 0.0) {
                    stationLat.setText(String.valueOf(this.station.getLatitude()));
                }
                if (this.station.getLongitude() > 0.0) {
                    stationLon.setText(String.valueOf(this.station.getLongitude()));
                }

                // Bookmark state is read from BookmarkDb on every bind, so a change made elsewhere
                // shows once the row is bound again.
                if (BookmarkDb.isBookmarkedStation(this.station.getId())) {
                    setBookmarkedState();
                } else {
                    setUnbookmarkedState();
                }

            }

            // Hide the operating hours and lat lon coordinate fields
            operationHoursContainer.setVisibility(View.GONE);
            latContainer.setVisibility(View.GONE);
            lonContainer.setVisibility(View.GONE);

        }

        /**
         * Only the row root and the bookmark button get this holder as click listener; the label
         * and container views looked up here but not stored are not used again.
         */
        public StationViewHolder(View itemView) {
            super(itemView);

            itemView.setOnClickListener(this);
            bookmarkButton = itemView.findViewById(R.id.btn_bookmark);

            stationName = itemView.findViewById(R.id.station_name);
            stationState = itemView.findViewById(R.id.station_state);

            TextView stationOperationHoursLabel = itemView.findViewById(R.id.station_operationHours);
            operationHoursContainer = itemView.findViewById(R.id.station_operationHours_container);

            LinearLayout stationTypeContainer = itemView.findViewById(R.id.station_type_container);
            TextView stationTypeLabel = itemView.findViewById(R.id.station_type_label);
            stationType = itemView.findViewById(R.id.station_type);

            latContainer = itemView.findViewById(R.id.station_lat_container);
            TextView stationLatLabel = itemView.findViewById(R.id.station_lat_label);
            stationLat = itemView.findViewById(R.id.station_lat);

            lonContainer = itemView.findViewById(R.id.station_lon_container);
            TextView stationLonLabel = itemView.findViewById(R.id.station_lon_label);
            stationLon = itemView.findViewById(R.id.station_lon);

            bookmarkButton.setOnClickListener(this);

        }

        @Override
        public void onClick(final View v) {

            // Taps within 1000 ms of the last accepted tap are ignored. With taps at 5000 ms and
            // 5600 ms the second is dropped, since 600 < 1000, and a tap at 6100 ms goes through,
            // since 1100 ≥ 1000.
            if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
                return;
            }
            lastClickTime = SystemClock.elapsedRealtime();


            if (v.getId() == R.id.btn_bookmark) {
                if (this.bookmarked) {
                    // The dialog is built only while the activity is not finishing. Yes removes
                    // the bookmark; No just closes the dialog.
                    if (!isFinishing()) {
                        DialogUtils.createAlertDialog(v.getContext(),
                                null,
                                getString(R.string.general_label_cancel_the_bookmark_with_question_mark),
                                true,
                                getString(R.string.general_yes),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        removeBookmark(v);
                                    }
                                },
                                getString(R.string.general_no),
                                null).show();
                    }
                } else {
                    if (!isFinishing()) {
                        DialogUtils.createAlertDialog(v.getContext(),
                                null,
                                getString(R.string.general_label_set_as_bookmark_with_question_mark),
                                true,
                                getString(R.string.general_yes),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        addBookmark(v);
                                    }
                                },
                                getString(R.string.general_no),
                                null).show();
                    }
                }

            } else {
                // The tag is the station id set in bind, so this returns the id of the station now
                // bound to this holder.
                returnStationId((int) stationName.getTag());
            }
        }

    }

    /**
     * stationList is the full bookmark-first list used as the filter source, and filteredList is
     * what the RecyclerView shows. Only filteredList changes after construction, and each change
     * to it is followed by the matching notify call so the view stays in step.
     */
    protected class StationAdapter extends RecyclerView.Adapter<StationViewHolder> {

        private List<DeliveryOutlet> stationList;
        private List<DeliveryOutlet> filteredList;

        /**
         * Walks from the end so removing an item does not shift positions still to be checked.
         * contains relies on DeliveryOutlet equality.
         */
        private void removeMissing(List<DeliveryOutlet> newStationlist) {
            for (int position=filteredList.size()-1; position>=0; position--) {
                if (!newStationlist.contains(filteredList.get(position))) {
                    removeAt(position);
                }
            }
        }

        //Return list of station objects with Bookmarked stations listed at the top in previous order
        //followed by other stations in previous order
        private List<DeliveryOutlet> sortBookmarkedFirst(
                List<DeliveryOutlet> list) {
            List<DeliveryOutlet> bookmarkedList = new ArrayList<>();
            List<DeliveryOutlet> otherList = new ArrayList<>();
            List<DeliveryOutlet> sortedList = new ArrayList<>();

            // A null list gives an empty list, and null entries are dropped. Order within each
            // group is kept, so [A, B, C] with only B bookmarked becomes [B, A, C].
            if (null == list) {
                return sortedList;
            }

            if (list.size() > 0) {
                // Scan stations and move bookmarked station to the top of the listing

                for (DeliveryOutlet station : list) {
                    if (station != null) {
                        if (BookmarkDb.isBookmarkedStation(station.getId())) {
                            bookmarkedList.add(station);
                        } else {
                            otherList.add(station);
                        }
                    }
                }

                if (bookmarkedList.size() > 0) {
                    sortedList.addAll(bookmarkedList);
                }

                if (otherList.size() > 0) {
                    sortedList.addAll(otherList);
                }
            }

            return sortedList;
        }

        /**
         * Removing and then inserting shifts the items between the two positions by one, which is
         * the change notifyItemMoved reports to the RecyclerView.
         */
        private void moveItem(int fromPosition, int toPosition) {
            final DeliveryOutlet station = filteredList.get(fromPosition);
            filteredList.remove(fromPosition);
            filteredList.add(toPosition, station);
            notifyItemMoved(fromPosition, toPosition);
        }

        private DeliveryOutlet removeAt(int position) {
            final DeliveryOutlet station = filteredList.get(position);
            filteredList.remove(position);
            notifyItemRemoved(position);
            return station;
        }

        /**
         * Called only from the constructor. A null list becomes empty, and filteredList is a
         * separate copy, so filtering never shrinks stationList.
         */
        private void setStations(List<DeliveryOutlet> list) {

            if (list == null) {
                list = new ArrayList<>();
            }

            List<DeliveryOutlet> sortedList = new ArrayList<>();

            if (list.size() > 0) {
                // Scan stations and move bookmarked station to the top of the listing
                sortedList = sortBookmarkedFirst(list);
            }

            stationList = sortedList;
            filteredList = new ArrayList<>(sortedList);
        }

        private void insertItem(int position, DeliveryOutlet station) {
            filteredList.add(position, station);
            notifyItemInserted(position);
        }

        /**
         * Goes forward and inserts each missing item at its index in the new list, so earlier
         * positions already match. For example, shown [A, C] with new [A, B, C] inserts B at 1,
         * giving [A, B, C]. This relies on removeMissing having run first.
         */
        private void addMissing(List<DeliveryOutlet> newStationlist) {
            for (int position=0, numberOfItems=newStationlist.size();
                 position<numberOfItems; position++) {
                final DeliveryOutlet station = newStationlist.get(position);
                if (!filteredList.contains(station)) {
                    insertItem(position, station);
                }
            }
        }

        private void reorderItems(List<DeliveryOutlet> newStationlist) {
            for (int toPosition=newStationlist.size()-1; toPosition>=0; toPosition--) {
                final DeliveryOutlet station = newStationlist.get(toPosition);
                final int fromPosition = newStationlist.indexOf(station);
                if (fromPosition >= 0 && fromPosition != toPosition) {
                    moveItem(fromPosition, toPosition);
                }
            }
        }

        /**
         * Removals run first so only shared items remain, then additions fill the gaps. Both
         * callers pass a filtered copy of getSourceStations, so the new list keeps the
         * bookmark-first order.
         */
        public void updateStations(List<DeliveryOutlet> newStationlist) {
            removeMissing(newStationlist);
            addMissing(newStationlist);
            reorderItems(newStationlist);
        }

        /**
         * Returns the full sorted list, not the shown one, so each new query filters all stations
         * rather than the previous result.
         */
        public List<DeliveryOutlet> getSourceStations() {
            return stationList;
        }

        public StationAdapter(List<DeliveryOutlet> list) {
            setStations(list);
        }

        @Override
        public void onBindViewHolder(StationViewHolder holder, int position) {
            holder.bind(filteredList.get(position));
        }

        /**
         * viewType is the layout resource returned by getItemViewType, so it is inflated directly.
         */
        @Override
        public StationViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            final View view = LayoutInflater.from(parent.getContext())
                    .inflate(viewType, parent, false);
            StationViewHolder viewHolder = new StationViewHolder(view);
            return viewHolder;
        }

        @Override
        public int getItemCount() {
            return filteredList.size();
        }


        @Override
        public int getItemViewType(int position) {
            return R.layout.view_item_station;
        }
    }

    /**
     * Puts the id in the "stationId" extra with RESULT_OK and closes the screen; the caller reads
     * it from its activity result.
     */
    public void returnStationId(int stationId) {
        Intent data = new Intent();
        data.putExtra("stationId", stationId);
        setResult(RESULT_OK, data);
        finish();
    }

    /**
     * Returning false leaves query text changes to the default behavior; filtering as the user
     * types is done by the TextWatcher set in onCreate.
     */
    @Override
    public boolean onQueryTextChange(String newText) {
        return false;
    }

    /**
     * Filters the full list with the submitted query, updates the adapter in place and scrolls to
     * the top so the first match is visible. Returning true marks the submit as handled.
     */
    @Override
    public boolean onQueryTextSubmit(String query) {
        final List<DeliveryOutlet> filteredList = filterStations(
                adapter.getSourceStations(), query);

        adapter.updateStations(filteredList);

        recyclerView.scrollToPosition(0);

        return true;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_station_search);

        Toolbar toolbar = findViewById(R.id.toolbar);
        recyclerView = findViewById(R.id.station_recyclerView);
        searchEditText = findViewById(R.id.search_edit_text);

        toolbar.setTitleTextColor(getResources().getColor(R.color.colorAccent));
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(getString(R.string.general_label_network_capital));
        }

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        // The station list is loaded here once; after this it is only filtered, never reloaded.
        adapter = new StationAdapter(StationDb.getAllStations());
        recyclerView.setAdapter(adapter);

        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs on every text change, so each keystroke filters the full source list again;
                // cleared text passes an empty string to filterStations.
                final List<DeliveryOutlet> filteredList = filterStations(
                        adapter.getSourceStations(), s.toString());
                adapter.updateStations(filteredList);
                recyclerView.scrollToPosition(0);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        searchEditText.setKeyImeChangeListener(new SearchEditTextView.OnKeyPreImeListener() {
            @Override
            public void onKeyPreIme(int keyCode, KeyEvent event) {
                // Back pressed while the field has the keyboard clears the search field's focus.
                if(android.view.KeyEvent.KEYCODE_BACK == event.getKeyCode()) {
                    searchEditText.clearFocus();
                }
            }
        });


    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        crashlytics.log(TAG + " onDestroy()");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == android.R.id.home) {
            // The up arrow finishes without setResult, so the caller gets RESULT_CANCELED and no
            // "stationId" extra.
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        crashlytics.log(TAG + " onPause()");
    }

    @Override
    protected void onResume() {
        super.onResume();
        crashlytics.log(TAG + " onResume()");
    }

    @Override
    protected void onStart() {
        super.onStart();
        crashlytics.log(TAG + " onStart()");
    }

    @Override
    public void onStop() {
        super.onStop();
        crashlytics.log(TAG + " onStop()");
    }

}
