/*
 * Computes a volumetric weight for the domestic rates screen from three size fields. onCreateView
 * inflates the layout, and onViewCreated looks up the views and calls bindListeners. bindListeners
 * enables the header image's ratio, handles the height field's keyboard action, and then calls
 * addTextWatchers. From then on, every edit of length, width or height runs updateDimWeight, which
 * writes the result into the disabled fourth field. The lifecycle callbacks only leave Crashlytics
 * breadcrumbs and take no part in the calculation.
 */
package app.news;

import android.os.Bundle;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import app.util.KeyboardUtils;
import app.util.Logger;

import com.pelrolix.customerapp.R;
import com.pelrolix.customerapp.view.AspectRatioImageView;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

/**
 * Domestic volumetric weight calculator that updates the dimensional weight from length, width and
 * height as the user types. It matches the international version except for the divisor, which is
 * 6000 here and 5000 there.
 */
public class VCRatesDomesticFragment extends Fragment implements View.OnClickListener {

    // CONSTANTS
    public static final String TAG = Logger.makeLogTag("VCRatesDomesticFragment");

    // VARIABLES
    private FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();

    /**
     * These are null until onViewCreated looks them up. The first three are read on every edit.
     * dimWeightInput is only written, and it never gets a watcher, so writing the result never
     * starts another calculation.
     */
    private EditText lengthInput, widthInput, heightInput, dimWeightInput;

    /**
     * Found in onViewCreated. Once bindListeners enables its ratio, its height follows its width,
     * using the drawable's own proportion because no ratio is set here.
     */
    private AspectRatioImageView topImage;

    /**
     * Time of the last accepted click on SystemClock.elapsedRealtime's clock, in milliseconds.
     * Starting at 0 lets the first click through once the device has been up over a second. For
     * example, a click at 5000 ms passes, one at 5600 ms is dropped (600 < 1000), and one at 6100
     * ms passes again.
     */
    private long lastClickTime = 0L;

    // FUNCTIONS
    private void bindListeners(View view) {

        // Without this call the image keeps the height it was measured with. Enabled, its height
        // is recomputed from its width on every measure.
        topImage.setAspectRatioEnabled(true);

        // Returning true consumes Done, Next and Go, so the keyboard just closes and focus stays
        // put. Other actions return false and keep their default handling.
        heightInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE ||
                        actionId == EditorInfo.IME_ACTION_NEXT ||
                        actionId == EditorInfo.IME_ACTION_GO) {

                    // Only these three actions reach this call; any other action id falls through
                    // to return false below.
                    KeyboardUtils.hideKeyboard(getActivity());

                    return true;
                } else {
                    return false;
                }
            }
        });

        addTextWatchers();
    }

    private void addTextWatchers() {

        // The fields are cleared and the result reset before the watchers are attached, so these
        // setText calls do not run updateDimWeight.
        lengthInput.setText("");
        widthInput.setText("");
        heightInput.setText("");

        // "0.0" matches what updateDimWeight shows for incomplete input. The field is disabled so
        // it only displays the result.
        dimWeightInput.setText("0.0");
        dimWeightInput.setClickable(false);
        dimWeightInput.setEnabled(false);

        // All three watchers call the same recalculation, so the result always reflects the
        // current values of all three fields.
        lengthInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // afterTextChanged fires once the edit is applied, so updateDimWeight reads the
                // new text. It runs on every keystroke, deletion and paste in any of the three
                // fields.
                updateDimWeight();
            }
        });
        widthInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                updateDimWeight();
            }
        });
        heightInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                updateDimWeight();
            }
        });

    }

    /**
     * Takes no arguments and sets none, so the framework can recreate the fragment through its
     * no-argument constructor without losing anything.
     */
    @NonNull
    public static VCRatesDomesticFragment newInstance() {
        VCRatesDomesticFragment fragment = new VCRatesDomesticFragment();

        return fragment;
    }

    /**
     * The result goes straight into dimWeightInput rather than being returned. For example, "20",
     * "15" and "2,5" give 20 x 15 x 2.5 = 750, and 750 / 6000 = 0.125, shown as "0.13". A "0" or a
     * ".5" in any field gives "0.0".
     */
    private void updateDimWeight() {
        // All three fields must be non-blank, must not start with ".", and must parse to a
        // non-zero number; a comma, as a comma-decimal keyboard types it, reads as the point. Otherwise the result falls back to "0.0". The && chain stops at the
        // first failed check, so parsing only runs on text that passed the earlier checks.
        if(lengthInput.getText() != null && !TextUtils.isEmpty(lengthInput.getText().toString().trim()) && !lengthInput.getText().toString().replace(',', '.').substring(0,1).equals(".") && Double.parseDouble(lengthInput.getText().toString().replace(',', '.')) != 0.0
                && widthInput.getText() != null && !TextUtils.isEmpty(widthInput.getText().toString().trim()) && !widthInput.getText().toString().replace(',', '.').substring(0,1).equals(".") && Double.parseDouble(widthInput.getText().toString().replace(',', '.')) != 0.0
                && heightInput.getText() != null && !TextUtils.isEmpty(heightInput.getText().toString().trim()) && !heightInput.getText().toString().replace(',', '.').substring(0,1).equals(".") && Double.parseDouble(heightInput.getText().toString().replace(',', '.')) != 0.0) {
            // The values parsed in the condition are not kept, so each field is parsed again here.
            // The same comma-to-point replacement keeps both parses in agreement.
            double length = Double.parseDouble(lengthInput.getText().toString().replace(',', '.'));
            double width = Double.parseDouble(widthInput.getText().toString().replace(',', '.'));
            double height = Double.parseDouble(heightInput.getText().toString().replace(',', '.'));
            // For example, 30 x 20 x 10 = 6000, and 6000 / 6000 = 1.0, shown as "1.00".
            double dimWeight = length * width * height / 6000;
            // Computed values show two decimals, while the fallback shows one.
            String dimWeightString = String.format("%.2f", dimWeight);
            dimWeightInput.setText(dimWeightString);
        } else {
            // One blank, zero or dot-led field resets the result, even when the other two are
            // valid.
            dimWeightInput.setText("0.0");
        }
    }

    // LIFECYCLE >>> ONCREATE >> ONSTART > ONRESUME > ONPAUSE > ONSTOP > ONDESTROY
    @Override
    public void onResume() {
        // Fragment requires the super call in each lifecycle override, before the breadcrumb is
        // logged.
        super.onResume();
        // A Crashlytics breadcrumb tagged with TAG, so crash reports show which lifecycle steps
        // ran.
        this.crashlytics.log(TAG + " onResume()");
    }

    @Override
    public void onStart() {
        super.onStart();
        this.crashlytics.log(TAG + " onStart()");
    }

    @Override
    public void onStop() {
        super.onStop();
        this.crashlytics.log(TAG + " onStop()");
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The views are found before bindListeners, which dereferences every one of them.
        super.onViewCreated(view, savedInstanceState);
        // Logged before the lookups, so a crash in them or in bindListeners shows up after this
        // breadcrumb in the report.
        this.crashlytics.log(TAG + " onViewCreated()");

        topImage = view.findViewById(R.id.top_container_img);

        // These ids must exist in fragment_vc_rates_domestic. findViewById returns null for a
        // missing id, and addTextWatchers would then fail on that field.
        lengthInput = view.findViewById(R.id.rates_domestic_container_input_length);
        widthInput = view.findViewById(R.id.rates_domestic_container_input_width);
        heightInput = view.findViewById(R.id.rates_domestic_container_input_height);
        dimWeightInput = view.findViewById(R.id.rates_domestic_container_dim_weight);

        bindListeners(view);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view itself. The
        // container only supplies layout parameters.
        return inflater.inflate(R.layout.fragment_vc_rates_domestic, container, false);
    }

    @Override
    public void onDestroy() {
        // The last step of the chain listed above, logged after the framework's own teardown.
        super.onDestroy();
        this.crashlytics.log(TAG + " onDestroy()");

    }

    @Override
    public void onClick(View v) {

        // Preventing multiple clicks, using threshold of 1 second
        if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
            return;
        }
        // Only accepted clicks move the timestamp, so rapid taps count at most once per second.
        lastClickTime = SystemClock.elapsedRealtime();
    }

    @Override
    public void onPause() {
        super.onPause();
        this.crashlytics.log(TAG + " onPause()");

    }

}
