/*
 * Shows one stored group message looked up by the "groupId" intent extra through MessageDb.
 * onCreate finishes at once when no message is found; otherwise it inflates the layout, finds the
 * views and calls bindContent. bindContent fills the title, an HTML-formatted body and a header
 * image loaded with Glide. It also registers this activity as the app bar's offset listener, so
 * the collapsing toolbar shows a title only once the header is nearly collapsed. Lifecycle
 * callbacks leave Crashlytics breadcrumb logs.
 */
package com.pelrolix.customerapp.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.webkit.URLUtil;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.pelrolix.customerapp.R;
import com.pelrolix.customerapp.view.AspectRatioImageView;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import app.db.MessageDb;
import app.realm.model.DeliveryRecord;
import app.util.Logger;
import app.util.TextFormatUtils;

public class GDexPublicMessageActivity extends BaseActivity implements AppBarLayout.OnOffsetChangedListener {

    /**
     * Used only to record lifecycle breadcrumbs in crash reports.
     */
    private FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
    public static final String TAG = Logger.makeLogTag("GDexPublicMessageActivity");

    private Toolbar toolbar;
    private AppBarLayout appBar;
    private CollapsingToolbarLayout collapsingToolbar;
    private TextView newsTitle;
    private TextView newsDescription;
    private FloatingActionButton shareButton;
    private AspectRatioImageView newsImage;

    /**
     * Set in onCreate. bindContent and onOffsetChanged read it without a null check, which holds
     * because the views and the offset listener are set up only once a message was found.
     */
    private DeliveryRecord message;

    /**
     * verticalOffset is 0 when fully expanded and falls toward -getTotalScrollRange() as the bar
     * collapses, so the sum is the number of pixels left before full collapse. For example, with a
     * range of 400, an offset of -350 gives 50, which is at most 60, so the title is shown; an
     * offset of -300 gives 100, so the title is cleared.
     */
    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        // Scroll range, from topmost state to collapsed state, will always be appBar.getTotalScrollRange()
        // We need the collapsed state's offset (verticalOffset) to be the same value as appBar.getTotalScrollRange()
        if( (appBar.getTotalScrollRange() + verticalOffset) <= 60){
            collapsingToolbar.setTitle( this.getString(R.string.general_label_news_capital) );
        } else{
            // The title is cleared again whenever the bar scrolls back out of the 60-pixel band.
            collapsingToolbar.setTitle("");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        crashlytics.log(TAG + " onCreate()");

        message = null;

        Bundle extras = getIntent().getExtras();

        if (extras != null) {

            // A missing key yields null, and that value is passed straight to the lookup.
            String groupId = extras.getString("groupId", null);
            message = MessageDb.getGroupMessage(groupId);

            if (message != null)
            {
                Log.i("PublicMessageActivity", message.getGroupId() + message.getContent() + message.realmGet$receivedDate() + message.realmGet$scanDateTime());
            }

        }

        if (message == null)
        {
            // Finishing before setContentView means no view field is ever assigned and no listener
            // is registered, so nothing else in this class runs against null views.
            finish();
        }
        else
        {
            setContentView(R.layout.activity_gdex_public_message);

            toolbar = findViewById(R.id.app_bar);
            newsTitle = findViewById(R.id.news_title);
            newsDescription = findViewById(R.id.news_description);
            shareButton = findViewById(R.id.news_share_fab);
            collapsingToolbar = findViewById(R.id.collapsing_toolbarLayout);
            newsImage = findViewById(R.id.news_image);
            appBar = findViewById(R.id.app_bar_layout); // remember to add listener for offset change

            // This must run after every findViewById above, because bindContent dereferences all
            // of these fields.
            bindContent();
        }


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        crashlytics.log(TAG + " onDestroy()");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (android.R.id.home == item.getItemId())
        {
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

    /**
     * Sets the toolbar as the action bar with an up arrow, then fills the views from message; the
     * up arrow is handled by onOptionsItemSelected.
     */
    private void bindContent()
    {
        toolbar.setTitleTextColor( getResources().getColor(R.color.colorAccent) );
        setSupportActionBar(toolbar);
        if ( getSupportActionBar() != null )
        {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        newsImage.setAspectRatio(getAspectRatio());
        // Registering here, rather than in onCreate, ties offset callbacks to the case where a
        // message exists.
        appBar.addOnOffsetChangedListener(this);

        newsTitle.setText(message.getTitle());

        // With null content, the description keeps whatever text the layout gives it.
        if (message.getContent() != null)
        {
            // Newlines become <br/> because HTML parsing would otherwise fold them into spaces.
            // For example, "a\nb" becomes <p style="text-align: justify;">a<br/>b</p>.
            String longContent = "<p style= \"text-align: justify;\">"
                    + message.getContent().replace("\n", "<br/>") + "</p>";
            newsDescription.setText(TextFormatUtils.parseHtml(longContent));
        }

        // The share button is hidden on every path through this method.
        shareButton.hide();


        // URLUtil.isValidUrl returns false for null or empty strings, so a missing photo URL takes
        // the else branch.
        if (URLUtil.isValidUrl(message.getPhotoUrl())) {
            RequestBuilder requestBuilder = Glide.with(this)
                    .load(message.getPhotoUrl())
                    .placeholder(R.drawable.ic_no_image_big_dark_blue)
                    .error(R.drawable.ic_no_image_big_dark_blue)
                    .centerCrop();

            requestBuilder.transition(new DrawableTransitionOptions().crossFade());
            requestBuilder.into(newsImage);


        }
        else {
            // The fallback still goes through Glide, so the no-image drawable gets the same
            // centerCrop and cross-fade as a loaded photo.
            RequestBuilder requestBuilder = Glide.with(this).load(R.drawable.ic_no_image_big_dark_blue).centerCrop();
            requestBuilder.transition(new DrawableTransitionOptions().crossFade());
            requestBuilder.into(newsImage);

        }
    }
    /**
     * Passed to AspectRatioImageView in bindContent. It is protected so a subclass can supply a
     * different ratio.
     */
    protected float getAspectRatio() {
        return 0.6f;
    }

}
