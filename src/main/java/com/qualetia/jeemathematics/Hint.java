/*
 * Shows five fixed pages of a bundled PDF and reopens at the position saved under a single
 * preference key, so every visit shares one saved page. onCreate attaches the "AdNetwork"
 * listener, reads the saved position and loads the viewer restricted to those pages. Each child
 * the listener delivers stores the ad IDs and then builds a Google or a Facebook banner, which
 * gives the viewer a bottom margin when it loads. onStop writes the current position back, and
 * onDestroy releases the banners and detaches the listener.
 */
package com.qualetia.jeemathematics;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;
import com.github.barteksc.pdfviewer.scroll.DefaultScrollHandle;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.firebase.FirebaseApp;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

public class Hint extends AppCompatActivity implements OnPageChangeListener{

    private final String TAG = MainActivity.class.getSimpleName();
    FirebaseDatabase firebaseDatabase;
    DatabaseReference databaseReference;
    ChildEventListener adNetworkListener;
    public String SdkId, BannerId, FullscreenId, FbAppId, FbBannerId, FbFullscreenId;
    PDFView hint;
    private int pageNumber = 0;
    private AdView adView;
    private com.facebook.ads.AdView fbAdView;
    private int savedPage;
    AdRequest adRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hint);

        FirebaseApp.initializeApp(this);
        firebaseDatabase = FirebaseDatabase.getInstance();

        databaseReference = firebaseDatabase.getReference("AdNetwork");
        // The returned listener is kept for onDestroy. While it stays attached, every child of the
        // node reaches onChildAdded, both those already present and any added later.
        adNetworkListener = databaseReference.addChildEventListener(new AdNetworkListener());

        SharedPreferences prefs = getPreferences(Context.MODE_PRIVATE);

        // getPreferences is private to this activity, so this key is separate from the keys
        // Answers uses. A first launch yields 0.
        savedPage = prefs.getInt("retrievedPage", 0);

        pageNumber = savedPage;

        getSupportActionBar().setDisplayShowHomeEnabled(true); //show icon in the action bar
        getSupportActionBar().setDisplayHomeAsUpEnabled(true); //show back button

        hint = findViewById(R.id.pdfHint);

        // pages restricts the viewer to those five pages, so defaultPage and the saved value are
        // positions 0 to 4 within them, not page numbers in the whole document.
        hint
                .fromAsset("cguide.pdf")
                .defaultPage(pageNumber)
                .pages(634, 635, 636, 637, 638)
                .password("YOUR_PDF_PASSWORD")
                .onPageChange(this)
                .nightMode(MainActivity.isNightMode)
                .scrollHandle(new DefaultScrollHandle(this))
                .load();
    }

    @Override
    public void onPageChanged(int page, int pageCount) {
        // Positions are zero-based, so page 0 is shown in the title as "Answers, Page 1".
        pageNumber = page;
        setTitle(String.format("%s, Page %s/%s", "Answers", page + 1, pageCount));
    }

    /**
     * Uses the IDs assigned in AdNetworkListener, so it is only called from there after they are
     * set.
     */
    private void prepareGBanner()
    {
        // Requires a non-null SdkId, since calling toString on null throws NullPointerException.
        MobileAds.initialize(this, SdkId.toString());
        final AdView mAdView = new AdView(this);
        adView = mAdView;
        mAdView.setAdSize(AdSize.BANNER);
        mAdView.setAdUnitId(BannerId);

        AdRequest adRequest = new AdRequest.Builder().build();

        if (mAdView.getAdSize() != null || mAdView.getAdUnitId() != null)
            mAdView.loadAd(adRequest);

        mAdView.setAdListener(new AdListener()
        {
            public void onAdClosed() {
            }

            public void onAdFailedToLoad(int i) {
            }

            public void onAdLeftApplication() {
            }

            public void onAdLoaded() {
                findViewById(R.id.ad_View).setVisibility(View.VISIBLE);
                // A refreshed banner loads again and is already in place.
                if (mAdView.getParent() == null)
                    ((LinearLayout) findViewById(R.id.ad_View)).addView(mAdView);
                PDFView pdfView = findViewById(R.id.pdfHint);
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) pdfView.getLayoutParams();
                // Sets, rather than adds, a 140-pixel bottom margin, so repeated loads leave it at
                // 140.
                params.setMargins(0, 0, 0, 140);
                pdfView.requestLayout();
            }

            public void onAdOpened() {
            }

            public void onAdClicked() {
            }
        });
    }

    private void prepareFbBanner()
    {

        final LinearLayout adContainer = findViewById(R.id.fb_banner);

        // Built with FbBannerId, which only AdNetworkListener assigns before calling this method.
        fbAdView = new com.facebook.ads.AdView(Hint.this, FbBannerId, com.facebook.ads.AdSize.BANNER_HEIGHT_50);

        fbAdView.setAdListener(new com.facebook.ads.AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {}

            @Override
            public void onAdLoaded(Ad ad) {
                // The banner is attached only on its first successful load; errors leave the
                // layout as it was.
                if (((View) ad).getParent() == null)
                    adContainer.addView((View) ad);
                PDFView pdfView = findViewById(R.id.pdfHint);
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) pdfView.getLayoutParams();
                params.setMargins(0, 0, 0, 140);
                pdfView.requestLayout();
            }

            @Override
            public void onAdClicked(Ad ad) {}

            @Override
            public void onLoggingImpression(Ad ad) {}
        });

        fbAdView.loadAd();
    }

    @Override
    protected void onStop() {
        super.onStop();

        final SharedPreferences.Editor editor = getPreferences(Context.MODE_PRIVATE).edit();

        // The saved value is a position within the five pages, which is what defaultPage expects
        // on the next launch.
        savedPage = hint.getCurrentPage();

        editor.putInt("retrievedPage", savedPage);
        editor.apply();
    }

    /**
     * Each child overwrites the ID fields and builds a new banner, so a node with several children
     * builds several banners.
     */
    private class AdNetworkListener implements ChildEventListener {
        @Override
        public void onChildAdded(DataSnapshot dataSnapshot, String previousChildKey)
        {
            Model model = dataSnapshot.getValue(Model.class);

            SdkId = model.getGsdkID();
            BannerId = model.getGbannerID();
            FullscreenId = model.getGfsID();
            FbBannerId = model.getFbbannerID();
            FbFullscreenId = model.getFbfsID();
            String isGads = model.getIsGAds();

            // Only the exact string "true" selects Google; null or any other value selects
            // Facebook.
            if(isGads != null && isGads.equals("true")) {
                prepareGBanner();
            } else {
                prepareFbBanner();
            }
        }

        @Override
        public void onChildChanged(DataSnapshot dataSnapshot, String s) {

        }

        @Override
        public void onChildRemoved(DataSnapshot dataSnapshot) {

        }

        @Override
        public void onChildMoved(DataSnapshot dataSnapshot, String s) {

        }

        @Override
        public void onCancelled(DatabaseError databaseError) {

        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Finishes the activity on Home but still passes the item to the super call.
        if (item.getItemId() == android.R.id.home)
        { //if menu item.. basically back button
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        // Only the Google banner is paused in the background and resumed on return; the Facebook
        // banner is released only in onDestroy.
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adView != null) {
            adView.resume();
        }
    }

    @Override
    public void onDestroy() {
        if (adView != null)
            adView.destroy();
        if (fbAdView != null)
            fbAdView.destroy();
        // Detaching here stops children that arrive later from building banners for a destroyed
        // activity.
        databaseReference.removeEventListener(adNetworkListener);
        super.onDestroy();
    }
}
