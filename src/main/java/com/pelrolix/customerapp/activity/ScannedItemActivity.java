/*
 * Shows the list of CNs from a finished scanning session, plus a scan count, built from the extras
 * of the intent that started this screen. onCreate checks the extras first. It then calls
 * setupScanItems, which uses loadCnNumbers to copy up to twenty CN strings from numbered bundle
 * keys into the scanCn fields and the ordered cnNumbers list, and turns each CN into a
 * CnDeliveryStatus through CnScanHistoryDb. After the toolbar is configured, showScanHistory
 * writes the count into a TextView, attaches a ScannedItemAdapter over scanItems to a
 * RecyclerView, and finally calls the onItemsBound hook that subclasses may override. If the
 * extras or the label key are absent, the activity records a NullPointerException with Crashlytics
 * and finishes before any list is bound.
 */
package com.pelrolix.customerapp.activity;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelrolix.customerapp.R;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import app.scan.list.ScannedItemAdapter;
import app.db.CnScanHistoryDb;
import app.realm.model.CnDeliveryStatus;
import app.util.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * show history from the scanned CNs (at the end of a scanning) in List view
 *
 */
public class ScannedItemActivity extends BaseActivity {

    /**
     * Tag built by Logger.makeLogTag and put in front of every Crashlytics log line and recorded
     * exception message written by this class, so the breadcrumbs for this screen can be told
     * apart from other screens.
     */
    public static final String TAG = Logger.makeLogTag("ScannedItemActivity");
    /**
     * Crashlytics instance taken when the activity object is constructed and used for the
     * lifecycle breadcrumb messages; the two recordException calls in onCreate fetch the instance
     * again through getInstance() instead of using this field.
     */
    private FirebaseCrashlytics logger = FirebaseCrashlytics.getInstance();
    /**
     * Count label found in onCreate and filled only in showScanHistory, so it stays at its layout
     * text when onCreate finishes early.
     */
    private TextView scanCountView;
    /**
     * List view found in onCreate; it gets its layout manager and adapter only in showScanHistory,
     * which runs after the extras have been read successfully.
     */
    private RecyclerView recyclerView;
    /**
     * Number shown as "Scan N". It comes from the "scanHistoryCount" extra and not from the number
     * of rows, so the label and the list length can differ. It keeps the int default 0 until
     * onCreate assigns it.
     */
    private int scanCount;
    /**
     * How many numbered CN keys loadCnNumbers reads from the bundle. Bundle.getInt returns 0 for a
     * missing "scanHistoryCnNumber" key, and 0, like any value outside 1 to 20, lands in the
     * default branch and gives an empty list.
     */
    private int cnCount = 0;
    /**
     * Ordered CN strings read from the bundle; stays null until loadCnNumbers runs, and each run
     * of that method replaces it with a new list. An entry can be null when a key within the
     * requested range is missing, because Bundle.getString returns null for absent keys.
     */
    private List<String> cnNumbers;
    /**
     * Rows handed to the adapter, one CnDeliveryStatus per entry of cnNumbers and in the same
     * order. Each lookup result is added without a check, so the adapter receives exactly what
     * CnScanHistoryDb returned.
     */
    private List<CnDeliveryStatus> scanItems;   // CN items

    /**
     * The first of twenty slots, scanCnOne to scanCnTwenty, each paired with the bundle key of the
     * same suffix ("scanHistoryCnOne" to "scanHistoryCnTwenty"). Every branch of loadCnNumbers
     * writes all twenty slots, either from the bundle or with null, so no slot keeps a CN from an
     * earlier call. Outside that method the slots are never read.
     */
    private String scanCnOne = null;
    private String scanCnTwo = null;
    private String scanCnThree = null;
    private String scanCnFour = null;
    private String scanCnFive = null;
    private String scanCnSix = null;
    private String scanCnSeven = null;
    private String scanCnEight = null;
    private String scanCnNine = null;
    private String scanCnTen = null;
    private String scanCnEleven = null;
    private String scanCnTwelve = null;
    private String scanCnThirteen = null;
    private String scanCnFourteen = null;
    private String scanCnFifteen = null;
    private String scanCnSixteen = null;
    private String scanCnSeventeen = null;
    private String scanCnEighteen = null;
    private String scanCnNineteen = null;
    private String scanCnTwenty = null;



    // override in child class if necessary
    protected void onItemsBound() {
        // do nothing
    }

    /**
     * Fills cnNumbers with the first cnCount CNs, always in key order One, Two, Three and so on.
     * For example, with cnCount = 3 it reads "scanHistoryCnOne", "scanHistoryCnTwo" and
     * "scanHistoryCnThree", sets scanCnFour through scanCnTwenty to null, and leaves cnNumbers as
     * [one, two, three]. Keys beyond cnCount are ignored even if the bundle holds them, and counts
     * above twenty are not truncated to twenty but fall into the default branch.
     */
    private void loadCnNumbers(Bundle bundle, int cnCount) {

        // Cases 1 to 20 follow one pattern: a new list, then reads of the first N keys, then nulls
        // for the remaining slots, then N appends in slot order. A change to one case must be
        // repeated in every case, or lists of different lengths will behave differently.
        switch (cnCount) {

            // One CN: only the first key is read, and slots two to twenty are cleared.
            case 1:
                // Each branch creates a new list, so calling this method again replaces the
                // previous CNs instead of appending to them.
                cnNumbers = new ArrayList<>();
                scanCnOne = bundle.getString("scanHistoryCnOne");
                scanCnTwo = null;
                scanCnThree = null;
                scanCnFour = null;
                scanCnFive = null;
                scanCnSix = null;
                scanCnSeven = null;
                scanCnEight = null;
                scanCnNine = null;
                scanCnTen = null;
                scanCnEleven = null;
                scanCnTwelve = null;
                scanCnThirteen = null;
                scanCnFourteen = null;
                scanCnFifteen = null;
                scanCnSixteen = null;
                scanCnSeventeen = null;
                scanCnEighteen = null;
                scanCnNineteen = null;
                scanCnTwenty = null;
                // The list receives exactly cnCount entries, whether or not each key was present
                // in the bundle.
                cnNumbers.add(scanCnOne);
                break;
            // Two CNs: the first two keys are read in order, and slots three to twenty are
            // cleared.
            case 2:
                cnNumbers = new ArrayList<>();
                scanCnOne = bundle.getString("scanHistoryCnOne");
                scanCnTwo = bundle.getString("scanHistoryCnTwo");
                scanCnThree = null;
                scanCnFour = null;
                scanCnFive = null;
                scanCnSix = null;
                scanCnSeven = null;
                scanCnEight = null;
                scanCnNine = null;
                scanCnTen = null;
                scanCnEleven = null;
                scanCnTwelve = null;
                scanCnThirteen = null;
                scanCnFourteen = null;
                scanCnFifteen = null;
                scanCnSixteen = null;
                scanCnSeventeen = null;
                scanCnEighteen = null;
                scanCnNineteen = null;
                scanCnTwenty = null;
                cnNumbers.add(scanCnOne);
                cnNumbers.add(scanCnTwo);
                break;
            // Three CNs: keys One to Three are read, and the seventeen remaining slots become
            // null.
            case 3:
                cnNumbers = new ArrayList<>();
                scanCnOne = bundle.getString("scanHistoryCnOne");
                scanCnTwo = bundle.getString("scanHistoryCnTwo");
                scanCnThree = bundle.getString("scanHistoryCnThree");
                scanCnFour = null;
                scanCnFive = null;
                scanCnSix = null;
                scanCnSeven = null;
                scanCnEight = null;
                scanCnNine = null;
                scanCnTen = null;
                scanCnEleven = null;
                scanCnTwelve = null;
                scanCnThirteen = null;
                scanCnFourteen = null;
                scanCnFifteen = null;
                scanCnSixteen = null;
                scanCnSeventeen = null;
                scanCnEighteen = null;
                scanCnNineteen = null;
                scanCnTwenty = null;
                cnNumbers.add(scanCnOne);
                cnNumbers.add(scanCnTwo);
                cnNumbers.add(scanCnThree);
                break;
            // Four CNs: keys One to Four are read. From here up, each case adds one more bundle
            // read and one more append than the case before it.
            case 4:
                cnNumbers = new ArrayList<>();
                scanCnOne = bundle.getString("scanHistoryCnOne");
                scanCnTwo = bundle.getString("scanHistoryCnTwo");
                scanCnThree = bundle.getString("scanHistoryCnThree");
                scanCnFour = bundle.getString("scanHistoryCnFour");
                scanCnFive = null;
                scanCnSix = null;
                scanCnSeven = null;
                scanCnEight = null;
                scanCnNine = null;
                scanCnTen = null;
                scanCnEleven = null;
                scanCnTwelve = null;
                scanCnThirteen = null;
                scanCnFourteen = null;
                scanCnFifteen = null;
                scanCnSixteen = null;
                scanCnSeventeen = null;
                scanCnEighteen = null;
                scanCnNineteen = null;
                scanCnTwenty = null;
                cnNumbers.add(scanCnOne);
                cnNumbers.add(scanCnTwo);
                cnNumbers.add(scanCnThree);
                cnNumbers.add(scanCnFour);
                break;
            case 5:
                cnNumbers = new ArrayList<>();
                scanCnOne = bundle.getString("scanHistoryCnOne");
                scanCnTwo = bundle.getString("scanHistoryCnTwo");
                scanCnThree = bundle.getString("scanHistoryCnThree");
                scanCnFour = bundle.getString("scanHistoryCnFour");
                scanCnFive = bundle.getString("scanHistoryCnFive");
                scanCnSix = null;
                scanCnSeven = null;
                scanCnEight = null;
                scanCnNine = null;
                scanCnTen = null;
                scanCnEleven = null;
                scanCnTwelve = null;
                scanCnThirteen = null;
                scanCnFourteen = null;
                scanCnFifteen = null;
                scanCnSixteen = null;
                scanCnSeventeen = null;
                scanCnEighteen = null;
                scanCnNineteen = null;
                scanCnTwenty = null;
                cnNumbers.add(scanCnOne);
                cnNumbers.add(scanCnTwo);
                cnNumbers.add(scanCnThree);
                cnNumbers.add(scanCnFour);
                cnNumbers.add(scanCnFive);
                break;
            case 6:
                cnNumbers = new ArrayList<>();
                scanCnOne = bundle.getString("scanHistoryCnOne");
                scanCnTwo = bundle.getString("scanHistoryCnTwo");
                scanCnThree = bundle.getString("scanHistoryCnThree");
                scanCnFour = bundle.getString("scanHistoryCnFour");
                scanCnFive = bundle.getString("scanHistoryCnFive");
                scanCnSix = bundle.getString("scanHistoryCnSix");
                scanCnSeven = null;
                scanCnEight = null;
                scanCnNine = null;
                scanCnTen = null;
                scanCnEleven = null;
                scanCnTwelve = null;
                scanCnThirteen = null;
                scanCnFourteen = null;
                scanCnFifteen = null;
                scanCnSixteen = null;
                scanCnSeventeen = null;
                scanCnEighteen = null;
                scanCnNineteen = null;
                scanCnTwenty = null;
                cnNumbers.add(scanCnOne);
                cnNumbers.add(scanCnTwo);
                cnNumbers.add(scanCnThree);
                cnNumbers.add(scanCnFour);
                cnNumbers.add(scanCnFive);
                cnNumbers.add(scanCnSix);
                break;
            case 7:
                cnNumbers = new ArrayList<>();
                scanCnOne = bundle.getString("scanHistoryCnOne");
                scanCnTwo = bundle.getString("scanHistoryCnTwo");
                scanCnThree = bundle.getString("scanHistoryCnThree");
                scanCnFour = bundle.getString("scanHistoryCnFour");
                scanCnFive = bundle.getString("scanHistoryCnFive");
                scanCnSix = bundle.getString("scanHistoryCnSix");
                scanCnSeven = bundle.getString("scanHistoryCnSeven");
                scanCnEight = null;
                scanCnNine = null;
                scanCnTen = null;
                scanCnEleven = null;
                scanCnTwelve = null;
                scanCnThirteen = null;
                scanCnFourteen = null;
                scanCnFifteen = null;
                scanCnSixteen = null;
                scanCnSeventeen = null;
                scanCnEighteen = null;
                scanCnNineteen = null;
                scanCnTwenty = null;
                cnNumbers.add(scanCnOne);
                cnNumbers.add(scanCnTwo);
                cnNumbers.add(scanCnThree);
                cnNumbers.add(scanCnFour);
                cnNumbers.add(scanCnFive);
                cnNumbers.add(scanCnSix);
                cnNumbers.add(scanCnSeven);
                break;
            case 8:
                cnNumbers = new ArrayList<>();
                scanCnOne = bundle.getString("scanHistoryCnOne");
                scanCnTwo = bundle.getString("scanHistoryCnTwo");
                scanCnThree = bundle.getString("scanHistoryCnThree");
                scanCnFour = bundle.getString("scanHistoryCnFour");
                scanCnFive = bundle.getString("scanHistoryCnFive");
                scanCnSix = bundle.getString("scanHistoryCnSix");
                scanCnSeven = bundle.getString("scanHistoryCnSeven");
                scanCnEight = bundle.getString("scanHistoryCnEight");
                scanCnNine = null;
                scanCnTen = null;
                scanCnEleven = null;
                scanCnTwelve = null;
                scanCnThirteen = null;
                scanCnFourteen = null;
                scanCnFifteen = null;
                scanCnSixteen = null;
                scanCnSeventeen = null;
                scanCnEighteen = null;
                scanCnNineteen = null;
                scanCnTwenty = null;
                cnNumbers.add(scanCnOne);
                cnNumbers.add(scanCnTwo);
                cnNumbers.add(scanCnThree);
                cnNumbers.add(scanCnFour);
                cnNumbers.add(scanCnFive);
                cnNumbers.add(scanCnSix);
                cnNumbers.add(scanCnSeven);
                cnNumbers.add(scanCnEight);
                break;
            case 9:
                cnNumbers = new ArrayList<>();
                scanCnOne = bundle.getString("scanHistoryCnOne");
                scanCnTwo = bundle.getString("scanHistoryCnTwo");
                scanCnThree = bundle.getString("scanHistoryCnThree");
                scanCnFour = bundle.getString("scanHistoryCnFour");
                scanCnFive = bundle.getString("scanHistoryCnFive");
                scanCnSix = bundle.getString("scanHistoryCnSix");
                scanCnSeven = bundle.getString("scanHistoryCnSeven");
                scanCnEight = bundle.getString("scanHistoryCnEight");
                scanCnNine = bundle.getString("scanHistoryCnNine");
                scanCnTen = null;
                scanCnEleven = null;
                scanCnTwelve = null;
                scanCnThirteen = null;
                scanCnFourteen = null;
                scanCnFifteen = null;
                scanCnSixteen = null;
                scanCnSeventeen = null;
                scanCnEighteen = null;
                scanCnNineteen = null;
                scanCnTwenty = null;
                cnNumbers.add(scanCnOne);
                cnNumbers.add(scanCnTwo);
                cnNumbers.add(scanCnThree);
                cnNumbers.add(scanCnFour);
                cnNumbers.add(scanCnFive);
                cnNumbers.add(scanCnSix);
                cnNumbers.add(scanCnSeven);
                cnNumbers.add(scanCnEight);
                cnNumbers.add(scanCnNine);
                break;
            // Ten CNs: keys One to Ten are read, and slots eleven to twenty are cleared.
            case 10:
                cnNumbers = new ArrayList<>();
                scanCnOne = bundle.getString("scanHistoryCnOne");
                scanCnTwo = bundle.getString("scanHistoryCnTwo");
                scanCnThree = bundle.getString("scanHistoryCnThree");
                scanCnFour = bundle.getString("scanHistoryCnFour");
                scanCnFive = bundle.getString("scanHistoryCnFive");
                scanCnSix = bundle.getString("scanHistoryCnSix");
                scanCnSeven = bundle.getString("scanHistoryCnSeven");
                scanCnEight = bundle.getString("scanHistoryCnEight");
                scanCnNine = bundle.getString("scanHistoryCnNine");
                scanCnTen = bundle.getString("scanHistoryCnTen");
                scanCnEleven = null;
                scanCnTwelve = null;
                scanCnThirteen = null;
                scanCnFourteen = null;
                scanCnFifteen = null;
                scanCnSixteen = null;
                scanCnSeventeen = null;
                scanCnEighteen = null;
                scanCnNineteen = null;
                scanCnTwenty = null;
                cnNumbers.add(scanCnOne);
                cnNumbers.add(scanCnTwo);
                cnNumbers.add(scanCnThree);
                cnNumbers.add(scanCnFour);
                cnNumbers.add(scanCnFive);
                cnNumbers.add(scanCnSix);
                cnNumbers.add(scanCnSeven);
                cnNumbers.add(scanCnEight);
                cnNumbers.add(scanCnNine);
                cnNumbers.add(scanCnTen);
                break;
            // Eleven CNs: keys One to Eleven are read, and nine slots are cleared.
            case 11:
                cnNumbers = new ArrayList<>();
                scanCnOne = bundle.getString("scanHistoryCnOne");
                scanCnTwo = bundle.getString("scanHistoryCnTwo");
                scanCnThree = bundle.getString("scanHistoryCnThree");
                scanCnFour = bundle.getString("scanHistoryCnFour");
                scanCnFive = bundle.getString("scanHistoryCnFive");
                scanCnSix = bundle.getString("scanHistoryCnSix");
                scanCnSeven = bundle.getString("scanHistoryCnSeven");
                scanCnEight = bundle.getString("scanHistoryCnEight");
                scanCnNine = bundle.getString("scanHistoryCnNine");
                scanCnTen = bundle.getString("scanHistoryCnTen");
                scanCnEleven = bundle.getString("scanHistoryCnEleven");
                scanCnTwelve = null;
                scanCnThirteen = null;
                scanCnFourteen = null;
                scanCnFifteen = null;
                scanCnSixteen = null;
                scanCnSeventeen = null;
                scanCnEighteen = null;
                scanCnNineteen = null;
                scanCnTwenty = null;
                cnNumbers.add(scanCnOne);
                cnNumbers.add(scanCnTwo);
                cnNumbers.add(scanCnThree);
                cnNumbers.add(scanCnFour);
                cnNumbers.add(scanCnFive);
                cnNumbers.add(scanCnSix);
                cnNumbers.add(scanCnSeven);
                cnNumbers.add(scanCnEight);
                cnNumbers.add(scanCnNine);
                cnNumbers.add(scanCnTen);
                cnNumbers.add(scanCnEleven);
                break;
            case 12:
                cnNumbers = new ArrayList<>();
                scanCnOne = bundle.getString("scanHistoryCnOne");
                scanCnTwo = bundle.getString("scanHistoryCnTwo");
                scanCnThree = bundle.getString("scanHistoryCnThree");
                scanCnFour = bundle.getString("scanHistoryCnFour");
                scanCnFive = bundle.getString("scanHistoryCnFive");
                scanCnSix = bundle.getString("scanHistoryCnSix");
                scanCnSeven = bundle.getString("scanHistoryCnSeven");
                scanCnEight = bundle.getString("scanHistoryCnEight");
                scanCnNine = bundle.getString("scanHistoryCnNine");
                scanCnTen = bundle.getString("scanHistoryCnTen");
                scanCnEleven = bundle.getString("scanHistoryCnEleven");
                scanCnTwelve = bundle.getString("scanHistoryCnTwelve");
                scanCnThirteen = null;
                scanCnFourteen = null;
                scanCnFifteen = null;
                scanCnSixteen = null;
                scanCnSeventeen = null;
                scanCnEighteen = null;
                scanCnNineteen = null;
                scanCnTwenty = null;
                cnNumbers.add(scanCnOne);
                cnNumbers.add(scanCnTwo);
                cnNumbers.add(scanCnThree);
                cnNumbers.add(scanCnFour);
                cnNumbers.add(scanCnFive);
                cnNumbers.add(scanCnSix);
                cnNumbers.add(scanCnSeven);
                cnNumbers.add(scanCnEight);
                cnNumbers.add(scanCnNine);
                cnNumbers.add(scanCnTen);
                cnNumbers.add(scanCnEleven);
                cnNumbers.add(scanCnTwelve);
                break;
            case 13:
                cnNumbers = new ArrayList<>();
                scanCnOne = bundle.getString("scanHistoryCnOne");
                scanCnTwo = bundle.getString("scanHistoryCnTwo");
                scanCnThree = bundle.getString("scanHistoryCnThree");
                scanCnFour = bundle.getString("scanHistoryCnFour");
                scanCnFive = bundle.getString("scanHistoryCnFive");
                scanCnSix = bundle.getString("scanHistoryCnSix");
                scanCnSeven = bundle.getString("scanHistoryCnSeven");
                scanCnEight = bundle.getString("scanHistoryCnEight");
                scanCnNine = bundle.getString("scanHistoryCnNine");
                scanCnTen = bundle.getString("scanHistoryCnTen");
                scanCnEleven = bundle.getString("scanHistoryCnEleven");
                scanCnTwelve = bundle.getString("scanHistoryCnTwelve");
                scanCnThirteen = bundle.getString("scanHistoryCnThirteen");
                scanCnFourteen = null;
                scanCnFifteen = null;
                scanCnSixteen = null;
                scanCnSeventeen = null;
                scanCnEighteen = null;
                scanCnNineteen = null;
                scanCnTwenty = null;
                cnNumbers.add(scanCnOne);
                cnNumbers.add(scanCnTwo);
                cnNumbers.add(scanCnThree);
                cnNumbers.add(scanCnFour);
                cnNumbers.add(scanCnFive);
                cnNumbers.add(scanCnSix);
                cnNumbers.add(scanCnSeven);
                cnNumbers.add(scanCnEight);
                cnNumbers.add(scanCnNine);
                cnNumbers.add(scanCnTen);
                cnNumbers.add(scanCnEleven);
                cnNumbers.add(scanCnTwelve);
                cnNumbers.add(scanCnThirteen);
                break;
            case 14:
                cnNumbers = new ArrayList<>();
                scanCnOne = bundle.getString("scanHistoryCnOne");
                scanCnTwo = bundle.getString("scanHistoryCnTwo");
                scanCnThree = bundle.getString("scanHistoryCnThree");
                scanCnFour = bundle.getString("scanHistoryCnFour");
                scanCnFive = bundle.getString("scanHistoryCnFive");
                scanCnSix = bundle.getString("scanHistoryCnSix");
                scanCnSeven = bundle.getString("scanHistoryCnSeven");
                scanCnEight = bundle.getString("scanHistoryCnEight");
                scanCnNine = bundle.getString("scanHistoryCnNine");
                scanCnTen = bundle.getString("scanHistoryCnTen");
                scanCnEleven = bundle.getString("scanHistoryCnEleven");
                scanCnTwelve = bundle.getString("scanHistoryCnTwelve");
                scanCnThirteen = bundle.getString("scanHistoryCnThirteen");
                scanCnFourteen = bundle.getString("scanHistoryCnFourteen");
                scanCnFifteen = null;
                scanCnSixteen = null;
                scanCnSeventeen = null;
                scanCnEighteen = null;
                scanCnNineteen = null;
                scanCnTwenty = null;
                cnNumbers.add(scanCnOne);
                cnNumbers.add(scanCnTwo);
                cnNumbers.add(scanCnThree);
                cnNumbers.add(scanCnFour);
                cnNumbers.add(scanCnFive);
                cnNumbers.add(scanCnSix);
                cnNumbers.add(scanCnSeven);
                cnNumbers.add(scanCnEight);
                cnNumbers.add(scanCnNine);
                cnNumbers.add(scanCnTen);
                cnNumbers.add(scanCnEleven);
                cnNumbers.add(scanCnTwelve);
                cnNumbers.add(scanCnThirteen);
                cnNumbers.add(scanCnFourteen);
                break;
            case 15:
                // A fresh list again, as in every case, so the fifteen appends below always start
                // from empty.
                cnNumbers = new ArrayList<>();
                scanCnOne = bundle.getString("scanHistoryCnOne");
                scanCnTwo = bundle.getString("scanHistoryCnTwo");
                scanCnThree = bundle.getString("scanHistoryCnThree");
                scanCnFour = bundle.getString("scanHistoryCnFour");
                scanCnFive = bundle.getString("scanHistoryCnFive");
                scanCnSix = bundle.getString("scanHistoryCnSix");
                scanCnSeven = bundle.getString("scanHistoryCnSeven");
                scanCnEight = bundle.getString("scanHistoryCnEight");
                scanCnNine = bundle.getString("scanHistoryCnNine");
                scanCnTen = bundle.getString("scanHistoryCnTen");
                scanCnEleven = bundle.getString("scanHistoryCnEleven");
                scanCnTwelve = bundle.getString("scanHistoryCnTwelve");
                scanCnThirteen = bundle.getString("scanHistoryCnThirteen");
                scanCnFourteen = bundle.getString("scanHistoryCnFourteen");
                scanCnFifteen = bundle.getString("scanHistoryCnFifteen");
                scanCnSixteen = null;
                scanCnSeventeen = null;
                scanCnEighteen = null;
                scanCnNineteen = null;
                scanCnTwenty = null;
                cnNumbers.add(scanCnOne);
                cnNumbers.add(scanCnTwo);
                cnNumbers.add(scanCnThree);
                cnNumbers.add(scanCnFour);
                cnNumbers.add(scanCnFive);
                cnNumbers.add(scanCnSix);
                cnNumbers.add(scanCnSeven);
                cnNumbers.add(scanCnEight);
                cnNumbers.add(scanCnNine);
                cnNumbers.add(scanCnTen);
                cnNumbers.add(scanCnEleven);
                cnNumbers.add(scanCnTwelve);
                cnNumbers.add(scanCnThirteen);
                cnNumbers.add(scanCnFourteen);
                cnNumbers.add(scanCnFifteen);
                break;
            case 16:
                cnNumbers = new ArrayList<>();
                scanCnOne = bundle.getString("scanHistoryCnOne");
                scanCnTwo = bundle.getString("scanHistoryCnTwo");
                scanCnThree = bundle.getString("scanHistoryCnThree");
                scanCnFour = bundle.getString("scanHistoryCnFour");
                scanCnFive = bundle.getString("scanHistoryCnFive");
                scanCnSix = bundle.getString("scanHistoryCnSix");
                scanCnSeven = bundle.getString("scanHistoryCnSeven");
                scanCnEight = bundle.getString("scanHistoryCnEight");
                scanCnNine = bundle.getString("scanHistoryCnNine");
                scanCnTen = bundle.getString("scanHistoryCnTen");
                scanCnEleven = bundle.getString("scanHistoryCnEleven");
                scanCnTwelve = bundle.getString("scanHistoryCnTwelve");
                scanCnThirteen = bundle.getString("scanHistoryCnThirteen");
                scanCnFourteen = bundle.getString("scanHistoryCnFourteen");
                scanCnFifteen = bundle.getString("scanHistoryCnFifteen");
                scanCnSixteen = bundle.getString("scanHistoryCnSixteen");
                scanCnSeventeen = null;
                scanCnEighteen = null;
                scanCnNineteen = null;
                scanCnTwenty = null;
                cnNumbers.add(scanCnOne);
                cnNumbers.add(scanCnTwo);
                cnNumbers.add(scanCnThree);
                cnNumbers.add(scanCnFour);
                cnNumbers.add(scanCnFive);
                cnNumbers.add(scanCnSix);
                cnNumbers.add(scanCnSeven);
                cnNumbers.add(scanCnEight);
                cnNumbers.add(scanCnNine);
                cnNumbers.add(scanCnTen);
                cnNumbers.add(scanCnEleven);
                cnNumbers.add(scanCnTwelve);
                cnNumbers.add(scanCnThirteen);
                cnNumbers.add(scanCnFourteen);
                cnNumbers.add(scanCnFifteen);
                cnNumbers.add(scanCnSixteen);
                break;
            case 17:
                cnNumbers = new ArrayList<>();
                scanCnOne = bundle.getString("scanHistoryCnOne");
                scanCnTwo = bundle.getString("scanHistoryCnTwo");
                scanCnThree = bundle.getString("scanHistoryCnThree");
                scanCnFour = bundle.getString("scanHistoryCnFour");
                scanCnFive = bundle.getString("scanHistoryCnFive");
                scanCnSix = bundle.getString("scanHistoryCnSix");
                scanCnSeven = bundle.getString("scanHistoryCnSeven");
                scanCnEight = bundle.getString("scanHistoryCnEight");
                scanCnNine = bundle.getString("scanHistoryCnNine");
                scanCnTen = bundle.getString("scanHistoryCnTen");
                scanCnEleven = bundle.getString("scanHistoryCnEleven");
                scanCnTwelve = bundle.getString("scanHistoryCnTwelve");
                scanCnThirteen = bundle.getString("scanHistoryCnThirteen");
                scanCnFourteen = bundle.getString("scanHistoryCnFourteen");
                scanCnFifteen = bundle.getString("scanHistoryCnFifteen");
                scanCnSixteen = bundle.getString("scanHistoryCnSixteen");
                scanCnSeventeen = bundle.getString("scanHistoryCnSeventeen");
                scanCnEighteen = null;
                scanCnNineteen = null;
                scanCnTwenty = null;
                cnNumbers.add(scanCnOne);
                cnNumbers.add(scanCnTwo);
                cnNumbers.add(scanCnThree);
                cnNumbers.add(scanCnFour);
                cnNumbers.add(scanCnFive);
                cnNumbers.add(scanCnSix);
                cnNumbers.add(scanCnSeven);
                cnNumbers.add(scanCnEight);
                cnNumbers.add(scanCnNine);
                cnNumbers.add(scanCnTen);
                cnNumbers.add(scanCnEleven);
                cnNumbers.add(scanCnTwelve);
                cnNumbers.add(scanCnThirteen);
                cnNumbers.add(scanCnFourteen);
                cnNumbers.add(scanCnFifteen);
                cnNumbers.add(scanCnSixteen);
                cnNumbers.add(scanCnSeventeen);
                break;

            // Eighteen CNs: only slots nineteen and twenty are cleared.
            case 18:
                cnNumbers = new ArrayList<>();
                scanCnOne = bundle.getString("scanHistoryCnOne");
                scanCnTwo = bundle.getString("scanHistoryCnTwo");
                scanCnThree = bundle.getString("scanHistoryCnThree");
                scanCnFour = bundle.getString("scanHistoryCnFour");
                scanCnFive = bundle.getString("scanHistoryCnFive");
                scanCnSix = bundle.getString("scanHistoryCnSix");
                scanCnSeven = bundle.getString("scanHistoryCnSeven");
                scanCnEight = bundle.getString("scanHistoryCnEight");
                scanCnNine = bundle.getString("scanHistoryCnNine");
                scanCnTen = bundle.getString("scanHistoryCnTen");
                scanCnEleven = bundle.getString("scanHistoryCnEleven");
                scanCnTwelve = bundle.getString("scanHistoryCnTwelve");
                scanCnThirteen = bundle.getString("scanHistoryCnThirteen");
                scanCnFourteen = bundle.getString("scanHistoryCnFourteen");
                scanCnFifteen = bundle.getString("scanHistoryCnFifteen");
                scanCnSixteen = bundle.getString("scanHistoryCnSixteen");
                scanCnSeventeen = bundle.getString("scanHistoryCnSeventeen");
                scanCnEighteen = bundle.getString("scanHistoryCnEighteen");
                scanCnNineteen = null;
                scanCnTwenty = null;
                cnNumbers.add(scanCnOne);
                cnNumbers.add(scanCnTwo);
                cnNumbers.add(scanCnThree);
                cnNumbers.add(scanCnFour);
                cnNumbers.add(scanCnFive);
                cnNumbers.add(scanCnSix);
                cnNumbers.add(scanCnSeven);
                cnNumbers.add(scanCnEight);
                cnNumbers.add(scanCnNine);
                cnNumbers.add(scanCnTen);
                cnNumbers.add(scanCnEleven);
                cnNumbers.add(scanCnTwelve);
                cnNumbers.add(scanCnThirteen);
                cnNumbers.add(scanCnFourteen);
                cnNumbers.add(scanCnFifteen);
                cnNumbers.add(scanCnSixteen);
                cnNumbers.add(scanCnSeventeen);
                cnNumbers.add(scanCnEighteen);
                break;
            // Nineteen CNs: only scanCnTwenty is set to null.
            case 19:
                cnNumbers = new ArrayList<>();
                scanCnOne = bundle.getString("scanHistoryCnOne");
                scanCnTwo = bundle.getString("scanHistoryCnTwo");
                scanCnThree = bundle.getString("scanHistoryCnThree");
                scanCnFour = bundle.getString("scanHistoryCnFour");
                scanCnFive = bundle.getString("scanHistoryCnFive");
                scanCnSix = bundle.getString("scanHistoryCnSix");
                scanCnSeven = bundle.getString("scanHistoryCnSeven");
                scanCnEight = bundle.getString("scanHistoryCnEight");
                scanCnNine = bundle.getString("scanHistoryCnNine");
                scanCnTen = bundle.getString("scanHistoryCnTen");
                scanCnEleven = bundle.getString("scanHistoryCnEleven");
                scanCnTwelve = bundle.getString("scanHistoryCnTwelve");
                scanCnThirteen = bundle.getString("scanHistoryCnThirteen");
                scanCnFourteen = bundle.getString("scanHistoryCnFourteen");
                scanCnFifteen = bundle.getString("scanHistoryCnFifteen");
                scanCnSixteen = bundle.getString("scanHistoryCnSixteen");
                scanCnSeventeen = bundle.getString("scanHistoryCnSeventeen");
                scanCnEighteen = bundle.getString("scanHistoryCnEighteen");
                scanCnNineteen = bundle.getString("scanHistoryCnNineteen");
                scanCnTwenty = null;
                cnNumbers.add(scanCnOne);
                cnNumbers.add(scanCnTwo);
                cnNumbers.add(scanCnThree);
                cnNumbers.add(scanCnFour);
                cnNumbers.add(scanCnFive);
                cnNumbers.add(scanCnSix);
                cnNumbers.add(scanCnSeven);
                cnNumbers.add(scanCnEight);
                cnNumbers.add(scanCnNine);
                cnNumbers.add(scanCnTen);
                cnNumbers.add(scanCnEleven);
                cnNumbers.add(scanCnTwelve);
                cnNumbers.add(scanCnThirteen);
                cnNumbers.add(scanCnFourteen);
                cnNumbers.add(scanCnFifteen);
                cnNumbers.add(scanCnSixteen);
                cnNumbers.add(scanCnSeventeen);
                cnNumbers.add(scanCnEighteen);
                cnNumbers.add(scanCnNineteen);
                break;
            // Twenty CNs, the largest count handled: every key is read and no slot is cleared.
            case 20:
                cnNumbers = new ArrayList<>();
                scanCnOne = bundle.getString("scanHistoryCnOne");
                scanCnTwo = bundle.getString("scanHistoryCnTwo");
                scanCnThree = bundle.getString("scanHistoryCnThree");
                scanCnFour = bundle.getString("scanHistoryCnFour");
                scanCnFive = bundle.getString("scanHistoryCnFive");
                scanCnSix = bundle.getString("scanHistoryCnSix");
                scanCnSeven = bundle.getString("scanHistoryCnSeven");
                scanCnEight = bundle.getString("scanHistoryCnEight");
                scanCnNine = bundle.getString("scanHistoryCnNine");
                scanCnTen = bundle.getString("scanHistoryCnTen");
                scanCnEleven = bundle.getString("scanHistoryCnEleven");
                scanCnTwelve = bundle.getString("scanHistoryCnTwelve");
                scanCnThirteen = bundle.getString("scanHistoryCnThirteen");
                scanCnFourteen = bundle.getString("scanHistoryCnFourteen");
                scanCnFifteen = bundle.getString("scanHistoryCnFifteen");
                scanCnSixteen = bundle.getString("scanHistoryCnSixteen");
                scanCnSeventeen = bundle.getString("scanHistoryCnSeventeen");
                scanCnEighteen = bundle.getString("scanHistoryCnEighteen");
                scanCnNineteen = bundle.getString("scanHistoryCnNineteen");
                scanCnTwenty = bundle.getString("scanHistoryCnTwenty");
                cnNumbers.add(scanCnOne);
                cnNumbers.add(scanCnTwo);
                cnNumbers.add(scanCnThree);
                cnNumbers.add(scanCnFour);
                cnNumbers.add(scanCnFive);
                cnNumbers.add(scanCnSix);
                cnNumbers.add(scanCnSeven);
                cnNumbers.add(scanCnEight);
                cnNumbers.add(scanCnNine);
                cnNumbers.add(scanCnTen);
                cnNumbers.add(scanCnEleven);
                cnNumbers.add(scanCnTwelve);
                cnNumbers.add(scanCnThirteen);
                cnNumbers.add(scanCnFourteen);
                cnNumbers.add(scanCnFifteen);
                cnNumbers.add(scanCnSixteen);
                cnNumbers.add(scanCnSeventeen);
                cnNumbers.add(scanCnEighteen);
                cnNumbers.add(scanCnNineteen);
                cnNumbers.add(scanCnTwenty);

                // Without this break, control would fall into the default branch and wipe the
                // twenty slots just read, although cnNumbers would still hold its entries.
                break;

            // Reached for 0, for negative counts and for anything above 20. All slots are cleared
            // and cnNumbers ends up empty but not null, which setupScanItems relies on when it
            // calls size().
            default:
                cnNumbers = new ArrayList<>();
                scanCnOne = null;
                scanCnTwo = null;
                scanCnThree = null;
                scanCnFour = null;
                scanCnFive = null;
                scanCnSix = null;
                scanCnSeven = null;
                scanCnEight = null;
                scanCnNine = null;
                scanCnTen = null;
                scanCnEleven = null;
                scanCnTwelve = null;
                scanCnThirteen = null;
                scanCnFourteen = null;
                scanCnFifteen = null;
                scanCnSixteen = null;
                scanCnSeventeen = null;
                scanCnEighteen = null;
                scanCnNineteen = null;
                scanCnTwenty = null;
                break;

        }

    }


    /**
     * $Desc Setup scan items from the CN numbers passed in the bundle
     *
     * @param bundle  Bundle object
     * @param cnCount current scan CN count
     */
    private void setupScanItems(Bundle bundle, int cnCount) {

        // $Desc get cn numbers from bundle, and assign it to cnNumbers String array list object
        loadCnNumbers(bundle, cnCount);

        // Created before the size check so that scanItems is an empty list, not null, when no CN
        // was loaded. showScanHistory hands this list to the adapter in both cases.
        scanItems = new ArrayList<>();
        // $Desc and initialize an object with the value, and add the object into an array list
        if (cnNumbers.size() > 0) {

            // Iterates in cnNumbers order, so rows appear in bundle-key order. A CN that appears
            // under two keys is looked up twice and shown as two rows.
            for (String cnNum : cnNumbers) {

                // One database lookup per CN string, run on the calling thread during onCreate. A
                // null entry from a missing bundle key is passed to the lookup unchanged.
                CnDeliveryStatus cStatus = CnScanHistoryDb.getScanHistoryByCn(cnNum);
                // Added whatever the lookup returned, which keeps scanItems the same length as
                // cnNumbers.
                scanItems.add(cStatus);
            }
        }


    }


    /**
     * $Desc Show scanned items in ListViews
     */
    protected void showScanHistory() {

        // Built from scanCount, for example 5 gives "Scan 5". It does not depend on how many rows
        // scanItems holds.
        String scanCountMessage = "Scan " + scanCount;
        scanCountView.setText(scanCountMessage);

        // A RecyclerView lays out nothing until it has a layout manager. LinearLayoutManager with
        // only a context gives a vertical list.
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        // Relies on scanItems having been built by setupScanItems. onCreate reaches this method
        // only after that call, because both failure branches return early.
        final ScannedItemAdapter adapter = new ScannedItemAdapter(scanItems, null);

        // Attaching the adapter is what causes the rows to be created and bound.
        recyclerView.setAdapter(adapter);

        // Called last, after the adapter is attached, so a subclass override sees the list already
        // set up. The base implementation does nothing.
        onItemsBound();
    }

    /**
     * The order of steps matters: inflate the layout, find the views, read the extras and build
     * scanItems (or finish), configure the toolbar, then bind the list.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The superclass must run first, as the Android Activity contract requires, before the
        // layout is set or views are used.
        super.onCreate(savedInstanceState);

        // A breadcrumb only; it reaches Crashlytics reports and is not shown to the user.
        logger.log(TAG + " onCreate()");
        // Must come before the findViewById calls below, which return null until the layout is
        // inflated.
        setContentView(R.layout.activity_scanned_item);

        // Kept in a local variable because the toolbar is only needed until it becomes the action
        // bar further down.
        final Toolbar toolbar = findViewById(R.id.toolbar);

        // Both views are looked up before the extras are checked, so they are assigned even on the
        // paths that call finish().
        scanCountView = findViewById(R.id.scanned_item_scan_count);
        recyclerView = findViewById(R.id.scanned_item_recycler_view);


        // getExtras() returns null when the starting intent carried no extras at all, which is
        // handled by the outer else branch.
        final Bundle bundle = getIntent().getExtras();

        if (bundle != null) {


            // Only the presence of "scanHistoryLabel" is tested; its text is not used anywhere in
            // this class. Without it, the screen is treated as launched without scan data.
            if (bundle.getString("scanHistoryLabel") != null) {

                // fill cn numbers
                cnCount = bundle.getInt("scanHistoryCnNumber");

                // Builds cnNumbers and scanItems from the same bundle. This must finish before
                // showScanHistory runs at the end of onCreate.
                setupScanItems(bundle, cnCount);


                // Read separately from cnCount; a missing key gives 0 and the label then shows
                // "Scan 0".
                scanCount = bundle.getInt("scanHistoryCount");

            } else {
                // Logged as a breadcrumb before the exception is recorded, so the Crashlytics
                // report carries both.
                logger.log(TAG + " onCreate() occurred NullPointerException");
                // Recorded as a non-fatal report. The exception is constructed here and never
                // thrown, so the app keeps running and simply closes this screen.
                FirebaseCrashlytics.getInstance().recordException(new NullPointerException(TAG + "getIntent().getExtras() returns null value. Does not have sufficient information to display scan history."));

                // Closes this screen, but finish() does not stop onCreate from continuing.
                finish();
                // This return stops the toolbar setup and showScanHistory from running while
                // scanItems is still null.
                return;
            }


        } else {
            // Same handling as the missing-label branch, for an intent that carries no extras at
            // all.
            logger.log(TAG + " onCreate() occurred NullPointerException");
            // The message and exception type are identical to those of the other branch, so the
            // two cases cannot be told apart in Crashlytics.
            FirebaseCrashlytics.getInstance().recordException(new NullPointerException(TAG + "getIntent().getExtras() returns null value. Does not have sufficient information to display scan history."));

            // Ends the activity because no scan data is available to show.
            finish();
            // Returns for the same reason as above: without it, showScanHistory would run with
            // scanItems null.
            return;
        }


        // This is set before setSupportActionBar, so the toolbar already has its title colour when it is
        // handed over.
        toolbar.setTitleTextColor(getResources().getColor(R.color.colorAccent));
        // From here the toolbar acts as the action bar, and the calls below go through
        // getSupportActionBar().
        setSupportActionBar(toolbar);
        // Guarded because getSupportActionBar() is nullable. When it is null, the back arrow and
        // title are skipped, but the list is still shown.
        if (getSupportActionBar() != null) {

            // Shows the up arrow. Its clicks arrive in onOptionsItemSelected as android.R.id.home,
            // where they close the screen.
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            // The title comes from a string resource rather than from the "scanHistoryLabel"
            // extra.
            getSupportActionBar().setTitle(getString(R.string.general_label_result));
        }

        // Runs only on the success path, after scanItems and scanCount are both set.
        showScanHistory(); // $Desc show scanned item history in ListView
    }

    /**
     * @param menu: menu xml
     * @return boolean
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // No menu is inflated here; the superclass result decides whether a menu is displayed.
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Perform any final cleanup before an activity is destroyed.
     */
    @Override
    protected void onDestroy() {
        // The superclass is called first, then the destroy breadcrumb is written.
        super.onDestroy();
        // Logged after super.onDestroy(), as a Crashlytics breadcrumb only.
        logger.log(TAG + " onDestroy()");
    }

    //$Desc Close the screen when the home button is pressed
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The only item handled here is the up arrow that was enabled in onCreate.
        if (item.getItemId() == android.R.id.home) {

            // Closes the screen directly instead of navigating to a parent activity.
            finish();

            // Returning true marks the click as consumed, so the superclass does not handle it as
            // well.
            return true;

        }

        // Any other item is left to the superclass.
        return super.onOptionsItemSelected(item);
    }


    /**
     * Called as part of the activity lifecycle when an activity is going
     * into the background, but has not (yet) been killed.
     */
    @Override
    protected void onPause() {
        // Calls through to the superclass as required; the only added work is the breadcrumb
        // below.
        super.onPause();
        // A breadcrumb only, so Crashlytics reports show when the screen went to the background.
        logger.log(TAG + " onPause()");
    }

    /**
     * Called when the activity will start interacting with the user.
     */
    @Override
    protected void onResume() {
        // Like the other lifecycle overrides here, it adds nothing except a breadcrumb after the
        // superclass call.
        super.onResume();
        // A breadcrumb marking when the screen became interactive.
        logger.log(TAG + " onResume()");
    }

    /**
     * Called when the activity is becoming visible to the user.
     */
    @Override
    protected void onStart() {
        // The superclass call comes first, then the breadcrumb.
        super.onStart();
        // A breadcrumb marking when the screen became visible.
        logger.log(TAG + " onStart()");

    }

    /**
     * Called when the activity is no longer visible to the user.
     */
    @Override
    public void onStop() {
        // The superclass call comes first, then the stop breadcrumb.
        super.onStop();
        // The last breadcrumb before onDestroy while the activity is still running; nothing is
        // saved or released here.
        logger.log(TAG + " onStop()");


    }


}
