/*
 * Runs the main screen: a navigation drawer, a bottom navigation bar, a compose button, and a
 * content area that alternates between a tabbed ViewPager of patch categories and a single
 * fragment holder. Each show method commits a fragment transaction into the holder and then calls
 * showFragmentHolder; setupPatchTabs does the reverse, showing the pager and removing the holder's
 * fragment. Profile and follow-list fragments are cached in two maps that onStop empties.
 * handleIntent, called from onCreate and onNewIntent, sets intentShown so that the next onResume
 * keeps the screen it chose instead of calling setDefaultFragment. Fragments report back through
 * the SearchListener and BitmapResultCallback methods, which route to these show methods or start
 * other activities.
 */
package com.dalrivik;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.BottomNavigationView;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalrivik.Stub.ImageUnitStub;
import com.dalrivik.closet.PatchUploader;
import com.dalrivik.closet.SearchCloset;
import com.dalrivik.fragment.BasePatchFragment;
import com.dalrivik.fragment.CategoryFragment;
import com.dalrivik.fragment.SearchListener;
import com.dalrivik.gson.UserProxy;
import com.dalrivik.util.ImageFileUtils;
import com.dalrivik.util.ImageHttpUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MainDrawerActivity extends InstacutActivity
        implements NavigationView.OnNavigationItemSelectedListener, SearchListener, BitmapResultCallback {

    final String logTag = MainDrawerActivity.class.getSimpleName();
    /**
     * Static, so every instance shares one tracker; each onCreate replaces it, and search reads
     * whichever was created last.
     */
    static AnalyticsTracker tracker;

    private ActionBar actionBar;
    protected DrawerLayout drawerLayout;
    ImageView drawerImageView;
    TextView drawerTextView;
    protected BottomNavigationView bottomNavigation;
    protected FloatingActionButton composeButton;
    private View fragmentHolder;
    /**
     * Built during construction with this, before onCreate runs; onCreate attaches it to the
     * bottom navigation bar.
     */
    private BottomNavigationView.OnNavigationItemSelectedListener navigationListener
            = new DrawerNavigationListener(this);

    /**
     * While this is null, each onResume starts a DrawerUserProfileTask; updateProfileImage only
     * loads an image when it is set.
     */
    UserProxy currentUser;
    /**
     * Profile fragments keyed by user id, so reopening the same user can reuse an instance;
     * emptied in onStop.
     */
    private Map<String, UserFragment> userFragments;

    /**
     * Follow-list fragments keyed by the tag that showFollowFragment builds; emptied in onStop.
     */
    private Map<String, FollowListFragment> followFragments;

    protected SearchImageFragment searchFragment;

    private FeedFragment homeFragment;

    private PostListFragment recentPostsFragment;
    private PostListFragment popularFragment;

    private PostThreadFragment postThreadFragment;

    private TutorialFragment tutorialFragment;

    /**
     * Set when handleIntent shows a screen, so that the next onResume keeps it instead of going home.
     */
    private boolean intentShown = false;


    /**
     * Handles two cases. A search action opens a post search for the query, and a navigate extra
     * equal to the store value opens the store. Any other intent leaves both the screen and
     * intentShown as they are.
     */
    private void handleIntent(Intent intent) {
        String action = intent.getAction();
        if (Intent.ACTION_SEARCH.equals(action)) {
            final String query = intent.getStringExtra(SearchManager.QUERY);
            attachSearchPostFragment(query);
            intentShown = true;
        } else {
            final String intentExtra = intent.getStringExtra("INTENT_EXTRA_NAVIGATE");
            if ("OPEN_STORE_FRAGMENT".equals(intentExtra)) {
                showStoreFragment();
                intentShown = true;
            }
        }
    }

    /**
     * The tag is the follow type's label plus the target's encoded key. A non-null query replaces
     * the whole tag, so label "L" with key "K" gives "LK", but query "q" gives just "q". Fragments
     * are cached per tag until onStop; one still added further down the back stack is not added
     * again, a new one is.
     */
    private void showFollowFragment(final UserProxy targetUser, String query, FollowType followType){
        final FragmentTransaction fragmentTransaction
                = getSupportFragmentManager().beginTransaction();
        String tag = followType.getLabel();
        if (targetUser != null) {
            tag += targetUser.getEncUserKey();
        }
        if (query != null) {
            tag = query;
        }
        FollowListFragment fragment;
        // A cached fragment is reused only while it is detached, because adding an instance that
        // is already in the fragment manager would fail; otherwise a fresh one replaces the cache
        // entry under the same tag.
        if (followFragments.containsKey(tag) && !followFragments.get(tag).isAdded()) {
            fragment = followFragments.get(tag);
        } else {
            fragment = new FollowListFragment();
            if (targetUser != null) {
                fragment.setProfileUserId(targetUser.getEncUserKey());
            }
            if (query != null) {
                fragment.setSearchText(query);
            }
            fragment.setListType(followType);
            fragment.position = 4;
            followFragments.put(tag, fragment);
        }
        fragmentTransaction.add(R.id.fragment_holder, fragment, tag);
        // Recording the tag on the back stack lets Back pop the list and return to the fragment
        // beneath it.
        fragmentTransaction.addToBackStack(tag);
        fragmentTransaction.commit();
        showFragmentHolder();
    }

    /**
     * A null id means the signed-in user. With backStack, the fragment is added on top and can be
     * popped; a cached fragment that is still added is not added again, a new one is. Without it,
     * the fragment replaces the current content and is not recorded on the back stack.
     */
    private void showUserFragment(String targetUserId, boolean backStack) {
        if (targetUserId == null) {
            targetUserId = SessionUtil.getUserId(this);
        }
        final FragmentTransaction fragmentTransaction
                = getSupportFragmentManager().beginTransaction();
        UserFragment fragment;
        // The cache is skipped only when adding on top and the cached instance is still added. For
        // example, a cached, attached fragment with backStack false is reused, because replace
        // swaps it in place.
        if (userFragments.containsKey(targetUserId)
                && !(backStack && userFragments.get(targetUserId).isAdded())) {
            fragment = userFragments.get(targetUserId);
        } else {
            fragment = new UserFragment();
            fragment.setTargetUserId(targetUserId);
            fragment.position = 4;
            userFragments.put(targetUserId, fragment);
        }
        if (backStack) {
            fragmentTransaction.add(R.id.fragment_holder, fragment, targetUserId);
            fragmentTransaction.addToBackStack(targetUserId);
        } else {
            // Replace without a back stack entry, so Back does not return to the previous content.
            fragmentTransaction.replace(R.id.fragment_holder, fragment);
        }
        fragmentTransaction.commit();
        showFragmentHolder();
    }

    // Shows the signed-in user's profile; the given user id is not used.
    static void showOwnProfile(MainDrawerActivity activity, String userId, boolean addToBackStack) {
        activity.showUserFragment(null, addToBackStack);
    }

    /**
     * Loads the current user's profile image at size 100 into the drawer header. It needs a user,
     * a header image view and an image key; otherwise it only logs a warning.
     */
    static void updateProfileImage(MainDrawerActivity activity) {
        if (activity.currentUser != null && activity.drawerImageView != null
                && activity.currentUser.getProfileEncImageKey() != null) {
            activity.imageLoader.display(
                    ImageHttpUtils.getResizedImageUrl(activity, activity.currentUser.getProfileEncImageKey(), 100),
                    activity.drawerImageView, 100);
        } else {
            Log.w(activity.logTag, "Can't update user profile image.");
        }
    }

    /**
     * Creates the search fragment once and keeps it, so its last query survives. Its result
     * callback is this activity, so a chosen image arrives in onBitmapResult.
     */
    protected void showSearchFragment() {
        if (searchFragment == null) {
            searchFragment = new SearchImageFragment();
            searchFragment.position = 3;
            searchFragment.setResultCallback(this);
        }
        // Puts the fragment's last query back into the toolbar search field. searchView is
        // assigned in onCreateOptionsMenu.
        if (searchFragment.getQuery() != null) {
            searchView.setQuery(searchFragment.getQuery(), false);
        } else {
            searchView.setQueryHint("Search image. Try flower");
        }
        final FragmentTransaction fragmentTransaction
                = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.fragment_holder, searchFragment);
        fragmentTransaction.commit();
        showFragmentHolder();
    }

    /**
     * A new store fragment each time, replacing the current content with no back stack entry.
     */
    private void showStoreFragment() {
        final BaseFragment fragment = new StoreFragment();
        fragment.position = 6;
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.fragment_holder, fragment, "storeFragment")
                .commit();
        showFragmentHolder();
    }

    @Override
    public void onImageUnitSelected(ImageUnitStub post) {
        postThreadFragment = PostThreadFragment.newInstance();
        postThreadFragment.setPost(post);
        postThreadFragment.position = 6;
        final FragmentTransaction fragmentTransaction
                = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.add(R.id.fragment_holder, postThreadFragment,
                "postThreadFragment");
        fragmentTransaction.addToBackStack("postThread");
        fragmentTransaction.commit();
        showFragmentHolder();
    }

    @Override
    public void onUserSelected(UserProxy user) {
        // An empty category matches no special case in setupPatchTabs, so the pager opens on its
        // first tab, the user's patches.
        setupPatchTabs("", user);
    }

    @Override
    public void onQueryChanged(String query) {
        // The query string is passed as the target user id, opening that profile on top of the
        // back stack.
        showUserFragment(query, true);
    }

    @Override
    public void onFollowersRequested(UserProxy user) {
        showFollowFragment(user, null, FollowType.FOLLOWERS);
    }

    @Override
    public void onFollowingsRequested(UserProxy user) {
        showFollowFragment(user, null, FollowType.FOLLOWINGS);
    }

    @Override
    public final void onUserSearchRequested(String userKey) {
        // With no target user, the search key alone becomes the follow fragment's cache tag.
        showFollowFragment(null, userKey, FollowType.SEARCH);
    }

    /**
     * Called on every onResume for a logged-in user, which returns the screen to this default,
     * except on the first one after handleIntent showed a post search or the store.
     */
    protected void setDefaultFragment() {
        showHomeFragment();

    }
    /**
     * The feed fragment is created on first use and then reused, replacing whatever the holder
     * shows.
     */
    final void showHomeFragment() {
        final FragmentTransaction fragmentTransaction
                = getSupportFragmentManager().beginTransaction();
        if (homeFragment == null) {
            homeFragment = FeedFragment.newInstance();
            homeFragment.position = 1;
        }
        fragmentTransaction.replace(R.id.fragment_holder, homeFragment);
        fragmentTransaction.commit();
        showFragmentHolder();
    }

    /**
     * Same lazy, reused pattern as the home feed, using the default feed type.
     */
    final void showPopularFragment() {
        final FragmentTransaction fragmentTransaction
                = getSupportFragmentManager().beginTransaction();
        if (popularFragment == null) {
            popularFragment = PostListFragment.newInstance();
            popularFragment.setFeedType(FeedType.FEED_DEFAULT);
        }
        fragmentTransaction.replace(R.id.fragment_holder, popularFragment);
        fragmentTransaction.commit();
        showFragmentHolder();
    }

    /**
     * With a user, the pager gets one tab titled "User Patch" whose category is the user's key.
     * Without one, the categories are the popular-patch string followed by the admin or manager
     * tag array, and the titles are those same strings.
     */
    protected final void setupPatchTabs(String category, UserProxy userProxy) {
        final List<String> categories = new ArrayList<>();
        List<String> tabTitles = new ArrayList<>();
        if (userProxy != null) {
            tabTitles.add("User Patch");
            categories.add(userProxy.getEncUserKey());
        } else {
            categories.add(getResources().getString(R.string.popular_patch));

            if (SessionUtil.isAdminAccount(this)) {
                categories.addAll(Arrays.asList(getResources().getStringArray(R.array.adminPatchTags)));
            } else {
                categories.addAll(Arrays.asList(getResources().getStringArray(R.array.managerPatchTags)));
            }
            // The titles list becomes the categories list itself, so both arguments to the adapter
            // refer to one list.
            tabTitles = categories;
        }
        ViewPager vp = (ViewPager) findViewById(R.id.viewpager);
        vp.setAdapter(new MainPagerAdapter(this, getSupportFragmentManager(),
                this, categories, tabTitles, category));
        // Bind the tabs to the ViewPager
        TabLayout tabLayout = (TabLayout) findViewById(R.id.sliding_tabs);
        tabLayout.setupWithViewPager(vp);
        // With this category, the first tab whose name contains "background" in any case is
        // selected. For example, with categories [Popular, Backgrounds] the pager moves to index
        // 1; if none match, it stays on index 0.
        if ("returnBackgroundCloset".equals(category)) {
            for (int i = 0; i < categories.size(); i++) {
                final String tabString = categories.get(i);
                if (tabString.toLowerCase().contains("background")) {
                    vp.setCurrentItem(i);
                    break;
                }
            }
        }
        // Show the tabs instead of the fragment holder.
        vp.setVisibility(View.VISIBLE);
        tabLayout.setVisibility(View.VISIBLE);
        fragmentHolder.setVisibility(View.INVISIBLE);
        // The holder's fragment is removed so nothing stays attached behind the now invisible
        // holder. The removal is not added to the back stack.
        final Fragment fragment
                = getSupportFragmentManager().findFragmentById(R.id.fragment_holder);
        if (fragment != null) {
            final FragmentTransaction fragmentTransaction =
                    getSupportFragmentManager().beginTransaction();
            fragmentTransaction.remove(fragment).commit();
        }
    }

    /**
     * The visibility switch is the reverse of setupPatchTabs. It takes effect at once, while the
     * committed transaction runs later.
     */
    protected final void showFragmentHolder() {
        ViewPager vp = (ViewPager) findViewById(R.id.viewpager);
        TabLayout tabLayout = (TabLayout) findViewById(R.id.sliding_tabs);
        vp.setVisibility(View.INVISIBLE);
        tabLayout.setVisibility(View.INVISIBLE);
        fragmentHolder.setVisibility(View.VISIBLE);
    }
    /**
     * Uses the holder's fragment only while the holder is visible. Otherwise it takes the first
     * user-visible CategoryFragment whose category is non-null. It returns null, after logging,
     * when the result is not a BaseFragment.
     */
    final BaseFragment findVisibleFragment() {
        Fragment fragment = null;
        if (fragmentHolder.getVisibility() == View.VISIBLE) {
            fragment = getSupportFragmentManager()
                    .findFragmentById(R.id.fragment_holder);
        }
        if (fragment == null) {
            final List<Fragment> fragments
                    = getSupportFragmentManager().getFragments();
            // A null list is guarded before iterating.
            if (fragments != null) {
                for (Fragment f : fragments) {
                    // Only fragments whose user-visible hint is true count, so among the pager's
                    // fragments only the current tab's fragment is chosen.
                    boolean isVisible = f != null && f.getUserVisibleHint();
                    if (isVisible) {

                        if (f instanceof CategoryFragment) {
                            final String categoryType
                                    = ((CategoryFragment) f).getCategory();
                            if (categoryType != null) {
                                String.format("category type : %s", categoryType);
                                fragment = f;
                                break;
                            }
                        }
                    } else {
                        String.format("Null or invisible: %d", 0);
                    }
                }
            }
        }
        BaseFragment visibleFragment = null;
        if (fragment != null && fragment instanceof BaseFragment) {
            visibleFragment = (BaseFragment) fragment;
        } else {
            Log.w(logTag, "findVisibleFragment: Can't find visible BaseFragment");
        }
        return visibleFragment;
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open drawer; only with the drawer closed does it go to the default
        // handling, which pops the back stack.
        final DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(Gravity.START)) {
            drawer.closeDrawer(Gravity.START);
        } else {
            super.onBackPressed();
        }
    }

    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public final boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();
        // Each branch either starts another activity or swaps the holder's content. Afterwards the
        // drawer is closed for every item and the event is reported as handled.
        if (id == R.id.nav_account) {
            AccountsActivity.launch(this, true);
        } else if (id == R.id.nav_settings) {
            PreferenceActivity.launch(this);
        } else if (id == R.id.nav_shop) {
            showStoreFragment();
        } else if (id == R.id.nav_refresh) {
            // Refresh asks whichever fragment is on screen to redo its first-show work; with no
            // BaseFragment found, only a warning is logged.
            final BaseFragment fragment = findVisibleFragment();
            if (fragment != null) {
                fragment.onFirstShow();
            } else {
                Log.w(logTag, "Can't find fragment.");
            }
        } else if (id == R.id.nav_tutorial) {
            final FragmentTransaction fragmentTransaction
                    = getSupportFragmentManager().beginTransaction();
            // The tutorial fragment is created once and reused on later selections.
            if (tutorialFragment == null) {
                tutorialFragment = TutorialFragment.newInstance();
                tutorialFragment.position = 1;
            }
            fragmentTransaction.replace(R.id.fragment_holder, tutorialFragment);
            fragmentTransaction.commit();
            showFragmentHolder();
        } else if (id == R.id.nav_recent_post) {
            final FragmentTransaction fragmentTransaction
                    = getSupportFragmentManager().beginTransaction();
            // The recent-posts list is created once with the recent feed type and reused
            // afterwards.
            if (recentPostsFragment == null) {
                recentPostsFragment = PostListFragment.newInstance();
                recentPostsFragment.setFeedType(FeedType.FEED_RECENT);
            }
            fragmentTransaction.replace(R.id.fragment_holder, recentPostsFragment);
            fragmentTransaction.commit();
            showFragmentHolder();
        }
        final DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(Gravity.START);
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters here. The maps and fragmentHolder must exist before handleIntent, because
        // the show methods it calls use fragmentHolder, and setContentView must come before any
        // findViewById.
        super.onCreate(savedInstanceState);
        tracker = AnalyticsTracker.create(this);
        userFragments = new HashMap<>();
        followFragments = new HashMap<>();
        setContentView(R.layout.main_drawer_activity);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        actionBar = getSupportActionBar();

        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        // The toggle links the toolbar's drawer icon to the drawer; syncState makes the icon match
        // the drawer's current open or closed state.
        android.support.v7.app.ActionBarDrawerToggle toggle = new DrawerToggle(
                this, this, drawerLayout, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawerLayout.addDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        View headerView = navigationView.getHeaderView(0);
        drawerImageView = (ImageView) headerView.findViewById(R.id.drawerImageView);
        drawerTextView = (TextView) headerView.findViewById(R.id.drawerTextView);

        bottomNavigation = (BottomNavigationView) this.findViewById(R.id.navigation);
        bottomNavigation.setOnNavigationItemSelectedListener(navigationListener);

        composeButton = (FloatingActionButton) findViewById(R.id.compose_button);
        composeButton.setOnClickListener(new NewPictureClickListener(this));

        fragmentHolder = findViewById(R.id.fragment_holder);

        // The listener is registered once, here, to react to every later push and pop of the back
        // stack.
        getSupportFragmentManager().addOnBackStackChangedListener(
                new BackStackChangeListener(this));
        handleIntent(getIntent());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main_drawer, menu);

        // Assigns searchMenuItem and searchView, which showSearchFragment reads later.
        searchMenuItem = menu.findItem(R.id.action_search);
        searchView = (SearchView) searchMenuItem.getActionView();

        searchView.setFocusable(true);
        searchView.setIconifiedByDefault(true);

        // Typing and submitting in the toolbar search field goes to DrawerQueryTextListener.
        searchView.setOnQueryTextListener(new DrawerQueryTextListener(this));
        return true;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // setIntent makes later getIntent calls return this newer intent rather than the one that
        // created the activity.
        setIntent(intent);
        handleIntent(intent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            PreferenceActivity.launch(this);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        // Emptying the caches means the next profile or follow screen after a stop is built as a
        // new fragment.
        super.onStop();
        userFragments.clear();
        followFragments.clear();
    }

    /**
     * Without a login, this goes straight to accounts. Otherwise the default fragment is shown on
     * every resume but the first after a search or store intent, and user info is fetched only
     * while currentUser is still null.
     */
    @Override
    protected void onResume() {
        super.onResume();
        final Context context = getApplicationContext();
        // Without a login, it goes to the account screen and skips the default screen and the
        // profile fetch.
        if (SessionUtil.needsLogin(context)) {
            AccountsActivity.launch(this, true);
        } else {
            if (!intentShown) {
                setDefaultFragment();
            }
            // Reset right away, so only the first resume after an intent keeps that intent's
            // screen.
            intentShown = false;
            if (currentUser == null) {
                // The activity is passed twice, presumably as context and as the result receiver;
                // the task runs for the session's user id.
                new DrawerUserProfileTask(this, this).execute(SessionUtil.getUserId(this));
            }
            drawerImageView.setOnClickListener(new ProfileClickListener(this));
        }
    }

    @Override
    public void onTabSelected(int fragmentType) {
        // Fragment types: 3 image search, 4 user profile, 5 patch, 6 store or post thread.
        if (fragmentType == 3
                || fragmentType == 4
                || fragmentType == 6) {
            // The compose button is hidden for types 3, 4 and 6 and shown for every other type.
            composeButton.setVisibility(View.INVISIBLE);
        } else {
            composeButton.setVisibility(View.VISIBLE);
        }
        // Types without a case, such as 6, keep the app name as the title.
        String title = getString(R.string.app_name);
        switch (fragmentType) {
            case 4:
                title = "User profile";
                break;
            case 5:
                title = "Patch";
                break;
            case 3:
                title = "Image Search";
                break;
            default:
                break;
        }
        actionBar.setTitle(title);
    }

    @Override
    public void onBitmapResult(Bitmap bitmap, ImageResult result) {
        File outputFile = null;
        try {
            final String OUTPUT_FILE_NAME = "SearchActivityOutput";
            outputFile = ImageFileUtils.getCacheFile(this, OUTPUT_FILE_NAME);
        } catch (IOException e) {
            Toast.makeText(this, "Check SD card.", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
        if (bitmap != null && outputFile != null &&
                ImageFileUtils.saveAsPng(bitmap, outputFile)) {
            final Intent intent = new Intent(MainDrawerActivity.this,
                    PatchActivity.class);
            Uri imageUri = Uri.fromFile(outputFile);
            intent.setData(imageUri);
            intent.putExtra("INTENT_EXTRA_SRC_URL", result.srcUrl);
            intent.putExtra("INTENT_EXTRA_IMAGE_RESULT", result);
            startActivity(intent);
        }
    }

    @Override
    public final void onStoreRequested() {
        showStoreFragment();
    }

    @Override
    public void onPopularRequested() {
        showPopularFragment();
    }

    @Override
    public final void search(String query) {
        String category = "managerUI";
        String action = "searchPatchQuery";
        String label = query;
        tracker.sendEvent(category, action, label, 0L);
        PatchUploader loader = new PatchUploader(MainDrawerActivity.this,
                new SearchCloset(this).setSearchQuery(query));
        final BasePatchFragment fragment =
                CategoryFragment.newInstance("USER_SEARCH")
                        .setPatchSet(loader)
                        .setImageLoader(imageLoader);
        fragment.position = 7;
        // Passing this as the search listener lets the results fragment call back into these same
        // SearchListener methods.
        fragment.setSearchListener(this);
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.fragment_holder, fragment, "patchSearchFragment")
                .commit();
        showFragmentHolder();
    }

    /**
     * A visible fragment that implements ResultCallback handles the query itself. Otherwise,
     * including when no fragment is found and the null fails instanceof, a new post search is
     * shown.
     */
    protected final void performSearch(String query) {
        final BaseFragment fragment = findVisibleFragment();
        if (fragment instanceof ResultCallback) {
            ((ResultCallback) fragment).onResult(query);
        } else {
            Log.w(logTag, "Let's do search post by query : " + query);
            attachSearchPostFragment(query);
        }
    }

    /**
     * Each call builds a new post list with the other feed type for the query and replaces the
     * current content without a back stack entry.
     */
    private void attachSearchPostFragment(final String query) {
        final FragmentTransaction ft
                = getSupportFragmentManager().beginTransaction();
        final PostListFragment fragment = PostListFragment.newInstance();
        fragment.setFeedType(FeedType.FEED_OTHER);
        fragment.setSearchQuery(query);
        ft.replace(R.id.fragment_holder, fragment);
        ft.commit();
        showFragmentHolder();
    }

}
