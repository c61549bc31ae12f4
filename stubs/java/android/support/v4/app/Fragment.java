package android.support.v4.app;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

/**
 * Stand-in for the support library's Fragment (obfuscated member names), built on the framework
 * fragment: the framework callbacks drive the app's hooks.
 */
public class Fragment extends android.app.Fragment {

	public Fragment() {
	}

	/** setArguments(Bundle). */
	public void a(final Bundle args) {
		setArguments(args);
	}

	/** getArguments(). */
	public final Bundle c() {
		return getArguments();
	}

	/** getActivity(). */
	public final FragmentActivity d() {
		return (FragmentActivity) getActivity();
	}

	/** getResources(). */
	public final Resources e() {
		return getResources();
	}

	/** setHasOptionsMenu(true). */
	public final void h() {
		setHasOptionsMenu(true);
	}

	/** getLoaderManager(). */
	public final LoaderManager i() {
		return new LoaderManager(getLoaderManager());
	}

	/** startActivity(Intent). */
	public void a(final Intent intent) {
		startActivity(intent);
	}

	/** Hook: onCreateView. */
	public View a(final LayoutInflater inflater, final ViewGroup container) {
		return null;
	}

	/** Hook: onCreate. */
	public void b(final Bundle savedInstanceState) {
	}

	/** Hook: onActivityCreated. */
	public void c(final Bundle savedInstanceState) {
	}

	/** Hook: onResume. */
	public void q() {
	}

	/** Hook: onDestroy. */
	public void r() {
	}

	/** Hook: onPrepareOptionsMenu. */
	public void a(final Menu menu) {
	}

	/** Hook: onCreateOptionsMenu. */
	public void a(final Menu menu, final MenuInflater inflater) {
	}

	/** Hook: onOptionsItemSelected. */
	public boolean a(final MenuItem item) {
		return false;
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		b(savedInstanceState);
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		return a(inflater, container);
	}

	@Override
	public void onActivityCreated(final Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		c(savedInstanceState);
	}

	@Override
	public void onResume() {
		super.onResume();
		q();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		r();
	}

	@Override
	public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
		a(menu, inflater);
	}

	@Override
	public void onPrepareOptionsMenu(final Menu menu) {
		a(menu);
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		return a(item);
	}
}
