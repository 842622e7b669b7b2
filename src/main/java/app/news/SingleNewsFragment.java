/*
 * Displays one news record from MessageDb. onCreate reads the id from the arguments, then
 * onViewCreated looks up the views and calls bindNews, which loads the record and fills the image,
 * title and HTML description. The loaded record stays in a field so the click handler can read its
 * group id when it opens the message screen. Taps less than a second apart are ignored.
 */
package app.news;

import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import app.db.MessageDb;
import app.realm.model.DeliveryRecord;
import app.util.TextFormatUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.pelrolix.customerapp.R;
import com.pelrolix.customerapp.activity.GDexPublicMessageActivity;

/**
 * Shows one news item, looked up by the id given to newInstance. Tapping the top container opens
 * GDexPublicMessageActivity with that item's group id.
 */
public class SingleNewsFragment extends Fragment implements View.OnClickListener {

    private String             newsId;
    private TextView           titleView, descriptionView;
    private ImageView          imageView;
    private View               roofContainer;
    /**
     * Set by bindNews and read by onClick; it may be null if the lookup found nothing.
     */
    private DeliveryRecord     newsItem;
    /**
     * Elapsed-realtime time of the last accepted click; starts at zero.
     */
    private long lastClickTime = 0L;

    private void bindNews(View view) {
        newsItem = loadNews();

        // When no record loads, the views keep their layout defaults and no click listener is
        // attached, so onClick is never reached with a null newsItem.
        if (newsItem != null) {
            // The photo URL is the image address. Anything that is not a valid URL
            // falls back to the bundled no-image drawable.
            if (URLUtil.isValidUrl(newsItem.getPhotoUrl())) {
                Glide.with(view.getContext())
                        .load(newsItem.getPhotoUrl())
                        .placeholder(R.drawable.ic_no_image_big_dark_blue)
                        .error(R.drawable.ic_no_image_big_dark_blue)
                        .centerCrop()
                        .into(imageView);
            } else
                Glide.with(view.getContext())
                        .load(R.drawable.ic_no_image_big_dark_blue)
                        .centerCrop()
                        .transition(new DrawableTransitionOptions().crossFade())
                        .into(imageView);

            titleView.setText(newsItem.getTitle());
            // The content is HTML, as on the detail screen.
            descriptionView.setText(newsItem.getContent() == null ? null
                    : TextFormatUtils.parseHtml(newsItem.getContent()));
            // The listener is registered only here, after a record has loaded.
            roofContainer.setOnClickListener(this);
        }
    }

    /**
     * The "news_id" key must match the one read back in onCreate.
     */
    public static SingleNewsFragment newInstance(String newsId) {
        // The id is passed through the arguments Bundle, so it is available again when the
        // fragment is recreated.
        SingleNewsFragment fragment = new SingleNewsFragment();
        Bundle             args     = new Bundle();
        args.putString("news_id", newsId);
        fragment.setArguments(args);
        return fragment;
    }

    private DeliveryRecord loadNews() {
        return MessageDb.getMessageById(this.newsId);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        roofContainer = view.findViewById(R.id.roof_container);

        imageView = view.findViewById(R.id.message_img);
        titleView = view.findViewById(R.id.message_title);
        descriptionView = view.findViewById(R.id.message_description);

        // This runs after onCreate, so newsId is already set before the lookup.
        bindNews(view);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A missing, null or blank id leaves newsId null. For example, "  " trims to empty and is
        // rejected, while " 42 " passes the check and is stored untrimmed as " 42 ".
        newsId = null;
        if (getArguments() != null && getArguments().getString("news_id") != null &&
                !TextUtils.isEmpty(getArguments().getString("news_id").trim())) {

            newsId = getArguments().getString("news_id");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is inflated without being attached; the fragment manager adds the returned view
        // to the container.
        return inflater.inflate(R.layout.fragment_single_news, null);
    }


    @Override
    public void onClick(View v) {
        // Preventing multiple clicks, using threshold of 1 second
        if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
            return;
        }
        // Only accepted clicks update the timestamp, so ignored taps do not extend the window. For
        // example, clicks at 5000 ms, 5600 ms and 6100 ms: the second is dropped (600 < 1000) and
        // the third goes through (1100).
        lastClickTime = SystemClock.elapsedRealtime();
        switch (v.getId()) {
            case R.id.roof_container:
                Intent intent = new Intent(v.getContext(), GDexPublicMessageActivity.class);
                intent.putExtra("groupId", newsItem.getGroupId());
                startActivity(intent);
                break;
        }
    }

}
