/*
 * Sets up one feed screen over YouTubeActivityBase. A static block fixes every setting when the
 * class is initialised, and the overrides hand those values back together with the youtube_main
 * layout, the feed URL string and the title string. onCreate finds two pull-to-refresh containers:
 * a pull on the top one calls refresh(), and a pull on the bottom one calls refreshFeed(true,
 * true). onRefreshStarted and onRefreshStopped then turn the indicators on and off, and they share
 * the swipeRefresh and bottomSwipeRefresh fields with onCreate.
 */
package com.mivorio.dev626242.app808107;

import android.os.Bundle;
import android.support.v4.widget.BottomSwipeRefreshLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;

public class Youtube171929 extends YouTubeActivityBase {

    @Override
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return s_customWindowColor;
    }

    @Override
    protected boolean isParentReachable() {
        // Delegates to the single static checker that every instance of this class shares, and
        // always passes the fixed key "material".
        return reachabilityChecker.isReachable(this, "material");
    }

    @Override
    protected void setContentView(){
        // Sets youtube_main through the platform's int overload; findViewById can only locate the
        // refresh containers after this layout is set.
        setContentView(s_layoutId);
    }

    @Override
    protected  String getActivityTitleForAnalytics() {
        return getString(s_activityTitleId);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "YouTube";
    }

    @Override
    protected boolean isToolbarEnabled() {
        return s_toolbarEnabled;
    }

    @Override
    protected boolean isDetailActivity() {
        return s_isDetailActivity;
    }

    /**
     * Each container is found by id and stays null if the layout has no such view, so every use
     * below checks it first.
     */
    private SwipeRefreshLayout swipeRefresh;
    private BottomSwipeRefreshLayout bottomSwipeRefresh;

    @Override
    protected RecyclerView.Adapter createAdapter(){
        return new VideoAspectAdapter(this, s_layoutAspect);
    }
    @Override
    protected String getFeedUrl(){
        return getString(s_youtubeFeedUrlId);
    }

    @Override
    protected final void onRefreshStopped(){
        // Clears the top indicator every time a refresh ends, whether or not a top pull started
        // it.
        if(swipeRefresh != null) {
            swipeRefresh.setRefreshing(false);
        }
        // The bottom indicator is touched only when its flag b is true; in every other case only
        // the top one is cleared.
        if(bottomSwipeRefresh != null && bottomSwipeRefresh.b) {
            if(recyclerView != null) {
                // hide the bottom indicator and scroll a little to reveal the newly loaded items
                recyclerView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Executes on the main thread after the 350 ms delay, so the bottom
                        // indicator remains visible until then and is hidden right before the list
                        // moves.
                        bottomSwipeRefresh.setRefreshing(false);
                        // An x of 0 keeps the scroll vertical; the distance is whatever
                        // DisplayUtils.dpToPx returns for 64 with this activity as context.
                        recyclerView.smoothScrollBy(0, DisplayUtils.dpToPx(Youtube171929.this, 64.0F));
                    }
                }, 350L);
            }
        }
    }

    @Override
    protected final void onRefreshStarted(){
        // Only the top indicator is switched on here. The base onCreate may call this before
        // onCreate has looked the container up, so it is looked up here then.
        if(swipeRefresh == null){
            swipeRefresh = findViewById(R.id.swipe_container);
        }
        if(swipeRefresh != null){
            swipeRefresh.setRefreshing(true);
        }
    }

    /**
     * These static finals each receive their single value in the static block below, and all
     * instances of the class share them.
     */
    private static final String s_layoutAspect;
    private static final boolean s_isDetailActivity;
    private static final boolean s_toolbarEnabled;
    private static final int s_layoutId;
    private static final int s_youtubeFeedUrlId;
    private static final int s_activityTitleId;
    private static final boolean s_customWindowColor;
    private static final int s_layoutStyle, s_decorationType;
    private static final float s_layoutMinSpanWidth, s_layoutMaxSpanSize, s_layoutDecorationSize;
    private static final int s_layoutColumnCount;
    private static final boolean s_layoutMatchNaturalSpanSize;
    private static final int s_layoutMinSpanCount;
    private static final int s_layoutMaxSpansLandscape;
    private static final int s_layoutMaxSpansPortrait;
    static {
        s_toolbarEnabled = true;
        s_isDetailActivity = false;
        s_customWindowColor = false;
        s_layoutId = R.layout.youtube_main;
        s_activityTitleId = R.string.Youtube171929_activity_title;
        s_youtubeFeedUrlId = R.string.Youtube171929_youtube_feed_url;
        s_layoutStyle = 0;
        s_layoutMinSpanWidth = 180.000f;
        s_layoutMaxSpanSize = 0.000f;
        s_layoutDecorationSize = 4.000f;
        s_layoutColumnCount = 4;
        s_layoutMatchNaturalSpanSize = true;
        s_layoutMinSpanCount = 4;
        s_layoutMaxSpansLandscape = 5;
        s_layoutMaxSpansPortrait = 4;
        s_layoutAspect = "16:9";
        s_decorationType = 1;
    }
    /**
     * Created lazily and kept static: the first getItemBindingUtils call from any instance builds
     * it, and every later instance of this class gets that same object back.
     */
    private static DefaultItemBindingUtils itemBindingUtils;
    @Override
    public ItemBindingUtils getItemBindingUtils() {
        if (itemBindingUtils == null) {
            itemBindingUtils = new DefaultItemBindingUtils();
        }
        return itemBindingUtils;
    }
    @Override
    protected int getLayoutStyle() {
        return s_layoutStyle;
    }
    @Override
    protected int getDecorationType() {
        return s_decorationType;
    }
    @Override
    protected float getLayoutMinSpanSize() {
        return s_layoutMinSpanWidth;
    }
    @Override
    protected float getLayoutMaxSpanSize() {
        return s_layoutMaxSpanSize;
    }
    @Override
    protected float getDecorationSize() {
        return s_layoutDecorationSize;
    }
    @Override
    protected int getLayoutColumns() {
        return s_layoutColumnCount;
    }
    @Override
    protected boolean getLayoutMatchNaturalSpanSize() {
        return s_layoutMatchNaturalSpanSize;
    }
    @Override
    protected int getLayoutMinSpans() {
        return s_layoutMinSpanCount;
    }
    @Override
    protected int getLayoutMaxSpansLandscape() {
        return s_layoutMaxSpansLandscape;
    }
    @Override
    protected int getLayoutMaxSpansPortrait() {
        return s_layoutMaxSpansPortrait;
    }

    private static MivorioActivity.ReachabilityChecker reachabilityChecker = new MivorioActivity.ReachabilityChecker();

    @Override
    protected void onResume() {
        // Like the two state callbacks below, this only calls the base implementation and adds
        // nothing of its own to the Bundles.
        super.onResume();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);

        setToolbarTitle(R.string.Youtube171929_activity_title);
        // Looked up again even when onRefreshStarted has already set it; the id is the same, so
        // the field ends up holding the same container.
        swipeRefresh = findViewById(R.id.swipe_container);
        if(swipeRefresh != null){
            swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    refresh();
                }
            });
        }
        bottomSwipeRefresh = findViewById(R.id.bottom_swipe_container);
        if(bottomSwipeRefresh != null){
            bottomSwipeRefresh.setOnBottomRefreshListener(new BottomSwipeRefreshLayout.a(){
                @Override
                public void a() {
                    // Sends true for both arguments of the inherited refreshFeed, while the top
                    // container's pull calls refresh() instead.
                    refreshFeed(true, true);
                }
            });
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The menu resource is inflated before super runs, so the base sees these items already in
        // place; its boolean result decides whether the menu appears.
        getMenuInflater().inflate(R.menu.youtube_list_options_menu, menu);

        return super.onCreateOptionsMenu(menu);
    }

}
