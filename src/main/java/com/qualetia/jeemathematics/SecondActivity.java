/*
 * Shows a page slice of a bundled, password-protected PDF, chosen by the integer extra
 * "selectedId", and remembers the last page viewed for each id. onCreate reads the saved page from
 * activity preferences, builds the page list, loads the PDF and starts a Firebase listener on
 * "AdNetwork". Each child that listener reports fills the ad id fields and builds one banner,
 * Google's or Facebook's. onStop writes the current page back under the same key. The menu offers
 * fullscreen, which onBackPressed undoes, and a jump-to-page dialog.
 */
package com.qualetia.jeemathematics;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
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

public class SecondActivity extends AppCompatActivity implements OnPageChangeListener {

    private final String TAG = SecondActivity.class.getSimpleName();


    PDFView book;

    AdRequest adRequest;


    /**
     * Set by the fullscreen menu item and cleared by onBackPressed, which uses it to decide
     * between showing the action bar and finishing.
     */
    public boolean isFullscreen = false;

    Button btn_hint;

    private AdView adView;

    /**
     * Raw "selectedId" extra, which must be an Integer because onCreate casts it; it selects the
     * page range and is passed on to Answers.
     */
    Serializable selectedBook;




    /**
     * Same id as selectedBook, used as the preference key suffix and to choose the title prefix in
     * onPageChanged.
     */
    Integer pageTrack = 0;
    private com.facebook.ads.AdView fbAdView;
    /**
     * Starts as the restored page and is passed to defaultPage; later kept current by
     * onPageChanged.
     */
    private int pageNumber = 0;
    private int savedPage;
    /**
     * Kept so the anonymous dialog code in onOptionsItemSelected can reach the activity.
     */
    final Context context = this;


    FirebaseDatabase firebaseDatabase;

    DatabaseReference databaseReference;
    ChildEventListener adNetworkListener;

    /**
     * Ad ids overwritten by every snapshot AdNetworkListener receives, then read by prepareGBanner
     * and prepareFbBanner.
     */
    public String SdkId ;
    public String BannerId ;
    public String FullscreenId ;
    public String FbBannerId ;
    public String FbFullscreenId ;
    public String isGAds ;


    @Override

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_second);


        FirebaseApp.initializeApp(this);
        firebaseDatabase = FirebaseDatabase.getInstance();
        databaseReference = firebaseDatabase.getReference("AdNetwork");
        // The returned listener is kept so onDestroy can detach it from the same reference.
        adNetworkListener = databaseReference.addChildEventListener(new AdNetworkListener());


        SharedPreferences prefs = this.getPreferences(Context.MODE_PRIVATE);

        Intent intent =getIntent();
        selectedBook = intent.getSerializableExtra("selectedId");
        pageTrack = (Integer) selectedBook;
        // The key carries the id, so each entry keeps its own page: id 3 reads "retrievedPage3",
        // with 0 when nothing has been stored yet.
        savedPage=prefs.getInt("retrievedPage"+pageTrack,0);
        pageNumber =savedPage;

        // If the id matches none of 0 to 28, start and end both stay 0, so pageRange is 0 and
        // pageList is empty.
        Integer start=0,end=0;
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        Toast.makeText(this, "To Scroll use Page Number Button",Toast.LENGTH_LONG).show();


        // page range [start, end) of the PDF shown for the selected entry
        if(selectedBook.equals(0)) {
            start=0;end=4;
        }else if(selectedBook.equals(1)) {
            start=620;end=701;
        }else if(selectedBook.equals(2)) {
            start=602;end=609;
        }else if(selectedBook.equals(3)) {
            start=4;end=11;
        }else if(selectedBook.equals(4)) {
            start=30;end=36;
        }else if(selectedBook.equals(5)) {
            start=51;end=58;
        }else if(selectedBook.equals(6)) {
            start=75;end=80;
        }else if(selectedBook.equals(7)) {
            start=87;end=90;
        }else if(selectedBook.equals(8)) {
            start=100;end=110;
        }else if(selectedBook.equals(9)) {
            start=130;end=139;
        }else if(selectedBook.equals(10)) {
            start=163;end=168;
        }else if(selectedBook.equals(11)) {
            start=179;end=192;
        }else if(selectedBook.equals(12)) {
            start=228;end=236;
        }else if(selectedBook.equals(13)) {
            start=266;end=270;
        }else if(selectedBook.equals(14)) {
            start=281;end=289;
        }else if(selectedBook.equals(15)) {
            start=314;end=318;
        }else if(selectedBook.equals(16)) {
            start=338;end=344;
        }else if(selectedBook.equals(17)) {
            start=361;end=368;
        }else if(selectedBook.equals(18)) {
            start=386;end=394;
        }else if(selectedBook.equals(19)) {
            start=420;end=425;
        }else if(selectedBook.equals(20)) {
            start=438;end=442;
        }else if(selectedBook.equals(21)) {
            start=453;end=456;
        }else if(selectedBook.equals(22)) {
            start=464;end=468;
        }else if(selectedBook.equals(23)) {
            start=477;end=481;
        }else if(selectedBook.equals(24)) {
            start=491;end=494;
        }else if(selectedBook.equals(25)) {
            start=501;end=505;
        }else if(selectedBook.equals(26)) {
            start=522;end=531;
        }else if(selectedBook.equals(27)) {
            start=552;end=558;
        }else if(selectedBook.equals(28)) {
            start=576;end=585;
        }




        // For id 1, 701 - 620 = 81, so pageList holds 81 entries, pages 620 through 700.
        int pageRange = end-start;

        int[] pageList = new int[pageRange];





        // The loop advances start, not index. index fills slots 0 to pageRange - 1, and start ends
        // equal to end.
        for (Integer index = 0;start<end;start++){
            pageList[index]=start;
            index = index+1;
        }


        book= findViewById(R.id.pdfBook);
        // pages() limits the view to pageList, and nightMode follows the static flag in
        // MainActivity. Passing this to onPageChange makes onPageChanged update the title on each
        // page change.
        book.fromAsset("arijee.pdf")
                .defaultPage(pageNumber)
                .onPageChange(this)
                .password("arijeetechrk")
                .pages(pageList)
                .nightMode(MainActivity.isNightMode)
                .scrollHandle(new DefaultScrollHandle(this))
                .enableAnnotationRendering(true)
                .load();

        // Ids 0 and 1 have their hint button hidden; any other id gets a button that opens Answers
        // with the same id.
        if(selectedBook.equals(0)){
            btn_hint=findViewById(R.id.hint);
            btn_hint.setVisibility(View.GONE);
        }else if(selectedBook.equals(1)){
            btn_hint=findViewById(R.id.hint);
            btn_hint.setVisibility(View.GONE);
        }else {
            btn_hint = findViewById(R.id.hint);
            btn_hint.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(SecondActivity.this, Answers.class);
                    intent.putExtra("selectedId", selectedBook);
                    startActivity(intent);
                }
            });
        }
    }


    /**
     * onChildAdded is the only callback that acts. It runs once for each child already under
     * "AdNetwork" when the listener attaches and once for each child added later, so every child
     * builds its own banner.
     */
    private class AdNetworkListener implements ChildEventListener {

        @Override
        public void onChildAdded(DataSnapshot dataSnapshot, String s) {

            // Maps the child's fields onto Model; the getters below read them.
            Model model = dataSnapshot.getValue(Model.class);

            SdkId = model.getGsdkID();
            BannerId= model.getGbannerID();
            FullscreenId= model.getGfsID();
            FbBannerId= model.getFbbannerID();
            FbFullscreenId= model.getFbfsID();
            String isGAds = model.getIsGAds();

            // Only the exact string "true" picks the Google banner; null or any other value falls
            // back to the Facebook banner.
            if(isGAds!=null && isGAds.equals("true"))
            {
                prepareGBanner();
            }else{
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

    //page info send to actionbar
    @Override
    public void onPageChanged(int page, int pageCount) {
        // page is a 0-based position in the loaded slice and pageCount is the slice length. For id
        // 5 (pages 51 to 57), the first page shows "Chapter_3, Page 1/7", since the chapter number
        // is id minus 2.
        pageNumber = page;
        if(pageTrack==0){
            setTitle(String.format("%s, Page %s/%s","Syllabus", page + 1, pageCount));
        }else if(pageTrack==1){
            setTitle(String.format("%s, Page %s/%s","PAPER-2020", page + 1, pageCount));
        }else if(pageTrack==2){
            setTitle(String.format("%s, Page %s/%s","PAPER-2019", page + 1, pageCount));
        }else{
            setTitle(String.format("%s, Page %s/%s", "Chapter_"+(pageTrack-2), page + 1, pageCount));
        }
    }

    /**
     * Initializes Mobile Ads with SdkId and builds a new banner for BannerId. Storing it in adView
     * means onPause, onResume and onDestroy act on the most recent Google banner.
     */
    private void prepareGBanner() {


        MobileAds.initialize(this, SdkId.toString());

        final AdView mAdView = new AdView(this);
        adView = mAdView;
        mAdView.setAdSize(AdSize.BANNER);
        mAdView.setAdUnitId(BannerId);
        AdRequest adRequest = new AdRequest.Builder().build();

        if( mAdView.getAdSize()!= null || mAdView.getAdUnitId() != null) {

            mAdView.loadAd(adRequest);

        }

        // The banner is attached only once it has loaded, so the layout stays unchanged if loading
        // fails, and a refresh that loads again leaves it in place.
        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                LinearLayout ad_View = findViewById(R.id.ad_View);
                ad_View.setVisibility(View.VISIBLE);
                if (mAdView.getParent() == null) {
                    ad_View.addView(mAdView);
                }

                // The 140-pixel bottom margin on the PDF view keeps its lower edge clear of the
                // banner strip. requestLayout makes the new margin take effect.
                PDFView pd = findViewById(R.id.pdfBook);
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) pd.getLayoutParams();

                // left, top, right, bottom
                params.setMargins(0, 0, 0, 140);
                pd.requestLayout();
            }

            @Override
            public void onAdFailedToLoad(int i) {

            }

            @Override
            public void onAdOpened() {
            }

            @Override
            public void onAdClicked() {

            }

            @Override
            public void onAdLeftApplication() {

            }

            @Override
            public void onAdClosed() {
            }

        });
    }

    /**
     * Builds a 50-dp-high Facebook banner for FbBannerId. It is added to the fb_banner container
     * only when loaded, and stored in fbAdView so onDestroy can release it.
     */
    private void prepareFbBanner() {
        final LinearLayout adContainer = findViewById(R.id.fb_banner);
        fbAdView = new com.facebook.ads.AdView(this, FbBannerId, com.facebook.ads.AdSize.BANNER_HEIGHT_50);
        com.facebook.ads.AdListener listener = new com.facebook.ads.AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {

            }

            @Override
            public void onAdLoaded(Ad ad) {
                // The Ad handed to the callback is the banner view itself. The parent check stops
                // a second load from adding it twice, which addView would reject.
                if (((View) ad).getParent() == null) {
                    adContainer.addView((View) ad);
                }

                // Applies the same 140-pixel bottom margin as the Google banner path.
                PDFView pd = findViewById(R.id.pdfBook);
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) pd.getLayoutParams();

                // left, top, right, bottom
                params.setMargins(0, 0, 0, 140);
                pd.requestLayout();

            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        };
        fbAdView.setAdListener(listener);

// Request an ad
        fbAdView.loadAd();
    }





    /**
     * Saves the current position under the same "retrievedPage" key that onCreate reads, so the
     * next launch with this id reopens here. apply writes in the background.
     */
    @Override
    protected void onStop() {

        super.onStop();

        SharedPreferences prefs = getPreferences(MODE_PRIVATE);

        SharedPreferences.Editor edit = prefs.edit();

        savedPage = book.getCurrentPage();
        edit.putInt("retrievedPage"+pageTrack,savedPage);
        edit.apply();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_second, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Home finishes the activity but does not return early. The switch below matches neither
        // of its cases, so control reaches the super call.
        if(item.getItemId()==android.R.id.home)
            finish();

        switch (item.getItemId()) {
            case R.id.fullscreen_mode:
                // Leaving fullscreen is handled by onBackPressed, which shows the action bar
                // again.
                getSupportActionBar().hide();
                isFullscreen = true;
                break;
            case R.id.jump:
                // The dialog view is inflated without a parent because the AlertDialog hosts it.
                // The click listener reads the EditText from this same view.
                View mView = LayoutInflater.from(context).inflate(R.layout.jumpto_input_dialog_box, null);
                AlertDialog.Builder mDialogBuilder = new AlertDialog.Builder(context);
                mDialogBuilder.setView(mView);

                mDialogBuilder.setCancelable(false)
                        .setPositiveButton("JUMP",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        EditText pageInput = mView.findViewById(R.id.userInputDialog);
                                        String pageText = pageInput.getText().toString();
                                        // Blank input does nothing, and the dialog still closes
                                        // because the positive button dismisses it.
                                        if(pageText == null || pageText.isEmpty()){

                                        }else{
                                            // Input is 1-based: entering 5 jumps to position 4 in
                                            // pageList. A number too large to read leaves the page.
                                            try {
                                                Integer pageNumber = Integer.valueOf(pageText);
                                                pageNumber=pageNumber-1;
                                                book.jumpTo(pageNumber,true);
                                            } catch (NumberFormatException e) {
                                            }
                                        }
                                    }
                                })
                        .setNegativeButton("CANCEL",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        dialogInterface.cancel();
                                    }
                                });

                AlertDialog alertDialog = mDialogBuilder.create();
                alertDialog.show();
                break;
        }
        // Both menu branches fall through to the superclass, which returns its own result for the
        // item.
        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onPause() {
        // Only the Google banner is paused and resumed with the activity. The Facebook banner is
        // touched only in onDestroy.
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
        // Detaching the listener stops further Firebase callbacks from building banners on a
        // destroyed activity.
        databaseReference.removeEventListener(adNetworkListener);
        super.onDestroy();
    }
    @Override
    public void onBackPressed() {
        // In fullscreen, the first back press only brings back the action bar; a second one
        // finishes the activity.
        if (isFullscreen) {
            isFullscreen = false;
            getSupportActionBar().show();
        }else {
            super.finish();
        }
    }
}
