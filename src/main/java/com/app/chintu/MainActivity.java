/*
 * Hosts the app's single screen: a navigation drawer, a toolbar with search and share actions, and
 * a fragment container whose base is a TabFragment. Drawer selections pop every stacked fragment
 * and then select a tab by index. Search submissions and full-post requests add a
 * SearchListFragment or FullPostFragment on top with a back stack entry. A back stack listener
 * hands the share title and URL for the top fragment to Constants, and createShareIntent reads a
 * title and URL from this activity's preferences, falling back to the home page strings.
 * Permission results are forwarded to every fragment the manager reports.
 */
package com.app.chintu;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.app.chintu.entities.ACItem;
import com.nostra13.universalimageloader.utils.L;

import java.util.List;

/**
 * The back stack work that updates share data runs in the anonymous listener registered in
 * onCreate, not in this class's own onBackStackChanged.
 */
public class MainActivity
	extends AppCompatActivity
	implements FragmentManager.OnBackStackChangedListener {
	Toolbar					toolbar;
	DrawerLayout				mDrawerLayout;
	NavigationView				mNavigationView;
	FragmentManager				mFragmentManager;
	FragmentTransaction			mFragmentTransaction;
	/**
	 * Assigned only when onCreate builds a fresh TabFragment; after recreation the restored
	 * instance is held by the fragment manager instead.
	 */
	TabFragment				tabFragment;
	private static boolean		activityStarted;
	private	SearchView.OnQueryTextListener	queryTextListener;
	/**
	 * Filled by setSearchView from the menu's search item; the query and focus listeners read this
	 * field rather than a local copy.
	 */
	private	SearchView			searchView = null;
	/**
	 * Replaced with a new dialog instance on each successful showImagePagerFragment call.
	 */
	DialogFragment				imagePagerDialogFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Runs before setContentView, so the start-up ad setup begins before the layout is
		// inflated.
		Constants.initializeAndShowAdMobForStartUpAd(getApplicationContext());

		setContentView(R.layout.activity_main);

		// Find drawer and navigation views
		mDrawerLayout		= (DrawerLayout) findViewById(R.id.drawerLayout);
		mNavigationView 	= (NavigationView) findViewById(R.id.navigation_drawer);

		// Set TabFragment into containerView of MainActivity.
		mFragmentManager 	= getSupportFragmentManager();
		// The TabFragment goes in with replace and no back stack entry, so it stays as the base
		// that Back returns to. A recreated activity gets its fragments and back stack restored.
		if (savedInstanceState == null) {
			mFragmentTransaction 	= mFragmentManager.beginTransaction();
			tabFragment		= new TabFragment();
			mFragmentTransaction.replace(R.id.containerView, tabFragment).commit();
		}

		// Open the post given by URL when launched from a notification
		Intent intent = getIntent();
		Bundle extras = intent.getExtras();
		if (extras != null && savedInstanceState == null) {
			// A post opens only when launched from a notification and its URL resolves to
			// something other than DEFAULT; otherwise the tabs show. A recreated activity has it
			// restored already.
			if (extras.getBoolean(Constants.IS_APP_LAUNCHED_FROM_NOTIFICATION,
					false) && ! Constants.GetPostNameAndTypeFromUrl(extras.getString(Constants.AC_POST_URL))
						.equals(Constants.DEFAULT)) {
				// use a Bundle object to pass args to the fragment
				Bundle bndlArgs = new Bundle();
				// Set FullPostFragment launching mode
				bndlArgs.putString(Constants.FULLCONTENTLAUNCHMODE, Constants.FullContentLaunch.BY_POST_URL);
				// The same URL that passed the DEFAULT check is forwarded unchanged as the
				// fragment's argument.
				bndlArgs.putString(Constants.AC_POST_URL, extras.getString(Constants.AC_POST_URL));
				// The post is added above the TabFragment with a back stack entry, so Back returns
				// to the tabs.
				showFullContent(bndlArgs);
			}
		}

		// handle navigation view item event
		mNavigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
			@Override
			public boolean onNavigationItemSelected(MenuItem menuItem) {
				// Initialize with 'home' tab
				int	type = 0;

				// close drawer when item is selected
				mDrawerLayout.closeDrawers();
				// Popping inclusively from the bottom entry removes any full post or search
				// results layered over the tabs, so the tab chosen below becomes visible.
				getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);

				TabLayout tabs = (TabLayout) findViewById(R.id.tabs);
				// Uses the tabs view only for its window token, which hides the soft keyboard for
				// this window, such as one left open by the search view.
				hiddenKeyboard(tabs);

				// Maps drawer items to tab positions 0 to 6 in menu order; for example
				// nav_item_photos gives 4, which selects the fifth tab.
				switch (menuItem.getItemId()) {
					case R.id.nav_item_home:
						type = 0;
						break;
					case R.id.nav_item_khabre:
						type = 1;
						break;
					case R.id.nav_item_bollywood:
						type = 2;
						break;
					case R.id.nav_item_celebrity:
						type = 3;
						break;
					case R.id.nav_item_photos:
						type = 4;
						break;
					case R.id.nav_item_videos:
						type = 5;
						break;
					case R.id.nav_item_filmi:
						type = 6;
						break;
					default:
						break;
				} // switch close

				if (tabs != null)
					tabs.getTabAt(type).select();

				// Returning false leaves the tapped drawer item unmarked as the selected one.
				return false;
			} // Method close
		});

		toolbar = (Toolbar) findViewById(R.id.toolbar);
		if (toolbar != null)
			toolbar.setLogo(R.drawable.ac_actionbar_icon);

		// Passing the toolbar puts the drawer icon on it; the same string serves as both the open
		// and close description.
		ActionBarDrawerToggle mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout,
				toolbar, R.string.app_name_hindi, R.string.app_name_hindi);
		// Aligns the toggle icon with the drawer's current open or closed state.
		mDrawerToggle.syncState();
		mDrawerLayout.setDrawerListener(mDrawerToggle);

		getSupportFragmentManager().addOnBackStackChangedListener(
			new FragmentManager.OnBackStackChangedListener() {
				public void onBackStackChanged() {
				// Checks whichever fragment now sits on top of the container after each push or
				// pop.
				Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.containerView);
				if (fragment != null && fragment instanceof FullPostFragment) {
					String	mTitle = ((FullPostFragment) fragment).getPostTitle(),
						mUrl = ((FullPostFragment) fragment).getPostUrl();
					// A full post shares its own title and URL, read from the fragment itself.
					Constants.setAcCurrentShareTitleUrl(MainActivity.this, mTitle, mUrl);
					L.e("onBackStackChanged called => " + mTitle + " - " + mUrl);

				} else if (fragment != null && (fragment instanceof TabFragment || fragment instanceof SearchListFragment)) {
					// Tabs and search results share the home page title and URL; any other
					// fragment leaves the previous values in place.
					Constants.setAcCurrentShareTitleUrl(MainActivity.this,
						MainActivity.this.getResources().getString(R.string.ac_url_share_title),
						MainActivity.this.getResources().getString(R.string.ac_url_share));
				}
				}
			}
		);
		// Installs the toolbar as the action bar, so its menu and home clicks reach
		// onOptionsItemSelected.
		setSupportActionBar(toolbar);
	}

	/**
	 * Hides the soft keyboard for the window the given view belongs to; the view needs to be
	 * attached for its window token to be set.
	 */
	public void hiddenKeyboard(View view) {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// reset ad tap counter when the activity is paused
		Constants.TAP_COUNT_TO_SHOW_AD = 0;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Home and share consume the click and return true; any other item's result comes from the
		// superclass.
		boolean ret = true;
		switch (item.getItemId()) {
			// The home button toggles the drawer from the start edge: open closes it, closed opens
			// it.
			case android.R.id.home:
				if (mDrawerLayout.isDrawerOpen(Gravity.START)) {
					mDrawerLayout.closeDrawer(Gravity.START);
				} else {
					mDrawerLayout.openDrawer(Gravity.START);
				}
				break;
			case R.id.action_share:
				createShareIntent();
				break;
			default:
				ret = super.onOptionsItemSelected(item);
				break;
		}
		return ret;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_main, menu);

		// Setup search view
		setSearchView(menu);

		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * Method to create share intent for current tab/page viewed and its title
	 * Falls back to homepage url and title when none is stored
	 */
	public void createShareIntent() {
		Intent shareIntent;
		String ac_share_title = "", ac_share_url = "";
		// These preferences belong to this activity only.
		SharedPreferences pref = getPreferences(Context.MODE_PRIVATE);

		// Missing keys fall back to the home page title and URL strings, so a share always has
		// text.
		ac_share_title = pref.getString(Constants.AC_CURRENT_SHARE_TITLE,
				getResources().getString(R.string.ac_url_share_title));
		ac_share_url = pref.getString(Constants.AC_CURRENT_SHARE_URL,
				getResources().getString(R.string.ac_url_share));

		// The text joins title and URL with a dash; for example title "News" and URL "site/page"
		// give "News - site/page".
		shareIntent = new Intent(Intent.ACTION_SEND)
			.putExtra(Intent.EXTRA_TEXT, ac_share_title + " - " + ac_share_url)
			.putExtra(Intent.EXTRA_SUBJECT, ac_share_title)
			.setType("text/plain");
		// A chooser lets the user pick the target app each time instead of using a saved default.
		startActivity(Intent.createChooser(shareIntent, getString(R.string.share_via)));
	}

	/**
	 * set / setup search view
	 * @param menu {@link Menu}
	 */
	public void setSearchView(Menu menu) {
		// A menu without the search item leaves searchView unchanged, which is null on the first
		// call, so the setup below is skipped.
		MenuItem searchItem = menu.findItem(R.id.action_search);
		SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);

		if (searchItem != null)
			searchView = (SearchView) searchItem.getActionView();

		if (searchView != null) {
			// Ties the search view to the searchable configuration declared for this activity's
			// component.
			searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
			searchView.setQueryHint(getResources().getString(R.string.search));

	        EditText searchEditText = (EditText) searchView.findViewById(R.id.search_src_text);
	        searchEditText.setHintTextColor(getResources().getColor(android.R.color.darker_gray));

			// Lets the expanded search field fill the whole toolbar width instead of its default
			// cap.
			searchView.setMaxWidth(Integer.MAX_VALUE);
	
			// Get the query
			queryTextListener = new SearchView.OnQueryTextListener() {
				@Override
				public boolean onQueryTextChange(String text1) {
					// Typing is only logged; returning true marks the change as handled so no
					// suggestions action runs.
					L.e("onQueryTextChange" + text1);
					return true;
				}

				@Override
				public boolean onQueryTextSubmit(String query) {
					L.e("onQueryTextSubmit" + query);
					// Dropping focus fires the focus listener below, which collapses the search
					// view.
					searchView.clearFocus();

					Bundle bndlArgs = new Bundle();
					bndlArgs.putString(Constants.AC_SEARCH_STRING, query);
					SearchListFragment	searchListFragment = new SearchListFragment();
					searchListFragment.setArguments(bndlArgs);
					// Each submission adds a new results fragment with its own back stack entry,
					// so repeated searches stack up and Back steps through them one at a time.
					getSupportFragmentManager().beginTransaction()
						.add(R.id.containerView, searchListFragment, "searchfragment")
						.addToBackStack(null)
						.commit();
					return true;
				}

			};

			searchView.setOnQueryTextListener(queryTextListener);
			searchView.setOnQueryTextFocusChangeListener(new View.OnFocusChangeListener() {
				@Override
				public void onFocusChange(View query, boolean hasFocus) {
					// Collapses the search action view whenever the field loses focus.
					if (!hasFocus) {
						if (searchItem != null) {
							searchView.onActionViewCollapsed();
						}
					}
				}
			});
		}	
	}

	@Override
	public void onBackStackChanged() {}

	public void setActionBarTitle(String title) {
		// Needs onCreate to have run so that the toolbar field is set.
		toolbar.setTitle(title);
	}

	private void replaceFragment (Fragment fragment) {
		getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
	}

	/**
	 * Show full content view
	 * @param bndlArgs pass {@link Bundle} object containing {@link ACItem} details
	 */
	public void showFullContent(Bundle bndlArgs) {
		// Adding rather than replacing keeps the fragment below alive; the back stack entry lets
		// Back remove the post and triggers the share listener.
		FullPostFragment nextFrag = new FullPostFragment();
		nextFrag.setArguments(bndlArgs);
		getSupportFragmentManager().beginTransaction()
			.add(R.id.containerView, nextFrag, "fullcontent")
			.addToBackStack(null)
			.commit();
	}

	public void removeYTFragment() {
		// Finds the post by the tag showFullContent gives it; nothing happens when no post is
		// shown.
		FullPostFragment	mFullPostFragment =
			(FullPostFragment) getSupportFragmentManager().findFragmentByTag("fullcontent");
		if (mFullPostFragment != null)
			mFullPostFragment.removeYouTubeFragment();
	}

	/**
	 * Method to show {@link ImagePagerDialogFragment}
	 * @param imgPosn
	 * int position of image
	 * @param images
	 * Array of Strings
	 */
	public void showImagePagerFragment(int imgPosn, String[] images) {
		// Requires the device to be online and a non-empty image list; otherwise only an error is
		// logged.
		if (AppController.getInstance().isOnline() && images != null && images.length > 0) {
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			imagePagerDialogFragment = ImagePagerDialogFragment.newInstance(images);
			// A full-screen platform theme makes the dialog cover the whole window.
			imagePagerDialogFragment.setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme);

			Bundle bndlArgs = new Bundle();
			// The start position and the image list travel in the arguments bundle under separate
			// keys.
			bndlArgs.putInt(Constants.Extra.IMAGE_POSITION, imgPosn);
			bndlArgs.putStringArray("imageslist", images);

			imagePagerDialogFragment.setArguments(bndlArgs);
			imagePagerDialogFragment.setCancelable(true);

			if (! imagePagerDialogFragment.isVisible() )
				imagePagerDialogFragment.show(ft, "dialog");
		} else {
			L.e("Something went wrong while launching ImagePager slideshow");
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);

		// Forwards the result to each fragment the manager reports, so a fragment that asked for a
		// permission through the activity still receives it.
		List<Fragment> fragments = getSupportFragmentManager().getFragments();
		if (fragments != null) {
			for (Fragment fragment : fragments) {
				fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
			}
		}
	}
}
