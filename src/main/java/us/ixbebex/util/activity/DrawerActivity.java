/*
 * Activity base class with a navigation drawer beside one content container that holds fragments.
 * onCreate builds the drawer, its toggle and menu, then selects the subclass's default item before
 * creating the FragmentStacker and the transaction animations. navigateTo swaps in a top-level
 * fragment, emptying the back stack and the stacker list and closing the drawer, while
 * stackFragment hands a fragment to the stacker to push over the current one. The toggle is kept
 * in sync through onPostCreate, onConfigurationChanged and onOptionsItemSelected.
 */
package us.ixbebex.util.activity;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.navigation.NavigationView;

import us.ixbebex.util.FragmentUtil;
import us.ixbebex.util.ViewUtil;
import us.ixbebex.utils.R;

/**
 * An {@link AppCompatActivity} that contains a navigation drawer, and a content view for
 * fragments.
 */
public abstract class DrawerActivity extends AppCompatActivity implements SnackBarActivity, NavigationView.OnNavigationItemSelectedListener
{
	private ActionBarDrawerToggle vDrawerToggle;
	private DrawerLayout vDrawerLayout;
	protected NavigationView vNavigation;
	private FragmentUtil.FragmentStacker mStacker;
	private ActionBar actionBar;
	/**
	 * Container view id that both navigateTo and stackFragment place fragments in.
	 */
	private int mDrawerContentId = R.id.drawer_content_view;
	private FragmentUtil.TransactionExtras mFragmentTransactionExtras;

	protected abstract int getDefaultNavigationItemId();
	protected abstract int getMenuResId();
	protected abstract View getHeaderView();

	@Override
	public View getSnackBarParent()
	{
		return vDrawerLayout;
	}

	@Override protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_drawer);

		actionBar = getSupportActionBar();
		if (actionBar != null)
		{
			actionBar.setDisplayHomeAsUpEnabled(true);
		}

		vDrawerLayout = findViewById(R.id.drawer_layout);
		vNavigation = findViewById(R.id.drawer_navigation);
		// A null tint list keeps menu icons in their own colours instead of the view's tint.
		vNavigation.setItemIconTintList(null);

		if (getHeaderView() != null)
			vNavigation.addHeaderView(getHeaderView());

		vNavigation.setNavigationItemSelectedListener(this);

		vDrawerToggle = new ActionBarDrawerToggle(this, vDrawerLayout,
				  R.string.activity_drawer_hint_open_drawer,
				  R.string.activity_drawer_hint_close_drawer);
		vDrawerToggle.setDrawerIndicatorEnabled(true);
		vDrawerLayout.addDrawerListener(vDrawerToggle);
		vDrawerToggle.syncState();

		vNavigation.inflateMenu(getMenuResId());
		// Selecting the default item runs before mStacker and mFragmentTransactionExtras are
		// assigned, so anything it calls, such as navigateTo, sees them as null.
		onNavigationItemSelected(vNavigation.getMenu().findItem(getDefaultNavigationItemId()));

		mStacker = new FragmentUtil.FragmentStacker(getSupportFragmentManager(), getSupportActionBar());

		mFragmentTransactionExtras = new FragmentUtil.TransactionExtras()
		{
			@Override
			public void doTransactionExtras(FragmentTransaction transaction)
			{
				// The four animations apply, in order, to the entering, exiting, pop-entering and
				// pop-exiting fragments.
				transaction.setCustomAnimations(R.anim.anim_slide_right_in,
						  R.anim.anim_slide_left_out,
						  R.anim.anim_slide_left_in,
						  R.anim.anim_slide_right_out);
			}
		};

		vDrawerLayout.addDrawerListener(new DrawerLayout.DrawerListener()
		{
			@Override
			public void onDrawerSlide(View drawerView, float slideOffset)
			{
			}

			@Override
			public void onDrawerOpened(View drawerView)
			{
				// Hides the soft keyboard before notifying the subclass, so text input does not
				// stay open behind the drawer.
				ViewUtil.hideKeyboard(DrawerActivity.this);
				doOnDrawerOpened();
			}

			@Override
			public void onDrawerClosed(View drawerView)
			{
			}

			@Override
			public void onDrawerStateChanged(int newState)
			{

			}
		});
	}

	public void navigateTo(Fragment fragment, String actionBarTitle)
	{
		navigateTo(fragment, actionBarTitle, FragmentUtil.getTagName(fragment));
	}

	protected void navigateTo(Fragment fragment, String actionBarTitle, String tag)
	{
		navigateTo(fragment, actionBarTitle, tag, true);
	}

	/**
	 * With returnExisting set, a fragment already registered under the tag is reused when its
	 * arguments equal the new one's; otherwise the new instance replaces it.
	 */
	protected void navigateTo(Fragment fragment, String actionBarTitle, String tag, boolean returnExisting)
	{
		FragmentManager fm = getSupportFragmentManager();
		//	if we've already loaded this fragment, just return it without loading any info onto the
		// 	BackStack
		Fragment existingFrag = fm.findFragmentByTag(tag);
		if (returnExisting && existingFrag != null && FragmentUtil.bundleEquals(fragment.getArguments(),
				  existingFrag.getArguments()))
			fragment = existingFrag;

		// Every navigation starts a fresh top level: the back stack and the stacker's item list
		// are emptied first, and mStacker may still be null when this runs from onCreate.
		clearBackStack(fm);
		if (mStacker != null && mStacker.getItems().size() > 0)
			mStacker.getItems().clear();

		// commitAllowingStateLoss lets this run even after state is saved, at the cost of the
		// transaction not being kept in the saved state.
		fm.beginTransaction()
				  .replace(mDrawerContentId, fragment, tag)
				  .commitAllowingStateLoss();
		if (actionBar != null)
			actionBar.setTitle(actionBarTitle);
		closeDrawer();
	}

	/**
	 * Stacks the fragment, using its tag name as the tag.
	 *
	 * @param fragment
	 * @param actionBarTitle
	 * @param onBackStackChanged
	 */
	public void stackFragment(Fragment fragment, String actionBarTitle, Runnable onBackStackChanged)
	{
		stackFragment(fragment, actionBarTitle, FragmentUtil.getTagName(fragment), onBackStackChanged);
	}

	/**
	 * Stacks the frag onto the back stack.
	 *
	 * @param frag the fragment to stack
	 * @param actionBarTitle the string to replace the actionbar title with
	 * @param tag this can be the same as the Fragment's name
	 */
	public void stackFragment(Fragment frag, String actionBarTitle, String tag, Runnable onBackStackChanged)
	{
		// Delegates to the stacker with the shared container id and slide animations; mStacker is
		// null until onCreate has created it.
		mStacker.stackFragment(frag, actionBarTitle, tag, mDrawerContentId, mFragmentTransactionExtras, onBackStackChanged);
	}

	private void clearBackStack(FragmentManager fm)
	{
		// Popping the first entry inclusively removes all entries in one call, so with three
		// stacked fragments all three are popped; an empty stack is left alone.
		if (fm.getBackStackEntryCount() > 0)
		{
			int firstId = fm.getBackStackEntryAt(0)
					  .getId();
			fm.popBackStack(firstId, FragmentManager.POP_BACK_STACK_INCLUSIVE);
		}
	}

	protected void closeDrawer()
	{
		vDrawerLayout.closeDrawer(GravityCompat.START);
	}

	public void onBackPressed()
	{
		// Back first closes an open drawer and only otherwise falls through to the default
		// handling.
		if (vDrawerLayout.isDrawerOpen(GravityCompat.START))
		{
			vDrawerLayout.closeDrawer(GravityCompat.START);
		}
		else
		{
			super.onBackPressed();
		}
	}

	@Override protected void onPostCreate(Bundle savedInstanceState)
	{
		super.onPostCreate(savedInstanceState);
		// Syncing again after restore makes the indicator match whether the drawer was restored
		// open or closed.
		vDrawerToggle.syncState();
	}

	@Override public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		vDrawerToggle.onConfigurationChanged(newConfig);
	}

	@Override public boolean onOptionsItemSelected(MenuItem item)
	{
		// Only the drawer toggle handles menu items; it returns true for the home button, so other
		// items report unhandled.
		return vDrawerToggle.onOptionsItemSelected(item);
	}

	public FragmentUtil.FragmentStacker getStacker()
	{
		return mStacker;
	}

	public NavigationView getNavigationView()
	{
		return vNavigation;
	}

	/**
	 * This method is invoked whenever the drawer is opened.
	 */
	public abstract void doOnDrawerOpened();
}
