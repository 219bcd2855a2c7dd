/*
 * Base for fragments hosted by an activity that implements FragmentSwitchLisenter. onCreateView
 * inflates the subclass layout and wires the header's back button to the activity's back press. It
 * then runs initViews before initHeader. Header setters act only when the layout has an
 * R.id.navigationBar. The switch and goBack methods forward to the listener the activity sets, and
 * the activity calls onShow and onHide around fragment switches.
 */
package com.dralatec.xunhe.client;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.common.utils.ToastHelper;

/**
 * Fragment基类: inflates getContentViewLayoutId, keeps its own header (R.id.navigationBar inside
 * the layout) and hands fragment switches to its activity.
 */
public abstract class BaseFragment extends Fragment {

	/**
	 * Implemented by the hosting activity; switches fragments in its content container.
	 */
	public interface FragmentSwitchLisenter {
		void switchToFragment(Class<? extends BaseFragment> fragmentClass);

		void switchToFragmentOnNew(Class<? extends BaseFragment> fragmentClass);

		void switchToFragment(Class<? extends BaseFragment> fragmentClass, Bundle bundle);

		void switchToFragmentOnNew(Class<? extends BaseFragment> fragmentClass, Bundle bundle);

		void switchToFragmentOnNewForce(Class<? extends BaseFragment> fragmentClass, Bundle bundle);

		boolean switchToLastFragment();
	}

	/**
	 * Set in onCreateView; findViewById and onShow depend on it.
	 */
	protected View root;
	private ViewGroup navigationBar;
	private FragmentSwitchLisenter fragmentSwitchLisenter;

	public abstract int getContentViewLayoutId();

	protected abstract void initHeader();

	protected void initViews() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		root = inflater.inflate(getContentViewLayoutId(), container, false);
		// A layout without this id has no header, and all header setters become no-ops.
		navigationBar = (ViewGroup) root.findViewById(R.id.navigationBar);
		if (navigationBar != null) {
			navigationBar.findViewById(R.id.header_imgbtn_left).setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					getActivity().onBackPressed();
				}
			});
		}
		// The fragments read their arguments in initViews and title themselves from them.
		initViews();
		initHeader();
		return root;
	}

	public View findViewById(int id) {
		// Valid only after onCreateView has assigned root.
		return root.findViewById(id);
	}

	/** Called by the activity when this fragment is shown again. */
	public void onShow() {
		// Before the view exists there is no header to refresh, so the header is set up later in
		// onCreateView.
		if (root != null) {
			initHeader();
		}
	}

	/** Called by the activity before another fragment is shown. */
	public void onHide() {
	}

	public void setFragmentSwitchLisenter(FragmentSwitchLisenter lisenter) {
		fragmentSwitchLisenter = lisenter;
	}

	public void setTitle(CharSequence title) {
		if (navigationBar != null) {
			((TextView) navigationBar.findViewById(R.id.header_txt_center)).setText(title);
		}
	}

	public void setBackIconVisible(boolean visible) {
		if (navigationBar != null) {
			navigationBar.findViewById(R.id.header_imgbtn_left).setVisibility(visible ? View.VISIBLE : View.GONE);
		}
	}

	public void setRightText(boolean visible, int drawableId, String text) {
		if (navigationBar != null) {
			TextView view = (TextView) navigationBar.findViewById(R.id.header_txt_right);
			view.setVisibility(visible ? View.VISIBLE : View.GONE);
			Drawable drawable = null;
			// An id of 0 or less clears the left drawable. setCompoundDrawables needs bounds, so
			// they are set to the drawable's minimum size.
			if (drawableId > 0) {
				drawable = getResources().getDrawable(drawableId);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			}
			view.setCompoundDrawables(drawable, null, null, null);
			view.setText(text);
		}
	}

	public void setRightTextOnClickListener(View.OnClickListener click) {
		if (navigationBar != null) {
			navigationBar.findViewById(R.id.header_txt_right).setOnClickListener(click);
		}
	}

	public void switchToFragment(Class<? extends BaseFragment> fragmentClass) {
		// The activity must call setFragmentSwitchLisenter before any of these switch calls are
		// used.
		fragmentSwitchLisenter.switchToFragment(fragmentClass);
	}

	public void switchToFragment(Class<? extends BaseFragment> fragmentClass, Bundle bundle) {
		fragmentSwitchLisenter.switchToFragment(fragmentClass, bundle);
	}

	public void switchToFragmentOnNew(Class<? extends BaseFragment> fragmentClass) {
		fragmentSwitchLisenter.switchToFragmentOnNew(fragmentClass);
	}

	public void switchToFragmentOnNew(Class<? extends BaseFragment> fragmentClass, Bundle bundle) {
		fragmentSwitchLisenter.switchToFragmentOnNew(fragmentClass, bundle);
	}

	public void switchToFragmentOnNewForce(Class<? extends BaseFragment> fragmentClass, Bundle bundle) {
		fragmentSwitchLisenter.switchToFragmentOnNewForce(fragmentClass, bundle);
	}

	/** Shows the message, then returns to the previous fragment (or closes the activity). */
	public void goBack(String msg) {
		ToastHelper.showShortToast(getActivity(), msg);
		// A false return means there is no earlier fragment to return to, so the whole activity is
		// closed instead.
		if (!fragmentSwitchLisenter.switchToLastFragment()) {
			getActivity().finish();
		}
	}
}
