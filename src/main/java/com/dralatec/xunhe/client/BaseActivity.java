/*
 * Base activity that binds the navigation bar when content is set and switches BaseFragments
 * inside one container, main_frmContent. setContentView finds the bar (its back button finishes
 * the activity) and calls initHeader; the title and right-text helpers do nothing when the layout
 * has no bar. Fragments are tagged with their class simple name, so each switch finds at most one
 * existing instance per class. The variants differ only in whether they reuse that instance or
 * build a new one. Each switch records, in history, the class to return to from the new fragment,
 * and onBackPressed follows that record through switchToLastFragment, leaving the press to the
 * activity once the record is null.
 */
package com.dralatec.xunhe.client;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.dralatec.xunhe.client.debug.DebugTools;

import java.util.HashMap;

/**
 * Activity基类
 */
public abstract class BaseActivity extends FragmentActivity implements BaseFragment.FragmentSwitchLisenter {

	public static final String REGISTER_OVER = "com.xuhenyigou.registerover";

	/**
	 * Bundle key under which a merchant Parcelable is passed to the next screen.
	 */
	public static final String PARAM_MERCHAT = "param_merchat";
	protected BaseActivity thiz;
	/**
	 * The fragment last switched to; null until the first switch.
	 */
	private BaseFragment currentFragment;
	/**
	 * Back targets keyed by fragment instance. A null value means back leaves the fragments and
	 * goes to the activity.
	 */
	private HashMap<BaseFragment, Class<? extends BaseFragment>> history = new HashMap<>();

	private ViewGroup navigationBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		thiz = this;

	}

	@Override
	public void setContentView(int layoutResId) {
		super.setContentView(layoutResId);
		// The bar must be found before initHeader runs, so that setTitle and the other helpers
		// have a view to update.
		initNavigationBarView();
		initHeader();
	}

	public void setContentView(View view, Boolean isDiscount) {
		super.setContentView(view);
		initNavigationBarView();
		initHeader();
	}

	protected abstract void initHeader();

	private void initNavigationBarView() {
		navigationBar = (ViewGroup) findViewById(R.id.navigationBar);

		if (navigationBar != null) {
			ImageButton backButton = (ImageButton) navigationBar.findViewById(R.id.header_imgbtn_left);
			backButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					finish();
				}
			});
		}
	}

	public void setRightText(boolean visible, int drawableId, String text) {
		if (navigationBar != null) {
			TextView view = (TextView) navigationBar.findViewById(R.id.header_txt_right);
			view.setVisibility(visible ? View.VISIBLE : View.GONE);
			Drawable drawble = null;
			// An id above 0 sets a left drawable; 0 or less clears it. setBounds is needed because
			// setCompoundDrawables draws with the drawable's own bounds.
			if (drawableId > 0) {
				drawble = getResources().getDrawable(drawableId);
				drawble.setBounds(0, 0, drawble.getMinimumWidth(), drawble.getMinimumHeight());
			}
			view.setCompoundDrawables(drawble, null, null, null);
			view.setText(text);
		}
	}

	public void setRightText(String text) {
		if (navigationBar != null) {
			TextView view = (TextView) navigationBar.findViewById(R.id.header_txt_right);
			view.setText(text);
		}
	}

	public void setBackIconVisible(boolean visible) {
		if (navigationBar != null) {
			View backButton = navigationBar.findViewById(R.id.header_imgbtn_left);
			backButton.setVisibility(visible ? View.VISIBLE : View.GONE);
		}
	}

	@Override
	public void setTitle(CharSequence title) {
		if (navigationBar != null) {
			((TextView) navigationBar.findViewById(R.id.header_txt_center)).setText(title);
		}
	}

	public void setTitleDrawableRight(int drawableId) {
		if (navigationBar != null) {
			TextView tv = ((TextView) navigationBar.findViewById(R.id.header_txt_center));
			// An id of 0 or less removes any right drawable from the title.
			if (drawableId <= 0) {
				tv.setCompoundDrawables(null, null, null, null);
			} else {
				Drawable drawable = getResources().getDrawable(drawableId);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
				tv.setCompoundDrawables(null, null, drawable, null);
			}
		}
	}

	/**
	 * this call should be called after setContent
	 * 
	 * @param click listener for the right header text
	 */
	public void setRightTextOnClickListener(View.OnClickListener click) {
		View view = navigationBar.findViewById(R.id.header_txt_right);
		view.setOnClickListener(click);
	}

	@Override
	public void switchToFragment(Class<? extends BaseFragment> fragmentClass) {
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		// The class simple name is the tag, so at most one fragment per class is found in the
		// container.
		BaseFragment fragment = (BaseFragment) fm.findFragmentByTag(fragmentClass.getSimpleName());
		if (currentFragment != null) {
			// onHide is called before hiding, so the outgoing fragment is told first.
			currentFragment.onHide();
			ft.hide(currentFragment);
		}

		if (fragment != null) {
			ft.show(fragment);
			fragment.onShow();
		} else {
			// In this variant a newly created fragment gets no arguments.
			fragment = createFragment(fragmentClass);
			ft.add(R.id.main_frmContent, fragment, fragmentClass.getSimpleName());
		}

		// The first fragment maps to null, so pressing back from it falls through to the activity.
		// Showing the current fragment again keeps its own back target.
		if (currentFragment == null) {
			history.put(fragment, null);
		} else if (fragment != currentFragment) {
			history.put(fragment, currentFragment.getClass());
		}
		currentFragment = fragment;

		// commit is asynchronous; the fragment is attached later, but currentFragment already
		// points to it.
		ft.commit();

		// The fragment sends its switch requests back to this activity.
		currentFragment.setFragmentSwitchLisenter(this);
	}


	@Override
	public void switchToFragmentOnNew(Class<? extends BaseFragment> fragmentClass) {
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		BaseFragment fragment = (BaseFragment) fm.findFragmentByTag(fragmentClass.getSimpleName());
		if (currentFragment != null) {
			currentFragment.onHide();
			ft.hide(currentFragment);
		}

		if (fragment != null) {
			// Any existing instance is dropped and rebuilt, so its state and view are lost.
			ft.remove(fragment);
		}

		fragment = createFragment(fragmentClass);
		ft.add(R.id.main_frmContent, fragment, fragmentClass.getSimpleName());

		// A new instance of the current fragment's class takes over that fragment's back target.
		if (currentFragment == null) {
			history.put(fragment, null);
		} else if (currentFragment.getClass() == fragmentClass) {
			// Example: A switches to B, then B switches to a new B; the new B maps to A, so back
			// still returns to A.
			history.put(fragment, history.get(currentFragment));
		} else {
			history.put(fragment, currentFragment.getClass());
		}
		currentFragment = fragment;

		ft.commit();

		currentFragment.setFragmentSwitchLisenter(this);
	}

	@Override
	public void switchToFragment(Class<? extends BaseFragment> fragmentClass, Bundle bundle) {
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		BaseFragment fragment = (BaseFragment) fm.findFragmentByTag(fragmentClass.getSimpleName());
		if (currentFragment != null) {
			currentFragment.onHide();
			ft.hide(currentFragment);
		}
		DebugTools.log("switchToFragment fragment = " + fragment);
		// An existing instance is shown with its old arguments; the bundle is used only when a new
		// fragment is created.
		if (fragment != null) {
			fragment.onShow();
			ft.show(fragment);
		} else {
			fragment = createFragment(fragmentClass);
			fragment.setArguments(bundle);
			ft.add(R.id.main_frmContent, fragment, fragmentClass.getSimpleName());
		}

		if (currentFragment == null) {
			history.put(fragment, null);
		} else if (fragment != currentFragment) {
			history.put(fragment, currentFragment.getClass());
		}
		currentFragment = fragment;

		ft.commit();

		currentFragment.setFragmentSwitchLisenter(this);
	}

	@Override
	public void switchToFragmentOnNew(Class<? extends BaseFragment> fragmentClass, Bundle bundle) {
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		BaseFragment fragment = (BaseFragment) fm.findFragmentByTag(fragmentClass.getSimpleName());
		if (currentFragment != null) {
			currentFragment.onHide();
			ft.hide(currentFragment);
		}

		// Keeps the replaced instance's back target. If that fragment was itself current, mapping
		// to currentFragment.getClass() would point back at its own class and loop, so the current
		// fragment's own back target is kept then, also when it is the first (null) or shown again.
		Class previousClass = null;
		if (fragment != null) {
			// Example: an existing instance opened with param_key "AreaMerchants" and a bundle
			// with "DiscountMerchants" differ, so it is rebuilt with the new bundle. With equal
			// values, or when either side has no arguments, the old one is shown again.
			if (bundle != null && fragment.getArguments() != null) {
				String newParam = bundle.getString("param_key", "");
				String oldParam = fragment.getArguments().getString("param_key");
				if (!newParam.equals(oldParam)) {
					previousClass = history.get(fragment);
					ft.remove(fragment);

					fragment = createFragment(fragmentClass);
					fragment.setArguments(bundle);
					ft.add(R.id.main_frmContent, fragment, fragmentClass.getSimpleName());
				} else {
					ft.show(fragment);
					fragment.onShow();
				}
			} else {
				ft.show(fragment);
				fragment.onShow();
			}
		} else {
			fragment = createFragment(fragmentClass);
			fragment.setArguments(bundle);
			ft.add(R.id.main_frmContent, fragment, fragmentClass.getSimpleName());
		}

		if (currentFragment == null) {
			history.put(fragment, null);
		} else {
			if (currentFragment.getClass() == fragmentClass) {
				history.put(fragment, history.get(currentFragment));
			} else if (previousClass != null) {
				history.put(fragment, previousClass);
			} else {
				history.put(fragment, currentFragment.getClass());
			}
		}
		currentFragment = fragment;

		ft.commit();

		currentFragment.setFragmentSwitchLisenter(this);

	}

	@Override
	public void switchToFragmentOnNewForce(Class<? extends BaseFragment> fragmentClass, Bundle bundle) {

		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		BaseFragment fragment = (BaseFragment) fm.findFragmentByTag(fragmentClass.getSimpleName());
		if (currentFragment != null) {
			currentFragment.onHide();
			ft.hide(currentFragment);
		}

		Class previousClass = null;
		if (fragment != null) {
			// The forced variant always rebuilds, even with equal arguments, keeping the removed
			// instance's back target.
			previousClass = history.get(fragment);
			ft.remove(fragment);
		}
		fragment = createFragment(fragmentClass);
		fragment.setArguments(bundle);
		ft.add(R.id.main_frmContent, fragment, fragmentClass.getSimpleName());

		if (currentFragment == null) {
			history.put(fragment, null);
		} else {
			// The back target is chosen in this order: the current fragment's own target when
			// replacing its class, then the removed instance's target, then the current fragment's
			// class.
			if (currentFragment.getClass() == fragmentClass) {
				history.put(fragment, history.get(currentFragment));
			} else if (previousClass != null) {
				history.put(fragment, previousClass);
			} else {
				history.put(fragment, currentFragment.getClass());
			}
		}
		currentFragment = fragment;

		ft.commit();

		currentFragment.setFragmentSwitchLisenter(this);
	}

	@Override
	public boolean switchToLastFragment() {
		// Null for the first fragment, for an unrecorded fragment, or after clearAllfragment.
		Class<? extends BaseFragment> clazz = history.get(currentFragment);
		if (clazz == null) {
			return false;
		} else {
			FragmentManager fm = getSupportFragmentManager();
			FragmentTransaction ft = fm.beginTransaction();
			BaseFragment fragment = (BaseFragment) fm.findFragmentByTag(clazz.getSimpleName());
			if (currentFragment != null) {
				currentFragment.onHide();
				ft.hide(currentFragment);
			}

			if (fragment != null) {
				ft.show(fragment);
				fragment.onShow();
			} else {
				// A fragment rebuilt on back gets no arguments.
				fragment = createFragment(clazz);
				ft.add(R.id.main_frmContent, fragment, clazz.getSimpleName());
			}
			// history is not changed on back, so the fragment shown keeps its own target. Example:
			// A to B to C; back from C shows B, and a second back shows A.
			currentFragment = fragment;

			ft.commit();

			currentFragment.setFragmentSwitchLisenter(this);
			return true;
		}
	}

	@Override
	public void onBackPressed() {
		// Only when no earlier fragment is recorded does back reach the default handling, which
		// normally finishes the activity.
		if (!switchToLastFragment()) {
			super.onBackPressed();
		}
	}

	public void clearAllfragment() {
		// With no history, back from any fragment goes straight to the activity's default
		// handling.
		history.clear();
	}

	private BaseFragment createFragment(Class<? extends BaseFragment> clazz) {
		BaseFragment fragment = null;
		try {
			// Requires a public no-argument constructor; any exception is printed and null is
			// returned.
			fragment = clazz.getConstructor().newInstance();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return fragment;
	}

}
