package hk.com.elridex.spmobile.sptraderprohd.chart.ixvevio;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixvevio.extensions.builders.IxveVioBuilder;

import hk.com.elridex.spmobile.sptraderprohd.common.SpFragment;

/**
 * Base for IxveVio fragments. Subclasses supply a layout and bind their views in setupViews,
 * which runs on the freshly inflated root before it is returned.
 */
public abstract class BaseIxveVioFragment extends SpFragment {
    /**
     * This field is initialised when the fragment is constructed, so IxveVioBuilder.init has to
     * run first, as SPIxveVioActivity does at the start of onCreate.
     */
    protected IxveVioBuilder ixveVioBuilder = IxveVioBuilder.instance();
    protected abstract int getLayoutId();
    protected abstract void setupViews(View view);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        final View rootView = inflater.inflate(getLayoutId(), container, false);
        setupViews(rootView);
        return rootView;
    }
}
