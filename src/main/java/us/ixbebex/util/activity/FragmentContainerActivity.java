/*
 * Activity that hosts one fragment named in its launch intent. The newIntent overloads store the
 * fragment's class name, tag and argument bundle as extras keyed by the Arguments constant names,
 * and onCreate reads them back, instantiates the fragment with those arguments and adds it to the
 * container.
 */
package us.ixbebex.util.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import us.ixbebex.util.FragmentUtil;
import us.ixbebex.utils.R;

public class FragmentContainerActivity extends AppCompatActivity
{
	/**
	 * Constant names serve as the intent extra keys written by setupArguments and read in
	 * onCreate.
	 */
	protected enum Arguments
	{
		className, tag, args
	}

	private FrameLayout rootView;

	public static Intent newIntent(Fragment fragment, Context context)
	{
		return newIntent(fragment.getClass(), FragmentUtil.getTagName(fragment), fragment.getArguments(), context);
	}

	public static Intent newIntent(Class<? extends Fragment> fragClass, String tag, Bundle args, Context context)
	{
		return newIntent(FragmentContainerActivity.class, fragClass, tag, args, context);
	}

	/**
	 * The activity class parameter lets a subclass be launched with the same extras.
	 */
	public static Intent newIntent(Class<? extends FragmentContainerActivity> activity, Class<? extends Fragment> fragClass, String tag, Bundle args, Context context)
	{
		Intent intent = new Intent(context, activity);
		setupArguments(fragClass, tag, args, intent);
		return intent;
	}

	public static void setupArguments(Class<? extends Fragment> fragClass, String tag, Bundle args, Intent intent)
	{
		intent.putExtra(Arguments.className.name(), fragClass.getName());
		intent.putExtra(Arguments.tag.name(), tag);
		intent.putExtra(Arguments.args.name(), args);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.container);

		rootView = findViewById(R.id.container);

		// Only on first creation; after recreation the fragment manager restores the added
		// fragment, and adding it again would give a second copy.
		if (savedInstanceState == null)
		{
			// Without extras nothing is added and the container stays empty.
			if (getIntent() != null && getIntent().getExtras() != null)
			{
				// Get the fragment name
				String className = getIntent().getExtras().getString(Arguments.className.name());
				String tag = getIntent().getExtras().getString(Arguments.tag.name());

				// instantiate the fragment
				Fragment fragment = Fragment.instantiate(this, className,
						  getIntent().getExtras().getBundle(Arguments.args.name()));

				getSupportFragmentManager().beginTransaction()
						  .add(R.id.container, fragment, tag)
						  .commit();
			}
		}
	}

	public FrameLayout getSnackBarParent()
	{
		return rootView;
	}
}
