/*
 * Binds MainActivity's network list and toolbar to its fields by view id and clears them again.
 * inject uses findRequiredView, so a layout lacking either id fails at injection. reset sets both
 * fields back to null.
 */
package com.pellefen.pass.wifi;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;

public class MainActivity$$ViewInjector<T extends MainActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.list_networks, "field 'listView'");
    target.listView = finder.castView(view, R.id.list_networks, "field 'listView'");
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
  }

  @Override public void reset(T target) {
    target.listView = null;
    target.toolbar = null;
  }
}
