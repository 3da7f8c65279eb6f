/*
 * Shows the satellites that are above the horizon at the latitude and longitude passed in the
 * starting Intent, sorted by name, and lets the user narrow the list by typing in a search field.
 * Tapping a row's check box stores that satellite in BaseActivity.selected_sat and closes the
 * screen. The full list and the shown list are shared between the activity and its inner adapter:
 * the adapter fills the full list, and each search replaces the shown list. Each onResume reloads
 * the stored ad settings into EUGeneralHelper and then decides, through the consent and ad flags,
 * whether to load a banner or hide the ad area.
 */
package com.melderel.ks.satellitefinder;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.appizona.yehiahd.fastsave.FastSave;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.admanager.AdManagerAdRequest;
import com.google.android.gms.ads.admanager.AdManagerAdView;
import com.melderel.ks.satellitefinder.classes.SmoothCheckBox;
import com.melderel.ks.satellitefinder.helper.Position;
import com.melderel.ks.satellitefinder.helper.Satellite;
import com.melderel.ks.satellitefinder.helper.SatellitePosition;
import com.melderel.ks.satellitefinder.models.FinderObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class SatelliteSelectActivity extends AppCompatActivity {
    /**
     * Static reference to the most recently created instance, set in onCreate.
     */
    public static Activity activity;

    public RecyclerView recyclerView;
    public SatelliteAdapter adapter;
    public EditText searchField;

    /**
     * Every satellite with positive elevation, sorted by name; filled by the adapter constructor
     * through an alias and used as the source for every search.
     */
    public ArrayList<SatellitePosition> satellitePositionList = new ArrayList<>();
    /**
     * The list the adapter shows; the adapter constructor aliases it to the full list, and each
     * search replaces it with a new filtered list.
     */
    public ArrayList<SatellitePosition> filter_satelliteArrayList = new ArrayList<>();

    public RelativeLayout adLayout;

    /**
     * Ads are hidden when ads were removed or the device is offline; an EEA user gets the consent
     * flow until a consent choice is stored, and everyone else goes straight on to AdsProcess.
     */
    private void AdMobConsent() {
        if (!FastSave.getInstance().getBoolean("REMOVE_ADS", false)) {
            if (EUGeneralClass.isOnline(this)) {
                // Checking for European Union user consent
                if (FastSave.getInstance().getBoolean("EEA_USER", false)) {
                    if (FastSave.getInstance().getBoolean("ADS_CONSENT_SET", false)) {
                        //FOR PERSONALIZE AND NON PERSONALIZE ADS
                        AdsProcess();
                    } else {
                        EUGeneralClass.DoConsentProcess(this, this);
                    }
                } else {
                    AdsProcess();
                }
            } else {
                HideViews();
            }
        } else {
            HideViews();
        }
    }

    /**
     * A banner loads only when the stored flag allows it; otherwise the ad area is collapsed.
     */
    private void AdsProcess() {
        if (FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USER_ONLY", false)) {
            LoadAdMobBannerAd();
        } else {
            HideViews();
        }
    }

    /**
     * GONE rather than INVISIBLE, so the ad area takes no space in the layout.
     */
    private void HideViews() {
        adLayout = findViewById(R.id.ad_layout);
        adLayout.setVisibility(View.GONE);
    }

    public AdRequest adRequest;

    public AdManagerAdRequest adManagerAdRequest;

    public AdView adView;

    public AdManagerAdView adManagerAdView;

    private void LoadAdMobBannerAd() {
        Bundle extras = new Bundle();
        // Sent only when the non-personalized flag is set; attaching this bundle asks AdMob for
        // non-personalized ads.
        extras.putString("npa", "1");
        if (FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false)) {
            // ad_type "1" uses the plain AdRequest and AdView, "2" the Ad Manager ones; any other
            // value builds no request here and adds no view below, so the ad layout keeps whatever
            // it held.
            if (EUGeneralHelper.ad_type.equals("1")) {
                adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
            } else if (EUGeneralHelper.ad_type.equals("2")) {
                adManagerAdRequest = new AdManagerAdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
            }
        } else {
            if (EUGeneralHelper.ad_type.equals("1")) {
                adRequest = new AdRequest.Builder().build();
            } else if (EUGeneralHelper.ad_type.equals("2")) {
                adManagerAdRequest = new AdManagerAdRequest.Builder().build();
            }
        }

        // This branch must match the one above, because each view loads the request object built
        // under the same ad_type.
        if (EUGeneralHelper.ad_type.equals("1")) {
            adView = new AdView(this);
            AdSize adSize = getAdSize();
            adView.setAdSize(adSize);
            adView.setAdUnitId(EUGeneralHelper.ad_mob_banner_ad_id);
            adView.loadAd(adRequest);
            RelativeLayout.LayoutParams adParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            adLayout = findViewById(R.id.ad_layout);
            // A return to the screen replaces the banner it showed instead of adding one.
            adLayout.removeAllViews();
            adLayout.addView(adView, adParams);
        } else if (EUGeneralHelper.ad_type.equals("2")) {
            adManagerAdView = new AdManagerAdView(this);
            AdSize adSize = getAdSize();
            adManagerAdView.setAdSize(adSize);
            adManagerAdView.setAdUnitId(EUGeneralHelper.ad_mob_banner_ad_id);
            adManagerAdView.loadAd(adManagerAdRequest);
            RelativeLayout.LayoutParams adParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            adLayout = findViewById(R.id.ad_layout);
            adLayout.removeAllViews();
            adLayout.addView(adManagerAdView, adParams);
        }
    }

    public class SatelliteAdapter extends RecyclerView.Adapter<SatelliteAdapter.ItemViewHolder> {
        public Activity activity;
        /**
         * Index in the full list of the satellite that arrived as selected; -1 until onCreate
         * finds a match.
         */
        private Integer _lastPosition = -1;

        /**
         * Computes a position for each Satellite in Satellite.finderObjects as seen from the given
         * coordinates and keeps it only if its elevation, truncated by intValue, is above zero:
         * 0.7° becomes 0 and is dropped, while 1.2° becomes 1 and is kept.
         */
        public SatelliteAdapter(Activity activity, Context ctx, Double longitude, Double latitude) {
            this.activity = activity;

            for (FinderObject finderObject : Satellite.finderObjects) {
                if (finderObject instanceof Satellite) {
                    SatellitePosition satellitePosition = new SatellitePosition((Satellite) finderObject, new Position(longitude, latitude));
                    if (satellitePosition.getElevation().intValue() > 0) {
                        // Visible satellites are collected in satellitePositionList, which is also the shown list
                        filter_satelliteArrayList = satellitePositionList;
                        getDataSource().add(satellitePosition);
                    }
                }
            }
            // Because of the alias, this sorts satellitePositionList itself, so the index loop in
            // onCreate and indexOf in onBindViewHolder see the same order. The comparator field is
            // ready here, since field initializers run before the constructor body.
            Collections.sort(getDataSource(), comparator);
        }

        public ArrayList<SatellitePosition> getDataSource() {
            return filter_satelliteArrayList;
        }

        @Override
        public int getItemCount() {
            return filter_satelliteArrayList.size();
        }

        /**
         * Copies into a new list, so from here on the shown list no longer aliases the full list;
         * later searches still start from satellitePositionList.
         */
        public void setFilter(List<SatellitePosition> satellitePositions) {
            filter_satelliteArrayList = new ArrayList<SatellitePosition>();
            filter_satelliteArrayList.addAll(satellitePositions);
            notifyDataSetChanged();
        }

        public class ItemViewHolder extends RecyclerView.ViewHolder {
            public SmoothCheckBox checkBox;
            public TextView nameText;
            public TextView angleText;
            public TextView elevationText;

            public ItemViewHolder(View itemView) {
                super(itemView);
                checkBox = itemView.findViewById(R.id.chk_selected_Satellite);
                nameText = itemView.findViewById(R.id.txtSatName);
                angleText = itemView.findViewById(R.id.txtangle);
                elevationText = itemView.findViewById(R.id.txtElevation);
            }
        }

        @NonNull
        @Override
        public ItemViewHolder onCreateViewHolder(ViewGroup parent,
                                                 int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.rv_item_satellite, parent, false);
            return new ItemViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull ItemViewHolder holder, final int position) {
            // The position indexes the list currently shown, which may be a search result.
            SatellitePosition satPos = filter_satelliteArrayList.get(position);
            holder.nameText.setText(satPos.getSatellite().toString());
            holder.elevationText.setText(satPos.getElevation().toString() + "°");
            holder.angleText.setText(satPos.getAzimut().toString() + "°");

            // The orbit text replaces the azimuth set just above. A positive longitude reads East
            // and any other value reads West: -30.0 shows "30.0° West", and 0.0 also shows West.
            Double satLongitude = satPos.getSatellite().getLaengengrad();
            String longitudeText = String.valueOf(Math.abs(satLongitude));
            if (satLongitude > 0) {
                holder.angleText.setText("(Orbit position : " + longitudeText + "° East)");
            } else {
                holder.angleText.setText("(Orbit position : " + longitudeText + "° West)");
            }


            // Reset first, because a recycled holder keeps the checked state of the row it showed
            // before.
            holder.checkBox.setChecked(false);

            // The stored index is the row in the full list, so the row is found there also while a
            // search shows fewer. The default of -1 never matches, so no box starts checked until
            // onCreate finds the incoming selection.
            if (getLastPosition() != null && getLastPosition() == satellitePositionList.indexOf(satPos)) {
                holder.checkBox.setChecked(true);
            }

            holder.checkBox.setOnCheckedChangeListener(new SmoothCheckBox.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(SmoothCheckBox checkBox, boolean isChecked) {
                    // The isPressed check makes only a user tap choose a satellite, not changes to
                    // the checked state made in code.
                    if (checkBox.isPressed()) {
                        // The choice goes back through the static BaseActivity.selected_sat, and
                        // the screen closes without calling setResult, unlike the back and cancel
                        // paths.
                        BaseActivity.selected_sat = filter_satelliteArrayList.get(position).getSatellite();
                        activity.finish();
                    }
                }
            });
        }

        public Integer getLastPosition() {
            return _lastPosition;
        }

        public void setLastPosition(Integer lastPosition) {
            _lastPosition = lastPosition;
        }

        /**
         * Orders rows by the satellite's toString using case-sensitive String.compareTo, so
         * uppercase names sort before lowercase ones.
         */
        public final Comparator<SatellitePosition> comparator = new Comparator<SatellitePosition>() {
            @Override
            public int compare(SatellitePosition o1, SatellitePosition o2) {
                return o1.getSatellite().toString().compareTo(o2.getSatellite().toString());
            }
        };
    }

    /**
     * Case-insensitive substring match over the satellite names, keeping the input order: the
     * query "AB" becomes "ab" and matches a name such as "xab 2".
     */
    private ArrayList<SatellitePosition> filter(List<SatellitePosition> models, String query) {
        query = query.toLowerCase();

        final ArrayList<SatellitePosition> filteredList = new ArrayList<>();
        for (SatellitePosition model : models) {
            final String text = model.getSatellite().toString().toLowerCase();
            if (text.contains(query)) {
                filteredList.add(model);
            }
        }
        return filteredList;

    }

    /**
     * Width is in dp. On API 30 and higher it comes from the configuration; older versions divide
     * the display's pixel width by its density, so 1080 px at density 2.75 gives 392 dp.
     */
    private AdSize getAdSize() {
        // Get adaptive ad size and return for setting on the ad view.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // Get adaptive banner.
            return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, getResources().getConfiguration().screenWidthDp);
        } else {
            // Determine the screen width (less decorations) to use for the ad width.
            Display display = getWindowManager().getDefaultDisplay();
            DisplayMetrics outMetrics = new DisplayMetrics();
            display.getMetrics(outMetrics);
            float widthPixels = outMetrics.widthPixels;
            float density = outMetrics.density;

            int adaptiveWidth = (int) (widthPixels / density);
            return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adaptiveWidth);
        }
    }

    /**
     * Always filters the full list, so deleting characters widens the results again. When no
     * satellite is visible, a toast is shown instead, and any exception is printed and swallowed.
     */
    private void getSatelliteSearch(String query) {
        try {
            if (satellitePositionList.size() > 0) {
                filter_satelliteArrayList = filter(satellitePositionList, query);
                adapter.setFilter(filter_satelliteArrayList);
            } else {
                Toast.makeText(this, "No data for Search..", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // Back reports a cancelled result and plays the exit transition.
        setResult(RESULT_CANCELED);
        finish();
        AppConstants.overridePendingTransitionExit(this);
    }

    /**
     * Cancel button handler: reports a cancelled result, like back, but without the exit
     * transition.
     */
    public void onCancleClick(View view) {
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppConstants.overridePendingTransitionEnter(this);
        setContentView(R.layout.activity_sat_select);
        activity = this;

        recyclerView = findViewById(R.id.rv_satellite);
        recyclerView.hasFixedSize();
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        searchField = findViewById(R.id.edit_search);

        searchField.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before,
                                              int count) {
                        if (!s.equals("")) {
                            getSatelliteSearch(s.toString());
                        }
                    }

                    @Override
                    public void afterTextChanged(Editable s) {

                    }

                }
        );

        Intent intent = getIntent();
        // Both coordinates default to 0.0 when the extras are missing.
        final Double longitude = intent.getDoubleExtra("MESSAGE_LONGITUDE", 0.0);
        final Double latitude = intent.getDoubleExtra("MESSAGE_LATITUDE", 0.0);
        final String selected_satellite = intent.getStringExtra("MESSAGE_SELECTED_SATELLITE");

        // The adapter constructor fills satellitePositionList, so it must run before the selection
        // search below.
        adapter = new SatelliteAdapter(this, this, longitude, latitude);
        recyclerView.setAdapter(adapter);

        // count is the row's index in the sorted full list, which is the value onBindViewHolder
        // compares through indexOf. Only the first name match is used; without a match, no row
        // starts checked and no scrolling happens.
        int count = 0;
        for (SatellitePosition satellite : adapter.getDataSource()) {
            if (satellite.getSatellite().toString().equals(selected_satellite)) {
                adapter.setLastPosition(count);
                recyclerView.scrollToPosition(count);
                break;
            }
            count++;
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Each resume reloads the stored ad unit IDs, ad type and publisher ID into the static
        // EUGeneralHelper fields. This must happen before AdMobConsent, whose banner loading reads
        // ad_type and the banner ID.
        EUGeneralHelper.ad_mob_banner_ad_id = FastSave.getInstance().getString(EUGeneralHelper.banner_code, "");
        EUGeneralHelper.ad_mob_interstitial_ad_id = FastSave.getInstance().getString(EUGeneralHelper.interstitial_code, "");
        EUGeneralHelper.ad_mob_native_ad_id = FastSave.getInstance().getString(EUGeneralHelper.native_code, "");
        EUGeneralHelper.ad_mob_reward_ad_id = FastSave.getInstance().getString(EUGeneralHelper.reward_code, "");
        EUGeneralHelper.ad_mob_open_ads_ad_id = FastSave.getInstance().getString(EUGeneralHelper.open_code, "");
        EUGeneralHelper.ad_type = FastSave.getInstance().getString(EUGeneralHelper.adtype, "");
        EUGeneralHelper.ad_mob_pub_id = FastSave.getInstance().getString(EUGeneralHelper.pub_id_code, "");


        AdMobConsent();
    }
}
