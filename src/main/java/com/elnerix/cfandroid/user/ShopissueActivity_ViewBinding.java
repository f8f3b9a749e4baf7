/*
 * Binds ShopissueActivity's views and click handlers by hand. The constructor looks up each
 * required view under the source view, stores it in the activity's fields, and sends clicks on six
 * views to onViewClicked through debouncing listeners. unbind reverses this: it clears the fields,
 * detaches the listeners and marks the binding as used, so a second unbind throws.
 */
package com.elnerix.cfandroid.user;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elnerix.cfandroid.R;
import com.elnerix.cfandroid.view.MyGridView;

public class ShopissueActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind; null means the bindings are already released.
   */
  private ShopissueActivity target;

  /**
   * Views with click listeners are kept so that unbind can detach them after the activity's fields
   * are cleared.
   */
  private View shipinClick;
  private View zhaopianClick;
  private View guigeLayoutClick;
  private View classifyLayoutClick;
  private View nextClick;
  private View zhutuClick;

  @UiThread
  public ShopissueActivity_ViewBinding(ShopissueActivity target) {
    // Uses the window's decor view as the lookup root, so the activity's content view must already
    // be set when this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ShopissueActivity_ViewBinding(final ShopissueActivity target, View source) {
    this.target = target;

    View view;
    // A missing view or a wrong type stops binding with an error; the quoted description names the
    // field in that error message.
    target.tittle = Utils.findRequiredViewAsType(source, R.id.tittle, "field 'tittle'", EditText.class);
    target.shipinimage = Utils.findRequiredViewAsType(source, R.id.shipinimage, "field 'shipinimage'", ImageView.class);
    target.shipinimagee = Utils.findRequiredViewAsType(source, R.id.shipinimagee, "field 'shipinimagee'", ImageView.class);
    // One lookup serves both the field and the click target, so the view is cast separately and
    // then kept for unbind.
    view = Utils.findRequiredView(source, R.id.shipin, "field 'shipin' and method 'onViewClicked'");
    target.shipin = Utils.castView(view, R.id.shipin, "field 'shipin'", LinearLayout.class);
    shipinClick = view;
    // The debouncing listener drops rapid repeat clicks before it calls onViewClicked with the
    // clicked view.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.zhaopianimage = Utils.findRequiredViewAsType(source, R.id.zhaopianimage, "field 'zhaopianimage'", ImageView.class);
    target.zhaopianimagee = Utils.findRequiredViewAsType(source, R.id.zhaopianimagee, "field 'zhaopianimagee'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.zhaopian, "field 'zhaopian' and method 'onViewClicked'");
    target.zhaopian = Utils.castView(view, R.id.zhaopian, "field 'zhaopian'", LinearLayout.class);
    zhaopianClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.lunbogrigview = Utils.findRequiredViewAsType(source, R.id.lunbogrigview, "field 'lunbogrigview'", MyGridView.class);
    target.describe = Utils.findRequiredViewAsType(source, R.id.describe, "field 'describe'", EditText.class);
    target.miaoshugrigview = Utils.findRequiredViewAsType(source, R.id.miaoshugrigview, "field 'miaoshugrigview'", MyGridView.class);
    target.address = Utils.findRequiredViewAsType(source, R.id.address, "field 'address'", EditText.class);
    target.money = Utils.findRequiredViewAsType(source, R.id.money, "field 'money'", EditText.class);
    target.freight = Utils.findRequiredViewAsType(source, R.id.freight, "field 'freight'", EditText.class);
    target.guige = Utils.findRequiredViewAsType(source, R.id.guige, "field 'guige'", TextView.class);
    view = Utils.findRequiredView(source, R.id.guigeLayout, "field 'guigeLayout' and method 'onViewClicked'");
    target.guigeLayout = Utils.castView(view, R.id.guigeLayout, "field 'guigeLayout'", RelativeLayout.class);
    guigeLayoutClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.classify = Utils.findRequiredViewAsType(source, R.id.classify, "field 'classify'", TextView.class);
    view = Utils.findRequiredView(source, R.id.classifyLayout, "field 'classifyLayout' and method 'onViewClicked'");
    target.classifyLayout = Utils.castView(view, R.id.classifyLayout, "field 'classifyLayout'", RelativeLayout.class);
    classifyLayoutClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.more = Utils.findRequiredViewAsType(source, R.id.more, "field 'more'", EditText.class);
    view = Utils.findRequiredView(source, R.id.next, "field 'next' and method 'onViewClicked'");
    target.next = Utils.castView(view, R.id.next, "field 'next'", TextView.class);
    nextClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // zhutu has no field in the activity; it is looked up only to receive clicks.
    view = Utils.findRequiredView(source, R.id.zhutu, "method 'onViewClicked'");
    zhutuClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ShopissueActivity target = this.target;
    // Guards against releasing the same bindings twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields lets the views be released along with the layout.
    target.tittle = null;
    target.shipinimage = null;
    target.shipinimagee = null;
    target.shipin = null;
    target.zhaopianimage = null;
    target.zhaopianimagee = null;
    target.zhaopian = null;
    target.lunbogrigview = null;
    target.describe = null;
    target.miaoshugrigview = null;
    target.address = null;
    target.money = null;
    target.freight = null;
    target.guige = null;
    target.guigeLayout = null;
    target.classify = null;
    target.classifyLayout = null;
    target.more = null;
    target.next = null;

    // The listeners reference the activity, so they are removed before the saved views are
    // dropped.
    shipinClick.setOnClickListener(null);
    shipinClick = null;
    zhaopianClick.setOnClickListener(null);
    zhaopianClick = null;
    guigeLayoutClick.setOnClickListener(null);
    guigeLayoutClick = null;
    classifyLayoutClick.setOnClickListener(null);
    classifyLayoutClick = null;
    nextClick.setOnClickListener(null);
    nextClick = null;
    zhutuClick.setOnClickListener(null);
    zhutuClick = null;
  }
}
