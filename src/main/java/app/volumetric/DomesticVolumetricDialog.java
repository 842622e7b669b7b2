/*
 * Collects length, width and height for a domestic shipment and shows their volumetric weight, L ×
 * W × H / 6000, in a read-only field that is recomputed after every edit. onCreate binds the views
 * and calls setupListeners, which sizes the dialog and wires the watchers and buttons. Apply hands
 * the shown weight to the DomesticVolumetricListener and closes the dialog; Dismiss notifies the
 * listener and closes it. Neither button does anything when the listener is null.
 */
package app.volumetric;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatDialog;

import com.pelrolix.customerapp.R;

import java.util.Locale;

public class DomesticVolumetricDialog extends AppCompatDialog implements View.OnClickListener {

    /**
     * Kept for the window and inflater services used in resizeDialog.
     */
    private Context context;
    private DomesticVolumetricListener listener;
    private View dialogLayout;

    private EditText lengthInput;
    private EditText widthInput;
    private EditText heightInput;
    private EditText dimWeightInput;

    private TextView applyButton;
    private TextView dismissButton;

    public DomesticVolumetricDialog(Context context, DomesticVolumetricListener listener) {
        super(context);
        this.context = context;
        this.listener = listener;
    }


    /**
     * Must run after onCreate binds the views, since it dereferences every one of them.
     */
    private void setupListeners() {
        resizeDialog();

        applyButton.setOnClickListener(this);
        dismissButton.setOnClickListener(this);

        // Disabled so that only calculateDimWeight writes the weight.
        dimWeightInput.setClickable(false);
        dimWeightInput.setEnabled(false);
        // All three watchers recompute after any change, so the weight always reflects the current
        // contents of all three fields.
        lengthInput.addTextChangedListener(new TextWatcher(){
            @Override
            public void afterTextChanged(Editable s) {
                calculateDimWeight();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
        });
        widthInput.addTextChangedListener(new TextWatcher(){
            @Override
            public void afterTextChanged(Editable s) {
                calculateDimWeight();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
        });
        heightInput.addTextChangedListener(new TextWatcher(){
            @Override
            public void afterTextChanged(Editable s) {
                calculateDimWeight();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
        });

    }

    /**
     * Limits the dialog root to 80% of the screen in each direction, and only when its current
     * height exceeds 80% of the screen height; a 1080 × 1920 screen gives a limit of 864 × 1536.
     */
    public void resizeDialog() {
        // Returns without change while either the context or the layout is unset, as before
        // onCreate binds the views.
        if (context == null || dialogLayout == null) return;

        Display display = ((WindowManager)context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);

        int screenWidth = (metrics.widthPixels * 80) / 100;
        int screenHeight = (metrics.heightPixels * 80) / 100;

        int dialogViewHeight = dialogLayout.getHeight();

        if(dialogViewHeight > screenHeight) {
            dialogLayout.getLayoutParams().width = screenWidth;
            dialogLayout.getLayoutParams().height = screenHeight;

            View view = ((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.dialog_view_volumetric_calculation_domestic_shipment, null);
            view.setLayoutParams(new AbsListView.LayoutParams(screenWidth, screenHeight));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view must be set before any findViewById below.
        setContentView(R.layout.dialog_view_volumetric_calculation_domestic_shipment);

        dialogLayout = findViewById(R.id.roof_dialog_layout);
        lengthInput = findViewById(R.id.input_length);
        widthInput = findViewById(R.id.input_width);
        heightInput = findViewById(R.id.input_height);
        dimWeightInput = findViewById(R.id.dim_weight);
        applyButton = findViewById(R.id.btn_apply);
        dismissButton = findViewById(R.id.btn_dismiss);

        setupListeners();
    }


    /**
     * Writes "0.0" unless all three fields pass the same checks in order length, width, height:
     * not blank, not starting with a dot once commas become dots, and not parsing to zero. For 30,
     * 20 and 10 the result is 6000 / 6000, shown as "1.00"; an input of .5 gives "0.0".
     */
    private void calculateDimWeight() {

        // to do a checking whether the user input the 1st input as . or 0
        if( (lengthInput.getText() != null) && !TextUtils.isEmpty(lengthInput.getText().toString().trim()) && !lengthInput.getText().toString().replace(',', '.').substring(0,1).equals(".")&& Double.parseDouble(lengthInput.getText().toString().replace(',', '.')) != 0){
            if( (widthInput.getText() != null) && !TextUtils.isEmpty(widthInput.getText().toString().trim()) && !widthInput.getText().toString().replace(',', '.').substring(0,1).equals(".")&& Double.parseDouble(widthInput.getText().toString().replace(',', '.')) != 0){

                if( (heightInput.getText() != null) && !TextUtils.isEmpty(heightInput.getText().toString().trim()) && !heightInput.getText().toString().replace(',', '.').substring(0,1).equals(".")&& Double.parseDouble(heightInput.getText().toString().replace(',', '.')) != 0){
                    // Commas become dots so an entry such as 2,5 reads as 2.5.
                    Double length = Double.parseDouble(lengthInput.getText().toString().replace(',', '.'));
                    Double width = Double.parseDouble(widthInput.getText().toString().replace(',', '.'));
                    Double height = Double.parseDouble(heightInput.getText().toString().replace(',', '.'));
                    Double result = length * width * height / 6000;

                    // Locale.US keeps the dot as separator, so the parse in onClick can read the
                    // text back.
                    String formatResult = String.format(Locale.US, "%.2f", result);

                    dimWeightInput.setText(formatResult);
                } else {
                    dimWeightInput.setText("0.0");
                }
            }
            else{
                dimWeightInput.setText("0.0");
            }
        }
        else {
            dimWeightInput.setText("0.0");
        }
    }

    @Override
    public void onClick(View v) {

    int id = v.getId();

    switch (id) {
    case R.id.btn_apply:

        // Toasts name the first missing item in order: DIM weight, length, width, height. Only
        // blankness is checked here, so a zero dimension still passes and sends 0.0 to onApply.
        if (listener != null) {

            // requires a DIM weight result and all three dimensions
            if((dimWeightInput.getText() != null) && !TextUtils.isEmpty(dimWeightInput.getText().toString().trim()) ) {
                if ((lengthInput.getText() != null) && !TextUtils.isEmpty(lengthInput.getText().toString().trim())) {

                    if ((widthInput.getText() != null) && !TextUtils.isEmpty(widthInput.getText().toString().trim())) {

                        if ((heightInput.getText() != null) && !TextUtils.isEmpty(heightInput.getText().toString().trim())) {

                            // Parses the shown text rather than the raw inputs, so the listener
                            // receives the value already rounded to two decimals.
                            double weight = Double.parseDouble(dimWeightInput.getText().toString());
                            listener.onApply(v, weight);
                            dismiss();
                        } else {

                            Toast.makeText(getContext(),"Please key in the height information",Toast.LENGTH_SHORT).show();

                        }
                    } else {

                        Toast.makeText(getContext(),"Please key in the width information",Toast.LENGTH_SHORT).show();

                    }
                } else {

                    Toast.makeText(getContext(),"Please key in the length information",Toast.LENGTH_SHORT).show();

                }
            } else{
                Toast.makeText(getContext(),"No DIM weight result",Toast.LENGTH_SHORT).show();

            }

        }

        break;

    case R.id.btn_dismiss:

        // With no listener set, the dialog stays open.
        if (listener != null) {

            listener.onDismiss(v);
            dismiss();
        }

        break;
}

}

/**
 * Callback for the host: onApply gets the parsed weight field and onDismiss the clicked view, each
 * called before the dialog closes.
 */
public interface DomesticVolumetricListener {

void onApply(View view, double dimWeight);

void onDismiss(View view);
}

}
