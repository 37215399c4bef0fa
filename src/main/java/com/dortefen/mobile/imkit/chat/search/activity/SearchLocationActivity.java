/*
 * Lets the user type a place keyword and lists matching points of interest from the Baidu
 * PoiSearch service, page by page, then returns the tapped place as an IMLocation in the activity
 * result. Each text change resets pageNum to 0 and searches again. Scrolling to the last row when
 * the list comes to rest raises pageNum and asks for the next page. The one result listener
 * replaces or appends to the shared locations list depending on pageNum. Setup order matters:
 * initView finds the views, initData then configures locationList and creates poiSearch, and
 * setListener registers listeners on both. The searchCleared flag stops results that arrive after
 * the field was emptied from being shown.
 */
package com.dortefen.mobile.imkit.chat.search.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiDetailSearchResult;
import com.baidu.mapapi.search.poi.PoiIndoorResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.dortefen.mobile.base.common.utils.KeyboardUtils;
import com.dortefen.mobile.imkit.R;
import com.dortefen.mobile.imkit.base.ChatBaseActivity;
import com.dortefen.mobile.imkit.chat.location.LocationItemAdapter;
import com.dortefen.mobile.imkit.chat.location.LocationItemClickListener;
import com.dortefen.mobile.imlib.model.message.internal.IMLocation;
import com.dortefen.mobile.widget.itemdecoration.DividerItemDecoration;

import java.util.ArrayList;

public class SearchLocationActivity extends ChatBaseActivity implements LocationItemClickListener{

    private EditText searchEdit;
    private ImageButton clearButton;
    private ImageButton backButton;
    private RecyclerView locationList;
    private LinearLayout noResultLayout;
    private LocationItemAdapter locationAdapter;
    private String keyword;
    private LinearLayoutManager layoutManager;
    private PoiSearch poiSearch;
    /**
     * Page number of the latest request; the result listener reads it too, to decide between
     * replacing and appending, so it must still match the request being answered.
     */
    private int pageNum = 0;
    /**
     * Taken from the currentCity intent extra; while it is null searchPoi sends nothing.
     */
    private String currentCity;
    /**
     * Rows collected across all pages of the current keyword; the same list object is handed to
     * the adapter.
     */
    private ArrayList<IMLocation> locations = new ArrayList<>();
    /**
     * True while the search field is empty, so late results for an earlier keyword are dropped.
     */
    private boolean searchCleared = false;

    /**
     * Runs after initView because it configures locationList, which is null until then.
     */
    private void initData(){
        poiSearch = PoiSearch.newInstance();
        currentCity = getIntent().getStringExtra("currentCity");
        layoutManager = new LinearLayoutManager(this);
        locationList.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));
        locationList.setLayoutManager(layoutManager);
    }

    private void initView(){
        searchEdit = (EditText)findViewById(R.id.common_search_edit2);
        clearButton = (ImageButton) findViewById(R.id.common_search_clear_btn2);
        backButton = (ImageButton)findViewById(R.id.btn_search_back);
        locationList = (RecyclerView) findViewById(R.id.rv_location_list);
        noResultLayout = (LinearLayout) findViewById(R.id.no_result_layout);
        searchEdit.setHint(R.string.hint_search_location);
        searchEdit.requestFocus();
        // Focus is requested and the keyboard forced visible so the user can type as soon as the
        // screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }

    /**
     * Does nothing without poiSearch, a city or a non-empty keyword; otherwise asks for 10 results
     * per page, and cityLimit false lets results outside the city come back. For example pageNum 2
     * requests the third block of ten.
     */
    private void searchPoi(){
        if (poiSearch == null || currentCity == null || TextUtils.isEmpty(keyword))
            return;
        synchronized (poiSearch){
            poiSearch.searchInCity((new PoiCitySearchOption())
                    .city(currentCity)
                    .keyword(keyword)
                    .cityLimit(false)
                    .pageNum(pageNum)
                    .pageCapacity(10));
        }
    }

    private void setListener(){
        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // keyword is updated on every edit, including to empty, so a later scroll cannot
                // page an old keyword.
                keyword = s.toString();
                if (!"".equals(keyword)){
                    searchCleared = false;
                    // a new keyword starts again from the first page
                    pageNum = 0;
                    searchPoi();
                }else {
                    // Emptying the field only hides the list; the existing rows stay in locations
                    // until the next first-page result replaces them.
                    searchCleared = true;
                    locationList.setVisibility(View.GONE);
                }
            }
        };
        searchEdit.addTextChangedListener(textWatcher);

        OnGetPoiSearchResultListener poiResultListener = new OnGetPoiSearchResultListener() {
            @Override
            public void onGetPoiResult(PoiResult poiResult) {
                // A null result, a null POI list and an empty POI list are all treated as no
                // results.
                if (poiResult == null || poiResult.getAllPoi() == null || poiResult.getAllPoi().size() <= 0){
                    // An empty later page keeps the results already shown.
                    if (pageNum > 0){
                        return;
                    }
                    locationList.setVisibility(View.GONE);
                    noResultLayout.setVisibility(View.VISIBLE);
                }else {
                    // A result that arrives after the field was cleared is ignored so the hidden
                    // list stays hidden.
                    if (searchCleared){
                        return;
                    }
                    // Page 0 replaces the rows and later pages append: 10 rows from page 0 plus 10
                    // from page 1 give 20 rows.
                    if (pageNum == 0){
                        locations.clear();
                    }
                    for (int i = 0; i < poiResult.getAllPoi().size(); i++) {
                        PoiInfo poiInfo = poiResult.getAllPoi().get(i);
                        IMLocation location = new IMLocation();
                        location.name = poiInfo.name;
                        location.address = poiInfo.address;
                        LatLng latLng = poiInfo.location;
                        // When a POI has no coordinates, latitude and longitude keep the
                        // IMLocation defaults.
                        if (latLng != null)
                            location.mLatitude = latLng.latitude;
                        if (latLng != null)
                            location.mLongitude = latLng.longitude;
                        locations.add(location);
                    }
                    locationList.setVisibility(View.VISIBLE);
                    noResultLayout.setVisibility(View.GONE);
                    // The adapter is built on the first non-empty result and afterwards only given
                    // the same list again through setDatas.
                    if (locationAdapter == null){
                        locationAdapter = new LocationItemAdapter(SearchLocationActivity.this, locations,SearchLocationActivity.this);
                        locationList.setAdapter(locationAdapter);
                    }else {
                        locationAdapter.setDatas(locations);
                    }
                }
            }

            @Override
            public void onGetPoiDetailResult(PoiDetailResult poiDetailResult) {

            }

            @Override
            public void onGetPoiDetailResult(PoiDetailSearchResult poiDetailSearchResult) {

            }

            @Override
            public void onGetPoiIndoorResult(PoiIndoorResult poiIndoorResult) {

            }
        };
        poiSearch.setOnGetPoiSearchResultListener(poiResultListener);
        locationList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Loads more only when scrolling has stopped and the last visible position is the
                // final row; with 10 rows, position 9 >= 9 triggers page 1.
                if (newState == RecyclerView.SCROLL_STATE_IDLE){
                    int lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                    if (lastVisibleItem >= layoutManager.getItemCount() -1){
                        pageNum ++;
                        searchPoi();
                    }
                }
            }
        });
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting empty text fires afterTextChanged, which sets searchCleared and hides
                // the list; the no-result view is hidden here as well.
                searchEdit.setText("");
                locationList.setVisibility(View.GONE);
                noResultLayout.setVisibility(View.GONE);
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.imkit_activity_search_location);
        initView();
        initData();
        setListener();
    }

    @Override
    protected void onDestroy() {
        // Releases the PoiSearch instance when the screen closes.
        if (poiSearch != null)
            poiSearch.destroy();
        super.onDestroy();
    }

    /**
     * Returns the tapped location under choose_location with RESULT_OK whatever isSelected says,
     * then finishes and hides the keyboard.
     */
    @Override
    public void locationItemClick(IMLocation location, boolean isSelected) {
        Intent intent = new Intent();
        intent.putExtra("choose_location", location);
        setResult(RESULT_OK, intent);
        finish();
        KeyboardUtils.hideSoftInput(this);
    }
}
