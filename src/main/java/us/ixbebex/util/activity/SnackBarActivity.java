package us.ixbebex.util.activity;

import android.view.View;

/**
 * An activity that names the view its snack bars are shown on.
 */
public interface SnackBarActivity
{
	/**
	 * The view handed to Snackbar.make, e.g. through AlertUtil.showSnackBar.
	 */
	View getSnackBarParent();
}
