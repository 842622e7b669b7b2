/*
 * Shows one full image in a pager page, picking the drawable id in onCreate and applying it in
 * onViewCreated once the layout exists. The id comes from a non-zero int argument
 * "imgDefaultNewsResource", otherwise from img_promotion_default.
 */
package app.news;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.pelrolix.customerapp.R;

public class DefaultNewsFragment extends Fragment {

    private ImageView newsImage;
    /**
     * Zero until onCreate stores the chosen id; onViewCreated reads it afterwards, so onCreate
     * must have run first.
     */
    private int imageResource = 0;
    private int defaultImageResId = R.drawable.img_promotion_default;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Starts from img_promotion_default and is replaced only when getArguments() is non-null and holds a
        // non-zero "imgDefaultNewsResource".
        imageResource = defaultImageResId;

        if(getArguments() != null && getArguments().getInt("imgDefaultNewsResource") != 0) {
            imageResource = getArguments().getInt("imgDefaultNewsResource");
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_default_news, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        newsImage = view.findViewById(R.id.img_default_news);
        // Uses the id chosen in onCreate.
        newsImage.setImageResource(imageResource);
    }

    /**
     * No arguments bundle is set here, so getArguments() returns null and onCreate keeps
     * img_promotion_default.
     */
    public static DefaultNewsFragment newInstance() {
        DefaultNewsFragment f = new DefaultNewsFragment();
        return f;
    }
}
