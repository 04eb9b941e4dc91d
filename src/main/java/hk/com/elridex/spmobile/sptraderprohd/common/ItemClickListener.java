/*
 * Subtype of AdapterView.OnItemClickListener that adds no methods of its own.
 */
package hk.com.elridex.spmobile.sptraderprohd.common;

import android.widget.AdapterView;

public abstract interface ItemClickListener
  extends AdapterView.OnItemClickListener
{}
