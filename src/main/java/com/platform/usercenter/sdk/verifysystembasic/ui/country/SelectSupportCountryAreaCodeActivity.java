/*
 * Shows the supported countries and their mobile prefixes as a list grouped under pinned section
 * headers, with a search filter and a letter side bar, and returns the tapped country to the
 * caller. onCreate injects dependencies and builds the ViewModel, then initView wires the widgets
 * and initData loads data. The cached list, if any, is shown first and a server query always
 * follows; each result is sorted by CountriesSupportLoadAndSortLoader into mSource and
 * mSectionIndex, which feed PinnedAdapter, search and the side bar. Search header state changes
 * drive animToSearch and animBack, which share animators that animToSearch creates.
 */
package com.platform.usercenter.sdk.verifysystembasic.ui.country;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.PathInterpolator;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelProviders;

import com.heytap.nearx.uikit.c.DarkMode;
import com.heytap.nearx.uikit.c.PageBackground;
import com.heytap.nearx.uikit.c.ThemeOverlay;
import com.heytap.nearx.uikit.widget.NearAppBarLayout;
import com.heytap.nearx.uikit.widget.NearSearchView;
import com.heytap.nearx.uikit.widget.NearToolbar;
import com.heytap.nearx.uikit.widget.NearTouchSearchView;
import com.platform.usercenter.BaseApp;
import com.platform.usercenter.sdk.verifysystembasic.R;
import com.platform.usercenter.sdk.verifysystembasic.data.CountryGroup;
import com.platform.usercenter.sdk.verifysystembasic.data.CountryHeader;
import com.platform.usercenter.sdk.verifysystembasic.data.SupportCountriesResult;
import com.platform.usercenter.sdk.verifysystembasic.di.VerifySystemAppInject;
import com.platform.usercenter.sdk.verifysystembasic.utils.TranslucentBarUtil;
import com.platform.usercenter.sdk.verifysystembasic.utils.VerifySysSpHelper;
import com.platform.usercenter.sdk.verifysystembasic.utils.ViewPaddingTopSetter;
import com.platform.usercenter.sdk.verifysystembasic.utils.ViewTopMarginSetter;
import com.platform.usercenter.sdk.verifysystembasic.viewmodel.VerifySysBasicViewModel;
import com.platform.usercenter.sdk.verifysystembasic.widget.PinnedSectionListView;
import com.platform.usercenter.tools.datastructure.Lists;
import com.platform.usercenter.tools.device.UCDeviceInfoUtil;
import com.platform.usercenter.tools.log.UCLogUtil;
import com.platform.usercenter.tools.ui.Views;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;

import javax.inject.Inject;
import javax.inject.Provider;

/**
 * 国家选择列表
 */
public class SelectSupportCountryAreaCodeActivity extends AppCompatActivity implements
        Toolbar.OnMenuItemClickListener,
        NearSearchView.StateChangeListener,
        NearTouchSearchView.TouchSearchActionListener {

    /**
     * Filled by the inject call at the top of onCreate, which must run before the ViewModel is
     * built from this provider's factory.
     */
    @Inject
    Provider<ViewModelProvider.Factory> mFactoryProvider;


    /**
     * Boolean intent extra; when true, finish plays the modal zoom/push-down exit transition.
     */
    public static final String KEY_EXTRA_LAUNCHER_IN_MODAL = "EXTRA_OPEN_IN_MODAL";
    /**
     * Result extra under which the selected CountryHeader is returned with RESULT_OK.
     */
    public static final String KEY_EXTRA_SELECT_COUNTRYCODE = "EXTRA_SELECT_COUNTRYCODE";
    public static final int REQUESTCODE_SELECT_COUNTRYCODE = 950;


    private static final String TAG = "SelectSupportCountryAreaCodeActivity";
    // start UI
    private NearToolbar mToolbar;
    private NearAppBarLayout mColorAppBarLayout;
    private LinearLayout mContainer;
    private PinnedSectionListView mListView;
    private NearSearchView mSearchViewGroup;
    private ImageView mBackGround = null;
    private SearchView mSearchView;
    private NearTouchSearchView mSpellBar;
    private PinnedAdapter mAdapter;
    // end UI
    private boolean isHasQueryText = false;
    /**
     * False between a search header animation's start and end callbacks, so touches on the
     * foreground overlay are ignored mid-animation.
     */
    private boolean isAnmiEnd = true;
    private boolean mIsOpenInModal;
    /**
     * Maps a side bar label to the list position of its section, taken from the loader's indexMap;
     * null until the first load finishes.
     */
    private LinkedHashMap<String, Integer> mSectionIndex;
    /**
     * Full sorted list, headers included, that search filters and the list returns to; null until
     * the first load.
     */
    private ArrayList<CountryHeader> mSource;
    private ViewTopMarginSetter searchMarginTopSetter;
    private ViewPaddingTopSetter viewPaddingTopSetter;
    private ObjectAnimator mSearchAnimator;
    private ObjectAnimator mContainerPaddingAnimator;
    VerifySysBasicViewModel mVerifySysBasicViewModel;
    /**
     * Animator
     */
    protected Interpolator mCubicBezierInterpolator;
    /**
     * Durations in milliseconds: the fade value is used for toolbar and overlay alpha, the line
     * value for the margin and padding slide.
     */
    protected int mFadeDuration = 150;
    protected int mLineDuration = 250;
    protected Interpolator mCubicBezierOutInterpolator;


    /**
     * Cleared for good by refreshData when the data has only a "#" section, which then keeps
     * needShowSpellBar false.
     */
    private boolean isShowSpellBar = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Injection comes before super.onCreate so mFactoryProvider is already set when it is used
        // below.
        VerifySystemAppInject.Companion.getInstance().provideVerifySystemBasicComponentFactory()
                .create()
                .inject(this);
        super.onCreate(savedInstanceState);
        TranslucentBarUtil.INSTANCE.toStatusbarLight(getWindow(),
                this);
        ThemeOverlay.getInstance().applyTo(this);
        // PathInterpolator needs API 21, so older devices fall back to linear timing for both the
        // in and out curves.
        if (Build.VERSION.SDK_INT >= 21) {
            this.mCubicBezierInterpolator = new PathInterpolator(0.3f, 0f, 0.1f, 1f);
            this.mCubicBezierOutInterpolator = new PathInterpolator(0.3f, 0f, 0.9f, 1f);
        } else {
            this.mCubicBezierInterpolator = new LinearInterpolator();
            this.mCubicBezierOutInterpolator = new LinearInterpolator();
        }
        setContentView(R.layout.verify_sys_activity_select_country_code);
        mVerifySysBasicViewModel = ViewModelProviders.of(this, mFactoryProvider.get()).get(VerifySysBasicViewModel.class);

        initView();
        initData();

    }

    private void initView() {
        mToolbar = (NearToolbar) findViewById(R.id.toolbar);
        mColorAppBarLayout = (NearAppBarLayout) findViewById(R.id.abl);
        mContainer = (LinearLayout) findViewById(R.id.container);
        setSupportActionBar(mToolbar);
        setTitle(R.string.select_country_code_title);
        // The up arrow is turned off, yet a navigation icon is still set below and its click
        // listener finishes the activity.
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        mToolbar.getMenu().clear();
        mToolbar.inflateMenu(R.menu.verify_sys_toolbar_cancel);
        mToolbar.setNavigationIcon(R.drawable.verify_sys_color_actionbar_back_white);
        mToolbar.setOnMenuItemClickListener(this);


        mSpellBar = Views.findViewById(this, R.id.ht_spell_bar);
        mSpellBar.setTouchSearchActionListener(this);
        // Hidden from the start when the locale or data rules out the letter index; onResume and
        // the search listeners may show it again.
        if (!needShowSpellBar()) {
            mSpellBar.setVisibility(View.GONE);
        }

        mListView = Views.findViewById(this, R.id.list);
        mListView.setShadowVisible(false);
        TextView emptyView = Views.findViewById(this, R.id.empty_layout);
        mListView.setEmptyView(emptyView);

        // Any touch on the list clears the side bar's highlighted letter; returning false lets the
        // list still scroll and handle clicks.
        mListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                mSpellBar.clearSelection();
                return false;
            }
        });

        DarkMode.setForceDarkAllowed(mListView, false);

        mSearchViewGroup = Views.findViewById(this, R.id.search_header);
        mBackGround = Views.findViewById(this, R.id.foreground);
        mBackGround.setOnTouchListener(this.mOnTouchListener);
        if (mSearchViewGroup != null) {
            mSearchView = mSearchViewGroup.getSearchView();
        }
        mSearchViewGroup.setQueryHint(getString(R.string.select_country_code_search_tips));
        // Starts with an empty query and passes false so nothing is submitted.
        mSearchView.setQuery(new String(), false);
        mSearchView.setOnQueryTextFocusChangeListener(mOnFocusChangeListener);
        mSearchViewGroup.setOnAnimationListener(mOnAnimListener);
        mSearchViewGroup.setStateChangeListener(this);
        mSearchView.setOnQueryTextListener(this.mOnQueryTextListener);
        if (mSearchViewGroup != null) {
            mSearchViewGroup.setOnSearchViewClickListener(mOnSearchViewClickListener);
        }

        mAdapter = new PinnedAdapter();
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Header rows are not selectable. The tapped entry's language is saved as a
                // favourite, then the whole CountryHeader is returned in the result intent and the
                // activity closes.
                if (position >= 0 && position < mAdapter.getCount()) {
                    CountryHeader entity = mAdapter.getItem(position);
                    if (entity.isHeader) {
                        return;
                    }
                    saveFavor(entity.language);
                    //我选择的国家信息
                    Intent intent = new Intent();
                    intent.putExtra(KEY_EXTRA_SELECT_COUNTRYCODE, entity);
                    UCLogUtil.i("country--select", "entity=" + entity);
                    setResult(RESULT_OK,intent);
                    finish();
                }
            }
        });
        mToolbar.setTitle(R.string.select_country_code_title);

        mToolbar.setNavigationOnClickListener( v-> finish());
    }


    /**
     * Returns true for zh-TW, zh-HK, zh-CN and "en-" tags, but only while isShowSpellBar holds.
     */
    private boolean needShowSpellBar() {
        // For example, "en-GB" or "ZH-cn" pass while isShowSpellBar is true, but "fr-FR" and
        // "EN-US" do not, because the zh tags are compared case-insensitively and the "en-" prefix
        // check is case-sensitive.
        String languageTag = UCDeviceInfoUtil.getLanguageTag();
        if (("zh-TW".equalsIgnoreCase(languageTag) || "zh-HK".equalsIgnoreCase(languageTag)
                || "zh-CN".equalsIgnoreCase(languageTag) || languageTag.startsWith("en-")) && isShowSpellBar) {
            return true;
        }
        return false;
    }

    @Override
    protected void onResume() {
        // Only on API 24 and above: the side bar is hidden in multi-window mode, the list
        // background follows the current page colour, and rows are redrawn so they pick up the
        // refreshed colours.
        if (Build.VERSION.SDK_INT >= 24) {
            setSpellBarVisible(isInMultiWindowMode());
            mListView.setBackgroundColor(PageBackground.getInstance().getColor(getApplication()));
            mAdapter.notifyDataSetChanged();
        }
        super.onResume();
    }

    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode) {
        setSpellBarVisible(isInMultiWindowMode);
        super.onMultiWindowModeChanged(isInMultiWindowMode);
    }

    /**
     * True means multi-window, which always hides the side bar; otherwise it is shown only if
     * needShowSpellBar allows.
     */
    private void setSpellBarVisible(boolean b) {
        if (b || !needShowSpellBar()) {
            mSpellBar.setVisibility(View.GONE);
        } else {
            mSpellBar.setVisibility(View.VISIBLE);
        }
    }


    private void saveFavor(String countryCode) {
        SupportCountriesResult.setFavorCountries(this, countryCode);
    }


    private void initData() {
        // The cached list, when one exists, is drawn at once, and the server is always queried as
        // well, so a fresh result redraws the list a second time.
        mIsOpenInModal = getIntent().getBooleanExtra(KEY_EXTRA_LAUNCHER_IN_MODAL, false);
        if (VerifySysSpHelper.getInstance(BaseApp.mContext).hasSupportCountriesList()) {
            refreshData();
            UCLogUtil.i(TAG, "hasSupportCountriesList");
        }
        loadFromServer();
    }

    private void refreshData() {
        // The callback fills mSource and mSectionIndex; a null group leaves the current list
        // untouched.
        CountriesSupportLoadAndSortLoader.loadAndSortList(this,mVerifySysBasicViewModel, (CountryGroup v) -> {
            if (v == null) {
                return;
            }
            // Data whose index holds at most two keys, one of them "#", makes a letter index
            // pointless. For example, {"#":0, "A":1} has size 2 and contains "#", so the side bar
            // is disabled for the rest of this activity.
            if (v.indexMap.size() <= 2 && v.indexMap.containsKey("#")) {
                isShowSpellBar = false;
                mSpellBar.setVisibility(View.GONE);
            }
            mSource = v.countries;
            mSectionIndex = v.indexMap;
            // Full lists enable pinned headers and reserve the right margin for the side bar.
            mAdapter.showList(mSource, true);
            setListViewMargin(true);
        });
    }

    @Override
    public void finish() {
        super.finish();
        // overridePendingTransition after super.finish replaces the default exit animation for
        // modal launches.
        if (mIsOpenInModal) {
            overridePendingTransition(R.anim.nx_zoom_fade_enter, R.anim.nx_push_down_exit_activitydialog);
        }
    }

    /**
     * 从服务器获取国家/区号信息
     */
    private void loadFromServer() {
        // The LiveData is observed with this activity as lifecycle owner, so updates stop when it
        // is destroyed.
        mVerifySysBasicViewModel.querySupportCountriesList().observe(this, resource -> {
            switch (resource.status) {
                case SUCCESS: {
                    UCLogUtil.w(TAG, "loadFromServer#SUCCESS");
                    // On success the results are stored and also written as JSON to shared
                    // preferences, which is what hasSupportCountriesList checks on the next start.
                    // refreshData then re-sorts through the loader. An error only logs, so any
                    // cached list stays on screen.
                    SupportCountriesResult
                            .saveResults(BaseApp.mContext, resource.data);
                    VerifySysSpHelper.getInstance(BaseApp.mContext).setSupportCountriesList(
                            SupportCountriesResult.toJSON(resource.data));
                    refreshData();
                    break;
                }
                case ERROR: {
                    UCLogUtil.w(TAG, "loadFromServer#ERROR");
                    break;
                }
                default:
                    break;
            }
        });
    }


    @Override
    public void onNameClick(CharSequence name) {
    }

    public void search(String src) {
        // Empty text, or no data loaded yet, leaves the current list as it is.
        if (TextUtils.isEmpty(src) || mSource == null) {
            return ;
        }
        // LinkedHashSet keeps mSource order and drops repeats. A name matches on an exact
        // substring or a lower-cased one: "chi" matches "China". Headers are kept only if their
        // own name matches.
        HashSet<CountryHeader> hashSet = new LinkedHashSet<>();
        for (CountryHeader entity : mSource) {
            if (!TextUtils.isEmpty(entity.name)){
                if (entity.name.contains(src) || !TextUtils.isEmpty(src) && entity.name.toLowerCase().contains(src.toLowerCase())) {
                    hashSet.add(entity);
                }
            }
        }
        // Filtered results turn off pinned headers and the side bar margin; onKey then ignores
        // letters because pinning is off.
        mAdapter.showList(new ArrayList<>(hashSet), false);
        setListViewMargin(false);
    }

    public void setListViewMargin(boolean paramBoolean) {
        // Changes the list's existing layout params in place: the right margin is NXM10 when the
        // side bar may show, and zero otherwise.
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) mListView.getLayoutParams();
        if (paramBoolean) {
            lp.setMargins(0, 0, getResources().getDimensionPixelOffset(R.dimen.NXM10), 0);
        } else {
            lp.setMargins(0, 0, 0, 0);
        }
    }

    private SearchView.OnQueryTextListener mOnQueryTextListener = new SearchView.OnQueryTextListener() {
        public boolean onQueryTextSubmit(String query) {
            mSearchView.setQuery(query, false);
            // Returning false leaves the submit to SearchView's default handling.
            return false;
        }

        public boolean onQueryTextChange(String newText) {
            // Clearing the text brings back the foreground overlay and the full pinned list. Any
            // text hides the overlay and filters through search.
            if (newText.isEmpty()) {
                isHasQueryText = false;
                mBackGround.setVisibility(View.VISIBLE);
                mAdapter.showList(mSource, true);
                setListViewMargin(true);
                return false;
            }
            isHasQueryText = true;
            mBackGround.setVisibility(View.GONE);
            search(newText);
            return false;
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back press, with no key repeat, is intercepted. While filtered results
        // show, it restores the full list and consumes the key; otherwise back behaves normally.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0 && mSearchViewGroup != null) {
            if (isHasQueryText) {
                mAdapter.showList(mSource, true);
                setListViewMargin(true);
                isHasQueryText = false;
                mSpellBar.clearSelection();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Two row types: VIEW_TYPE_SECTION (0) for headers and VIEW_TYPE_CONTENT (1) for countries.
     * getViewTypeCount reports both so ListView recycles a convertView only into a row of the same
     * type.
     */
    private class PinnedAdapter extends BaseAdapter implements PinnedSectionListView.PinnedSectionListAdapter {
        private static final int VIEW_TYPE_CONTENT = 1;
        private static final int VIEW_TYPE_COUNT = 2;
        private static final int VIEW_TYPE_SECTION = 0;
        private ArrayList<CountryHeader> mCountries;


        /**
         * The adapter holds the caller's list itself, not a copy, so the full list and search
         * results are just swapped in. The flag also switches pinned headers on the list.
         */
        void showList(ArrayList<CountryHeader> paramList, boolean paramBoolean) {
            this.mCountries = paramList;
            mListView.setPinnedSectionEnable(paramBoolean);
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // Null and empty lists both count as zero rows.
            return Lists.isNullOrEmpty(mCountries) ? 0 : mCountries.size();
        }

        @Override
        public CountryHeader getItem(int position) {
            return Lists.isNullOrEmpty(mCountries) ? null : mCountries.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getItemViewType(int position) {
            if (getItem(position).isHeader) {
                return VIEW_TYPE_SECTION;
            }
            return VIEW_TYPE_CONTENT;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View retView = convertView;
            // Holder pattern: a new view stores its holder in the tag, and a recycled one reads it
            // back.
            if (getItemViewType(position) == VIEW_TYPE_SECTION) {
                ViewSectionHolder holder;
                if (retView == null) {
                    retView = LayoutInflater.from(getBaseContext()).inflate(R.layout.verify_sys_item_country_header, parent, false);
                    holder = new ViewSectionHolder(retView);
                    retView.setTag(holder);
                } else {
                    holder = (ViewSectionHolder) retView.getTag();
                }

                CountryHeader entity = getItem(position);
                // A header with an empty name is not rebound, so a recycled header view keeps its
                // earlier text.
                if (entity != null && !TextUtils.isEmpty(entity.name)){
                    holder.mViewSectionName.setText(entity.name);
                }

            } else if (getItemViewType(position) == VIEW_TYPE_CONTENT) {
                ViewContentHolder holder;
                if (retView == null) {
                    retView = LayoutInflater.from(getBaseContext()).inflate(R.layout.verify_sys_country_areacode, parent, false);
                    holder = new ViewContentHolder(retView);
                    retView.setTag(holder);
                } else {
                    holder = (ViewContentHolder) retView.getTag();
                }

                holder.bindView(position, getItem(position));
            } else {
                retView = null;
            }
            return retView;
        }

        @Override
        public int getViewTypeCount() {
            return VIEW_TYPE_COUNT;
        }

        @Override
        public boolean isItemViewTypePinned(int position) {
            // True only for an argument of 0, the same value as VIEW_TYPE_SECTION.
            return position == 0;
        }

        private class ViewContentHolder {
            TextView mCountry;
            TextView mMobilePrefix;
            View mLine;

            ViewContentHolder(View itemView) {
                mCountry = Views.findViewById(itemView, R.id.country);
                mMobilePrefix = Views.findViewById(itemView, R.id.mobile_prefix);
                mLine = Views.findViewById(itemView, R.id.bottom_line);
            }

            void bindView(int position, CountryHeader bean) {
                if (bean != null) {
                    mCountry.setText(bean.name);
                    mMobilePrefix.setText(bean.mobilePrefix);
                    int visibility=0;
                    // Divider value is 0 (View.VISIBLE) unless the row is last or the next row is
                    // a header. With 5 rows, position 4 yields INVISIBLE, and so does position 2
                    // when row 3 is a header.
                    if (position == getCount() - 1 || (position + 1) < getCount()
                            && getItemViewType(position + 1) == VIEW_TYPE_SECTION) {
                        visibility = View.INVISIBLE;
                    }
                    mLine.setVisibility(visibility);
                    mLine.setVisibility(View.INVISIBLE);
                }
            }
        }

        private class ViewSectionHolder {
            TextView mViewSectionName;

            ViewSectionHolder(View itemView) {
                mViewSectionName = Views.findViewById(itemView, R.id.country_header);
            }
        }
    }

    private View.OnTouchListener mOnTouchListener = new View.OnTouchListener() {
        public boolean onTouch(View v, MotionEvent event) {
            // Consumes every touch on the foreground overlay so the list underneath gets none. A
            // down event collapses the search header to state 0, which leads to animBack through
            // onStateChange, unless an animation is still running.
            if (v.getId() == R.id.foreground) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (!isAnmiEnd) {
                        return false;
                    }
                    if (needShowSpellBar()) {
                        mSpellBar.setVisibility(View.VISIBLE);
                    }
                    mSpellBar.clearSelection();
                    mSearchViewGroup.changeStateWithAnimation(0);
                }
                return true;
            }
            return false;
        }
    };

    private View.OnFocusChangeListener mOnFocusChangeListener = new View.OnFocusChangeListener() {
        public void onFocusChange(View v, boolean hasFocus) {
            // When the field loses focus with no query text, the side bar comes back if allowed
            // and its highlight is cleared.
            if (!hasFocus && !isHasQueryText && (v instanceof SearchView)) {
                isHasQueryText = false;
                if (needShowSpellBar()) {
                    mSpellBar.setVisibility(View.VISIBLE);
                }
                mSpellBar.clearSelection();
            }
        }
    };

    /**
     * Plays backwards the animators created by animToSearch, so animToSearch must have run first.
     * The app bar margin and container padding return to their first captured values, the toolbar
     * fades in, and the overlay fades out.
     */
    private void animBack() {
        if (needShowSpellBar()) {
            mSpellBar.setVisibility(View.VISIBLE);
            mSpellBar.clearSelection();
        }
        mSearchAnimator.setInterpolator(mCubicBezierOutInterpolator);
        mContainerPaddingAnimator.setInterpolator(mCubicBezierOutInterpolator);
        mSearchAnimator.reverse();
        mContainerPaddingAnimator.reverse();

        mToolbar.setVisibility(View.VISIBLE);
        mToolbar.animate().alpha(1f).setDuration(mFadeDuration).start();
        ViewPropertyAnimator viewPropertyAnimator = mBackGround.animate().alpha(0f).setDuration(mFadeDuration);

        // withEndAction needs API 16; older versions get the same end-of-fade hide through an
        // AnimatorListener.
        if (Build.VERSION.SDK_INT >= 16) {
            viewPropertyAnimator.withEndAction(new Runnable() {
                @Override
                public void run() {
                    mBackGround.setVisibility(View.GONE);
                }
            });
        } else {
            viewPropertyAnimator.setListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    mBackGround.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationStart(Animator animator) {
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });
        }
        viewPropertyAnimator.start();
    }

    private NearSearchView.AnimationListener mOnAnimListener = new NearSearchView.AnimationListener() {
        // After an animation ends the query is cleared and overlay touches are accepted again.
        public void onAnimationEnd(int state) {
            isHasQueryText = false;
            mSearchView.setQuery(new String(), false);
            isAnmiEnd = true;
        }

        public void onAnimationStart(int state) {
            isAnmiEnd = false;
        }
    };

    private void animToSearch() {
        if (needShowSpellBar()) {
            mSpellBar.setVisibility(View.INVISIBLE);
            mSpellBar.clearSelection();
        }
        // Animators are built once, on the first call, so their start and end values come from the
        // layout at that moment. For example, with a 168px app bar and a 0 top margin read from
        // the search header, the app bar's top margin slides from 0 to -168 over 250 ms, and the
        // container's top padding slides to 0 at the same time.
        if (mSearchAnimator == null) {
            searchMarginTopSetter = new ViewTopMarginSetter();
            searchMarginTopSetter.addView(mColorAppBarLayout);
            int currentTopMargin = ViewTopMarginSetter.getViewTopMargin(mSearchViewGroup);
            int toolbarHeight = mColorAppBarLayout.getHeight();
            mSearchAnimator = ObjectAnimator.ofInt(searchMarginTopSetter, "topMargin", currentTopMargin, -toolbarHeight);
            mSearchAnimator.setDuration(mLineDuration);
            viewPaddingTopSetter = new ViewPaddingTopSetter(mContainer);
            mContainerPaddingAnimator = ObjectAnimator.ofInt(viewPaddingTopSetter, "paddingTop",
                    mContainer.getPaddingTop(), (int) 0);
            mContainerPaddingAnimator.setDuration(mLineDuration);
        }
        mSearchAnimator.setInterpolator(mCubicBezierInterpolator);
        mContainerPaddingAnimator.setInterpolator(mCubicBezierInterpolator);
        mSearchAnimator.start();
        mContainerPaddingAnimator.start();
        mToolbar.animate().alpha(0f).setDuration(mFadeDuration).start();

        // The overlay starts fully transparent and fades in on top of the list.
        mBackGround.setVisibility(View.VISIBLE);
        mBackGround.setAlpha(0);
        mBackGround.animate().alpha(1f).setDuration(mFadeDuration).start();
    }

    private NearSearchView.SearchViewClickListener mOnSearchViewClickListener = new NearSearchView.SearchViewClickListener() {
        public void onSearchViewClick() {
            // Set to INVISIBLE rather than GONE, so the side bar keeps its layout space.
            mSpellBar.setVisibility(View.INVISIBLE);
            mSpellBar.clearSelection();
        }
    };


    public void onLongKey(CharSequence value) {

    }

    @Override
    public void onKey(CharSequence value) {
        if (!TextUtils.isEmpty(value)){
            // Letters jump only while pinned headers are on, that is, on the full list. A missing,
            // zero or out-of-range position falls back to 0. With {"A":0,"B":5} and 20 rows, "B"
            // selects row 5; if "B" mapped to 25 it would select row 0.
            if (mListView.isPinnedSectionEnable() && mSectionIndex != null && mSectionIndex.size() > 0
                    && mSectionIndex.containsKey(value)) {
                int position = mSectionIndex.get(value);
                if (position <= 0 || position > mAdapter.getCount() - 1) {
                    position = 0;
                }
                mListView.setSelection(position);
            }
        }
    }

    @Override
    public void onStateChange(int oldState, int newState) {
        // State 1 opens search with animToSearch, state 0 closes it with animBack, and any other
        // state is ignored.
        if (newState == 1) {
            animToSearch();
        } else if (newState == 0) {
            animBack();
        }
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Every toolbar menu item closes the activity without setting a result, so the caller gets
        // RESULT_CANCELED.
        finish();
        return true;
    }
}
