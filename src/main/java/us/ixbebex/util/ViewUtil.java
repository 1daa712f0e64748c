/*
 * UI helpers for view ids, the soft keyboard, HTML text, theme attributes, drawable tinting and
 * typefaces. Only generateViewId holds state, an atomic counter shared across threads; the others
 * work on the views, drawables and contexts they are given, and setFontForView walks a view tree
 * recursively.
 */
package us.ixbebex.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.Spanned;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import java.util.concurrent.atomic.AtomicInteger;

public class ViewUtil {

    /**
     * Next id to hand out, kept within 1 to 0x00FFFFFF.
     */
    private static final AtomicInteger sNextGeneratedId = new AtomicInteger(1);

    public static int generateViewId() {
        for (;;) {
            final int result = sNextGeneratedId.get();
            // aapt-generated IDs have the high byte nonzero; clamp to the range under that.
            int newValue = result + 1;
            if (newValue > 0x00FFFFFF) newValue = 1; // Roll over to 1, not 0.
            // If another thread moved the counter since the read, the swap fails and the loop
            // retries with the new value; for example at 0x00FFFFFF the call returns that id and
            // stores 1.
            if (sNextGeneratedId.compareAndSet(result, newValue)) {
                return result;
            }
        }
    }

    public static void showKeyboard(View view) {
        InputMethodManager inputMethodManager =
                (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // The view takes focus first because the input method opens on the focused view.
        view.requestFocus();
        inputMethodManager.showSoftInput(view, InputMethodManager.SHOW_FORCED);

    }

    public static void hideKeyboard(Activity activity) {
        InputMethodManager inputManager = (InputMethodManager)
                activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The window token comes from the focused view, so with nothing focused the keyboard is
        // left alone.
        if (activity.getCurrentFocus() != null) {
            inputManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
        }

    }

    public static void addOnKeyboardShowHideListener(final View contentView,final Runnable onShow, final Runnable onHide) {
        // The listener runs on every layout pass, so onShow or onHide can fire repeatedly while
        // the state holds.
        contentView.getViewTreeObserver().addOnGlobalLayoutListener
                (new ViewTreeObserver.OnGlobalLayoutListener()
                {
                    @Override
                    public void onGlobalLayout()
                    {
                        Rect r = new Rect();
                        //r will be populated with the coordinates of your view that area still visible.
                        contentView.getWindowVisibleDisplayFrame(r);

                        // For a 2000 px root whose visible frame ends at 1600, the difference is
                        // 400, above 300, so the keyboard counts as shown.
                        int heightDiff = contentView.getRootView().getHeight() - (r.bottom);
                        if (heightDiff > contentView.getRootView().getHeight() *.15) { // if more than 15% of the screen, its probably a keyboard
                            if(onShow != null) {
                                onShow.run();
                            }
                        } else {
                            if(onHide != null) {
                                onHide.run();
                            }
                        }
                    }
                });
    }

    public static Spanned parseHtmlCompat(String message) {
        if(message == null) {
            return null;
        }
        // The one-argument fromHtml is used on every API level.
        return Html.fromHtml(message);
    }

    public static int getResourceId(int attributeId, Context context) {
        TypedValue typeValue = new TypedValue();
        context.getTheme().resolveAttribute(attributeId, typeValue, true);
        // resourceId is 0 if the attribute doesn't resolve to a resource.
        return typeValue.resourceId;
    }

    public static Drawable getTintedDrawable(int drawableId, int tintColor, Context context) {
        Drawable d = ContextCompat.getDrawable(context, drawableId);
        tintDrawable(d, tintColor);
        return d;
    }

    public static void tintDrawable(Drawable d, int tintColor) {
        // mutate keeps the tint off other drawables loaded from the same resource; SRC_IN keeps
        // the drawable's alpha and paints it in the tint color.
        d.mutate().setColorFilter(tintColor, PorterDuff.Mode.SRC_IN);
    }

    public static void tintCompoundDrawables(TextView textView, int tintColor) {
        Drawable[] drawables = textView.getCompoundDrawables();
        for (Drawable drawable : drawables) {
            if (drawable != null) {
                tintDrawable(drawable, tintColor);
            }
        }
        // The array holds left, top, right and bottom, and they are set back in that order.
        textView.setCompoundDrawables(drawables[0], drawables[1], drawables[2], drawables[3]);
    }

    public static void setFontForView(View view, String fontFileName) {
        // A null file name passes a null typeface.
        setFontForView(view, fontFileName == null ? null : Typeface.createFromAsset(view.getContext().getAssets(), fontFileName));
    }

    public static void setFontForView(View view, Typeface typeface) {
        if (view instanceof ViewGroup) {
            ViewGroup vg = (ViewGroup) view;
            for (int i = 0; i < vg.getChildCount(); i++) {
                View child = vg.getChildAt(i);
                setFontForView(child, typeface);
            }
        }
        else if (view instanceof TextView ) {
            TextView textView = (TextView) view;
            textView.setTypeface(typeface);
            // Subpixel positioning is added to the paint's existing flags.
            textView.getPaint().setFlags(textView.getPaint().getFlags() | Paint.SUBPIXEL_TEXT_FLAG);
        }
    }
}
