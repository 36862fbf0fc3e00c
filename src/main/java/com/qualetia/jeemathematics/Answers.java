/*
 * Shows a fixed slice of pages from a bundled PDF for the item whose Integer id arrives in the
 * "selectedId" intent extra, and remembers the last viewed position separately for each id.
 * onCreate maps the id to a page range, loads the viewer limited to that range and starts
 * listening to the "AdNetwork" database node. Each child of that node fills the ad ID fields and
 * then builds either a Google or a Facebook banner, which gives the viewer a bottom margin when it
 * loads. The menu offers a fullscreen mode that Back undoes and a dialog that jumps to a typed
 * 1-based page. onStop saves the page, and onDestroy releases the banners and the listener.
 */
package com.qualetia.jeemathematics;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;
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

import java.io.Serializable;

public class Answers extends AppCompatActivity implements OnPageChangeListener{

    private final String TAG = MainActivity.class.getSimpleName();
    /**
     * Set when the action bar is hidden and cleared by Back.
     */
    public boolean isFullscreen;
    /**
     * Holds the item id, used as the suffix of the preference key so that each id keeps its own
     * saved page.
     */
    Integer pageTrack = 0;
    FirebaseDatabase firebaseDatabase;
    DatabaseReference databaseReference;
    ChildEventListener adNetworkListener;
    public String SdkId, BannerId, FullscreenId, FbAppId, FbBannerId, FbFullscreenId;
    PDFView hint;
    /**
     * Zero-based position inside the page range, seeded from preferences and passed to the viewer
     * as its default page.
     */
    private int pageNumber = 0;
    Serializable selectedBook;
    final Context context = this;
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
        // addChildEventListener returns the listener it was given, kept here so onDestroy can
        // remove it. Until then every child of the node reaches AdNetworkListener, both those
        // already present and any added later.
        adNetworkListener = databaseReference.addChildEventListener(new AdNetworkListener());

        SharedPreferences prefs = getPreferences(Context.MODE_PRIVATE);

        selectedBook = getIntent().getSerializableExtra("selectedId");

        // The extra must be an Integer, or this cast throws ClassCastException. A missing extra
        // leaves both fields null, so the first equals call below throws.
        pageTrack = (Integer) selectedBook;

        // The key is per id: id 3 reads "retrievedPage3". A first visit gets 0, the first page of
        // the range.
        savedPage = prefs.getInt("retrievedPage" + pageTrack, 0);

        pageNumber = savedPage;

        getSupportActionBar().setDisplayShowHomeEnabled(true); //show icon in the action bar
        getSupportActionBar().setDisplayHomeAsUpEnabled(true); //show back button

        // Maps the id to a half-open span [start, end) of PDF pages. Ids 0 and 1, and any id not
        // listed, keep 0 and 0, which gives an empty page list.
        int start = 0;
        int end = 0;
        if (selectedBook.equals(0) || selectedBook.equals(1)) {
            start = 0;
            end = 0;
        } else if (selectedBook.equals(2)) {
            start = 608;
            end = 620;
        } else if (selectedBook.equals(3)) {
            start = 11;
            end = 30;
        } else if (selectedBook.equals(4)) {
            start = 35;
            end = 51;
        } else if (selectedBook.equals(5)) {
            start = 57;
            end = 75;
        } else if (selectedBook.equals(6)) {
            start = 79;
            end = 87;
        } else if (selectedBook.equals(7)) {
            start = 90;
            end = 100;
        } else if (selectedBook.equals(8)) {
            start = 109;
            end = 130;
        } else if (selectedBook.equals(9)) {
            start = 138;
            end = 163;
        } else if (selectedBook.equals(10)) {
            start = 168;
            end = 179;
        } else if (selectedBook.equals(11)) {
            start = 191;
            end = 228;
        } else if (selectedBook.equals(12)) {
            start = 235;
            end = 266;
        } else if (selectedBook.equals(13)) {
            start = 269;
            end = 281;
        } else if (selectedBook.equals(14)) {
            start = 288;
            end = 314;
        } else if (selectedBook.equals(15)) {
            start = 318;
            end = 338;
        } else if (selectedBook.equals(16)) {
            start = 343;
            end = 361;
        } else if (selectedBook.equals(17)) {
            start = 367;
            end = 386;
        } else if (selectedBook.equals(18)) {
            start = 393;
            end = 420;
        } else if (selectedBook.equals(19)) {
            start = 424;
            end = 438;
        } else if (selectedBook.equals(20)) {
            start = 441;
            end = 453;
        } else if (selectedBook.equals(21)) {
            start = 456;
            end = 464;
        } else if (selectedBook.equals(22)) {
            start = 467;
            end = 477;
        } else if (selectedBook.equals(23)) {
            start = 480;
            end = 491;
        } else if (selectedBook.equals(24)) {
            start = 493;
            end = 501;
        } else if(selectedBook.equals(25)) {
            start = 505;
            end = 522;
        } else if(selectedBook.equals(26)) {
            start = 530;
            end = 552;
        } else if(selectedBook.equals(27)) {
            start = 557;
            end = 576;
        } else if(selectedBook.equals(28)) {
            start = 584;
            end = 602;
        }


        // Example: id 3 gives 30 - 11 = 19 entries, pages 11 through 29, because end itself is
        // excluded. A pair with end below start would make a negative array size and throw.
        int pageRange = end - start;
        int[] pageList = new int[pageRange];
        int i = 0;
        for(int value=start; value<end; value++) {
            pageList[i] = value;
            i++;
        }


        hint = findViewById(R.id.pdfHint);

        // pages(pageList) limits the viewer to that range. defaultPage and the saved page
        // therefore count positions within the range, not within the whole document.
        hint
                .fromAsset("arijee.pdf")
                .defaultPage(pageNumber)
                .onPageChange(this)
                .password("YOUR_PDF_PASSWORD")
                .pages(pageList)
                .nightMode(MainActivity.isNightMode)
                .scrollHandle(new DefaultScrollHandle(this))
                .load();
    }

    @Override
    public void onPageChanged(int page, int pageCount) {
        // page is zero-based within the range, so the title adds one: the first of 19 pages shows
        // "Solutions, Page 1/19".
        pageNumber = page;
        setTitle(String.format("%s, Page %s/%s", "Solutions", page + 1, pageCount));
    }

    /**
     * Builds the Google banner from the IDs that AdNetworkListener sets, so it must only run after
     * those fields are assigned.
     */
    private void prepareGBanner() {
        MobileAds.initialize(this, SdkId);
        final AdView mAdView = new AdView(this);
        adView = mAdView;
        mAdView.setAdSize(AdSize.BANNER);
        mAdView.setAdUnitId(BannerId);

        AdRequest adRequest = new AdRequest.Builder()
                .build();

        if (mAdView.getAdSize() != null || mAdView.getAdUnitId() != null)
            mAdView.loadAd(adRequest);

        mAdView.setAdListener(new AdListener() {
            public void onAdClosed() {
            }

            public void onAdFailedToLoad(int i) {
            }

            public void onAdLeftApplication() {
            }

            // The banner is attached only after it first loads, so a failed load leaves the
            // layout untouched and a refresh leaves it in place.
            public void onAdLoaded() {
                findViewById(R.id.ad_View).setVisibility(View.VISIBLE);
                if (mAdView.getParent() == null)
                    ((LinearLayout) findViewById(R.id.ad_View)).addView(mAdView);
                // Sets, rather than adds, a 140-pixel bottom margin on the viewer to make room for
                // the banner row, so repeated loads leave it at 140.
                PDFView pdfView = findViewById(R.id.pdfHint);
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) pdfView.getLayoutParams();
                params.setMargins(0, 0, 0, 140);
                pdfView.requestLayout();
            }

            public void onAdOpened() {
            }

            public void onAdClicked() {
            }
        });
    }

    private void prepareFbBanner() {

        final LinearLayout adContainer = findViewById(R.id.fb_banner);

        // Uses FbBannerId, so like the Google path it must run only after AdNetworkListener has
        // assigned the IDs.
        fbAdView = new com.facebook.ads.AdView(Answers.this, FbBannerId, com.facebook.ads.AdSize.BANNER_HEIGHT_50);

        fbAdView.setAdListener(new com.facebook.ads.AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {}

            @Override
            public void onAdLoaded(Ad ad) {
                // Attached only on the first success; onError leaves the container empty and the
                // margin unchanged.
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

        // Reads the position from the viewer. It is a position within the range, so reopening the
        // same id returns to it through defaultPage.
        savedPage = hint.getCurrentPage();

        editor.putInt("retrievedPage" + pageTrack, savedPage);
        editor.apply();
    }

    /**
     * onChildAdded runs once for each child under "AdNetwork". Each call overwrites the ID fields
     * and builds a new banner, so a node with several children builds several banners.
     */
    private class AdNetworkListener implements ChildEventListener {
        @Override
        public void onChildAdded(DataSnapshot dataSnapshot, String previousChildKey) {
            Model model = dataSnapshot.getValue(Model.class);

            SdkId = model.getGsdkID();
            BannerId = model.getGbannerID();
            FullscreenId = model.getGfsID();
            FbBannerId = model.getFbbannerID();
            FbFullscreenId = model.getFbfsID();

            String isGads = model.getIsGAds();

            // Only the exact string "true" picks Google; null, "false" or any other value falls
            // back to Facebook.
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
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_second, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Home finishes the activity but does not return. Its id matches no case below, so the
        // switch takes default and the super call still runs.
        if (item.getItemId() == android.R.id.home) { //if menu item.. basically back button
            finish();
        }
        int id = item.getItemId();

        switch (id) {
            case R.id.fullscreen_mode:
                // Hides the action bar and sets the flag so the next Back press shows the bar
                // again instead of leaving.
                getSupportActionBar().hide();

                isFullscreen = true;

                break;
            case R.id.jump:

                LayoutInflater li = LayoutInflater.from(context);
                final View mView = li.inflate(R.layout.jumpto_input_dialog_box, null);
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
                alertDialogBuilder.setView(mView);
                // With setCancelable(false), only JUMP or Cancel close the dialog; Back and taps
                // outside it are ignored.
                alertDialogBuilder.setCancelable(false)
                        .setPositiveButton("JUMP", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                final EditText jumpInput = mView.findViewById(R.id.userInputDialog);
                                String jump = jumpInput.getText().toString();

                                // Empty input, or a number too large to read, leaves the page
                                // unchanged.
                                if (jump != null && !jump.isEmpty()) {
                                    try {
                                        Integer jumpTo = Integer.valueOf(jump);
                                        // Converts the 1-based number the user types into the
                                        // viewer's zero-based position within the range: entering
                                        // 5 jumps to position 4.
                                        jumpTo = jumpTo-1;
                                        hint.jumpTo(jumpTo);
                                    } catch (NumberFormatException e) {
                                    }
                                }

                            }
                        })
                        .setNegativeButton("Cancel",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.cancel();
                                    }
                                });

                AlertDialog alertDialog = alertDialogBuilder.create();

                alertDialog.show();

                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        // The Google banner is paused before super.onPause and resumed after super.onResume, so it
        // runs only while the activity is in the foreground.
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
        if (adView != null) {
            adView.destroy();
        }
        if (fbAdView != null) {
            fbAdView.destroy();
        }
        // Detaching here stops children that arrive later from building banners for a destroyed
        // activity.
        databaseReference.removeEventListener(adNetworkListener);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {

        // Two Back presses leave fullscreen mode: the first restores the action bar, the second
        // finishes the activity.
        if(isFullscreen) {
            isFullscreen = false;
            getSupportActionBar().show();
        } else {
            super.finish();
        }

    }
}
